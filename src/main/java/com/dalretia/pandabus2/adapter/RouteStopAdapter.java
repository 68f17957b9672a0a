/*
 * Lists the stops of a route, coloured by the route's position, marking the nearby stop, the stops
 * where buses are and each stop's alarm state. update replaces every input and reloads alarms from
 * the database, while noticeHasLive swaps only the bus positions; each path ends in
 * notifyDataSetChanged. Alarms are read once per update, not once per row.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.vo.AlarmStop;
import com.dalretia.pandabus2.vo.LiveBusWrapper;

import java.util.List;

/**
 * The stop list of the route detail drawer: index, name, buses past the stop and an alarm button
 * whose tag is the 1-based row number (onAddAlarmButtonClick).
 */
public class RouteStopAdapter extends BaseAdapter {
	private Context context;
	private SparseArray<Object> liveStops;
	private boolean isLive;
	private List<Stop> stops;
	/**
	 * Route position; it picks the text colour, bus icon and default alarm icon through IconUtils.
	 */
	private int position;
	/**
	 * Stop index of the nearby stop, compared against Stop.getIndex() for each row.
	 */
	private int stopSequence;
	private String distance;
	/**
	 * Keyed by stop id and loaded by updateAlarmStatus.
	 */
	private LongSparseArray<AlarmStop> alarms;

	static class ViewHolder {
		TextView index;
		TextView name;
		TextView bus;
		ImageView alarm;
	}

	public RouteStopAdapter(Context context, SparseArray<Object> liveStops, List<Stop> stops, int position,
			int stopSequence, String distance) {
		this.context = context;
		// Goes through update so alarms are loaded before the first getView reads them.
		update(liveStops, stops, position, stopSequence, distance);
	}

	public void update(SparseArray<Object> liveStops, List<Stop> stops, int position, int stopSequence,
			String distance) {
		this.liveStops = liveStops;
		this.stops = stops;
		this.position = position;
		this.stopSequence = stopSequence;
		this.distance = distance;
		updateAlarmStatus();
	}

	/**
	 * Reloads the alarms of the current city, keyed by stop id.
	 */
	public void updateAlarmStatus() {
		// Opens a connection for this one read and closes it straight after.
		AlarmMgmtDbUtils db = new AlarmMgmtDbUtils(context);
		alarms = db.getAllAlarmStops(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		db.closeConnection();
		notifyDataSetChanged();
	}

	public void refreshListView() {
		updateAlarmStatus();
	}

	/**
	 * Values are LiveBusWrapper when isLive, else ReporterBusInfo, keyed by last stop sequence.
	 */
	public void noticeHasLive(SparseArray<Object> liveStops, boolean isLive) {
		this.liveStops = liveStops;
		this.isLive = isLive;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stops.size();
	}

	@Override
	public Object getItem(int i) {
		return stops.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.route_stop_item, null);
			holder = new ViewHolder();
			holder.index = (TextView) convertView.findViewById(R.id.rs_index);
			holder.name = (TextView) convertView.findViewById(R.id.rs_name);
			holder.bus = (TextView) convertView.findViewById(R.id.rs_bus);
			holder.alarm = (ImageView) convertView.findViewById(R.id.rs_alarm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Stop stop = stops.get(i);
		// Resolved per row from the route position, then shared by the index and the highlighted
		// name.
		int color = context.getResources().getColor(IconUtils.getContentViewBgColor(position));
		holder.index.setText(String.valueOf(i + 1));
		holder.index.setTextColor(color);
		// The nearby stop is highlighted and shows its distance.
		boolean nearby = stop.getIndex() == stopSequence;
		holder.name.setText(nearby ? stop.getStopName() + "  " + distance : stop.getStopName());
		// 0xff333333 is an opaque dark grey in ARGB; it is set on every bind so a recycled,
		// highlighted row loses its colour.
		holder.name.setTextColor(nearby ? color : 0xff333333);

		// Looked up by the stop's index, not the row number, because liveStops is keyed by stop
		// sequence.
		Object bus = liveStops == null ? null : liveStops.get(stop.getIndex());
		holder.bus.setVisibility(bus == null ? View.GONE : View.VISIBLE);
		holder.bus.setCompoundDrawablesWithIntrinsicBounds(IconUtils.getBusIcon(position), 0, 0, 0);
		// A count is shown only for live data, where the value is a LiveBusWrapper, e.g. a count
		// of 2 shows "×2"; reported buses show the icon with empty text.
		holder.bus.setText(isLive && bus != null ? "×" + ((LiveBusWrapper) bus).getCount() : "");

		AlarmStop alarm = alarms.get(stop.getStopId());
		holder.alarm.setImageResource(alarm == null ? IconUtils.getAlarmIcon(position)
				: IconUtils.getAlarmStatus(alarm.getType(), alarm.isSwitcher()));
		// One-based, so row 0 carries tag 1.
		holder.alarm.setTag(i + 1);
		return convertView;
	}
}
