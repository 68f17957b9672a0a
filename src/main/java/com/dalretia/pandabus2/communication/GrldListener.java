/*
 * Callback interface that delivers an RGRLD_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGRLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GrldListener {

	void onReceivedGrld(Protocols protocolType, RGRLD_V1 rGrld);
}
