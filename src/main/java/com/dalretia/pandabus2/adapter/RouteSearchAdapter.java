/*
 * Shows route search results and provides bindRow, the row binder that FavoriteStopAdapter and
 * StopSearchAdapter also use, so all three lists share the search_item layout and its ViewHolder
 * tag.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.RouteInfo;

import java.util.List;

/**
 * Route rows (name, destination) in the order of the caller's list. setData does not notify.
 */
public class RouteSearchAdapter extends BaseAdapter {
	private Context context;
	private List<RouteInfo> routes;

	static class ViewHolder {
		TextView title;
		TextView desc;
	}

	public RouteSearchAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<RouteInfo> routes) {
		this.routes = routes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before setData is called.
		return routes == null ? 0 : routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteInfo route = routes.get(position);
		// The second line is "开往 ", the destination, a space and the direction text.
		return bindRow(context, convertView, route.getRouteName(), "开往 " + route.getDestination()
				+ " " + context.getString(R.string.direction));
	}

	/**
	 * Binds a search_item row; a null desc hides the second line.
	 */
	static View bindRow(Context context, View convertView, String title, String desc) {
		ViewHolder holder;
		// A recycled view must be a search_item row made by this method, because its tag is cast
		// to ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.row_title);
			holder.desc = (TextView) convertView.findViewById(R.id.row_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(title);
		holder.desc.setText(desc);
		// Visibility is reset on every bind, since a recycled row may have been hidden by an
		// earlier null desc.
		holder.desc.setVisibility(desc == null ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
