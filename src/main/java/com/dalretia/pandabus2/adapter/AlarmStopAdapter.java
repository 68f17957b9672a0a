/*
 * Shows alarm stops in a list, each row giving the stop name, a route-destination-direction line
 * and a switch icon. The adapter keeps its own list and passes none to ArrayAdapter, so getCount,
 * getItem and getView all read alarmStops. Rows change when updateAdapterData or refreshAdapter
 * replaces that list and notifies.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.Comparator;
import java.util.List;

public class AlarmStopAdapter  extends ArrayAdapter<AlarmStop> {
	private Context context;
	private List<AlarmStop> alarmStops;// 数据
	private LayoutInflater listContainer;

	public final class ViewHolder {
		public TextView stopName;
		public TextView description;
		public ImageButton switcher;
	}
	
	/**
	 * The list is held, not copied, and must not be null because getCount calls size on it.
	 */
	public AlarmStopAdapter(Context context,int textViewResourceId, List<AlarmStop> alarmStops) {
		super(context,textViewResourceId);
		this.context = context;
		this.alarmStops= alarmStops;
		this.listContainer=LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list and redraws at once; refreshAdapter does the same.
	 */
	public void updateAdapterData(List<AlarmStop> list){
		this.alarmStops = list;
		notifyDataSetChanged();
	}
	
	public void refreshAdapter(List<AlarmStop> list){
		this.alarmStops = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return alarmStops.size();
	}

	public AlarmStop getItem(int position) {
		// items live in alarmStops, not in the superclass list
		return alarmStops.get(position);
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only once,
		// and later calls reuse the holder.
		if (convertView == null) {
			holder=new ViewHolder();			
			//生成列表
			convertView = listContainer.inflate(R.layout.alarm_stop_item, null);
			holder.stopName = (TextView) convertView.findViewById(R.id.fav_top_name);
			holder.description = (TextView) convertView.findViewById(R.id.fav_stop_desc);
			holder.switcher = (ImageButton) convertView.findViewById(R.id.alarm_switcher);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		AlarmStop alarmStop = alarmStops.get(position);
		holder.stopName.setText(alarmStop.getStopName());
		// The line is the route name, a dash, the destination, a space, then the direction string
		// resource, such as "12-" followed by the destination.
		holder.description.setText(alarmStop.getRouteName()+"-"+alarmStop.getDestination()+" "+context.getResources().getString(R.string.direction));
		// IconUtils picks the icon from the stop's type and its on/off state.
		holder.switcher.setImageResource(IconUtils.getAlarmStatus(alarmStop.getType(), alarmStop.isSwitcher()));
		// The switch carries its row position, set on every call because a recycled row may now
		// show another stop.
		holder.switcher.setTag(position);
		return convertView;
	}

	@Override
	public void sort(Comparator<? super AlarmStop> comparator) {
		super.sort(comparator);
	}

}
