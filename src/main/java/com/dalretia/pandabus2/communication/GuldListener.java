/*
 * Single-method callback that receives a Protocols value and an RGULD_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGULD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GuldListener {
	public void onReceivedGuld(Protocols protocol, RGULD_V1 content);
}
