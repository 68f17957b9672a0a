/*
 * Callback interface that delivers an RGNSLD_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGNSLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GnsldListener {

	void onReceivedGnsld(Protocols protocolType, RGNSLD_V1 rGnsld);
}
