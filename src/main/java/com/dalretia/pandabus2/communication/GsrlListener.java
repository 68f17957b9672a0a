/*
 * Single-method callback that is handed a Protocols value together with an RGSRL_V1 content
 * object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGSRL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GsrlListener {
	public void onReceivedGsrl(Protocols protocol, RGSRL_V1 content);
}
