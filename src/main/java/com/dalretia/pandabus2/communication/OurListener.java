/*
 * One-method callback that receives a Protocols value and an ROUR_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.ROUR_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface OurListener {
	public void onReceivedOur(Protocols protocol, ROUR_V1 content);

}
