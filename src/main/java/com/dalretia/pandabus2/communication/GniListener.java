/*
 * Callback interface that delivers an RGNI_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGNI_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GniListener {

	void onReceivedGni(Protocols protocolType, RGNI_V1 rGni);
}
