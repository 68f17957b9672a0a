package com.dalretia.pandabus2.adapter;

import android.content.Context;

import com.dalretia.pandabus.protocol.vo.RouteInfo;

import java.util.List;

/**
 * Favourite route rows; reads the caller's list, so removing from it and notifying is enough.
 */
public class FavoriteRouteAdapter extends RouteSearchAdapter {

	public FavoriteRouteAdapter(Context context, int textViewResourceId, List<RouteInfo> routes) {
		super(context);
		setData(routes);
	}

	public void updateAdapterData(List<RouteInfo> list) {
		setData(list);
		notifyDataSetChanged();
	}
}
