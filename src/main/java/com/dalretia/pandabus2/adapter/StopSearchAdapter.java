/*
 * Lists stop search results by name only, through RouteSearchAdapter.bindRow with a null second
 * line so the description line is hidden.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalretia.pandabus.protocol.vo.StopInfo;

import java.util.List;

/**
 * Stop name rows in the order of the caller's list. setData does not notify.
 */
public class StopSearchAdapter extends BaseAdapter {
	private Context context;
	private List<StopInfo> stops;

	public StopSearchAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<StopInfo> stops) {
		this.stops = stops;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing before the first setData.
		return stops == null ? 0 : stops.size();
	}

	@Override
	public Object getItem(int position) {
		return stops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return RouteSearchAdapter.bindRow(context, convertView, stops.get(position).getStopName(), null);
	}
}
