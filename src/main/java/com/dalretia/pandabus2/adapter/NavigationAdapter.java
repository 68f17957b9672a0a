/*
 * Fills a list of at most four route choices from a NavigationRouteResult, showing bus paths or
 * walk paths according to isBus. The constructor and updateData store the result and, when
 * naviType is 0, run pickupBetter to record which bus path is fastest, walks least and has the
 * fewest steps. getView reuses rows through ViewHolder and passes bus paths to fillItem and walk
 * paths to showSingleItem.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBBusRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusStep;
import com.dalretia.pandabus2.map.entity.PBRouteBusLineItem;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
	private NavigationRouteResult data;
	private Context context;
	private boolean isBus;
	
	/**
	 * Positions of the best path by duration, by walk distance and by step count; -1 means there
	 * is no single winner.
	 */
	int indexLessWalk = 0,indexFast = 0,indexTimes = 0;
	boolean hasSameNaviTime = false;
	int naviType;
	
	public NavigationAdapter(Context context,NavigationRouteResult data,boolean isBus,int naviType) {
		this.data = data;
		this.context = context;
		this.isBus = isBus;
		this.naviType = naviType;
		if (naviType==0) {
			pickupBetter();
		}
	}
	
	/**
	 * notifyDataSetChanged comes last, so rows are redrawn only after the best-path indexes are
	 * recomputed.
	 */
	public void updateData(NavigationRouteResult data,boolean isBus,int naviType) {
		this.data = data;
		this.isBus = isBus;
		this.naviType = naviType;
		if (naviType==0) {
			pickupBetter();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Runs only for bus-only results (no walk result) with at least one path. A tie with the
	 * current best sets that criterion to -1 until a strictly better path comes. Example:
	 * durations 1200, 900, 900 give indexFast 1 after the second path and -1 after the third; a
	 * fourth of 800 gives 3.
	 */
	private void pickupBetter() {
		// Only this flag is reset when the guard below fails, so the three indexes then keep the
		// values from the previous result.
		hasSameNaviTime = false;
		if (data!=null && data.getBusResult()!=null
				&& data.getBusResult().getPaths().size()!=0 
				&& data.getWalkResult()==null) {
			PBBusRouteResult result = data.getBusResult();
			List<PBBusPath> paths = result.getPaths();
			indexFast = 0;
			indexLessWalk = 0;
			indexTimes = 0;
			// With a single path there is nothing to compare, so every criterion reports no
			// winner.
			if (data!=null && paths.size()==1) {
				indexFast = -1;
				indexLessWalk = -1;
				indexTimes = -1;
			}else{
				//init 0
				PBBusPath f = paths.get(0);
				float fastTime = f.getDuration();
				float lessWalk = f.getWalkDistance();
				int naviTimes = f.getSteps().size();
				//pick for all list
				int n = 0;
				for (PBBusPath b : paths) {
					// Path 0 supplied the starting best values, so it is skipped and n only tracks
					// the list position.
					if (n==0) {
						n++;
					}else {
						if (fastTime>0 && fastTime>b.getDuration()) {
							fastTime = b.getDuration();
							indexFast = n;
						}else if (fastTime == b.getDuration()) {
							indexFast = -1;
						}
						// A current best walk distance of zero turns this comparison off, leaving
						// indexLessWalk at 0.
						if (lessWalk>0) {
							if (lessWalk>b.getWalkDistance()) {
								lessWalk = b.getWalkDistance();
								indexLessWalk = n;
							}else if (lessWalk == b.getWalkDistance()) {
								indexLessWalk = -1;
							}
						}

						// Unlike the other two criteria, a step-count tie sets naviTimes to -1,
						// which stops all later step comparisons; steps 3, 2, 2, 1 leave
						// indexTimes at 1.
						if (naviTimes>0) {
							if (naviTimes>b.getSteps().size()) {
								naviTimes = b.getSteps().size();
								indexTimes = n;
							}else if (naviTimes == b.getSteps().size()) {
								hasSameNaviTime = true;
								naviTimes = -1;
							}
						}

						LogUtils.w("fast:"+indexFast+";less walk:"+indexLessWalk+";time:"+indexTimes);
						n++;
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Caps the list at four rows; a result of six paths shows only the first four.
		return data == null || data.getSize() == 0 ? 0 
				: data.getSize()>4 ? 4: data.getSize();
	}

	@Override
	public Object getItem(int position) {
		// isBus chooses the path list, so it must match the result that data holds.
		return isBus ? data.getBusResult().getPaths().get(position)
				:data.getWalkResult().getPaths().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no reusable view is given, and its TextViews are kept in the
		// tag so reused rows skip findViewById.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.navigation_list_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.routeInfo = (TextView) convertView.findViewById(R.id.navi_item_route_info);
			holder.desc = (TextView) convertView.findViewById(R.id.navi_item_desc);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//fill holder view
		if (isBus) {
			PBBusPath bus = (PBBusPath) getItem(position);
			fillItem(holder,position,bus);
		}else {
			PBWalkPath walk = (PBWalkPath) getItem(position);
			showSingleItem(holder,walk.getDistance(), walk.getDuration());
		}
		
		return convertView;
	}
	
	/**
	 * has useful bus data to fill item
	 * @param holder
	 * @param position
	 * @param bus
	 */
	private void fillItem(ViewHolder holder,int position,PBBusPath bus) {
		List<PBBusStep> list = bus.getSteps();
		// The first step's bus line is read without a null check, so a bus path must start with a
		// bus leg.
		PBRouteBusLineItem item = list.get(0).getBusLine();
		//drop the parenthesized suffix of the line name
		String first = item.getBusLineName();
		int diff = first.indexOf("(");
		// Cuts off a parenthesized suffix; a '(' at index 0 leaves the name whole.
		if (diff>0) first = TextUtils.substring(first, 0, diff);
		int travelStation = item.getPassStationNum() +1; //+1 to show on list.
		
		int stepSize = list.size();
		String info = first;
		if (stepSize>=2) {
			//one or more transfers.
			for (int i = 1; i < stepSize; i++) {
				item = list.get(i).getBusLine();
				// Stops at the first step with no bus line, so later legs are neither named nor
				// counted.
				if (item == null) {
					break;
				}
				String after = item.getBusLineName();
				diff = after.indexOf("(");
				if (diff>0) after = TextUtils.substring(after, 0, diff);
				info += "⇨"+after;
				
				// Legs that pass 5 and 3 stations give 6 + 4 = 10.
				travelStation+= item.getPassStationNum()+1;
			}
		}
		holder.routeInfo.setText(info);
		
		int totalDistance = (int) bus.getWalkDistance();
		long totalTime = bus.getDuration();
		String length = MyAmapUtils.getFriendlyLength(context, totalDistance);
		String time = JourneyPlannerHelper.getFriendlyTime(context.getResources(), totalTime);
		
		String desp = "";
		
		// Only the last step is checked: steps bus, bus, walk give stepSize 2 and one transfer in
		// navi_bus_one_more, while a single bus leg uses navi_bus_direct.
		if (list.get(stepSize-1).getBusLine() == null) {
			stepSize-=1;
		}
		
		if (stepSize<=1) {
			desp = context.getString(R.string.navi_bus_direct,travelStation,length,time);
		}else {
			desp = context.getString(R.string.navi_bus_one_more,stepSize-1,travelStation,length,time);
		}

		holder.desc.setText(desp);
		
	}
	
	
	
	private void showSingleItem(ViewHolder holder,float distance,long duration) {
		String length = MyAmapUtils.getFriendlyLength(context, distance);
		String time = JourneyPlannerHelper.getFriendlyTime(context.getResources(), duration);
		String desp = context.getString(R.string.navi_walk_direct,length,time);
		// Walk rows show the fixed foot label in place of line names.
		holder.routeInfo.setText(R.string.foot);
		holder.desc.setText(desp);
	}
	
	static class ViewHolder{
		TextView routeInfo;
		TextView desc;
		
	}

}
