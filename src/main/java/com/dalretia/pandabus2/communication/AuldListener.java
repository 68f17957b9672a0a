/*
 * Callback interface that delivers an RAULD_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RAULD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface AuldListener {

	void onReceivedAuld(Protocols protocolType, RAULD_V1 rauld);
}
