/*
 * Abstract base that pairs a MenuEnum with an arbitrary task object; subclasses must handle back
 * presses in onFragmentBack.
 */
package com.dalretia.pandabus2.base;

import com.dalretia.pandabus2.enums.MenuEnum;

public abstract class Business {
	protected MenuEnum which;
	private Object myTask;

	public Business(MenuEnum which) {
		this.which = which;
	}

	public void setCommonFragment(Object task) {
		this.myTask = task;
	}

	public Object getMyTask() {
		return myTask;
	}

	public abstract void onFragmentBack(); // 在back中回调用的
	
	public void onKey(){} 
}
