/*
 * Callback interface that delivers an RGRRS_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGRRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GrrsListener {

	void onReceivedGrrs(Protocols protocolType, RGRRS_V1 rGrrs);
}
