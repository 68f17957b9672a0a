/*
 * One-method callback given a Protocols value and an RUL_V1 content object.
 */
package com.dalretia.pandabus2.communication;

import com.dalretia.pandabus.protocol.client.RUL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;

public interface UlListener {
	public void onReceivedUl(Protocols protocol, RUL_V1 content);

}
