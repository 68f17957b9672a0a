/*
 * Writes each outgoing message in the frame layout the decoder reads: the magic code, the body
 * length in bytes, the command, then the UTF-8 body. A Hearbeat becomes a 12-byte frame with
 * length and command both 0. A BaseProtocol_V1 supplies its command and fills its text through
 * protocolToString.
 */
package com.dalretia.pandabus.socket.coder;

import com.dalretia.pandabus.protocol.BaseProtocol_V1;
import com.dalretia.pandabus.protocol.Hearbeat;
import com.dalretia.pandabus.util.Constants;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder extends ProtocolEncoderAdapter { 	
    public void encode(IoSession session, Object message,  ProtocolEncoderOutput out) throws Exception {
    	StringBuilder strBuffer = new StringBuilder();
        IoBuffer buffer = IoBuffer.allocate(2048); 
        // Auto-expand lets bodies larger than the initial 2048 bytes still fit.
        buffer.setAutoExpand(true); 
        buffer.setAutoShrink(true); 
        //MAGIC Number
        buffer.putInt((int)Constants.MAGIC_CODE);	
        if(message instanceof Hearbeat){
        	//Message Body Len
            buffer.putInt(0);
        	//Command
        	buffer.putInt(0);
        }
        else if(message instanceof BaseProtocol_V1){
        	BaseProtocol_V1 p = (BaseProtocol_V1)message;
        	//Command
        	int command = p.getCommand();
        	p.protocolToString(strBuffer);
            //Message Body Len
        	String msg = strBuffer.toString();
        	byte[] msgBytes = msg.getBytes(Charset.forName(Constants.UTF8_CHARSET));
            // The length is the UTF-8 byte count, not the character count, so a body of two
            // Chinese characters gives 6.
            buffer.putInt(msgBytes.length);
        	//Command
        	buffer.putInt(command);
            //Message Content
            buffer.put(msgBytes);
        }      
        // Flipping sets the limit to the bytes written and rewinds the position, so exactly the
        // frame is sent.
        buffer.flip(); 		     
        out.write(buffer); 	
    } 
      
}
