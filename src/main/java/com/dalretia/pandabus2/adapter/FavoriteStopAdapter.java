/*
 * Lists favourite stops for a ListView and binds each row through RouteSearchAdapter.bindRow, so
 * these rows share the search_item layout and its recycling. updateAdapterData swaps the whole
 * list and redraws it.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.vo.FavoriteStop;

import java.util.List;

/**
 * Favourite stop rows (stop name, "route-destination 方向"), read from the caller's list.
 */
public class FavoriteStopAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, and getCount and getView read it on every redraw, so the caller must
	 * notify after changing it.
	 */
	private List<FavoriteStop> stops;

	public FavoriteStopAdapter(Context context, int textViewResourceId, List<FavoriteStop> stops) {
		this.context = context;
		this.stops = stops;
	}

	public void updateAdapterData(List<FavoriteStop> list) {
		this.stops = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stops.size();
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
		FavoriteStop stop = stops.get(position);
		// The second line is the route name, a hyphen, the destination, a space and the direction
		// text, e.g. route "8" to "North" gives "8-North " followed by that text.
		return RouteSearchAdapter.bindRow(context, convertView, stop.getStopName(), stop.getRouteName() + "-"
				+ stop.getDestination() + " " + context.getString(R.string.direction));
	}
}
