/*
 * Lets the user search bus routes by name in the current city and open one on the map, and shows
 * past picks while the box is empty. Each text change sends a route-list request. Its reply comes
 * back through a listener and is posted to myHandler, which replaces the shared routes list behind
 * the list view. Tapping a row sends a route-detail request, and that reply is also posted to
 * myHandler. There the route is cached, saved to history, turned into one entry at the stop
 * nearest the user, and handed to the manager to draw. History loads, search replies and the clear
 * button all rebuild routes, and row taps read whichever list is current.
 */
package com.dalretia.pandabus2.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGRL_V1;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.adapter.RouteSearchAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.communication.Grl;
import com.dalretia.pandabus2.communication.GrlListener;
import com.dalretia.pandabus2.communication.Grs;
import com.dalretia.pandabus2.communication.GrsListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.RouteSeachHistoryDbUtil;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.helper.ProtocalCache;
import com.dalretia.pandabus2.helper.RouteSearchHelper;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RouteQueryFragment extends Fragment{

	private EditText et_search; // 输入框
	private Button clear_search_history,backBtn; // 清除搜索历史
	private ListView lv_route_search;
	private ImageView iv_route_del; // 清除输入框按钮
	/**
	 * Used as the root view's id. It is set only by newInstance, so a fragment the system
	 * recreates gets 0.
	 */
	private int position;
	private InputMethodManager imm; // 软键盘管理
	/**
	 * Time in ms of the last accepted row tap; taps within 500 ms of it are ignored, so one tap
	 * sends one detail request.
	 */
	private long clickTime; // 上一次点击时间
	/**
	 * Rows now shown: history, the last search reply, or an empty list. Row taps index into it by
	 * position.
	 */
	private List<RouteInfo> routes;
	
	private RouteSearchAdapter routeSearchAdapter;
	private NaviRouteStopManager manager;//监理类
	private Resources resources;//资源管理类
	
	/**
	 * Keys for myHandler's switch; the two values only need to differ.
	 */
	private final int HANDLER_GRL = 1;//消息标志
	private final int HANDLER_GRS = 3;
	/**
	 * 职责：显示公交车路线查询界面
	 * @param position 页面位置
	 */
	public static RouteQueryFragment newInstance(NaviRouteStopManager manager,int position){
		RouteQueryFragment routeQueryFragment = new RouteQueryFragment();
		routeQueryFragment.manager = manager;
		routeQueryFragment.position=position;
		return routeQueryFragment;
	}
	//跟布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_route_content, container,false);
		
		initContentView(view);
		view.setId(position);//该屏幕在适配器内的id值
		
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;//屏蔽当前页面之下的视图操作
			}
		});
		
		return view;
	}

	/* 
	 * 初始化组件
	 */
	private void initContentView(View view) {
		resources = getActivity().getResources();
		et_search = (EditText) view.findViewById(R.id.et_route_search);
		clear_search_history = (Button) view.findViewById(R.id.clear_search_history);
		lv_route_search = (ListView) view.findViewById(R.id.lv_route_search);
		// 清除输入框文本
		iv_route_del = (ImageView) view.findViewById(R.id.iv_route_del);
		
		backBtn = (Button)view.findViewById(R.id.route_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();//返回上一界面
			}
		});
		
		imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 创建路线适配器
		routeSearchAdapter = new RouteSearchAdapter(getActivity());
		
		registerListener();
		// Fills the list from history before any text is typed, which also sets the clear-history
		// button's visibility.
		showHistory();
	}

	/**
	 * 注册组件监听
	 */
	private void registerListener() {
		clear_search_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each use opens its own history helper and closes it right after.
				RouteSeachHistoryDbUtil db = new RouteSeachHistoryDbUtil(getActivity());
				db.clearRouteSearchHistory();
				db.closeDataBase();
				// Re-reads the now-empty history, so the list empties and the clear-history button
				// hides.
				showHistory();
			}
		});
		iv_route_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空列表数据，刷新适配器
				routes = new ArrayList<RouteInfo>();
				buildRouteAdapter(routes);
				// 清空输入框文本
				et_search.setText("");
				iv_route_del.setVisibility(View.GONE);
			}
		});

		lv_route_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list takes focus from the box and hides the soft keyboard;
				// returning false lets the list still scroll and take clicks.
				lv_route_search.requestFocus();
				InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				return false;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			// 输入框内容改变
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field, trimmed, rather than s, so input of only spaces counts as empty
				// and brings back history.
				String content = et_search.getText().toString().trim();
				if (!"".equals(content)) {
					if (iv_route_del.getVisibility() != View.VISIBLE)
						iv_route_del.setVisibility(View.VISIBLE);

					// 输入内容自动搜索
					sendGrl();

					// While text is present the list holds search results, so the clear-history
					// button is hidden.
					if (clear_search_history.getVisibility() == View.VISIBLE)
						clear_search_history.setVisibility(View.GONE);
				} else {
					// 若文本框内容为空，则显示搜索历史
					showHistory();
					iv_route_del.setVisibility(View.GONE);
				}
			}
		});
		
		lv_route_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with clickTime at 1000, a tap at 1300 is 300 ms later and is dropped,
				// while one at 1600 passes and becomes the new clickTime.
				if (System.currentTimeMillis() - clickTime > 500) {
					clickTime = System.currentTimeMillis();
					sendGrs(routes.get(position).getRouteId(),position);
				}
			}
		});
	}

	/**
	 * 通过网络发送Grl请求路线信息
	 */
	private void sendGrl() {
		String routeLike = et_search.getText().toString().trim();

		System.out.println("send grl" + routeLike);

		// The current city's code scopes the partial-name query, and every text change sends a
		// fresh request.
		Grl grl = new Grl(LocationRecorder.getInstance().getCurrentCity().getCityCode(), routeLike);

		UIMessageHandler.getInstance().sendGrl(new GrlListener() {
			@Override
			public void onReceiveGrl(Protocols protocol,RGRL_V1 grl) {
				// The reply is posted to myHandler so list updates run in its handleMessage. A
				// missing reply travels as a null obj so the handler can show the empty-result
				// toast.
				Message msg = new Message();
				msg.what = HANDLER_GRL;
				msg.obj = null == grl ? null : grl.getRoutes();
				myHandler.sendMessage(msg);
			}
		}, getActivity(), grl);
	}
	
	/**
	 * 通过网络发送Grs请求路线明细
	 */
	private void sendGrs(long routeId,final int position){
		Grs grs = new Grs(LocationRecorder.getInstance().getCurrentCity().getCityCode(), routeId);
		
		UIMessageHandler.getInstance().sendGrs(new GrsListener() {
			
			@Override
			public void onReceivedGrs(Protocols protocol, RGRS_V1 grs) {
				// Only a reply that carries a route is posted; a null reply or a null route is
				// logged and the tap does nothing more.
				if(null!=grs){
					//grs不为空的话，再去采用空指针避免
					if(null!=grs.getRoute()){
						System.out.println("route name"+grs.getRoute().getRouteName());
						Message msg = new Message();
						msg.what = HANDLER_GRS;
						msg.arg1=position;
						msg.obj = grs.getRoute();
						myHandler.sendMessage(msg);
					}else{
						System.out.println("route is null");
					}
					
				}else{
					System.out.println("grs is null");
				}
			}
		}, getActivity(), grs);
	}
	

	
	//消息处理器
	Handler myHandler = new Handler() {
		// Receives the results of both requests and runs on the looper of the thread that built
		// this fragment.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_GRL:// 路线查询返回结果
				if (getActivity() != null) { // 如果页面没被销毁
					routes = (List<RouteInfo>) msg.obj;
					// A null list, from no reply or no routes, shows an error toast and becomes an
					// empty list so the adapter and later taps never see null.
					if (routes == null) {
						ToastView.showErrorToast(getActivity(), resources.getString(R.string.empty_route));
						routes = new ArrayList<RouteInfo>();
					}
					buildRouteAdapter(routes);
				}
				break;
			case HANDLER_GRS://路线详情查询
				Route route = (Route)msg.obj;
				
				// Cached by route id before the stop check, so the detail is stored even when the
				// route has no stops.
				ProtocalCache.routeLineCache.put(route.getRouteId(), route);
				
				int stopIndex =getNearestStopIndex(route);//查询最近站点信息
				// -1 means the route has no stops; then nothing is saved to history and nothing is
				// shown.
				if(-1!=stopIndex){
					RouteSeachHistoryDbUtil history = new RouteSeachHistoryDbUtil(getActivity());
					history.addRouteSearch(RouteSearchHelper.convertRsFromRoute(route,
							LocationRecorder.getInstance().getCurrentCity().getCityCode()));
					history.closeDataBase();
					// Describes the route as starting from the stop nearest the user, with no bus
					// or arrival data.
					NearbyStopInfo nsi = new NearbyStopInfo();
					nsi.setArrivalTime("");//到达时间默认为空
					nsi.setBusId("");//默认无车辆信息
					Stop startStop = route.getStops().get(stopIndex);
					nsi.setDestination(route.getDesination());
					nsi.setDistance(0);
					nsi.setLatitude(startStop.getLatitude());
					nsi.setLongitude(startStop.getLongitude());
					nsi.setLive(false);//默认无车辆信息
					nsi.setRouteId(route.getRouteId());
					nsi.setRouteName(route.getRouteName());
					nsi.setStopId(startStop.getStopId());
					nsi.setStopSequence(-1);
					nsi.setStopShortName(startStop.getStopName());
					//车次信息
					nsi.setRouteStartTime(route.getStartTime());
					nsi.setRouteEndTime(route.getEndTime());
					nsi.setTicket(route.getPrice());
					
					
					// The map is keyed by route name, and the SparseArray holds the same entry
					// under both 0 and 1.
					LinkedHashMap<String, SparseArray<NearbyStopInfo>> nears = new LinkedHashMap<String, SparseArray<NearbyStopInfo>>();
					SparseArray<NearbyStopInfo> nearbys = new SparseArray<NearbyStopInfo>();
					nearbys.put(0, nsi);
					nearbys.put(1, nsi);
					nears.put(route.getRouteName(), nearbys);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("nears",nears);
					bundle.putInt("position", 0);//由于只有一个，默认位置0
					bundle.putBoolean("fromNearby", false);
					//不绘制步行路线
					bundle.putBoolean("drawWalkPath", false);
					bundle.putBoolean("showDirection", false);
					if (manager == null) // not kept when the system recreates this fragment
						manager = (NaviRouteStopManager) ((ManagerHandler) getActivity()).getCurrentManager();
					manager.showRouteDetail(bundle);//绘制路线站点路径
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * With no input the list shows the routes opened before in this city.
	 */
	private void showHistory() {
		// History is read for the current city only and converted to RouteInfo rows, so it shares
		// the adapter with search results.
		RouteSeachHistoryDbUtil db = new RouteSeachHistoryDbUtil(getActivity());
		routes = RouteSearchHelper.convertRouteFromRs(db.getAllHistory(
				LocationRecorder.getInstance().getCurrentCity().getCityCode()));
		db.closeDataBase();
		buildRouteAdapter(routes);
		// The clear-history button shows only when there is history to clear.
		clear_search_history.setVisibility(routes.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 加载路线适配器列表数据
	 */
	private void buildRouteAdapter(List<RouteInfo> routes) {
		// Reattaches the same adapter after each data change so the list redraws from the new
		// rows.
		routeSearchAdapter.setData(routes);
		lv_route_search.setAdapter(routeSearchAdapter);
	}
	
	
	/**
	 * 获取最近站点
	 * @param route
	 * @return 最近站点的下标，没有站点时为-1
	 */
	private int getNearestStopIndex(Route route){
		//默认无站点
		int nearestStop = -1;
		// A null route gives -1, the same as a route with no stops.
		if(null==route){
			return nearestStop;
		}
		List<Stop> stops = route.getStops();
		if(null!=stops&&stops.size()>0){
			// -1 marks that no distance has been taken yet, so the first stop always becomes the
			// starting best.
			double between = -1; 
			
			for(int index=0;index<stops.size();index++){
				Stop tmpStop = stops.get(index);
				// The current position is fetched again for each stop.
				double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();//当前位置
				if(between<0){
					nearestStop = index;
					between = Utils.getDistanceByLocation(latLng[0], latLng[1], tmpStop.getLatitude(),tmpStop.getLongitude());
				}else{
					double currentBetween = Utils.getDistanceByLocation(latLng[0], latLng[1], tmpStop.getLatitude(),tmpStop.getLongitude());
					// Strict greater-than keeps the earlier index on a tie. Example: distances
					// 300, 120, 120 give index 1.
					if(between>currentBetween){
						nearestStop = index;
						between = currentBetween;
					}
				}
			}
		}
		return nearestStop;
	}
	
}
