/*
 * Splits the inbound byte stream into frames made of a 4-byte magic code, a 4-byte body length, a
 * 4-byte command and a UTF-8 body. Each frame with a nonzero command is passed on as an Object
 * array of the command and the body text. A wrong magic code or a bad length closes the session,
 * and a partial frame rewinds and waits for more bytes.
 */
package com.dalretia.pandabus.socket.coder;

import com.dalretia.pandabus.util.Constants;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MessageDecoder extends CumulativeProtocolDecoder {
	 
    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
    	
    	if(in.remaining()>=Constants.HEAD_MAGIC_SIZE){
    		// Marks the frame start so a partial frame can be rewound and read whole once more
    		// bytes arrive.
    		in.mark();
    		
    		//MAGIC Number
    		long magicCode = in.getUnsignedInt();
    		if(magicCode!=Constants.MAGIC_CODE){
    			session.close(true);
    			return false;
    		}
    		
    		//message body len
    		if(in.remaining()>=Constants.HEAD_LEN_SIZE){
    			int msgLen = in.getInt();
    			// Rejecting values above Integer.MAX_VALUE minus 4 keeps the addition below from
    			// overflowing.
    			if(msgLen<0 || msgLen>Integer.MAX_VALUE-Constants.HEAD_LEN_SIZE){
    				session.close(true);
    				return false;
    			}
    			// Adds the 4-byte command to the body length, so a 3-byte body needs 7 bytes left
    			// after the length field.
    			msgLen+=Constants.HEAD_LEN_SIZE;
    			int ioBodyLen = in.remaining();
    			if(msgLen<=ioBodyLen){ 
    				//command
    				int code = in.getInt();
    				// Command 0 is the heartbeat the encoder writes, and it produces no output.
    				if(code != 0){
    					//read string body
    					byte[] dst = new byte[msgLen-Constants.HEAD_LEN_SIZE];
    					in.get(dst, 0, dst.length);
    					Object[] frame = new Object[2];
    					frame[0] = code;
    					frame[1] = new String(dst,Charset.forName(Constants.UTF8_CHARSET));
    					out.write(frame);				
    				}
    				
    				// if have more data,let mina do that again
    				if(in.remaining() > 0){
    					// Returning true makes the cumulative decoder call again for the next
    					// frame in the same buffer.
    					return true;
    				} 	
    			}
    			else{
    				in.reset();
    			}
    		}else{
    			in.reset();
    		}
    	}
    	return false;
    }
}
