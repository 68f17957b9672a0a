/*
 * Parses a semicolon reply in which every segment, from the first on, is passed to a new
 * ReporterBusInfo; there is no leading arrival segment.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供公交实时信息(有车)
 */
public class RGURLD_V1 extends BaseRProtocol_V1 {
    private static final long serialVersionUID = 279296058945647439L;

    private List<ReporterBusInfo> reporterBusInfos;

    @Override
    public void createProtocolWithString(String input) {
        if (!"".equals(input)) {
            String[] liveInfos = input.split(";");
            // All-semicolon input splits to nothing, so the list is not replaced and stays null if
            // no earlier parse set it.
            if (liveInfos.length > 0) {
                reporterBusInfos = new ArrayList<ReporterBusInfo>();
                for (int i = 0; i < liveInfos.length; i++) {
                    reporterBusInfos.add(new ReporterBusInfo(liveInfos[i]));
                }
            }
        }
    }

    public List<ReporterBusInfo> getReporterBusInfos() {
        return reporterBusInfos;
    }

    public void setReporterBusInfos(List<ReporterBusInfo> reporterBusInfos) {
        this.reporterBusInfos = reporterBusInfos;
    }

}
