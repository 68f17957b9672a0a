/*
 * Callback interface with one method, which receives a Protocols value and an RGSL_V1 content
 * object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGSL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GslListener {
	public void onReceivedGsl(Protocols protocol, RGSL_V1 content);
}
