/*
 * Shows the user's saved favourites for the current city in one ListView, swapping adapters as the
 * TabHost tab changes: saved journeys, saved routes and saved stops. createShellViews wires the
 * click and long-click handlers, loads journey favourites from NavigationFavoriteDb and builds the
 * tabs; route and stop lists load the first time their tab is shown and reload in beforeResume.
 * Tapping a journey rebuilds a one-path bus or walk result from its stored JSON, and tapping a
 * stop builds route-detail data locally; both go straight to the NaviRouteStopManager. Tapping a
 * route sends a Grs request whose reply reaches myHandler, which picks the stop nearest the user
 * and opens route detail. Long-click asks for confirmation and deletes the favourite from its
 * database, the list and shared caches; onAttach must have set manager before any of these run.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalretia.fh.ui.MyFavActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGNRS_V1;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.NavigationInfo;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.adapter.FavoriteNaviAdapter;
import com.dalretia.pandabus2.adapter.FavoriteRouteAdapter;
import com.dalretia.pandabus2.adapter.FavoriteStopAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.communication.Gnrs;
import com.dalretia.pandabus2.communication.GnrsListener;
import com.dalretia.pandabus2.communication.Grs;
import com.dalretia.pandabus2.communication.GrsListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.FavrouteMgmtDbUtil;
import com.dalretia.pandabus2.db.FavstopMgmtDbUtil;
import com.dalretia.pandabus2.db.NavigationFavoriteDb;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.helper.NearbyStopKeeper;
import com.dalretia.pandabus2.helper.ProtocalCache;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBBusRouteResult;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.map.entity.PBWalkRouteResult;
import com.dalretia.pandabus2.popwindow.ExitDialog;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.FavoriteStop;
import com.dalretia.pandabus2.vo.NavigationFavorite;
import com.dalretia.pandabus2.vo.RequestLocation;
import com.dalretia.pandabus2.vo.SupportCity;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every handler switches on tabHost.getCurrentTab(), so a click position is looked up in the list
 * that belongs to the tab showing at that moment (0 journeys, 1 routes, 2 stops).
 */
public class FavoriateFragment extends BaseStaticFragment implements TabHost.OnTabChangeListener{

	/**
	 * Created once and refilled in place with clear and addAll, so favNaviAdapter, built over this
	 * same instance, sees every reload.
	 */
	private List<NavigationFavorite> favNavis = new ArrayList<NavigationFavorite>();
	/**
	 * Stays null until its tab is first shown, then is replaced by a fresh database result on each
	 * beforeResume.
	 */
	private List<RouteInfo> favRoutes;
	private List<FavoriteStop> favStops;
	private FavoriteNaviAdapter favNaviAdapter;
	private FavoriteRouteAdapter favRouteAdapter;
	private FavoriteStopAdapter favStopAdapter;
	private TabHost tabHost;
	private TextView tab_navi_content,tab_route_content;
	private TextView tab_navi_line,tab_route_line;
	private ListView listView;
	private TextView emptyView;
	private Resources resources;
	/**
	 * Time of the last accepted tap, used for the 500 ms debounce in onItemClick.
	 */
	private long clickTime;
	/**
	 * Assigned in createShellViews; the long-click delete for journeys depends on it.
	 */
	NavigationFavoriteDb naviFavDB;
	private FragmentOperation operation;
	/**
	 * Taken from the host activity in onAttach; it opens every detail screen and is popped in
	 * stop.
	 */
	private NaviRouteStopManager manager;
	/**
	 * Message codes read by myHandler; they only need to differ from each other.
	 */
	private final int HANDLER_GRS = 2;
	private static final int HANDLER_GNRS = 1;
	@Override
	protected void createShellViews() {
		// Views are looked up through the activity, so the fragment layout must already be
		// attached when this runs.
		resources = getActivity().getResources();
		listView = (ListView) getActivity().findViewById(R.id.fav_list);
		emptyView = (TextView) getActivity().findViewById(R.id.fav_empty_view);
		// The empty view appears whenever the current adapter has no rows; onTabChanged rewrites
		// its text per tab.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// clickTime changes only on accepted taps: one at 1000 ms is taken, one at 1300 ms
				// is dropped (300 ≤ 500), one at 1600 ms is taken (600 > 500).
				if (System.currentTimeMillis() - clickTime > 500) {
					clickTime = System.currentTimeMillis();
					final int which = tabHost.getCurrentTab();
					switch (which) {
					case 0: // navi
						NavigationFavorite nf = favNavis.get(position);
						NavigationRouteResult naviResult = new NavigationRouteResult();
						//车
						boolean isBusLine = nf.getIsBusLine()==1?true:false;
						if(isBusLine){
							PBBusRouteResult routeResult = new PBBusRouteResult();
							List<PBBusPath> busPath = new ArrayList<PBBusPath>(1);
							// The stored JSON holds a single path, so it is wrapped in a
							// one-element list and setSize(1) below matches that count.
							PBBusPath entity = JSON.parseObject(nf.getContentJson(), PBBusPath.class);
							busPath.add(entity);
							routeResult.setPaths(busPath);
							LogUtils.i("this.nf.getFromLat():"+nf.getFromLat()+"-"+nf.getFromLng());
							// Start and target come from the saved coordinates, so the detail
							// screen needs no new lookup.
							routeResult.setStartPos(new PBLatLonPoint(nf.getFromLat(), nf.getFromLng()));
							routeResult.setTargetPos(new PBLatLonPoint(nf.getToLat(), nf.getToLng()));
							naviResult.setBusResult(routeResult);
						}else{
							PBWalkRouteResult walkResult = new PBWalkRouteResult();
							List<PBWalkPath> walkPath = new ArrayList<PBWalkPath>(1);
							PBWalkPath entity = JSON.parseObject(nf.getContentJson(), PBWalkPath.class);
							walkPath.add(entity);
							walkResult.setPaths(walkPath);
							walkResult.setStartPos(new PBLatLonPoint(nf.getFromLat(), nf.getFromLng()));
							walkResult.setTargetPos(new PBLatLonPoint(nf.getToLat(), nf.getToLng()));
							naviResult.setWalkResult(walkResult);
						}
						naviResult.setSize(1);
						// Index 0 selects the only path; the from address is passed both as origin
						// and as the final argument.
						showNavi(naviResult,isBusLine,0,nf.getFromAddress(),nf.getToAddress());
						break;
					case 1: // route
						RouteInfo route = favRoutes.get(position);
						// A saved route has no stops stored locally, so the full route is fetched
						// and handled later in myHandler.
						sendGrs(route.getRouteId());
						break;
					case 2: // station
						// A stop tap is served entirely from the saved favourite, without a
						// network request.
						NearbyStopInfo nsi = new NearbyStopInfo(); 
						nsi.setArrivalTime("");
						nsi.setBusId("");
						
						FavoriteStop stop = favStops.get(position);
						// Distance from the current location to the stop, truncated by the int
						// cast, e.g. 123.9 becomes 123.
						double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
						int distance = (int)Utils.getDistanceByLocation(latLng[0],latLng[1],
								stop.getLatitude(),stop.getLongitude());
						
						nsi.setDestination(stop.getDestination());
						nsi.setDistance(distance);
						nsi.setLatitude(stop.getLatitude());
						nsi.setLongitude(stop.getLongitude());
						nsi.setLive(false);
						nsi.setRouteId(stop.getRouteId());
						nsi.setRouteName(stop.getRouteName());
						nsi.setStopId(stop.getStopId());
						nsi.setStopSequence(stop.getSequence());
						nsi.setStopShortName(stop.getStopName());
						LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
						SparseArray<NearbyStopInfo> sa = new SparseArray<NearbyStopInfo>();
						// Keys 0 and 1 hold the same object, so whichever slot route detail reads
						// finds this stop.
						sa.put(0, nsi);
						sa.put(1, nsi);
						// The map has one entry keyed by route name, and "position" 0 below
						// selects it.
						nears.put(stop.getRouteName(), sa);
						//存入Data
						Bundle bundle = new Bundle();
						bundle.putSerializable("nears", nears);
						bundle.putInt("position", 0);
						bundle.putBoolean("fromNearby", false);//重新请求起始站/末站
						bundle.putBoolean("drawWalkPath", false);//画路径	
						// Unlike the route tap in myHandler, which sends stop sequence -1 and
						// showDirection false, this keeps the stored sequence and sets
						// showDirection true.
						bundle.putBoolean("showDirection", true);//有方向
						manager.showRouteDetail(bundle);
						break;
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The generic title is kept for the stop tab; tabs 0 and 1 override it.
				String title = getString(R.string.fav_action_sheet_title);
				int currentTab = tabHost.getCurrentTab();
				if(currentTab==0){
					title = getString(R.string.fav_action_sheet_title_navi);
				}else if(currentTab==1){
					title = getString(R.string.fav_action_sheet_title_route);
				}
				final ExitDialog dialog = new ExitDialog(getActivity(), getString(R.string.alert), title);
				dialog.setDialogListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a view tagged "y" deletes; any other button just closes the dialog
						// below.
						if("y".equals(v.getTag())){
							//delete the selected fav.
							String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
							// The tab is read again when the button is pressed, while position was
							// captured at long-click time.
							int current = tabHost.getCurrentTab();
							switch(current){
								case 0:
									NavigationFavorite nf = favNavis.get(position);
									try {
										// The database delete comes first in the try, so a
										// DbException leaves the list and the UUID store
										// unchanged.
										naviFavDB.deleteById(nf);
										favNavis.remove(position);
										favNaviAdapter.notifyDataSetChanged();
										//remove the uuid of this nf from NaviFragment.naviUuid
										for (int i =NaviFragment.naviUuid.size()-1; i >=0; i--) {
											if(NaviFragment.naviUuid.valueAt(i).equals(nf.getUuid())){
												NaviFragment.naviUuid.removeAt(i);
											}
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
									break;
								case 1:
									//route
									RouteInfo favRoute = favRoutes.get(position);
									FavrouteMgmtDbUtil favRDB = new FavrouteMgmtDbUtil(getActivity());
									// Deletion is scoped by both route id and city code.
									favRDB.delFavRoute(favRoute.getRouteId(),cityCode);
									favRDB.closeDataBase();
									favRoutes.remove(position);
									favRouteAdapter.notifyDataSetChanged();
									//delete all the fav. NearbyStopKeeper of this routeId
									for (int i = 0; i < NearbyStopKeeper.useKeeper().getSize(); i++) {
										SparseArray<NearbyStopInfo> nearbystop = NearbyStopKeeper.useKeeper().get(i);
										//由于先判断后替换，同一个站点，a -> b -> a 的路线
										if(nearbystop.get(0).getRouteId()==favRoute.getRouteId())
											nearbystop.get(0).setFavStop(false);
										if(nearbystop.get(1).getRouteId()==favRoute.getRouteId())
											nearbystop.get(1).setFavStop(false);
									}
									break;
								case 2:
									//stop
									FavoriteStop favStop = favStops.get(position);
									FavstopMgmtDbUtil favSDb = new FavstopMgmtDbUtil(getActivity());
									// The delete takes an array of id strings; here it holds the
									// one stop id.
									favSDb.delFavStop(new String[]{favStop.getStopId()+""});
									favSDb.closeDataBase();
									favStops.remove(position);
									favStopAdapter.notifyDataSetChanged();
									break;
							}
						}
						// Reached on both confirm and cancel.
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the long press so onItemClick does not also fire.
				return true;
			}
		});
		try {
			// Clearing first keeps a repeated createShellViews from duplicating rows.
			favNavis.clear();
			naviFavDB = NavigationFavoriteDb.getInstance(getActivity());
			List<NavigationFavorite> favs = naviFavDB.getNavigationByCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
			// A null or empty result leaves the list empty and the empty view shows.
			if (favs != null && favs.size()>0) {
				favNavis.addAll(favs);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The list starts on the journey adapter to match tab_1, which initTabView selects.
		favNaviAdapter = new FavoriteNaviAdapter(getActivity(), 0, favNavis);
		listView.setAdapter(favNaviAdapter);
		initTabView();
	}
	
	private void showNavi(NavigationRouteResult naviResult,boolean isBus,int position,String from,String to){
		// A null result is ignored without any message.
		if (naviResult != null) {
			manager.showNaviDetail(naviResult, from,to, position, isBus,true,from);
		}
	}
	
	@Override
	public void beforeResume() {
		// Each resume returns to the journey tab; if the tab changes, onTabChanged swaps the
		// adapter back.
		tabHost.setCurrentTab(0);
		// An adapter exists only after its tab was shown, so only already-shown lists are reloaded
		// here; the others load on their first tab visit.
		if(favNaviAdapter!=null){
			try {
				NavigationFavoriteDb dbNavi = NavigationFavoriteDb.getInstance(getActivity());
				favNavis.clear();
				List<NavigationFavorite> favs = dbNavi.getNavigationByCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
				// Unlike createShellViews, only null is checked; adding an empty list has no
				// effect.
				if (favs != null) {
					favNavis.addAll(favs);
				}
				favNaviAdapter.updateAdapterData(favNavis);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if(favRouteAdapter!=null){
			FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(getActivity());
			// The city code is read on every resume, so the lists follow a city change.
			favRoutes = db.getFavoriteRoutes(LocationRecorder.getInstance().getCurrentCity().getCityCode()).getRoutes();
			db.closeDataBase();
			favRouteAdapter.updateAdapterData(favRoutes);
		}
		if(favStopAdapter!=null){
			FavstopMgmtDbUtil db = new FavstopMgmtDbUtil(getActivity());
			favStops = db.getFavoriteStops(LocationRecorder.getInstance().getCurrentCity().getCityCode());
			db.closeDataBase();
			favStopAdapter.updateAdapterData(favStops);
		}
	}

	@Override
	public void resume(boolean reset) {}

	@Override
	public void pause() {}
	
	@Override
	public void stop() {
		// Outstanding Gnrs and Grs requests are given up before the manager's stack is popped.
		UIMessageHandler.getInstance().giveUpGnrs();
		UIMessageHandler.getInstance().giveUpGrs();
		manager.popStack();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyFavActivity that also implements ManagerHandler, or these casts
		// throw ClassCastException.
		operation = ((MyFavActivity)activity).getOperation();
		((ManagerHandler)activity).entrustManager(new NaviRouteStopManager((MyFavActivity)activity, operation), bundle);
		manager = (NaviRouteStopManager)((ManagerHandler)activity).getCurrentManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("on create view...");
		// attachToRoot is false because the container adds the returned view itself.
		return inflater.inflate(R.layout.fragment_favoriate,container, false);
	}


	@SuppressWarnings("unused")
	private void sendGnrs(NavigationInfo navigationInfo,final int position) {
		String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
		Gnrs gnrs = new Gnrs(cityCode,
				navigationInfo.getStartRouteId(),navigationInfo.getStartStopId(),navigationInfo.getStartMiddleStopId(),
				navigationInfo.getEndRouteId(),navigationInfo.getMiddleEndStopId(),navigationInfo.getEndStopId());
		
		UIMessageHandler.getInstance().sendGnrs(new GnrsListener() {
			
			@Override
			public void onReceiveGnrs(Protocols protocol, RGNRS_V1 gnrs) {
				Message msg = new Message();
				msg.what = HANDLER_GNRS;
				// A null reply becomes a null obj, which myHandler reports with a timeout toast.
				msg.obj = gnrs!=null ? gnrs.getNgrs() : null;
				msg.arg1 = position;
				myHandler.sendMessage(msg);
			}
		}, getActivity(), gnrs);
	}
	
	private void sendGrs(long routeId) {
		Grs grs = new Grs(LocationRecorder.getInstance().getCurrentCity().getCityCode(), routeId);
		// The reply is posted to myHandler, so UI work runs on the looper thread that created the
		// handler, the one constructing this fragment.
		UIMessageHandler.getInstance().sendGrs(new GrsListener() {
			@Override
			public void onReceivedGrs(Protocols protocol, RGRS_V1 grs) {
				if (grs != null) {
					if (grs.getRoute() != null) {
						System.out.println("route name"+ grs.getRoute().getRouteName());
						Message msg = new Message();
						msg.what = HANDLER_GRS;
						msg.obj = grs.getRoute();
						myHandler.sendMessage(msg);
					} else {
						System.out.println("route is null");
					}
				} else {
					System.out.println("grs is null");
				}				
			}
		}, getActivity(), grs);
	}
	@Override
	public void onTabChanged(String tabId) {
		// Tab ids match the specs added in initTabView; any other id falls to the stop branch.
		if ("tab_1".equals(tabId)) {
			tab_navi_content.setTextColor(resources.getColor(R.color.search_tab_title));
			tab_route_content.setTextColor(resources.getColor(R.color.font_gray));
			listView.setAdapter(favNaviAdapter);
			tab_navi_line.setVisibility(TextView.VISIBLE);
			tab_route_line.setVisibility(TextView.INVISIBLE);
			emptyView.setText("如果您收藏了换乘，\n就可以来这里查看了");
		} else if("tab_2".equals(tabId)) {
			tab_navi_content.setTextColor(resources.getColor(R.color.font_gray));
			tab_route_content.setTextColor(resources.getColor(R.color.search_tab_title));
			tab_navi_line.setVisibility(TextView.INVISIBLE);
			tab_route_line.setVisibility(TextView.VISIBLE);
			emptyView.setText("如果您收藏了线路，\n就可以来这里查看了");
			// Routes are loaded from the database only the first time; later reloads happen in
			// beforeResume.
			if(favRouteAdapter == null){
				FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(getActivity());
				favRoutes = db.getFavoriteRoutes(LocationRecorder.getInstance().getCurrentCity().getCityCode()).getRoutes();
				db.closeDataBase();
				favRouteAdapter = new FavoriteRouteAdapter(getActivity(), 0, favRoutes);
			}
			listView.setAdapter(favRouteAdapter);
		} else {
			tab_navi_content.setTextColor(resources.getColor(R.color.font_gray));
			tab_route_content.setTextColor(resources.getColor(R.color.font_gray));
			tab_navi_line.setVisibility(TextView.INVISIBLE);
			tab_route_line.setVisibility(TextView.INVISIBLE);
			// Same lazy loading as routes, for the stop list.
			if(favStopAdapter == null){
				FavstopMgmtDbUtil db = new FavstopMgmtDbUtil(getActivity());
				favStops = db.getFavoriteStops(LocationRecorder.getInstance().getCurrentCity().getCityCode());
				db.closeDataBase();
				favStopAdapter = new FavoriteStopAdapter(getActivity(), 0, favStops);
			}
			listView.setAdapter(favStopAdapter);
		}
	}
	
	private void initTabView() {
		tabHost = (TabHost) getActivity().findViewById(R.id.fav_tab_host);
		tabHost.getTabContentView();
		// setup() is needed before addTab when a TabHost is found by id rather than hosted by a
		// TabActivity.
		tabHost.setup();

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View naviView = layoutInflater.inflate(R.layout.tab_title_one, null);
		View routeView = layoutInflater.inflate(R.layout.tab_title_two, null);

		tab_navi_content = (TextView) naviView.findViewById(R.id.tab_navi_content);
		tab_route_content = (TextView) routeView.findViewById(R.id.tab_route_content);
		
		tab_navi_line = (TextView) naviView.findViewById(R.id.tab_navi_line);
		tab_route_line = (TextView) routeView.findViewById(R.id.tab_route_line);
		
		tabHost.addTab(tabHost.newTabSpec("tab_1").setContent(R.id.tab1)
				.setIndicator(naviView));
		tabHost.addTab(tabHost.newTabSpec("tab_2").setContent(R.id.tab2)
				.setIndicator(routeView));

		// Both selections happen before the listener is registered, so onTabChanged does not run
		// here and the initial styling is applied by hand below.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTabByTag("tab_1");
		tabHost.setOnTabChangedListener(this);
		
		tab_navi_content.setText("换乘");
		tab_route_content.setText("线路");
		tab_navi_content.setTextColor(resources.getColor(R.color.search_tab_title));
		tab_route_content.setTextColor(resources.getColor(R.color.font_gray));
		tab_navi_line.setVisibility(TextView.VISIBLE);
		tab_route_line.setVisibility(TextView.INVISIBLE);
	}

	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GNRS:
				// A null or empty list means no usable reply, and the else branch shows a timeout
				// toast.
				List<NavigationRouteStop> list = (List<NavigationRouteStop>)msg.obj;
				if(list!=null&&!list.isEmpty()){
					//缓存
					JourneyPlannerHelper.getNavigationLineCache().clear();
					JourneyPlannerHelper.getNavigationLineCache().put(0, list);
					
					//获取经纬度
					NavigationFavorite favNavi = favNavis.get(msg.arg1);
					RequestLocation from = new RequestLocation(favNavi.getFromAddress(),favNavi.getFromLat(),favNavi.getFromLng());
					RequestLocation to = new RequestLocation(favNavi.getToAddress(), favNavi.getToLat(), favNavi.getToLng());
					SparseArray<RequestLocation> fromTo = new SparseArray<RequestLocation>(2);
					fromTo.put(0, from);
					fromTo.put(1, to);
					manager.showNavi(fromTo, 0);
				} else {
					ToastView.showErrorToast(getActivity(), getResources().getString(R.string.jd_timeout));
				}
				break;
			case HANDLER_GRS:
				//实例化NearbyStopInfo 存入Data.方便后续使用
				Route route = (Route)msg.obj;
				// A missing route ends handling after a timeout toast.
				if(route==null){
					ToastView.showErrorToast(getActivity(), getResources().getString(R.string.connect_timeout));
					return;
				}
				// -1 means the route has no stops, and then no screen opens.
				int index = getNearestStopIndex(route);
				if(index!=-1){
					//缓存路线信息
					ProtocalCache.routeLineCache.put(route.getRouteId(),route);
					//实例化NearbyStopInfo
					NearbyStopInfo nsi = new NearbyStopInfo();
					nsi.setArrivalTime("");
					nsi.setBusId("");
					Stop stop = route.getStops().get(index);
					//这里距离为0！ 没给
					nsi.setDestination(route.getDesination());
					nsi.setDistance(0);
					nsi.setLatitude(stop.getLatitude());
					nsi.setLongitude(stop.getLongitude());
					nsi.setLive(false);
					nsi.setFavStop(true);
					nsi.setRouteId(route.getRouteId());
					nsi.setRouteName(route.getRouteName());
					nsi.setStopId(stop.getStopId());
					nsi.setStopSequence(-1);//未知站序
					nsi.setStopShortName(stop.getStopName());
					nsi.setRouteStartTime(route.getStartTime());
					nsi.setRouteEndTime(route.getEndTime());
					
					LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
					SparseArray<NearbyStopInfo> sa = new SparseArray<NearbyStopInfo>();
					sa.put(0, nsi);
					sa.put(1, nsi);
					nears.put(route.getRouteName(), sa);
					//存入Data
					Bundle bundle = new Bundle();
					bundle.putSerializable("nears", nears);
					bundle.putInt("position", 0);
					bundle.putBoolean("fromNearby", false);//重新请求起始站/末站
					bundle.putBoolean("drawWalkPath", false);//画路径	
					bundle.putBoolean("showDirection", false);//无方向
					manager.showRouteDetail(bundle);
				}
				break;
			}
		};
	};
	/**
	 * Finds the stop of the route nearest to the current (or city) location.
	 * @param route
	 * @return index of the nearest stop, or -1 if there is none
	 **/
	int getNearestStopIndex(Route route){
		if(route==null){
			return -1;
		}
		List<Stop> stops = route.getStops();
		if(stops!=null&&stops.size()>0){
			int index = -1;
			double between = -1;
			for (int j = 0; j < stops.size(); j++) {
				Stop stop = stops.get(j);
				//判断距离
				double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
				//如果是简约版，距离判断用非定位状态
				if(LocationRecorder.getInstance().isOrder()){
					SupportCity scCity = LocationRecorder.getInstance().getCurrentCity();
					if(scCity!=null){
						latLng[0] = scCity.getLatitude();
						latLng[1] = scCity.getLongitude();
					}
				}
				if(between<0.0){
					between = Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(), stop.getLongitude());
					index = j;
				} else {
					double now =Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(),stop.getLongitude());
					if(between>now){
						between = now;
						index = j;
					}
				}
			}
			return index;			
		}
		// A route with null or empty stops has no nearest stop.
		return -1;
	}
}
