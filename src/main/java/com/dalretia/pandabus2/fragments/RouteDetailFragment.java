/*
 * Shows one bus route in detail: a pager of direction cards, the route and a walking path drawn on
 * a map owned by the host activity, a sliding drawer with the stop list, and live bus positions
 * polled every 15 seconds. onActivityCreated reads the bundle arguments and wires the views.
 * Drawing waits for the enter animation to end, and a missing route is fetched first. Network
 * replies arrive off the main thread and reach the UI through myHandler or runOnUiThread. The
 * current card's NearbyStopInfo drives every request, and destroy() stops polling and drops
 * pending replies on detach.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.dalretia.fh.ui.BespeakAddActivity;
import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fh.ui.MyFavActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fh.ui.StopQueryActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGLD_HF_V1;
import com.dalretia.pandabus.protocol.client.RGRLD_V1;
import com.dalretia.pandabus.protocol.client.RGRRS_V1;
import com.dalretia.pandabus.protocol.client.RGRS_V1;
import com.dalretia.pandabus.protocol.client.RGULD_V1;
import com.dalretia.pandabus.protocol.client.RGURLD_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus2.adapter.RouteDetailPagerAdapter;
import com.dalretia.pandabus2.adapter.RouteStopAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.MyAnimationDrawable;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.communication.Gld;
import com.dalretia.pandabus2.communication.GldListener;
import com.dalretia.pandabus2.communication.Grld;
import com.dalretia.pandabus2.communication.GrldListener;
import com.dalretia.pandabus2.communication.Grrs;
import com.dalretia.pandabus2.communication.GrrsListener;
import com.dalretia.pandabus2.communication.Grs;
import com.dalretia.pandabus2.communication.GrsListener;
import com.dalretia.pandabus2.communication.Guld;
import com.dalretia.pandabus2.communication.GuldListener;
import com.dalretia.pandabus2.communication.Gurld;
import com.dalretia.pandabus2.communication.GurldListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.db.FavrouteMgmtDbUtil;
import com.dalretia.pandabus2.db.FavstopMgmtDbUtil;
import com.dalretia.pandabus2.enums.NearbyStopCellColor;
import com.dalretia.pandabus2.fragments.manager.RouteManager;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.helper.NearbyStopKeeper;
import com.dalretia.pandabus2.helper.ProtocalCache;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.listener.OnMapMovingListener;
import com.dalretia.pandabus2.popwindow.ActionSheetDialog;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.system.service.AlarmService;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.utils.UiUtil;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.AlarmStop;
import com.dalretia.pandabus2.vo.BespeakVo;
import com.dalretia.pandabus2.vo.FavoriteRoutes;
import com.dalretia.pandabus2.vo.FavoriteStop;
import com.dalretia.pandabus2.vo.LiveBusWrapper;
import com.dalretia.pandabus2.vo.SupportCity;
import com.dalretia.pandabus2.widget.MultiDirectionSlidingDrawer;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the four live-data reply types (stop-level live and reporter, route-level live and
 * reporter) as well as pager and click events. The host activity must implement ManagerHandler and
 * expose a RouteManager as its current manager.
 */
public class RouteDetailFragment extends BaseDynamicFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,GldListener , GuldListener, GrldListener , GurldListener {

	/**
	 * What codes for myHandler; reply callbacks post these so that drawing and view changes run on
	 * the handler's thread.
	 */
	private final static int HANDLE_HIDE_LOADING = 1;
	/**
	 * Carries a Route fetched by GRS for the forward direction; the handler draws it and fills the
	 * stop list.
	 */
	private final static int HANDLE_GRS = 3;
	/**
	 * Carries a Route fetched by GRRS; the handler first rebuilds nearbyStopInfo for that route,
	 * then redraws.
	 */
	private final static int HANDLE_GRRS = 4;

	private ViewPager pager;
	private RouteDetailPagerAdapter routeDetailPagerAdapter;
	private Route route;
	private CirclePageIndicator circlePageIndicator;
	/**
	 * Index from the bundle that selects card colours, map styling and the adapter layout; even
	 * and odd values give different radar colours through position % 2.
	 */
	private int position;

	private Button rd_back;
	private TextView title;
	/**
	 * Stop info of the card now shown. Live requests, map drawing and stop-list selection all read
	 * it, so it must be replaced before any of those run for a new card.
	 */
	private NearbyStopInfo nearbyStopInfo;
	/**
	 * Only the first entry is ever read (see getNearbyWithIndex); its SparseArray holds the
	 * forward card at key 0 and, once known, the reverse card at key 1.
	 */
	private LinkedHashMap<String, SparseArray<NearbyStopInfo>> nearbyStops;
	private LayoutInflater li;
	private RelativeLayout rl_swipe;
	/**
	 * Pixel width left for the title between the back and function buttons, computed once in
	 * create() and reused when the title changes on paging.
	 */
	private int titleWidth;
	AlarmMgmtDbUtils alarmDB;
	private ListView stopListView;
	private RouteStopAdapter routeStopAdapter;
	private ActionSheetDialog alarmDialog;
	/**
	 * Shared debounce time for onClick and the search card's click listener, so a tap on either
	 * blocks the other for 500 ms.
	 */
	private long clickTime;
	private boolean fromNearby;
	private boolean drawWalkPath;
	private boolean locationChanged;
	/**
	 * Daemon timer that repeats the live-bus requests; replaced on each successful draw and
	 * cancelled in destroy().
	 */
	private Timer liveBusTimer;
	/**
	 * Mirrors the drawer state through its open and close listeners; the function button asks the
	 * manager to move to the opposite state.
	 */
	private boolean functionMenuShown = true;
	private Button btn_function;
	/**
	 * The host activity itself, cast in onActivityCreated; it supplies the RouteManager that
	 * handles back, list and function-menu actions.
	 */
	private ManagerHandler handler;
	private RouteManager manager;
	private LoadingView loadingView;
	private MyMapListener myMapListener;
	BespeakDb bespeakDb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_route_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		loadingView = new LoadingView(getActivity(), true);
		// Both casts throw ClassCastException if the host or its current manager is of another
		// type.
		this.handler = (ManagerHandler) activity;
		this.manager = (RouteManager) this.handler.getCurrentManager();

		// Any host that is not one of the first three activities is cast to StopQueryActivity, so
		// the map listener comes from whichever host holds the shared map.
		if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			myMapListener = main.getMapListener();
		} else if(activity instanceof NewMainActivity){
			NewMainActivity main = (NewMainActivity) activity;
			myMapListener = main.getMapListener();
		} else if(activity instanceof MyFavActivity){
			MyFavActivity main = (MyFavActivity) activity;
			myMapListener = main.getMapListener();
		}else{
			StopQueryActivity main = (StopQueryActivity) activity;
			myMapListener = main.getMapListener();
		}
		
		myMapListener.showTools();
		
		// Unchecked cast of the serialized map passed by the caller under "nears"; create()
		// dereferences it at once, so the argument is required.
		nearbyStops = (LinkedHashMap<String, SparseArray<NearbyStopInfo>>) bundle.getSerializable("nears");
		position = bundle.getInt("position", 0);
		// Defaults when absent: fromNearby true, drawWalkPath true, showDirection true,
		// locationChanged false.
		fromNearby = bundle.getBoolean("fromNearby", true);
		drawWalkPath = bundle.getBoolean("drawWalkPath", true);
		showDirection = bundle.getBoolean("showDirection", true);
		locationChanged = bundle.getBoolean("locationChanged", false);
		// Must run after the flags above are read, because initSwipeView and the adapter choice
		// depend on fromNearby and showDirection.
		create();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Network listeners and the timer are released at detach, while the alarm database opened
		// in create() is closed later in onDestroy.
		destroy();
	}

	@Override
	public void onDestroy() {
		this.alarmDB.closeConnection();
		this.loadingView = null;
		super.onDestroy();
	}

	/**
	 * The first route drawing is deferred until the enter animation ends, so the map work does not
	 * compete with the transition. With nextAnim of 0 or less, no listener is attached and this
	 * method draws nothing.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation a;
		System.out.println("onresume no animation" + nextAnim);
		if (nextAnim > 0) {
			a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			a.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					System.out.println("animation start...");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Direction cards whose route is not yet cached show the loading view and
					// request it by GRS; the reply reaches HANDLE_GRS, which draws it. Otherwise
					// the route cached by create() is drawn directly.
					if (showDirection) {
						if (route != null) {
							drawRouteOnMap(route);
							initStopListView(route);
						} else {
							loadingView.showLoading(null);
							sendGrs(nearbyStopInfo.getRouteId()); // 发送GRS获取路径坐标
						}
					} else {
						// Search and favourite cards rely on the route lookup in create() having
						// found the route.
						drawRouteOnMap(route);
						initStopListView(route);
					}

				}
			});
		} else {
			a = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return a;
	}

	/**
	 * Pending replies for every protocol are given up, the timer is stopped and the handler's
	 * queued messages and runnables are dropped, so no callback touches the map or views after
	 * detach. Map tools and listeners are also removed from the shared map.
	 */
	private void destroy() {
		myHandler.removeCallbacksAndMessages(null);
		UIMessageHandler.getInstance().giveUpGrs();
		UIMessageHandler.getInstance().giveUpGld();
		UIMessageHandler.getInstance().giveUpGuld();
		UIMessageHandler.getInstance().giveUpGrld();
		UIMessageHandler.getInstance().giveUpGurld();
		UIMessageHandler.getInstance().giveUpGrrs();
		
		if (liveBusTimer != null) {
			liveBusTimer.cancel();
			liveBusTimer = null;
		}
		myMapListener.clear(true);
		myMapListener.hideTools();
		myMapListener.removeMapListener();
	}

	/**
	 * Order matters: the database helpers and list listener come first, then the forward card and
	 * title, then the cached route, then the reverse-route fetch, the pager, buttons, map listener
	 * and finally the drawer.
	 */
	private void create() {
		alarmDB = new AlarmMgmtDbUtils(getActivity());
		bespeakDb= new BespeakDb(getActivity());
		li = LayoutInflater.from(getActivity());
		rl_swipe = (RelativeLayout) getActivity().findViewById(R.id.rl_swipe);
		stopListView = (ListView) getActivity().findViewById(R.id.rd_stop_list);
		stopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The list row index is used directly as the index into the route's stop list, so
				// rows and stops must stay in the same order.
				Stop stop = route.getStops().get(index);
				showAlarmDialog(stop);
			}

		});
		// The argument is ignored; this is always the first entry's up/down array, and key 0 is
		// the card shown first.
		SparseArray<NearbyStopInfo> upDown = getNearbyWithIndex(0); // 获取上下行
		nearbyStopInfo = upDown.get(0);

		title = (TextView) getActivity().findViewById(R.id.rd_title);
		title.setText(nearbyStopInfo.getRouteName());

		Drawable back = getActivity().getResources().getDrawable(R.drawable.back_button);
		Drawable function = getActivity().getResources().getDrawable(R.drawable.function_menu_button);
		int marg = (int) (getResources().getDimension(R.dimen.pandabus_margin_seven) * Session.density);
		// Title width is the screen width minus both button icons and a scaled margin; for example
		// 720 - (60 + 60 + 21) = 579 pixels.
		titleWidth = Session.screenWidth - (back.getIntrinsicWidth() + function.getIntrinsicWidth() + marg);
		UiUtil.adaptTextview(title, titleWidth, getActivity());

		// May be null when the route was never fetched; onCreateAnimation then requests it by GRS.
		route = ProtocalCache.routeLineCache.get(nearbyStopInfo.getRouteId());

		// 如果错误的返回上下行同一线路
		if (upDown.get(1) == null || upDown.get(0).getRouteId() == upDown.get(1).getRouteId()) {
			getDown(upDown, false);
		}

		initSwipeView();
		rd_back = (Button) getActivity().findViewById(R.id.rd_back);
		rd_back.setOnClickListener(this);

		btn_function = (Button) getActivity().findViewById(R.id.btn_function);
		btn_function.setOnClickListener(this);

		// Only map clicks are handled here, hiding the bus marker popup; move and finish events
		// are ignored.
		myMapListener.registerMapListener(new OnMapMovingListener() {

			@Override
			public void onMoved() {
			}

			@Override
			public void onMapClick() {
				myMapListener.hideBusMarker();
			}

			@Override
			public void onFinish(Projection projection) {
			}
		});
		myMapListener.hideTools();
		// Opens the stop-list drawer as the initial state, so the list is visible when the route
		// arrives.
		initDrawerView();
	}

	/**
	 * Tapping a stop acts as a toggle: an existing alarm for that stop id in the current city is
	 * deleted and the list refreshed, otherwise the add dialog opens. The lookup uses stop id and
	 * city only, not the route.
	 */
	private void showAlarmDialog(Stop stop) {
		String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
		AlarmStop alarmStop = (AlarmStop) this.alarmDB.getById(stop.getStopId(), cityCode);
		if (alarmStop != null) {// 存在
			this.alarmDB.delByStopIdAndCityCode(alarmStop.getStopId(), cityCode);
			ToastView.showSuccessToast(getActivity(), getString(R.string.del_alarm_success));
			if (routeStopAdapter != null) {
				routeStopAdapter.updateAlarmStatus();
			}
		} else {
			showAlarmActionSheetDialog(stop);
		}
	}

	/**
	 * Each button in the sheet carries a tag: "1" adds a get-off alarm, "2" a boarding alarm, "3"
	 * a booking reminder. The dialog is dismissed before the action runs and the field cleared
	 * after it.
	 */
	private void showAlarmActionSheetDialog(final Stop stop) {
		this.alarmDialog = new ActionSheetDialog(getActivity(), R.layout.confirm_action_sheet_dialog, "添加提醒",
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String tag = view.getTag().toString();
						System.out.println(tag);
						if (RouteDetailFragment.this.alarmDialog != null) {
							RouteDetailFragment.this.alarmDialog.dismiss();
						}
						if (tag.equals("1")) { // 下车提醒
							addDownAlarm(stop);
						} else if (tag.equals("2")) { // 上车提醒
							addUpAlarm(stop);
						}else if (tag.equals("3")){ //预约报警
							addBespeakAlarm(stop);
						}
						RouteDetailFragment.this.alarmDialog = null;
					}

				});

		this.alarmDialog.show();
	}
   
	/**
	 * Only one booking reminder is allowed per route id; otherwise the route and stop details are
	 * handed to BespeakAddActivity, which creates it.
	 */
	private void addBespeakAlarm(Stop stop){
		BespeakVo bsVo=bespeakDb.getBespeakByRoute(route.getRouteId());
		if (bsVo!=null) {
			ToastView.showErrorToast(getActivity(), "该线路已经存在预约提醒了");
			return;
		}
		Intent intent=new Intent(getActivity(),BespeakAddActivity.class);
		intent.putExtra("route_name", route.getRouteName());
		intent.putExtra("destination", route.getDesination());
		intent.putExtra("route_id", route.getRouteId());
		intent.putExtra("stop_name", stop.getStopName());
		intent.putExtra("stop_id", stop.getStopId());
		intent.putExtra("stop_seq", stop.getIndex());
		startActivity(intent);
	}
	
	/**
	 * Type 0 is the get-off alarm, limited to one per route and city. The alarm service is started
	 * whether or not a new alarm was inserted.
	 */
	private void addDownAlarm(Stop stop) {
		AlarmStop alarmStop;
		String cityCode=LocationRecorder.getInstance().getCurrentCity().getCityCode();
		alarmStop=this.alarmDB.getAlarmStop(route.getRouteId(), cityCode, 0);
		if (alarmStop==null) {
			AlarmStop as = buildAlarmStop(route, stop, false);
			alarmDB.insertAlarm(as);
            ToastView.showSuccessToast(this.getActivity(),
                    getString(R.string.add_alarm_success));
		}else {
			ToastView.showErrorToast(this.getActivity(),
					"该线路已经存在下车提醒了");
		}
		if (routeStopAdapter != null) {
			routeStopAdapter.updateAlarmStatus();
		}
		Intent service = new Intent(getActivity(), AlarmService.class);
	    getActivity().startService(service);
	}

	/**
	 * Type 1 is the boarding alarm, limited to one per route and city. Any alarm already stored
	 * for this stop id in the city is deleted first, then the new one is inserted and its result
	 * reported.
	 */
	private void addUpAlarm(Stop stop) {
		String cityCode=LocationRecorder.getInstance().getCurrentCity().getCityCode();
		AlarmStop alarmStop=this.alarmDB.getAlarmStop(route.getRouteId(), cityCode, 1);
		if (alarmStop==null) {
			alarmDB.delByStopIdAndCityCode(stop.getStopId(), LocationRecorder.getInstance().getCurrentCity().getCityCode());
			AlarmStop as = buildAlarmStop(route, stop, true);
			long result = alarmDB.insertAlarm(as);
			afterAddAlarmStop(result, true, as);
		}else {
			ToastView.showErrorToast(this.getActivity(),
					"该线路已经存在上车提醒了");
		}
	}

	/**
	 * Insert result above 0 means success, -2 means the alarm already exists, and any other value
	 * means failure; isInsert picks add or delete wording for the toasts.
	 */
	void afterAddAlarmStop(long result, boolean isInsert, AlarmStop real) {
		if (result > 0) {
            ToastView.showSuccessToast(this.getActivity(),
                    isInsert ? getString(R.string.add_alarm_success) : getString(R.string.del_alarm_success));
			// A boarding alarm is registered with BusAlarmManager and arriving-bus monitoring
			// starts. Any other type only starts arrival monitoring when the user is located in
			// the current city and that city is known.
			if (real != null && real.getType() == 1) {
				BusAlarmManager.getManager().addUpAs(real);
				BusAlarmManager.getManager().monitorArrivingBus();
			} else {
				if (LocationRecorder.getInstance().isInCurrentCity() && LocationRecorder.getInstance().getCurrentCity() != null) {
					BusAlarmManager.getManager().monitorArriveStop();
				}
			}
			this.alarmAdded();
		} else if (result == -2) {
            ToastView.showDefaultToast(this.getActivity(),
                    getString(R.string.add_alarm_exist));
		} else {
            ToastView.showErrorToast(this.getActivity(),
                    isInsert ? getString(R.string.add_alarm_error) : getString(R.string.del_alarm_error));
		}

	}

	/**
	 * Returns the first entry in insertion order of the LinkedHashMap regardless of index; an
	 * empty map makes toArray()[0] throw ArrayIndexOutOfBoundsException.
	 */
	private SparseArray<NearbyStopInfo> getNearbyWithIndex(int index) {
		Map.Entry<String, SparseArray<NearbyStopInfo>> e = (Map.Entry<String, SparseArray<NearbyStopInfo>>) nearbyStops.entrySet().toArray()[0];
		return e.getValue();
	}

	/**
	 * Card view of the current page, refreshed in HANDLE_GRRS before the search-card description
	 * is written into it.
	 */
	private View contentView;

	/**
	 * Fills a search or favourite card with long name, running hours and fare, all tinted with the
	 * colour for position. The whole card then opens the manager's list view with the current
	 * live-bus map.
	 */
	private void setRouteSearchDescription(Route route, View contentView) {
		int color = getResources().getColor(IconUtils.getContentViewBgColor(position));
		TextView rsl_route_long_name = (TextView) contentView.findViewById(R.id.rd_stop_name);

		rsl_route_long_name.setText(route.getRouteLongName());
		rsl_route_long_name.setTextColor(color);
		TextView rsl_run_time_value = (TextView) contentView.findViewById(R.id.rd_run_time_value);
		String runTime = route.getStartTime() + "-" + route.getEndTime();
		// Both times at 00:00 are treated as unknown hours and shown as the placeholder text.
		if ("00:00-00:00".equals(runTime)) {
			runTime = "暂 无";
		}
		rsl_run_time_value.setText(runTime);
		rsl_run_time_value.setTextColor(color);
		TextView rsl_price = (TextView) contentView.findViewById(R.id.rd_price);
		double price = 0D;
		// An unparsable fare leaves price at 0, which falls to the placeholder below.
		try {
			price = Double.parseDouble(route.getPrice());
		} catch (Exception e) {
		}
		// Fares above 0.001 show with one decimal, so "2" becomes "2.0元" and "0" or "abc" shows
		// the placeholder.
		if (price > 0.001) {
			DecimalFormat format = new DecimalFormat("#0.0");
			rsl_price.setText(format.format(price) + "元");
		} else {
			rsl_price.setText("暂 无");
		}
		rsl_price.setTextColor(color);
		TextView rsl_run_time = (TextView) contentView.findViewById(R.id.rd_run_time);
		rsl_run_time.setTextColor(color);
		TextView rsl_schudle = (TextView) contentView.findViewById(R.id.schudle);
		rsl_schudle.setTextColor(color);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("div" + (System.currentTimeMillis() - clickTime));
				// Taps within 500 ms of the last accepted click, here or in onClick, are ignored;
				// for example clicks at 1000 ms and 1300 ms run only the first.
				if (System.currentTimeMillis() - clickTime > 500) { // 防止反复点击
					clickTime = System.currentTimeMillis();
					manager.alterList(route, position, titleWidth, nearbyStopInfo, liveStops);
				}
			}
		});
	}

	/**
	 * Builds the direction pager with the first card selected. Page changes reach onPageSelected
	 * through the circle indicator, which is given this fragment as its listener.
	 */
	private void initSwipeView() {
		pager = (ViewPager) getActivity().findViewById(R.id.rd_pager);
		// Keeps one page on each side alive, so both direction cards of a route stay created.
		pager.setOffscreenPageLimit(1);

		// Route-only mode is for cards opened neither from the nearby list nor as direction cards;
		// the adapter builds those cards differently.
		boolean routeOnly = !fromNearby && !showDirection;
		routeDetailPagerAdapter = new RouteDetailPagerAdapter(getChildFragmentManager(), nearbyStops, position, routeOnly);
		pager.setAdapter(routeDetailPagerAdapter);
		pager.setCurrentItem(0);

		circlePageIndicator = (CirclePageIndicator) getActivity().findViewById(R.id.rd_indicator);
		circlePageIndicator.setViewPager(pager);
		circlePageIndicator.setCurrentItem(0);
		circlePageIndicator.setOnPageChangeListener(this);
	}

	/**
	 * Fills a direction card. Card views are found by their page index as view id, and the local
	 * position shadows the field of the same name.
	 */
	private void setRouteDescription() {
		int position = pager.getCurrentItem();
		View content = pager.findViewById(position);

		content.setOnClickListener(this);
		int availWidth = (int) ((Session.screenWidth - getResources().getDimension(R.dimen.pandabus_margin_twenty) * 2) * 0.7);
		NearbyStopInfo ns = nearbyStopInfo; // 上行或下行
		TextView stopName = (TextView) content.findViewById(R.id.rd_stop_name);
		stopName.setText(ns.getStopShortName());
		UiUtil.adaptTextview(stopName, availWidth, getActivity());

		TextView destination = (TextView) content.findViewById(R.id.rd_destination);
		destination.setText("开往 " + ns.getDestination() + " " + getString(R.string.direction));

		RelativeLayout rd_above_right = (RelativeLayout) content.findViewById(R.id.rd_above_right);
		TextView rd_real_num = (TextView) content.findViewById(R.id.rd_real_num);
		String arriveTime = ns.getArrivalTime();

		ImageView rd_radar = (ImageView) content.findViewById(R.id.rd_radar);
		TextView rd_real_unit = (TextView) content.findViewById(R.id.rd_real_unit);
		TextView rd_bus_arr = (TextView) content.findViewById(R.id.rd_bus_arr);
		ImageView rd_no_bus = (ImageView) content.findViewById(R.id.rd_no_bus);

		// An arrival string beginning with "l" carries a count after it, so "l3" shows 3; anything
		// else hides the count block and shows the no-bus icon.
		if (arriveTime.startsWith("l")) {
			rd_above_right.setVisibility(View.VISIBLE);
			rd_no_bus.setVisibility(View.GONE);

			String aiinfo = arriveTime.substring(1);
			rd_real_num.setText(aiinfo);

			if (ns.isLive()) {
				rd_radar.setBackgroundResource(R.drawable.radar3);
			} else {
				rd_radar.setBackgroundResource(R.drawable.report3);
				// For reported (not live) data, "l0" means the bus is at the stop, so the arrived
				// label replaces the count and its unit.
				if ("0".equals(aiinfo)) {
					rd_bus_arr.setVisibility(View.VISIBLE);
					rd_real_unit.setVisibility(View.INVISIBLE);
					rd_real_num.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			rd_above_right.setVisibility(View.INVISIBLE);
			rd_real_num.setText("1");
			rd_no_bus.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the back and function buttons and the direction card. All three share the 500 ms
	 * debounce on clickTime.
	 */
	@Override
	public void onClick(View v) {
		if (System.currentTimeMillis() - clickTime > 500) {
			clickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.rd_back: // 返回
				this.manager.onkeyBack();
				break;
			case R.id.btn_function:
				this.manager.moveFunction(!this.functionMenuShown);
				break;
			// Any other view with this listener, such as the card set up in setRouteDescription,
			// toggles the drawer through changeMode.
			default: // 点击卡片滑出导航和站点列表
				changeMode();
				break;
			}
		}
	}

	// 发送GRS
	private void sendGrs(long routeId) {
		// The reply arrives off the main thread. A route is stored in the field and the cache and
		// posted as HANDLE_GRS for drawing. A reply without a route, or a null reply (timeout),
		// hides the loading view and shows an error.
		Grs grs = new Grs(LocationRecorder.getInstance().getCurrentCity().getCityCode(), routeId);
		UIMessageHandler.getInstance().sendGrs(new GrsListener() {
			@Override
			public void onReceivedGrs(Protocols protocol, final RGRS_V1 grs) {
				if (grs != null) {
					if (grs.getRoute() != null) {
						RouteDetailFragment.this.route = grs.getRoute();
						ProtocalCache.routeLineCache.put(route.getRouteId(), route);
						Message showRoute = new Message();
						showRoute.what = HANDLE_GRS;
						showRoute.obj = route;
						myHandler.sendMessage(showRoute);
					} else {
						myHandler.sendEmptyMessage(HANDLE_HIDE_LOADING); // 停止地图加载等待框
						ToastView.showErrorToast(getActivity(), getString(R.string.no_routeline_info));
					}
				} else {
					Message msg = new Message();
					msg.what = HANDLE_HIDE_LOADING; // 停止地图加载等待框
					myHandler.sendMessage(msg);
					ToastView.showErrorToast(getActivity(), getString(R.string.get_routeline_timeout));
				}
			}
		}, getActivity(), grs);
	}

	// 上下车顺序切换
	public void changeRouteDirection() {
		// Waits 400 ms, then requests the reverse of the current card's route. A reply with a
		// route updates the field and the cache and posts HANDLE_GRRS, which rebuilds the card
		// data and redraws.
		myHandler.postDelayed(new Runnable() {
			public void run() {
				long routeId = nearbyStopInfo.getRouteId();
				Grrs grrs = new Grrs(LocationRecorder.getInstance().getCurrentCity().getCityCode(), routeId);
				System.out.println("route id sent" + routeId);
				UIMessageHandler.getInstance().sendGrrs(new GrrsListener() {
					@Override
					public void onReceivedGrrs(Protocols protocol, final RGRRS_V1 grrs) {
						if (grrs != null) {
							if (grrs.getRoute() != null) {
								route = grrs.getRoute();
								ProtocalCache.routeLineCache.put(route.getRouteId(), route);

								Message showRoute = new Message();
								showRoute.what = HANDLE_GRRS;
								showRoute.obj = route;
								myHandler.sendMessage(showRoute);
							}
						} else {
							Message msg = new Message();
							msg.what = HANDLE_HIDE_LOADING; // 停止地图加载等待框
							myHandler.sendMessage(msg);
							ToastView.showErrorToast(getActivity(), getString(R.string.get_routeline_timeout));
						}
					}
				}, RouteDetailFragment.this.getActivity(), grrs);
			}
		}, 400);
	}

	// 仿造NearByInfo
	private NearbyStopInfo emulateNearby(Route route) {
		// From the nearby list, the keeper's stored stop for this route name is reused and its
		// direction flipped. Otherwise, or when the keeper has none, a stop info is synthesized
		// from the route.
		NearbyStopInfo nearbyStopInfo;
		if (fromNearby) {
			nearbyStopInfo = NearbyStopKeeper.useKeeper().useSomeNearby(route.getRouteName(), 1);
			if (nearbyStopInfo != null) {
				System.out.println("route id" + nearbyStopInfo.getRouteName() + "," + route.getRouteId() + "," + nearbyStopInfo.getStopShortName() + "," + nearbyStopInfo.getDestination());
				NearbyStopKeeper.useKeeper().alterDirection(route.getRouteName());
				return nearbyStopInfo;
			}
		}
		nearbyStopInfo = new NearbyStopInfo();
		buildNearbyStopInfo(nearbyStopInfo, route);
		return nearbyStopInfo;
	}

	/**
	 * Fills a synthetic stop info for a route. The default stop is the one nearest the user; for
	 * search or favourite entries it is the stop nearest the original card's stop. The live flag
	 * is copied from the current field, which still holds the previous card because the caller
	 * assigns the result only after this returns.
	 */
	private void buildNearbyStopInfo(NearbyStopInfo nearbyStopInfo, Route route) {
		int index = getNearestStopIndex(route);
		if (!fromNearby) { // 从模糊搜索或收藏列表进入
			// The original card is found under the route's name, so the fetched route must carry
			// the same name as the map key.
			NearbyStopInfo near = nearbyStops.get(route.getRouteName()).get(0);
			List<Stop> stops = route.getStops();
			if (stops != null && stops.size() > 0) {
				Stop stop;
				double between = -1;
				int i = -1;
				for (int j = 0; j < stops.size(); j++) {
					stop = stops.get(j);

					double lat = near.getLatitude();
					double lng = near.getLongitude();

					// Linear scan keeping the first minimum; with distances 300, 120, 120 the
					// chosen index is 1.
					if (between < 0) {
						i = j;
						between = Utils.getDistanceByLocation(lat, lng, stop.getLatitude(), stop.getLongitude());
					} else {
						double currentBetween = Utils.getDistanceByLocation(lat, lng, stop.getLatitude(), stop.getLongitude());
						if (between > currentBetween) {
							i = j;
							between = currentBetween;
						}
					}
				}
				if (i >= 0)
					index = i;
			}
		}
		nearbyStopInfo.setArrivalTime("");
		nearbyStopInfo.setBusId("");
		Stop stop = route.getStops().get(index);
		nearbyStopInfo.setDestination(route.getDesination());
		nearbyStopInfo.setDistance(0);
		nearbyStopInfo.setLatitude(stop.getLatitude());
		nearbyStopInfo.setLongitude(stop.getLongitude());
		nearbyStopInfo.setLive(this.nearbyStopInfo.isLive());
		nearbyStopInfo.setRouteId(route.getRouteId());
		nearbyStopInfo.setRouteName(route.getRouteName());
		nearbyStopInfo.setStopId(stop.getStopId());
		int seq = stop.getIndex();
		// Sequence -1 marks cards with no selected stop, which then reaches drawRoute and the
		// stop-list selection.
		if (!fromNearby && !showDirection) {
			seq = -1;
		}
		nearbyStopInfo.setStopSequence(seq);
		nearbyStopInfo.setStopShortName(stop.getStopName());
	}

	/**
	 * 取最接近当前位置的站点
	 */
	private int getNearestStopIndex(Route route) {
		// Returns -1 for a null route or an empty stop list. When the recorder reports isOrder,
		// the current city's coordinates replace the device location. Ties keep the earlier stop.
		if (route == null)
			return -1;
		List<Stop> stops = route.getStops();
		if (stops != null && stops.size() > 0) {
			Stop stop;
			double between = -1;
			int i = -1;
			for (int j = 0; j < stops.size(); j++) {
				stop = stops.get(j);

				// Location is read again on every loop pass, and the city coordinates are written
				// into the returned array in place.
				double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
				if (LocationRecorder.getInstance().isOrder()) {
					SupportCity scCity = LocationRecorder.getInstance().getCurrentCity();
					if (scCity != null) {
						latLng[0] = scCity.getLatitude();
						latLng[1] = scCity.getLongitude();
					}
				}

				if (between < 0) {
					i = j;
					between = Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(), stop.getLongitude());
				} else {
					double currentBetween = Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(), stop.getLongitude());
					if (between > currentBetween) {
						i = j;
						between = currentBetween;
					}
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * Live buses grouped by the sequence of their last stop, rebuilt by each live reply and
	 * cleared on page change. Reporter replies build a local map instead, so this field holds live
	 * data only.
	 */
	private SparseArray<Object> liveStops;

	// 画线
	void drawRouteOnMap(final Route route) {
		// Does nothing when the route has no path or no stops. Points are converted from protocol
		// coordinates to map coordinates; drawing then runs on the UI thread. Only a successful
		// draw starts live polling and hides the loading view.
		if (route.getPath() != null) {
			final List<Stop> stops = route.getStops();
			final List<LatLng> path = new ArrayList<LatLng>();
			for (com.dalretia.pandabus.protocol.vo.LatLng ll : route.getPath()) {
				LatLng latlng = new LatLng(ll.getLatitude(), ll.getLongitude());
				path.add(latlng);
			}
			if (stops != null && stops.size() > 0) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int stopSeq = nearbyStopInfo.getStopSequence();
						myMapListener.drawRoute(position, stops, route.getRouteName(), path, stopSeq);
						// The walking path starts at the live GPS position when the user is in the
						// current city, otherwise at that city's centre, and ends at the card's
						// stop.
						if (drawWalkPath) {
							if (LocationRecorder.getInstance().isInCurrentCity()) {
								double lat = LocationRecorder.getInstance().getLiveGps().getLatitude();
								double lng = LocationRecorder.getInstance().getLiveGps().getLongitude();
								LatLonPoint s = new LatLonPoint(lat, lng);
								LatLonPoint e = new LatLonPoint(nearbyStopInfo.getLatitude(), nearbyStopInfo.getLongitude());

								myMapListener.drawWalkPath2(nearbyStopInfo.getRouteId(), s, e, locationChanged);
							} else {
								double lat = LocationRecorder.getInstance().getCurrentCity().getLatitude();
								double lng = LocationRecorder.getInstance().getCurrentCity().getLongitude();
								LatLonPoint s = new LatLonPoint(lat, lng);
								LatLonPoint e = new LatLonPoint(nearbyStopInfo.getLatitude(), nearbyStopInfo.getLongitude());

								myMapListener.drawWalkPath2(nearbyStopInfo.getRouteId(), s, e, locationChanged);
							}
						}
						getLiveBus();
						myHandler.sendEmptyMessage(HANDLE_HIDE_LOADING);
					}
				});
			}
		}
	}

	/**
	 * Replaces any earlier timer. Delay 0 sends the first request at once, then every 15 000 ms.
	 * Nearby cards send one stop-level request chosen by the live flag; direction cards send both
	 * stop-level ones; other cards send both route-level ones.
	 */
	private void getLiveBus() {
		if (liveBusTimer != null) {
			liveBusTimer.cancel();
			liveBusTimer = null;
		}
		liveBusTimer = new Timer(true);
		liveBusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				System.out.println("send gld...." + fromNearby + "," + nearbyStopInfo.isLive());
				if (fromNearby) {
					if (nearbyStopInfo.isLive()) { // Gld
						sendGld();
					} else { // Guld
						sendGuld();
					}
				} else if (showDirection) {
					sendGld();
					sendGuld();
				} else {
					sendGrld();
					sendGurld();
				}
			}
		}, 0, 15 * 1000);
	}

	private void sendGld() {
		// Stop-level requests carry the stop id and sequence of the current card, so a page change
		// redirects the next timer tick.
		Gld gld = new Gld(LocationRecorder.getInstance().getCurrentCity().getCityCode(), nearbyStopInfo.getRouteId(), nearbyStopInfo.getStopId(), nearbyStopInfo.getStopSequence());
		UIMessageHandler.getInstance().sendGld(this, getActivity(), gld);
	}

	private void sendGuld() {
		Guld guld = new Guld(LocationRecorder.getInstance().getCurrentCity().getCityCode(), nearbyStopInfo.getRouteId(), nearbyStopInfo.getStopId(), nearbyStopInfo.getStopSequence());
		UIMessageHandler.getInstance().sendGuld(this, getActivity(), guld);
	}

	private void sendGrld() {
		// Route-level requests carry only the route id, for cards without a selected stop.
		Grld grld = new Grld(LocationRecorder.getInstance().getCurrentCity().getCityCode(), nearbyStopInfo.getRouteId());
		UIMessageHandler.getInstance().sendGrld(this, getActivity(), grld);
	}

	private void sendGurld() {
		Gurld gurld = new Gurld(LocationRecorder.getInstance().getCurrentCity().getCityCode(), nearbyStopInfo.getRouteId());
		UIMessageHandler.getInstance().sendGurld(this, getActivity(), gurld);
	}

	/**
	 * Which data source wins outside nearby mode: -1 undecided, 0 reporter data, 1 live data. It
	 * is set on the UI thread and read on reply threads, hence volatile. For example, if a live
	 * reply with "l2" arrives first, value 1 makes later reporter replies be ignored.
	 */
	private volatile int reporter = -1;

	/**
	 * Reporter reply for a stop. Once live data has won (reporter 1) it is dropped unless the card
	 * came from the nearby list. A first reply whose arrival info starts with "l" selects reporter
	 * data.
	 */
	@Override
	public void onReceivedGuld(Protocols protocol, final RGULD_V1 guld) {
		if (fromNearby || reporter != 1) {
			if (guld != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<ReporterBusInfo> reportList = guld.getReporterBusInfos();
						if (reportList != null) {
							if (reporter == -1 && guld.getArriveInfo().startsWith("l")) {
								reporter = 0;
							}
							myMapListener.showReporterOnMap(route, reportList, position);
							setDescriptionByLive(guld.getArriveInfo(), false);

							// One reporter per last-stop sequence; two reporters at sequence 5
							// leave only the later one in the map.
							SparseArray<Object> liveStops = new SparseArray<Object>(reportList.size());
							for (ReporterBusInfo ri : reportList) {
								liveStops.put(ri.getLastStopSeq(), ri);
							}
							manager.showBusOnlist(liveStops, false);
						}
					}
				});
			}
		}
	}

	/**
	 * Live reply for a stop, handled like the reporter reply but dropped once reporter data has
	 * won. A first reply whose live-stop string starts with "l" selects live data.
	 */
	@Override
	public void onReceivedGld(Protocols protocol, final RGLD_HF_V1 gld) {
		if (fromNearby || reporter != 0) {
			if (gld != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<LiveBusInfo> liveBusesList = gld.getLiveBusInfos();
						if (liveBusesList != null) {
							if (reporter == -1 && gld.getLiveStops().startsWith("l")) {
								reporter = 1;
							}
							myMapListener.showBusOnMap(route, liveBusesList, position);
							setDescriptionByLive(gld.getLiveStops(), true);

							// Buses at the same last stop share one wrapper that keeps the first
							// bus's info; with sequences 4, 4, 7 the wrapper at 4 has its count
							// raised twice and the one at 7 once.
							liveStops = new SparseArray<Object>(liveBusesList.size());
							for (LiveBusInfo lb : liveBusesList) {
								LiveBusWrapper wrapper = (LiveBusWrapper) liveStops.get(lb.getLastStopSequence(), null);
								if (wrapper == null) {
									wrapper = new LiveBusWrapper();
									wrapper.setLiveBusInfo(lb);
									liveStops.put(lb.getLastStopSequence(), wrapper);
								}
								wrapper.setCount(wrapper.getCount() + 1);
								System.out.println("put seq:" + lb.getLastStopSequence() + "," + wrapper.getCount());
							}
							manager.showBusOnlist(liveStops, true);
						}
					}
				});
			}
		}
	}

	/**
	 * Route-level reporter reply. It carries no arrival string, so any non-empty list selects
	 * reporter data, and the card text is not changed.
	 */
	@Override
	public void onReceivedGurld(Protocols protocol, final RGURLD_V1 gurld) {
		if (fromNearby || reporter != 1) {
			if (gurld != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<ReporterBusInfo> reportList = gurld.getReporterBusInfos();
						if (reportList != null) {
							if (reporter == -1 && reportList.size() > 0) {
								reporter = 0;
							}
							myMapListener.showReporterOnMap(route, reportList, position);

							SparseArray<Object> liveStops = new SparseArray<Object>(reportList.size());
							for (ReporterBusInfo ri : reportList) {
								liveStops.put(ri.getLastStopSeq(), ri);
							}
							manager.showBusOnlist(liveStops, false);
						}
					}
				});
			}
		}
	}

	/**
	 * Route-level live reply; a non-empty list selects live data, and buses are grouped by last
	 * stop as in onReceivedGld.
	 */
	@Override
	public void onReceivedGrld(Protocols protocol, final RGRLD_V1 grld) {
		if (fromNearby || reporter != 0) {
			if (grld != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						List<LiveBusInfo> liveBusesList = grld.getLiveBusInfos();
						if (liveBusesList != null) {
							if (reporter == -1 && liveBusesList.size() > 0) {
								reporter = 1;
							}
							myMapListener.showBusOnMap(route, liveBusesList, position);

							liveStops = new SparseArray<Object>(liveBusesList.size());
							for (LiveBusInfo lb : liveBusesList) {
								LiveBusWrapper wrapper = (LiveBusWrapper) liveStops.get(lb.getLastStopSequence(), null);
								if (wrapper == null) {
									wrapper = new LiveBusWrapper();
									wrapper.setLiveBusInfo(lb);
									liveStops.put(lb.getLastStopSequence(), wrapper);
								}
								wrapper.setCount(wrapper.getCount() + 1);
							}
							manager.showBusOnlist(liveStops, true);
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the arrival string on the key-0 card of the current route name, then redraws the
	 * current page's arrival block. Visibilities are reset first so an earlier "arrived" state
	 * does not linger. Live cards get an animated radar; for reported data "l0" shows the arrived
	 * label.
	 */
	void setDescriptionByLive(String stops, boolean isLive) {
		NearbyStopInfo nsi = nearbyStops.get(nearbyStopInfo.getRouteName()).get(0);
		nsi.setArrivalTime(stops);

		View contentView = pager.findViewById(pager.getCurrentItem());

		if (contentView != null) {
			RelativeLayout rd_above_right = (RelativeLayout) contentView.findViewById(R.id.rd_above_right);
			TextView rd_real_num = (TextView) contentView.findViewById(R.id.rd_real_num);
			TextView rd_real_unit = (TextView) contentView.findViewById(R.id.rd_real_unit);
			TextView rd_bus_arr = (TextView) contentView.findViewById(R.id.rd_bus_arr);
			ImageView rd_radar = (ImageView) contentView.findViewById(R.id.rd_radar);
			ImageView rd_no_bus = (ImageView) contentView.findViewById(R.id.rd_no_bus);

			rd_bus_arr.setVisibility(View.GONE);
			rd_real_num.setVisibility(View.VISIBLE);
			rd_real_unit.setVisibility(View.VISIBLE);

			if (stops.startsWith("l")) {
				rd_above_right.setVisibility(View.VISIBLE);
				rd_no_bus.setVisibility(View.GONE);

				String aiinfo = stops.substring(1);
				rd_real_num.setText(aiinfo);
				if (nsi.isLive()) {

					// For non-negative positions, position % 2 gives 0 for even and 1 for odd
					// cards, so only those two indices reach valueOf.
					NearbyStopCellColor cellColor = NearbyStopCellColor.valueOf(position % 2);
					int bg;
					switch (cellColor) {
					case GREEN:
						bg = R.drawable.radar_1;
						break;
					case BLUE:
						bg = R.drawable.radar_0;
						break;
					case ORANGE:
						bg = R.drawable.radar_2;
						break;
					case PURPLE:
						bg = R.drawable.radar_3;
						break;
					case RED:
						bg = R.drawable.radar_4;
						break;
					default:
						bg = R.drawable.radar_0;
					}
					Drawable drawable = getResources().getDrawable(bg);
					MyAnimationDrawable mad = new MyAnimationDrawable((AnimationDrawable) drawable) {
						@Override
						public void onAnimationEnd(AnimationDrawable ad) {
						}
					};
					rd_radar.setBackgroundDrawable(mad);
					mad.start();
				} else {
					if ("0".equals(aiinfo)) {
						rd_bus_arr.setVisibility(View.VISIBLE);
						rd_real_num.setVisibility(View.INVISIBLE);
						rd_real_unit.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				rd_above_right.setVisibility(View.INVISIBLE);
				rd_real_num.setText("1");
				rd_no_bus.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Switches the current card and title. Page 1 draws a cached distinct reverse route after 300
	 * ms, otherwise fetches it with getDown and draws. Page 0 draws its cached route after 300 ms
	 * or requests it by GRS after 500 ms. The old live-bus map is cleared at the end.
	 */
	@Override
	public void onPageSelected(int newPage) {
		SparseArray<NearbyStopInfo> upDown = getNearbyWithIndex(0);
		nearbyStopInfo = upDown.get(newPage);
		title.setText(nearbyStopInfo.getRouteName());
		UiUtil.adaptTextview(title, titleWidth, getActivity());
		if (newPage == 1) {
			if (upDown.get(newPage) != null && upDown.get(0).getRouteId() != upDown.get(1).getRouteId()) {
				System.out.println("get grrs cache on page");
				// The reverse route is cached under its own route id, which differs from the
				// forward one in this branch.
				Route cache = ProtocalCache.routeLineCache.get(upDown.get(1).getRouteId());
				if (cache != null) { // 存在缓存
					route = cache;
					myHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							myMapListener.routeChanged();
							drawRouteOnMap(route);
							initStopListView(route);
						}
					}, 300);
				} else { // 重新获取路经点
					loadingView.showLoading(null);
					getDown(upDown, true);
				}
			} else {
				System.out.println("get grrs on page");
				loadingView.showLoading(null);
				getDown(upDown, true); // 重新上位机获取上下行
			}
		} else {
			Route cache = ProtocalCache.routeLineCache.get(nearbyStopInfo.getRouteId());
			if (cache != null) { // 存在缓存
				route = cache;
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						myMapListener.routeChanged();
						drawRouteOnMap(route);
						initStopListView(route);
					}
				}, 300);
			} else { // 重新获取路经点
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingView.showLoading(null);
						myMapListener.routeChanged();
						sendGrs(nearbyStopInfo.getRouteId()); // 发送GRS获取路径坐标
					}
				}, 500);

			}
		}
		if (liveStops != null) {
			liveStops.clear();
		}
	}

	/**
	 * Requests the reverse of the key-0 route. On reply it hides the loading view and builds a
	 * card at the stop nearest the user, with distance, live flag true, hours and fare. That card
	 * is stored at key 1 and pushed to the page-1 card; the route is drawn only when draw is true.
	 */
	private void getDown(SparseArray<NearbyStopInfo> upDown, final boolean draw) {
		Grrs grrs = new Grrs(LocationRecorder.getInstance().getCurrentCity().getCityCode(), upDown.get(0).getRouteId());
		UIMessageHandler.getInstance().sendGrrs(new GrrsListener() {
			@Override
			public void onReceivedGrrs(Protocols protocol, final RGRRS_V1 grrs) {
				if (loadingView != null)
					loadingView.hideLoading();
				if (grrs != null) {
					final Route route = grrs.getRoute();
					if (route != null && route.getStops() != null) {
						// Any exception thrown while posting, for example when getActivity()
						// returns null after detach, is caught and discarded.
						try {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int index = getNearestStopIndex(route);

									ProtocalCache.routeLineCache.put(route.getRouteId(), route);
									NearbyStopInfo nsi = new NearbyStopInfo();
									nsi.setArrivalTime("");
									nsi.setBusId("");
									Stop stop = route.getStops().get(index);
									double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
									if (LocationRecorder.getInstance().isOrder()) {
										SupportCity scCity = LocationRecorder.getInstance().getCurrentCity();
										if (scCity != null) {
											latLng[0] = scCity.getLatitude();
											latLng[1] = scCity.getLongitude();
										}
									}
									// The distance is truncated to an int before it is stored on
									// the card.
									int distance = (int) Utils.getDistanceByLocation(latLng[0], latLng[1], stop.getLatitude(), stop.getLongitude());
									nsi.setDestination(route.getDesination());
									nsi.setDistance(distance);
									nsi.setLatitude(stop.getLatitude());
									nsi.setLongitude(stop.getLongitude());
									nsi.setLive(true);
									nsi.setRouteId(route.getRouteId());
									nsi.setRouteName(route.getRouteName());
									nsi.setStopId(stop.getStopId());
									nsi.setStopSequence(stop.getIndex());
									nsi.setStopShortName(stop.getStopName());

									nsi.setRouteStartTime(route.getStartTime());
									nsi.setRouteEndTime(route.getEndTime());
									nsi.setTicket(route.getPrice());

									SparseArray<NearbyStopInfo> upDown = getNearbyWithIndex(0);
									System.out.println("get grrs insert " + route.getStartTime() + "," + upDown.get(0).getRouteId() + ";" + nsi.getRouteId());
									upDown.put(1, nsi);
									// Re-putting an existing key does not change a LinkedHashMap's
									// order, so getNearbyWithIndex still finds this entry first.
									nearbyStops.put(upDown.get(0).getRouteName(), upDown);
									newDown(nsi);
									if (draw) {
										RouteDetailFragment.this.route = route;
										drawRouteOnMap(route);
										initStopListView(route);
									}
								}
							});
						} catch (Exception e) {
						}
					}
				}
			}
		}, getActivity(), grrs);
	}

	/**
	 * Pushes the new reverse stop info into the pager's second card, posted to the UI thread and
	 * skipped when the fragment has no activity.
	 */
	private void newDown(final NearbyStopInfo nearbyStopInfo) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (routeDetailPagerAdapter != null) {
						RouteDescriptionFragment routeDescriptionFragment = (RouteDescriptionFragment) routeDetailPagerAdapter.getIndex(1);
						routeDescriptionFragment.notifyDataUpdate(nearbyStopInfo);
					}
				}
			});
		}
	}

	/**
	 * From the bundle: true for direction cards with a selected stop, false for search or
	 * favourite results, which use the route-only card and route-level requests.
	 */
	private boolean showDirection;
	MultiDirectionSlidingDrawer mDrawer;

	/**
	 * The drawer toggles only once a route is loaded, so the stop list is never opened empty.
	 */
	public void changeMode() {
		if (route != null) {
			mDrawer.animateToggle();
		}
	}

	/**
	 * Adds the route to the city's favourites unless present, marking both the current card and
	 * the key-0 card as favourite. The database is closed and the current card refreshed in both
	 * cases.
	 */
	public void collectRoute() {
		if (route != null) {
			RouteInfo info = new RouteInfo();
			info.setRouteId(route.getRouteId());
			info.setRouteName(route.getRouteName());
			info.setDestination(route.getDesination());

			FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(getActivity());
			String cityCode=LocationRecorder.getInstance().getCurrentCity().getCityCode();
			FavoriteRoutes favRoutes = db.getFavoriteRoute(route.getRouteId(),cityCode);
			if (favRoutes == null) {
				db.addFavRoute(info, cityCode);
				nearbyStopInfo.setFavStop(true);
				NearbyStopInfo near = nearbyStops.get(route.getRouteName()).get(0);
				near.setFavStop(true);
                ToastView.showSuccessToast(this.getActivity(),
                        route.getRouteName() + getString(R.string.add_fav_stop_success));
			} else {
                ToastView.showSuccessToast(this.getActivity(),
                        route.getRouteName() + getString(R.string.exist));
			}
			db.closeDataBase();
			myMapListener.hideBusMarker();

			RouteDescriptionFragment routeDescriptionFragment = (RouteDescriptionFragment) routeDetailPagerAdapter.getIndex(pager.getCurrentItem());
			routeDescriptionFragment.notifyDataUpdate(nearbyStopInfo);
			routeDescriptionFragment.setFavStop();
		}
	}

	/**
	 * Looks up the favourite by stop id alone; a new favourite is built from the current card and
	 * the current city code.
	 */
	public void collectStop() {
		FavstopMgmtDbUtil favDb = new FavstopMgmtDbUtil(getActivity());
		long stopId = nearbyStopInfo.getStopId();
		FavoriteStop stop = favDb.getFavoriteStopById(stopId);
		if (stop == null) {
			FavoriteStop favStop = new FavoriteStop(nearbyStopInfo, LocationRecorder.getInstance().getCurrentCity().getCityCode());
			System.out.println("add favStop:" + favStop.getStopName());
			favDb.addFavStop(favStop);
			myMapListener.hideBusMarker();
            ToastView.showSuccessToast(this.getActivity(),
                    favStop.getStopName() + getString(R.string.stop) + getString(R.string.add_fav_stop_success));
		} else {
            ToastView.showSuccessToast(this.getActivity(),
                    stop.getStopName() + getString(R.string.stop) + getString(R.string.exist));
		}
		favDb.closeDataBase();
	}

	public void onAddAlarmButtonClick(View v) {
		// The button tag holds a one-based stop position; tag "3" selects getStops().get(2).
		Stop stop = route.getStops().get(Integer.valueOf(String.valueOf(v.getTag())) - 1);
		System.out.println(stop.getStopName());
		showAlarmDialog(stop);
	}

	/**
	 * Builds an enabled alarm for a stop on a route; isReal true gives type 1 (boarding), false
	 * gives type 0 (get-off).
	 */
	private AlarmStop buildAlarmStop(Route route, Stop stop, boolean isReal) {
		AlarmStop as = new AlarmStop();
		as.setCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		as.setStopId(stop.getStopId());
		as.setStopName(stop.getStopName());
		as.setSequence(stop.getIndex());
		as.setLatitude(stop.getLatitude());
		as.setLongitude(stop.getLongitude());
		as.setRouteId(route.getRouteId());
		as.setRouteName(route.getRouteName());
		as.setDestination(route.getDesination());
		as.setSwitcher(true);
		as.setType(isReal ? 1 : 0);
		return as;
	}
	/**
	 * Same as the boolean overload but takes the type value directly.
	 */
	private AlarmStop buildAlarmStop(Route route, Stop stop, int type) {
		AlarmStop as = new AlarmStop();
		as.setCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		as.setStopId(stop.getStopId());
		as.setStopName(stop.getStopName());
		as.setSequence(stop.getIndex());
		as.setLatitude(stop.getLatitude());
		as.setLongitude(stop.getLongitude());
		as.setRouteId(route.getRouteId());
		as.setRouteName(route.getRouteName());
		as.setDestination(route.getDesination());
		as.setSwitcher(true);
		as.setType(type);
		return as;
	}

	/**
	 * Returns {boarding allowed, get-off allowed} for a stop. A stop already holding the route's
	 * alarm of a kind gets false for that kind; with no boarding alarm, boarding follows the
	 * current card's live flag. For example, a get-off alarm at sequence 5 makes stop index 5
	 * return false for get-off.
	 */
	private boolean[] alarmShowWay(Stop stop) {
		boolean[] way = new boolean[] { true, true };
		String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
		AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(getActivity());
		SparseArray<AlarmStop> sa = alarmDB.getRouteStopAlarm(cityCode, route.getRouteId());
		AlarmStop asUp = sa.get(1);
		AlarmStop asDown = sa.get(0);
		alarmDB.closeConnection();
		if (asUp != null) {
			way[0] = stop.getIndex() == asUp.getSequence() ? false : true;
		} else {
			way[0] = nearbyStopInfo.isLive();
		}

		if (asDown != null) {
			way[1] = stop.getIndex() == asDown.getSequence() ? false : true;
		}

		return way;
	}

	/**
	 * The default Handler constructor binds to the looper of the thread that creates the fragment.
	 * In HANDLE_GRRS nearbyStopInfo is rebuilt before drawing because drawRouteOnMap and
	 * initStopListView read its stop sequence.
	 */
	final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_HIDE_LOADING: // 停止地图加载等待框
				loadingView.hideLoading();
				break;
			case HANDLE_GRS:
				Route route = (Route) msg.obj;
				drawRouteOnMap(route);
				initStopListView(route);
				break;
			case HANDLE_GRRS:
				Route grrsRoute = (Route) msg.obj;
				nearbyStopInfo = emulateNearby(grrsRoute);
				myMapListener.hideBusMarker();
				contentView = pager.findViewById(pager.getCurrentItem()); // the card shown
				if (showDirection) {
					setRouteDescription();
				} else if (contentView != null) {
					setRouteSearchDescription(grrsRoute, contentView);
				}
				drawRouteOnMap(grrsRoute);
				initStopListView(grrsRoute);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drawer close shows the map tools and marks the menu hidden; drawer open hides the tools and
	 * marks it shown; the manager updates the function button text in both.
	 */
	private void initDrawerView() {
		mDrawer = (MultiDirectionSlidingDrawer) getActivity().findViewById(R.id.rd_drawer);
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				RouteDetailFragment.this.functionMenuShown = false;
				RouteDetailFragment.this.manager.changeFunctionRouteListText(true);
				// 首页Tool显示
				RouteDetailFragment.this.myMapListener.showTools();
			}
		});
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				RouteDetailFragment.this.functionMenuShown = true;
				// 首页Tool隐藏
				RouteDetailFragment.this.myMapListener.hideTools();
				RouteDetailFragment.this.manager.changeFunctionRouteListText(false);
			}
		});
		mDrawer.open();
	}

	/**
	 * The adapter is created on first use and updated afterwards; routes without stops leave the
	 * list unchanged.
	 */
	void initStopListView(Route route) {
		List<Stop> stopList = route.getStops();
		if (stopList != null && stopList.size() > 0) {
			String distance = MyAmapUtils.getFriendlyLength(getActivity(), nearbyStopInfo.getDistance());
			if (routeStopAdapter == null) {
				routeStopAdapter = new RouteStopAdapter(getActivity(), liveStops, stopList, position, nearbyStopInfo.getStopSequence(), distance);
				stopListView.setAdapter(routeStopAdapter);
			} else {
				routeStopAdapter.update(liveStops, stopList, position, nearbyStopInfo.getStopSequence(), distance);
			}
			// Scrolls so the card's stop sits about four rows below the top; sequence 10 selects
			// row 6.
			stopListView.setSelection(nearbyStopInfo.getStopSequence() - 4);
		}
	}

	/**
	 * Forwards a live-bus map to the stop list; before the adapter exists the data is dropped.
	 */
	public void showBusOnlist(SparseArray<Object> liveStops, boolean isLive) {
		if (routeStopAdapter != null) {
			routeStopAdapter.noticeHasLive(liveStops, isLive);
		}
	}

	public void alarmAdded() {
		if (routeStopAdapter != null) {
			routeStopAdapter.refreshListView();
		}
	}

	/**
	 * Same rule as the other alarmShowWay, but with the route and stop info passed in instead of
	 * read from fields.
	 */
	private boolean[] alarmShowWay(Route route, Stop stop, NearbyStopInfo nearbyStopInfo) {
		boolean[] way = new boolean[] { true, true };
		String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
		AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(getActivity());
		SparseArray<AlarmStop> sa = alarmDB.getRouteStopAlarm(cityCode, route.getRouteId());
		AlarmStop asUp = sa.get(1);
		AlarmStop asDown = sa.get(0);
		alarmDB.closeConnection();
		if (asUp != null) {
			way[0] = stop.getIndex() == asUp.getSequence() ? false : true;
		} else {
			way[0] = nearbyStopInfo.isLive();
		}

		if (asDown != null) {
			way[1] = stop.getIndex() == asDown.getSequence() ? false : true;
		}

		return way;
	}

}
