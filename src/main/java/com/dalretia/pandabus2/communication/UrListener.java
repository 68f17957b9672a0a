/*
 * One-method callback given a Protocols value and an RUR_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RUR_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface UrListener {
	public void onReceivedUr(Protocols protocol, RUR_V1 content);

}
