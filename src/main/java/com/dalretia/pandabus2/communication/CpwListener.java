/*
 * Callback interface that delivers an RCPW_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RCPW_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface CpwListener {

	void onReceivedCpw(Protocols protocolType, RCPW_V1 rcpw);
}
