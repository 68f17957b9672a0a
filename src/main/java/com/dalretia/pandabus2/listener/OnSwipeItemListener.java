/*
 * Swipe callbacks for list rows; left and right swipes pass the row view and its position.
 */
package com.dalretia.pandabus2.listener;

import android.view.View;

public interface OnSwipeItemListener {
	void onSwipe();
	void onLeftSwipe(View convertView, int position);
	void onSwipeRight(View view, int position);
	void onCloseItemView(int position);
}
