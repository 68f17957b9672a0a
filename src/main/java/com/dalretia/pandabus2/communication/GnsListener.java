/*
 * Callback interface that delivers an RGNS_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGNS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GnsListener {
	void onReceivedGns(Protocols protocolType, RGNS_V1 rgns);
}
