/*
 * Single-method callback that receives a Protocols value and an RGURLD_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGURLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GurldListener {
	public void onReceivedGurld(Protocols protocol, RGURLD_V1 content);
}
