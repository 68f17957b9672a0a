// Replacement for PullToRefresh's list: a ListView whose header row (position 0) shows a spinner while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private ProgressBar spinner;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		FrameLayout header = new FrameLayout(context);
		spinner = new ProgressBar(context);
		spinner.setVisibility(View.GONE);
		header.addView(spinner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		lv.addHeaderView(header, null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPull(Mode mode) {
		int n = view.getChildCount();
		if (n == 0)
			return true;
		if (mode == Mode.PULL_FROM_START)
			return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
		return view.getLastVisiblePosition() == view.getCount() - 1
				&& view.getChildAt(n - 1).getBottom() <= view.getHeight() - view.getPaddingBottom();
	}

	@Override
	protected void onRefreshing(boolean on) {
		// A refresh from either end shows this one header spinner, with no labels, while the
		// library shows a loading layout with text at the end that was pulled.
		spinner.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		view.setAdapter(adapter);
	}

	public void setEmptyView(View v) {
		view.setEmptyView(v);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		view.setOnItemClickListener(l);
	}
}
