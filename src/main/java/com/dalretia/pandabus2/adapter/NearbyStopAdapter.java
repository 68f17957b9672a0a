/*
 * Builds each nearby-screen row from the first entry of a route held by the NearbyStopKeeper
 * singleton, so the count and content follow whatever the keeper holds at redraw time. getView
 * recycles rows through a ViewHolder, records the row position in it and in the "bus arrived"
 * view's keyed tags, and then orderView fills the texts and icons. updateSomeBusArrView redraws a
 * single row in place without notifying the whole list.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus2.helper.NearbyStopKeeper;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.widget.NearbyListView;

/**
 * Rows of the nearby screen, one per route, read from NearbyStopKeeper (entry 0 of each route).
 */
public class NearbyStopAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to look up strings on each bind.
	 */
	private Context context;

	/**
	 * The row tag, read back by the swipe callbacks and the "bus arrived" view.
	 */
	public static class ViewHolder {
		/**
		 * Rewritten on every bind, so a recycled row's holder always names the position it
		 * currently shows.
		 */
		public int position;
		public TextView route, stop, destination, distance, arrival;
		public ImageView radar, fav;
		public View busArrived;
	}

	public NearbyStopAdapter(Context context, NearbyListView list, int screenWidth, float density) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Nothing is cached: each layout pass asks the keeper afresh.
		return NearbyStopKeeper.useKeeper().getSize();
	}

	@Override
	public Object getItem(int position) {
		return NearbyStopKeeper.useKeeper().useSomeNearby(position, 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nearby_stop_item, null);
			holder = new ViewHolder();
			holder.route = (TextView) convertView.findViewById(R.id.tv_route);
			holder.stop = (TextView) convertView.findViewById(R.id.ns_stop);
			holder.destination = (TextView) convertView.findViewById(R.id.ns_destination);
			holder.distance = (TextView) convertView.findViewById(R.id.ns_distance);
			holder.arrival = (TextView) convertView.findViewById(R.id.ns_arrival);
			holder.radar = (ImageView) convertView.findViewById(R.id.ns_radar);
			holder.fav = (ImageView) convertView.findViewById(R.id.ns_fav);
			holder.busArrived = convertView.findViewById(R.id.ns_bus_arrived);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;
		// setTag(int, Object) needs resource ids as keys, so two string ids serve as distinct keys
		// for the position and the holder, both read back from the tapped view.
		holder.busArrived.setTag(R.string.busarr_key0, position);
		holder.busArrived.setTag(R.string.busarr_key1, holder);
		orderView(holder, (NearbyStopInfo) getItem(position));
		return convertView;
	}

	/**
	 * "l<n>" is n stops away; "l0" is arrived; anything else means no bus.
	 */
	public void orderView(ViewHolder holder, NearbyStopInfo nsi) {
		holder.route.setText(nsi.getRouteName());
		holder.stop.setText(nsi.getStopShortName());
		holder.destination.setText("开往 " + nsi.getDestination() + " " + context.getString(R.string.direction));
		holder.distance.setText(MyAmapUtils.getFriendlyLength(context, nsi.getDistance()));
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
		// between favourite and other stops.
		holder.fav.setVisibility(nsi.isFavStop() ? View.VISIBLE : View.INVISIBLE);
		holder.radar.setImageResource(nsi.isLive() ? R.drawable.radar3 : R.drawable.report3);
		String arrival = nsi.getArrivalTime();
		// Checked before the prefix test, because "l0" also starts with "l" and would otherwise
		// read as zero stops.
		if ("l0".equals(arrival)) {
			holder.arrival.setText(R.string.ns_arrived);
		} else if (arrival.startsWith("l")) {
			// Strips the prefix: "l3" shows "3" followed by the stops text.
			holder.arrival.setText(arrival.substring(1) + context.getString(R.string.stops));
		} else {
			holder.arrival.setText(R.string.ns_no_bus);
		}
	}

	public void playAlterAnimation(ViewHolder holder, NearbyStopInfo nsi) {
		holder.destination.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	}

	/**
	 * Both update methods only redraw the list from the keeper's current data.
	 */
	public void updateLiveView() {
		notifyDataSetChanged();
	}

	public void updateUnliveView() {
		notifyDataSetChanged();
	}

	/**
	 * The user saw the bus at this stop: the row reads "arrived" until the next update.
	 */
	public void updateSomeBusArrView(ViewHolder holder) {
		// Sets the arrival on the entry getItem returns and rebinds only this holder's views,
		// avoiding a full notifyDataSetChanged.
		NearbyStopInfo nsi = (NearbyStopInfo) getItem(holder.position);
		nsi.setArrivalTime("l0");
		orderView(holder, nsi);
	}
}
