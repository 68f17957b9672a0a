/*
 * Callback interface that delivers an RGRL_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGRL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GrlListener {

	void onReceiveGrl(Protocols protocol ,RGRL_V1 rGrl);
}
