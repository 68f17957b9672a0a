package com.dalretia.pandabus2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dalretia.pandabus2.listener.OnSwipeItemListener;

/**
 * A ListView that reports a horizontal swipe over a row (left or right) and, when the list is at
 * its top, the distance of a downward pull (onMoved from the last distance to the new one, in px)
 * and its release (onRefresh). A swipe or pull does not click the row.
 */
public class NearbyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();

		void onMoved(int from, int to);
	}

	private static final int NONE = 0, PULL = 1, SWIPE = 2;

	private OnSwipeItemListener swipeListener;
	private OnRefreshListener refreshListener;
	private final int slop;
	private float downX, downY;
	private int mode;
	private int pulled;

	public NearbyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSwipeListener(OnSwipeItemListener l) {
		swipeListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			mode = NONE;
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (mode == NONE && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				mode = SWIPE;
				cancelRowTouch(ev);
				if (swipeListener != null) {
					swipeListener.onSwipe();
				}
			} else if (mode == NONE && dy > slop && isAtTop()) {
				mode = PULL;
				cancelRowTouch(ev);
			}
			if (mode == PULL) {
				int to = Math.max(0, (int) dy);
				if (refreshListener != null && to != pulled) {
					refreshListener.onMoved(pulled, to);
				}
				pulled = to;
			}
			if (mode != NONE) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mode == PULL && refreshListener != null) {
				refreshListener.onRefresh();
			} else if (mode == SWIPE && swipeListener != null) {
				int pos = pointToPosition((int) downX, (int) downY);
				if (pos != INVALID_POSITION) {
					if (ev.getX() < downX) {
						swipeListener.onLeftSwipe(getChildAt(pos - getFirstVisiblePosition()), pos);
					} else {
						swipeListener.onSwipeRight(getChildAt(pos - getFirstVisiblePosition()), pos);
					}
				}
			}
			if (mode != NONE) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Ends the list's own handling of this touch, so the row takes no click or long press.
	 */
	private void cancelRowTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private boolean isAtTop() {
		return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}
}
