/*
 * Lets a caller hand over a Manager with a Bundle of arguments, read the current Manager, and pop
 * a stack.
 */
package com.dalretia.pandabus2.listener;

import android.os.Bundle;

import com.dalretia.pandabus2.fragments.manager.Manager;

public interface ManagerHandler {
	void entrustManager(Manager manager,Bundle arg);
	Manager getCurrentManager();
	void popStack();
}
