/*
 * Callback interface that delivers an RCUN_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RCUN_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface CunListener {

	void onReceivedCun(Protocols protocolType, RCUN_V1 rcun);
}
