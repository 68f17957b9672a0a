package com.dalretia.pandabus2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected item with its neighbours above and below; a vertical drag moves the selection
 * one item per item height. The listener hears every selection, the first one as soon as it is set.
 */
public class WheelView extends View {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private List<String> items = new ArrayList<String>();
	/** Kept as set, also before the items arrive. */
	private int selection;
	private OnWheelViewListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setItems(List<String> list) {
		items = list;
		invalidate();
	}

	public void setSelection(int index) {
		selection = index;
		invalidate();
	}

	/**
	 * null while there are no items.
	 */
	public String getSelectedItem() {
		return selection < items.size() ? items.get(selection) : null;
	}

	public void setOnWheelViewListener(OnWheelViewListener l) {
		listener = l;
		fireSelected();
	}

	private void fireSelected() {
		if (listener != null && selection < items.size()) {
			listener.onSelected(selection, items.get(selection));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
		for (int i = -1; i <= 1; i++) {
			int k = selection + i;
			if (k >= 0 && k < items.size()) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(items.get(k), x, y + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Dragging up shows later items.
			int steps = (int) ((lastY - ev.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				int s = Math.max(0, Math.min(items.size() - 1, selection + steps));
				if (s != selection) {
					selection = s;
					invalidate();
					fireSelected();
				}
			}
		}
		return true;
	}
}
