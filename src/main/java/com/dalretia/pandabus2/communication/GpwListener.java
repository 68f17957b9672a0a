/*
 * Callback interface that delivers an RGPW_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGPW_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GpwListener {

	void onReceivedGpw(Protocols protocolType, RGPW_V1 rgpw);
}
