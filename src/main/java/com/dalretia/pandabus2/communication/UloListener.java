/*
 * Single-method callback that receives a Protocols value and an RULO_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RULO_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface UloListener {
	public void onReceivedUlo(Protocols protocol, RULO_V1 content);
}
