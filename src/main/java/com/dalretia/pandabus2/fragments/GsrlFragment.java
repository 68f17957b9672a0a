/*
 * Lists the routes that serve one stop, taken from the bundle's "gsrl" list and "stop" name. A tap
 * asks the server for the full route through UIMessageHandler. The GRS reply is passed to the
 * handler, whose handleMessage caches the route, finds the stop by name and builds the bundle that
 * NaviRouteStopManager.showRouteDetail receives. The manager comes from the attached activity,
 * which must implement ManagerHandler with a NaviRouteStopManager as its current manager; back is
 * routed to it too.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.GrslInfo;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.adapter.RouteSearchAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.communication.Grs;
import com.dalretia.pandabus2.communication.GrsListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.helper.ProtocalCache;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The routes through a stop (bundle "gsrl", "stop"). A tap fetches the route (GRS) and opens its
 * detail at that stop.
 */
public class GsrlFragment extends BaseDynamicFragment implements AdapterView.OnItemClickListener {
	private NaviRouteStopManager manager;
	/**
	 * Same order as the adapter rows, so onItemClick maps a position straight to its route id.
	 */
	private List<GrslInfo> routes;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		manager = (NaviRouteStopManager) ((ManagerHandler) activity).getCurrentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gsrl, container, false);
		((TextView) view.findViewById(R.id.gsrl_title)).setText(bundle.getString("stop"));
		// Unchecked cast; the bundle must hold a non-null List of GrslInfo under "gsrl", or the
		// loop below cannot run.
		routes = (List<GrslInfo>) bundle.getSerializable("gsrl");
		List<RouteInfo> rows = new ArrayList<RouteInfo>();
		// Only the route name and destination are copied into each RouteInfo row.
		for (GrslInfo grsl : routes) {
			RouteInfo row = new RouteInfo();
			row.setRouteName(grsl.getRouteName());
			row.setDestination(grsl.getDestination());
			rows.add(row);
		}
		RouteSearchAdapter adapter = new RouteSearchAdapter(getActivity());
		adapter.setData(rows);
		ListView list = (ListView) view.findViewById(R.id.gsrl_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		view.findViewById(R.id.gsrl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.back();
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The request pairs the current city's code with the tapped route's id, so
		// LocationRecorder must already hold a current city.
		Grs grs = new Grs(LocationRecorder.getInstance().getCurrentCity().getCityCode(),
				routes.get(position).getRouteId());
		UIMessageHandler.getInstance().sendGrs(new GrsListener() {
			@Override
			public void onReceivedGrs(Protocols protocol, RGRS_V1 grs) {
				// The reply is posted to handler rather than used here; a null reply or one
				// without a route is dropped and nothing opens.
				if (grs != null && grs.getRoute() != null)
					handler.obtainMessage(0, grs.getRoute()).sendToTarget();
			}
		}, getActivity(), grs);
	}

	/**
	 * Opens the route at the stop of this name, in the direction of the fetched route.
	 */
	private Handler handler = new Handler() {
		// The Handler was bound to the looper of the thread that built the fragment, so the detail
		// is opened there.
		@Override
		public void handleMessage(Message msg) {
			Route route = (Route) msg.obj;
			// The route is cached by its id before its detail opens.
			ProtocalCache.routeLineCache.put(route.getRouteId(), route);
			// Stops are matched by exact name against the bundle's "stop"; the first match wins,
			// and no match opens nothing.
			for (Stop stop : route.getStops()) {
				if (stop.getStopName().equals(bundle.getString("stop"))) {
					NearbyStopInfo nsi = new NearbyStopInfo();
					nsi.setArrivalTime("");
					nsi.setBusId("");
					nsi.setRouteId(route.getRouteId());
					nsi.setRouteName(route.getRouteName());
					nsi.setDestination(route.getDesination());
					nsi.setStopId(stop.getStopId());
					nsi.setStopSequence(stop.getIndex());
					nsi.setStopShortName(stop.getStopName());
					nsi.setLatitude(stop.getLatitude());
					nsi.setLongitude(stop.getLongitude());
					// getCurrentLatLng must give latitude at index 0 and longitude at index 1; the
					// distance is truncated to an int by the cast.
					double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
					nsi.setDistance((int) Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(), stop.getLongitude()));
					nsi.setRouteStartTime(route.getStartTime());
					nsi.setRouteEndTime(route.getEndTime());
					nsi.setTicket(route.getPrice());
					// The same stop info is stored under both keys 0 and 1, so both entries point
					// to the one direction that was fetched.
					SparseArray<NearbyStopInfo> upDown = new SparseArray<NearbyStopInfo>();
					upDown.put(0, nsi);
					upDown.put(1, nsi);
					// nears holds a single route keyed by its name, which is why position 0
					// selects it.
					LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
					nears.put(route.getRouteName(), upDown);
					Bundle detail = new Bundle();
					detail.putSerializable("nears", nears);
					detail.putInt("position", 0);
					detail.putBoolean("fromNearby", false);
					detail.putBoolean("drawWalkPath", false);
					detail.putBoolean("showDirection", true);
					manager.showRouteDetail(detail);
					// Returns after the first match, so a route that passes the same stop name
					// twice opens at its first occurrence.
					return;
				}
			}
		}
	};
}
