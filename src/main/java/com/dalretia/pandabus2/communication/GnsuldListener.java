/*
 * Callback interface that delivers an RGNSULD_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGNSULD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GnsuldListener {

	void onReceivedGnsuld(Protocols protocolType, RGNSULD_V1 rGnsuld);
}
