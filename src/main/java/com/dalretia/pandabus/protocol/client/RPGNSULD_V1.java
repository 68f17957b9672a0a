/*
 * Parses a reply of records split by colons, each with a route id and a time pair, into a new list
 * of PersonalJourneyLiveInfo. Null or empty input is skipped, and the previous list stays.
 */
package com.dalretia.pandabus.protocol.client;

import android.text.TextUtils;

import com.dalretia.pandabus.protocol.vo.PersonalJourneyLiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 过关到站时间，用户自己上报的到站时间和车的到站时间一并返回
 *
 */
public class RPGNSULD_V1 extends BaseRProtocol_V1 {
    
    
    List<PersonalJourneyLiveInfo>liveInfos;

    @Override
    public void createProtocolWithString(String input) {
        if(!TextUtils.isEmpty(input)){
            liveInfos = new ArrayList<PersonalJourneyLiveInfo> ();
            String []liveDataInfos=TextUtils.split(input, ":");
            int size = liveDataInfos.length;
            for(int i=0;i<size;i++){
                String []infos=TextUtils.split(liveDataInfos[i], ",");
                PersonalJourneyLiveInfo li = new PersonalJourneyLiveInfo();
                li.setRouteId(Long.parseLong(infos[0]));
                // 0x1F is turned into - before splitting, so either mark separates the two times;
                // liveTime[0] goes to liveInfo0 and liveTime[1] to liveInfo1.
                String[] liveTime = TextUtils.split(infos[1].replace((char)0x1F, '-'), "-");
                li.setLiveInfo0(liveTime[0]);
                li.setLiveInfo1(liveTime[1]);
                liveInfos.add(li);
            }
        }
    }
    public List<PersonalJourneyLiveInfo> getLiveInfos(){
        return liveInfos;
    }
   
    
   
}
