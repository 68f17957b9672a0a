/*
 * Splits a semicolon reply into an arrival text and a list of ReporterBusInfo, one per later
 * segment. Each non-empty input starts a fresh list; an empty string leaves both fields as they
 * were.
 */
package com.dalretia.pandabus.protocol.client;

import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供公交实时信息(有车)
 * 
 */
public class RGULD_V1 extends BaseRProtocol_V1 {
    private static final long serialVersionUID = -3218277487908234901L;
    private List<ReporterBusInfo> reporterBusInfos;
    private String arriveInfo;

    @Override
    public void createProtocolWithString(String input) {
        if (!"".equals(input)) {
            // Made before the split, so an input of only semicolons still yields an empty list
            // while arriveInfo keeps its old value.
            reporterBusInfos = new ArrayList<ReporterBusInfo>();
            String[] liveInfos = input.split(";");
            if (liveInfos.length > 0) {
                // The first segment is kept as arriveInfo; the reporters follow it.
                arriveInfo = liveInfos[0];
                if (liveInfos.length > 0) {
                    // Starts at 1 because segment 0 was taken as arriveInfo.
                    for (int i = 1; i < liveInfos.length; i++) {
                        reporterBusInfos.add(new ReporterBusInfo(liveInfos[i]));
                    }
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

    public String getArriveInfo() {
        return arriveInfo;
    }

    public void setArriveInfo(String arriveInfo) {
        this.arriveInfo = arriveInfo;
    }
}
