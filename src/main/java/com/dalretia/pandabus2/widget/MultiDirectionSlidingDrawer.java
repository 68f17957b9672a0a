/*
 * Lays out two child views found by id, the content and the handle below it, and slides them
 * together by one fraction, shown. open() jumps straight to open. animateToggle(), which a tap on
 * the handle also runs, animates shown toward the other end and flips the state as the animation
 * starts. Layout reads shown on every pass, so any change to it must be followed by requestLayout.
 */
package com.dalretia.pandabus2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalretia.fhbus.ui.hefei.R;

/**
 * A top-to-bottom drawer: the content (R.id.drawer_content) sits above the handle
 * (R.id.drawer_handle). Open shows the content, closed slides it up so only the handle stays at
 * the top. A tap on the handle toggles. The listeners fire as soon as the state changes.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener {
		void onDrawerClosed();
	}

	private View handle;
	private View content;
	private boolean opened;
	/** 0 closed .. 1 open; drives the layout. */
	private float shown;
	private OnDrawerOpenListener openListener;
	private OnDrawerCloseListener closeListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children must exist in the inflated layout under these ids, because measuring and
		// layout use them without null checks.
		handle = findViewById(R.id.drawer_handle);
		content = findViewById(R.id.drawer_content);
		handle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animateToggle();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the height left after the handle, never less than 0. For example, 800
		// px with a 60 px handle leaves 740.
		int h = MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight();
		content.measure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.getMode(heightMeasureSpec)));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(content.getMeasuredHeight() + handle.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int ch = content.getMeasuredHeight();
		// top equals ch × (shown − 1). shown 1 puts the content at 0, and shown 0 puts it at −ch,
		// so only the handle shows, at the top. With ch 740 and shown 0.5, top is −370.
		int top = (int) (ch * shown) - ch;
		content.layout(0, top, r - l, top + ch);
		handle.layout(0, top + ch, r - l, top + ch + handle.getMeasuredHeight());
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener l) {
		openListener = l;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener l) {
		closeListener = l;
	}

	public void open() {
		shown = 1;
		requestLayout();
		setOpened(true);
	}

	public void animateToggle() {
		// The target is read from opened before setOpened flips it at the end of this method.
		ValueAnimator anim = ValueAnimator.ofFloat(shown, opened ? 0 : 1);
		anim.setDuration(300);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				shown = (Float) a.getAnimatedValue();
				requestLayout();
			}
		});
		anim.start();
		setOpened(!opened);
	}

	private void setOpened(boolean open) {
		opened = open;
		if (open && openListener != null) {
			openListener.onDrawerOpened();
		} else if (!open && closeListener != null) {
			closeListener.onDrawerClosed();
		}
	}
}
