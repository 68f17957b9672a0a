/*
 * Shows one summary card for a planned route: a walking route as distance and time, or a bus route
 * as chained line names, station count, walking distance, total time and transfer count.
 * newInstance packs the data into the arguments, onCreate copies it back into fields, and
 * onCreateView inflates the card and fills it from those fields. The fields are therefore only
 * valid after onCreate has run.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBBusStep;
import com.dalretia.pandabus2.map.entity.PBRouteBusLineItem;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;
import java.util.List;

public class NaviDescriptionFragment extends Fragment {
	private boolean isFav;
	private int position;
	private PBWalkPath walkPath;
	private PBBusPath busPath;
	private boolean isBus;
	
	
	/**
	 * Only the path matching isBus is read when the card is filled, so the other path can be left
	 * unused.
	 */
	public static NaviDescriptionFragment newInstance(int position,PBBusPath bus,PBWalkPath walk,boolean isBus,boolean isFav){
		NaviDescriptionFragment naviDescriptionFragment = new NaviDescriptionFragment();
        // Kept in the arguments, which a fragment the system recreates gets back.
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("walkPath", walk);
        args.putParcelable("busPath", bus);
        args.putBoolean("isBus", isBus);
        args.putBoolean("isFav", isFav);
        naviDescriptionFragment.setArguments(args);
        return naviDescriptionFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		position = args.getInt("position");
		walkPath = args.getParcelable("walkPath");
		busPath = args.getParcelable("busPath");
		isBus = args.getBoolean("isBus");
		isFav = args.getBoolean("isFav");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.navi_swipe_item, container, false);
		initContentView(view);
		// The root view takes the page position as its id.
		view.setId(position);
		return view;
	}
	

	private void initContentView(View view){
		
		TextView routeInfo = (TextView)view.findViewById(R.id.navi_d_route_info);
		TextView descInfo = (TextView)view.findViewById(R.id.navi_d_desc);
		ImageView favFlag = (ImageView) view.findViewById(R.id.navi_fav_added);
		
		// The favourite marker is only ever made visible here; otherwise it keeps whatever
		// visibility the layout gives it.
		if(isFav == true){
			favFlag.setVisibility(View.VISIBLE);
		}
		
		if(!isBus){
			routeInfo.setText(R.string.foot);
			String distance =  MyAmapUtils.getFriendlyLength(getActivity(),walkPath.getDistance());
			String duration  = JourneyPlannerHelper.getFriendlyTime(getResources(),walkPath.getDuration());
		   
			descInfo.setText(getString(R.string.navi_walk_direct,distance,duration));
		} else {
			List<PBBusStep> busStep =  busPath.getSteps();
			// The first step is expected to carry a bus line, and its name starts the chain.
			PBRouteBusLineItem routeBusLine = busStep.get(0).getBusLine();

			String startRouteName = routeBusLine.getBusLineName();
			// The name is cut at the first "(" only when that bracket is not at index 0, so
			// "12路(A-B)" becomes "12路" while a name starting with "(" stays whole.
			int end = startRouteName.indexOf("(");
			if (end > 0) {
				startRouteName = TextUtils.substring(startRouteName, 0, end);
			}
			int steps = busStep.size();
			// Each leg adds its passed stations plus one, so legs with 5 and 3 passed stations
			// give 6 + 4 = 10.
			int passStationNum = routeBusLine.getPassStationNum() + 1;

			if (steps > 1) {
				// The loop stops at the first step without a bus line, so no later leg is chained.
				// Two bus legs give a route text such as "12路⇨5路".
				for (int i = 1; i < steps; i++) {
					PBRouteBusLineItem busLine = busStep.get(i).getBusLine();
					if (busLine == null) {
						break;
					}
					String endRouteName = busLine.getBusLineName();
					int e = endRouteName.indexOf("(");
					if (e > 0) {
						endRouteName = TextUtils.substring(endRouteName, 0, e);
					}
					startRouteName = new StringBuilder(startRouteName)
								.append("⇨").append(endRouteName)
								.toString();
					// 加上后续步骤的站点数
					passStationNum += busLine.getPassStationNum() + 1;
				}
			}
			routeInfo.setText(startRouteName);
			// The duration covers the whole path, while the distance shown is only the walking
			// part.
			long totalDuration = busPath.getDuration();
			
			String distance =  MyAmapUtils.getFriendlyLength(getActivity(), busPath.getWalkDistance());
			String duration  = JourneyPlannerHelper.getFriendlyTime(getResources(), totalDuration);
			String desc;

			// 最后一段没有公交线路时不计入换乘
			PBRouteBusLineItem bl = busStep.get(steps-1).getBusLine();
			if(bl==null){
				steps--;
			}

			// Transfers are counted as bus legs minus one. Three steps whose last is walking leave
			// steps at 2, which shows one transfer, while a single bus leg uses the direct-route
			// text.
			if (steps <= 1) {
				desc = getString(R.string.navi_bus_direct,
						passStationNum, distance, duration);
			} else {
				desc = getString(R.string.navi_bus_one_more, steps-1,
						passStationNum, distance, duration);
			}
			descInfo.setText(desc);
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空子FragmentManager
		try {
			// If no field by this name exists, or it cannot be set, the exception is only logged
			// and detach carries on.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			LogUtils.e(e.getMessage());
		} catch (IllegalAccessException e) {
			LogUtils.e(e.getMessage());
		}
	}
}
