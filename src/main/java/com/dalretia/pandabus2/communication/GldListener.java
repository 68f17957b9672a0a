/*
 * Callback interface that delivers an RGLD_HF_V1 reply together with its Protocols type.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RGLD_HF_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface GldListener {

	void onReceivedGld(Protocols protocolType, RGLD_HF_V1 rgld);
}
