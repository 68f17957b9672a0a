/*
 * Generic single-method callback that hands one value of type T to invoke.
 */
package com.dalretia.pandabus2.listener;

public interface FeedBackListener<T> {
	void invoke(T arg);
}
