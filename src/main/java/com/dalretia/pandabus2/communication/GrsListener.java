/*
 * Callback interface that delivers an RGRS_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GrsListener {

	void onReceivedGrs(Protocols protocolType, RGRS_V1 rGrs);
}
