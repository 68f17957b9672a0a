// Replacement for PullToRefresh's base view: a frame around one refreshable view; a drag past either end starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<V extends View> extends FrameLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final V view;
	private final int slop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<V> listener;
	private boolean refreshing, atStart, atEnd;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = createRefreshableView(context);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected abstract V createRefreshableView(Context context);

	protected abstract boolean isReadyForPull(Mode mode);

	protected void onRefreshing(boolean on) {
	}

	public Mode getCurrentMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener<V> listener) {
		this.listener = listener;
	}

	/** Starts a refresh as a pull from this end does; ignored while one is running. */
	public void pull(Mode from) {
		if (refreshing || listener == null)
			return;
		mode = from;
		refreshing = true;
		onRefreshing(true);
		listener.onRefresh(this);
	}

	public void onRefreshComplete() {
		refreshing = false;
		onRefreshing(false);
	}

	// Sees every touch, even once the list has claimed the gesture; the end is judged where the drag began.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			atStart = isReadyForPull(Mode.PULL_FROM_START);
			atEnd = isReadyForPull(Mode.PULL_FROM_END);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > slop && atStart)
				pull(Mode.PULL_FROM_START);
			else if (dy < -slop && atEnd)
				pull(Mode.PULL_FROM_END);
		}
		return true;
	}
}
