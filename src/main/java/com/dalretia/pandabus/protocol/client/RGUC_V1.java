/*
 * Reads a user count reply: createProtocolWithString sets command 0x21 and parses the count from
 * the first semicolon segment.
 */
package com.dalretia.pandabus.protocol.client;

/**
 * 用户个数协议
 *
 */
public class RGUC_V1 extends BaseRProtocol_V1 {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void createProtocolWithString(String input) {
        if(input!=null){
            command = 0x21;
            // Only segment 0 is used; e.g. 42;x sets count to 42.
            String [] counts =   input.split(";");//处理协议体
            count = Integer.parseInt(counts[0]) ;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(count)).toString();
    }
}
