/*
 * Callback with a single no-argument method for a back-key event.
 */
package com.dalretia.pandabus2.listener;

public interface KeyListener {
	void onKeyBack();
}
