/*
 * Callback interface that delivers an RGNRS_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGNRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GnrsListener {

	void onReceiveGnrs(Protocols protocolType, RGNRS_V1 rgnrs);
}
