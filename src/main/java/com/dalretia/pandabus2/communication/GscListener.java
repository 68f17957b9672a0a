/*
 * Callback interface that delivers an RGSC_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGSC_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GscListener {

	void onReceivedGsc(Protocols protocolType, RGSC_V1 rgsc);
}
