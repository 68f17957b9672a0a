/*
 * Parses a colon-separated reply into ReporterArriveInfo objects, each built from one segment, and
 * stores them in a LongSparseArray keyed by their route id. The array is made once in the
 * constructor, so calls add to it, and a later entry with the same route id replaces the earlier
 * one.
 */
package com.dalretia.pandabus.protocol.client;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dalretia.pandabus.protocol.utils.Utils;
import com.dalretia.pandabus.protocol.vo.ReporterArriveInfo;

/**
 * 获取最近站点信息，站点列表
 *
 */
public class RGNSULD_V1 extends BaseRProtocol_V1 {
    private static final long serialVersionUID = 1L;
    private LongSparseArray<ReporterArriveInfo> reporterArriveInfo;
    
    public RGNSULD_V1(){
    	reporterArriveInfo = new LongSparseArray<ReporterArriveInfo>();
    }

    @Override
    public void createProtocolWithString(String input) {
    	if(!Utils.isEmptyString(input)){
            String[]routes=TextUtils.split(input, ":");
            int length =routes.length;
                for(int i=0;i<length;i++){
                    ReporterArriveInfo rai = new ReporterArriveInfo(routes[i]);
                    // put replaces any value already stored under the same key, so only one entry
                    // remains per route id.
                    reporterArriveInfo.put(rai.getRouteId(), rai);
                }
            }
        }
    
    public LongSparseArray<ReporterArriveInfo> getReporterArriveInfo(){
        return reporterArriveInfo;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // LongSparseArray keeps its keys sorted, so entries print in rising route id order rather
        // than in input order.
        for(int i=0;i<reporterArriveInfo.size();i++){
        		ReporterArriveInfo s = reporterArriveInfo.valueAt(i);
            sb.append("routeId:");
            sb.append(s.getRouteId());
            sb.append(",");
            sb.append("arrive:");
            sb.append(s.getArriveInfo());
            sb.append(",");
            sb.append("user_id");
            sb.append(s.getUserId());
            sb.append(",");
            sb.append("user_name");
            sb.append(s.getUserName());
            sb.append(",");
            sb.append("interval");
            sb.append(s.getInterval());
            sb.append(";");
        }
        return sb.toString();
    }

}
