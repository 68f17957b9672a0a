/*
 * Callback interface that delivers an RASC_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RASC_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface AscListener{
	void onReceivedAsc(Protocols protocolType,RASC_V1 rasc);
}
