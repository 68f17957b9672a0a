/*
 * Runs the nearby-stops screen: it finds the user's position, asks the server for stops around
 * that point and keeps their arrival times current. The position comes from a live AMap fix, a
 * cached platform location or a one-time AMap callback. Every stop request ends in the
 * six-argument sendGns, whose listener posts results to myHandler, and the handler makes the list
 * and view changes. Found stops are stored in NearbyStopKeeper, which the adapter, the live
 * polling timer and both arrival refresh methods read by index. A place-picker popup, a location
 * history table and a favourites table let the user move the search point and mark routes.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fh.ui.MyActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RAULD_V1;
import com.dalretia.pandabus.protocol.client.RGNSLD_V1;
import com.dalretia.pandabus.protocol.client.RGNSULD_V1;
import com.dalretia.pandabus.protocol.client.RGNS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.ReporterArriveInfo;
import com.dalretia.pandabus.protocol.vo.RouteArriveInfo;
import com.dalretia.pandabus.protocol.vo.RouteInfo;
import com.dalretia.pandabus2.adapter.ChangeLocationAdapter;
import com.dalretia.pandabus2.adapter.NearbyStopAdapter;
import com.dalretia.pandabus2.app.Constants;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.MySharedPreferences;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.communication.Auld;
import com.dalretia.pandabus2.communication.AuldListener;
import com.dalretia.pandabus2.communication.Gns;
import com.dalretia.pandabus2.communication.GnsListener;
import com.dalretia.pandabus2.communication.Gnsld;
import com.dalretia.pandabus2.communication.GnsldListener;
import com.dalretia.pandabus2.communication.Gnsuld;
import com.dalretia.pandabus2.communication.GnsuldListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.FavrouteMgmtDbUtil;
import com.dalretia.pandabus2.db.LocationHistoryDbUtil;
import com.dalretia.pandabus2.enums.AmapCallbackEnum;
import com.dalretia.pandabus2.enums.MenuEnum;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.fragments.manager.RequestLocationManager;
import com.dalretia.pandabus2.fragments.manager.RouteManager;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.helper.NearbyStopKeeper;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.listener.OnSwipeItemListener;
import com.dalretia.pandabus2.popwindow.ImageDialog;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.system.service.MyLocationManager;
import com.dalretia.pandabus2.utils.LogUtils;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.dalretia.pandabus2.vo.FavoriteRoutes;
import com.dalretia.pandabus2.vo.LocationHistory;
import com.dalretia.pandabus2.vo.RequestLocation;
import com.dalretia.pandabus2.vo.SupportCity;
import com.dalretia.pandabus2.widget.NearbyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 附近站点主页面
 */
public class NearbyStopFragment extends BaseStaticFragment implements
		AdapterView.OnItemClickListener, OnSwipeItemListener, GnsldListener, GnsuldListener {
	/**
	 * Message codes for myHandler. Network callbacks and click handlers send them instead of
	 * changing views directly.
	 */
	private static final int CHANGE_ROUTE_DIRECTION = 0x00;
	private static final int HANDLER_POP = 0x01;
	private static final int HANDLER_BUS_ARRIVING = 0x02;
	private static final int HANDLER_TOAST = 0x03;
	private static final int HANDLER_NEARBY_REFRESH = 0x04;
	private static final int HANDLER_PULL_OVERTIME = 0x05;
	private static final int HANDLER_NEARBY_GNS = 0x06;
	private static final int HANDLER_HIDEN = 0x07;
	private static final int HANDLER_UPDATE_HEADER = 0x08;
	private static final int HANDLER_OVER_TIME = 0x09;
	
	private Button bt_changeLocation, bt_menu, bt_query;
	private ListView lv_changeLocation;
	private LinearLayout no_nearbystop_error, nearby_fragment_layout;
	private LinearLayout moved_layout;
	private ImageView mArrow, notice_num;
	private ProgressBar mProgress;
	private TextView mText, tabSearch, tabMe;
	private ChangeLocationAdapter locAdapter;
	private PopupWindow popupWindow;
	private NearbyListView lv_nearbyStop;
	private NearbyStopAdapter nearStopAdapter;
	private MainActivity context;
	private List<LocationHistory> locationHis;
	private List<String> groups;
	private RequestLocation locationChanged;
	private boolean isRefresh;
	/**
	 * Last accepted tap time in milliseconds. The stop list and the place popup share it, so a tap
	 * within 500 ms of an accepted tap on either one is ignored.
	 */
	private long clickTime;
	/**
	 * Running pull-down offset. onMoved adds to it, and onRefresh uses it to choose where the list
	 * settles, then sets it back to zero.
	 */
	private int total;
	private View changeLocView;
	/**
	 * Maps a route id to the time, in seconds, of the last arrival report sent for it.
	 * HANDLER_BUS_ARRIVING uses it to refuse repeat reports within 10 seconds, and each new nearby
	 * answer clears it.
	 */
	private Map<Long, Long> auldRecorder = new HashMap<Long, Long>();
	private RelativeLayout nearbystop_layout;
	private FragmentOperation operation;
	/**
	 * Daemon timer that polls live arrival data. There is at most one at a time, because
	 * sendGnsXld cancels the old timer before it starts a new one.
	 */
	private Timer gnsldTimer;
	private MyMapListener myMapListener;
	private LoadingView loadingView;

	/**
	 * mArrowUp is true once the pull has passed the release point. refresh gates the adapter
	 * updates that are posted from the arrival callbacks.
	 */
	private boolean mArrowUp = false, refresh = true;
	/**
	 * Makes sure only the first AMap location callback registered in createShellViews sends a stop
	 * request.
	 */
	private AtomicBoolean callback = new AtomicBoolean(false);
	private ImageDialog dialog;

	/**
	 * Set by the 15-second HANDLER_OVER_TIME message and cleared at the start of each sendGns.
	 * Location and geocode callbacks read it from other threads, so it is volatile, and late
	 * answers that see it set are dropped.
	 */
	private volatile boolean timeOut;

	/**
	 * Set when an empty answer sent the request to the city centre; cleared by stops found.
	 */
	private boolean centreAsked;

	@Override
	public void onDestroy() {
		// The polling timer is a separate thread, so it has to be cancelled here or it keeps
		// sending requests after the fragment is gone.
		stopRequestLiveInfo();
		super.onDestroy();
	}

	@Override
	protected void onMyResume() {
		super.onMyResume();
		LogUtils.printLog("on my resume..." + isVisible());
		// When the fragment is visible, this turns the menu back on (onItemClick turned it off)
		// and allows adapter updates again. When it is hidden, all polling and pending requests
		// are stopped.
		if (isVisible()) {
			bt_menu.setEnabled(true);
			refresh = true;
			// locationChanged is set by the RequestLocationManager callback in the place popup. It
			// is used once and then set to null, so later resumes go back to the current position.
			if (locationChanged != null) {
				// the picked place becomes the one the list, a refresh and the history are for
				SupportCity picked = LocationRecorder.getInstance().getCurrentCity();
				picked.setAddress(locationChanged.getAddress());
				picked.setLatitude(locationChanged.getLatitude());
				picked.setLongitude(locationChanged.getLongitude());
				sendGns(
						LocationRecorder.getInstance().getCurrentCity()
								.getCityCode(), locationChanged.getLatitude(),
						locationChanged.getLongitude());
				locationChanged = null;
			} else {
				backToMylocation();
				// 延迟刷新列表并重新请求实时数据
				myHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (nearStopAdapter != null)
							nearStopAdapter.notifyDataSetChanged();
						sendGnsXld();
					}
				}, 200);
			}
		} else {
			stop();
		}
	}

	/**
	 * Moves the map to the current city's stored coordinates. Nothing happens when
	 * LocationRecorder has no current city.
	 */
	void backToMylocation() {
		SupportCity supportCity = LocationRecorder.getInstance()
				.getCurrentCity();
		if (supportCity != null) {
			LatLng latLng = new LatLng(supportCity.getLatitude(),
					supportCity.getLongitude());
			myMapListener.mapTo(latLng);
		}
	}

	@Override
	public void beforeResume() {
		super.beforeResume();
		if (Session.notice_checked && notice_num != null)
			notice_num.setVisibility(View.GONE);
	}

	/**
	 * Runs a full startup only when reset is true. The map is moved back to the current position
	 * either way.
	 */
	@Override
	public void resume(boolean reset) {
		refresh = true;
		if (reset)
			startupNearby();
		backToMylocation();
	}

	/**
	 * Picks one of three starts. A bundle flag "gns" asks for a new stop request at the current
	 * city. An empty keeper shows the no-stops view. Otherwise the stops already kept are reused
	 * and only live polling restarts.
	 */
	private void startupNearby() {
		boolean requestGns = false;
		if (null != bundle)
			requestGns = bundle.getBoolean("gns", false);
		if (requestGns) {
			String cityCode = LocationRecorder.getInstance().getCurrentCity()
					.getCityCode();
			double latitude = LocationRecorder.getInstance().getCurrentCity()
					.getLatitude();
			double longitude = LocationRecorder.getInstance().getCurrentCity()
					.getLongitude();
			sendGns(cityCode, latitude, longitude);
		} else if (NearbyStopKeeper.useKeeper().getSize() == 0) {
			LogUtils.printLog("nearby size 0");
			no_nearbystop_error.setVisibility(View.VISIBLE);
			lv_nearbyStop.setVisibility(View.GONE);
		} else {
			sendGnsXld();
		}

		// Arrival alarms are reloaded and watched only when the user is in the selected city and
		// that city is known.
		if (LocationRecorder.getInstance().isInCurrentCity()
				&& LocationRecorder.getInstance().getCurrentCity() != null) {
			BusAlarmManager.getManager().reload();
			BusAlarmManager.getManager().monitorArriveStop();
		}
	}

	@Override
	public void pause() {
		LogUtils.printLog("parent pause");
		refresh = false;
	}

	/**
	 * Cancels the live polling timer and tells UIMessageHandler to drop pending answers for all
	 * four request kinds this screen sends.
	 */
	@Override
	public void stop() {
		refresh = false;
		stopRequestLiveInfo();
		UIMessageHandler.getInstance().giveUpGns();
		UIMessageHandler.getInstance().giveUpGnsld();
		UIMessageHandler.getInstance().giveUpGnsuld();
		UIMessageHandler.getInstance().giveUpAuld();
	}

	@Override
	protected void createShellViews() {
		Resources resources = getActivity().getResources();
		loadingView = new LoadingView(getActivity(), true);
		// 标题中间区域的宽度除去左右按钮，使其居中
		int left = resources.getDrawable(R.drawable.menu_btn)
				.getIntrinsicWidth();
		int right = resources.getDrawable(R.drawable.navigation_button)
				.getIntrinsicWidth();
		bt_changeLocation = (Button) getActivity().findViewById(
				R.id.bt_changeLocation);
		bt_query = (Button) getActivity().findViewById(R.id.bt_navigate);
		bt_menu = (Button) getActivity().findViewById(R.id.bt_menu);

		RelativeLayout rl_title_center = (RelativeLayout) getActivity()
				.findViewById(R.id.rl_title_center);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) rl_title_center.getLayoutParams();
		lParams.width = Session.screenWidth - left - right;

		no_nearbystop_error = (LinearLayout) getActivity().findViewById(
				R.id.no_nearbystop_error);
		moved_layout = (LinearLayout) getActivity().findViewById(
				R.id.moved_layout);
		mArrow = (ImageView) getActivity().findViewById(
				R.id.refreshable_list_arrow);
		notice_num = (ImageView) getActivity().findViewById(R.id.notice_num);
		if (MySharedPreferences.getPreferencesBoolean(Constants.NOTICE, false))
			notice_num.setVisibility(View.GONE);

		mProgress = (ProgressBar) getActivity().findViewById(
				R.id.refreshable_list_progress);
		mText = (TextView) getActivity().findViewById(
				R.id.refreshable_list_text);
		nearbystop_layout = (RelativeLayout) getActivity().findViewById(
				R.id.nearbystop_layout);
		// Returning true consumes every touch that reaches this layout, so it does not pass
		// through to views behind the list.
		nearbystop_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		lv_nearbyStop = (NearbyListView) getActivity().findViewById(
				R.id.lv_nearbystop);
		nearStopAdapter = new NearbyStopAdapter(getActivity(), lv_nearbyStop,
				Session.screenWidth, Session.density);
		lv_nearbyStop.setAdapter(nearStopAdapter);
		nearby_fragment_layout = (LinearLayout) getActivity().findViewById(
				R.id.nearby_fragment_layout);

		// Global timeout. If no non-empty stop answer arrives within 15 seconds, HANDLER_OVER_TIME
		// sets timeOut and shows a failure toast. A non-empty answer removes this message first.
		myHandler.sendEmptyMessageDelayed(HANDLER_OVER_TIME, 15000);

		final SupportCity currentCity = LocationRecorder.getInstance()
				.getCurrentCity();
		// There are three ways to get the first position. A ready live AMap fix sends a plain
		// request. A cached platform location sends a request that re-geocodes on an empty answer
		// and moves the city to the first stop found. If neither exists, an AMap callback is
		// registered, and it re-geocodes on an empty answer but does not move the city.
		if (GpsLocationService.isLivePrepared()) {
			AMapLocation aMapLocation = GpsLocationService.getAmapLocation();
			double latitude = aMapLocation.getLatitude();
			double longitude = aMapLocation.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);
			myMapListener.mapTo(latLng);

			// The live fix is written into the current city before the request, so later refreshes
			// and history saves use these coordinates.
			currentCity.setLatitude(latitude);
			currentCity.setLongitude(longitude);
			LogUtils.printLog("amap live" + latitude + "," + longitude);
			sendGns(currentCity.getCityCode(), latitude, longitude, 0, false,
					false);
		} else {
			Location myLocation = MyLocationManager.getInstance()
					.getMyLocation();
			if (myLocation != null) {
				LogUtils.printLog("location changed"
						+ myLocation.getLatitude() + ","
						+ myLocation.getLongitude());
				sendGns(currentCity.getCityCode(), myLocation.getLatitude(),
						myLocation.getLongitude(), 0, true, true);
			} else {
				LogUtils.printLog("register gps call back");
				GpsLocationService
						.registerAmapCallback(new FeedBackListener<AMapLocation>() {

							@Override
							public void invoke(AMapLocation feedBack) {
								LogUtils.printLog("location changed amap call back,"
										+ timeOut);
								// The listener is unregistered and the callback flag checked
								// before sending. Any further callbacks therefore do nothing, and
								// a fix that arrives after the 15-second timeout sends no request.
								GpsLocationService.unregisterListener();
								if (!callback.get()) {
									callback.set(true);
									if (!timeOut)
										sendGns(currentCity.getCityCode(),
												feedBack.getLatitude(),
												feedBack.getLongitude(), 0,
												true, false);
								}
								MyLocationManager.getInstance()
										.destroyLocationManager();
							}
						});
			}
		}

		getLocationHistory();
		bt_changeLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeLocationWindow(v);
			}
		});

		bt_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final BusQueryFragment busQueryFragment = new BusQueryFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isMenu", false);
				busQueryFragment.setBundle(bundle);

				// The route-search manager is handed over before the search fragment is pushed.
				// The bundle says the search was opened from this screen, not from the menu.
				context.entrustManager(new NaviRouteStopManager(context,
						operation), bundle);
				operation.addPopbackFragment(busQueryFragment,
						R.id.nearby_fragment_layout, "busquery",
						new AnimatePreference(R.anim.push_left_in,
								R.anim.push_right_out));
			}
		});

		lv_nearbyStop.setOnItemSwipeListener(this);
		lv_nearbyStop.setOnItemClickListener(this);
		lv_nearbyStop.setOnRefreshListener(new NearbyListView.OnRefreshListener() {
			private int up;

			// Settles the pull. Offsets of 120 or less animate back to 0; larger ones stop at 120.
			// For example, a total of 150 animates from 150 to 120, and up becomes 120. That value
			// is sent as from, so completeRefreshing later animates from 120 back to 0.
			@Override
			public void onRefresh() {
				LogUtils.printLog("total" + total);
				if (total <= 120) {
					moveVertical(total, 0);
					total = 0;
				} else {
					moveVertical(total, 120);
					total = 120;
				}
				up = total;

				// A request is sent only if the user released past the threshold. The list is
				// disabled until completeRefreshing's animation ends.
				if (mArrowUp) {
					mArrow.clearAnimation();
					mArrow.setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.VISIBLE);
					mText.setText(getResources().getText(com.yitong.andorid.sharesdk.R.string.refreshing));
					lv_nearbyStop.setClickable(false);
					lv_nearbyStop.setEnabled(false);

					String cityCode = LocationRecorder.getInstance()
							.getCurrentCity().getCityCode();
					double latitude = LocationRecorder.getInstance()
							.getCurrentCity().getLatitude();
					double longitude = LocationRecorder.getInstance()
							.getCurrentCity().getLongitude();
					// 如果用户使用我的位置，就需要更新为的位置信息
					if (LocationRecorder.getInstance().isCityMatched()
							&& getString(R.string.current_location).equals(
									bt_changeLocation.getText().toString()
											.trim())) {
						latitude = LocationRecorder.getInstance().getLiveGps()
								.getLatitude();
						longitude = LocationRecorder.getInstance()
								.getLiveGps().getLongitude();
						LocationRecorder.getInstance().getCurrentCity()
								.setLatitude(latitude);
						LocationRecorder.getInstance().getCurrentCity()
								.setLongitude(longitude);
						AMapLocation location = new AMapLocation("GPS");
						location.setLatitude(latitude);
						location.setLongitude(longitude);
						myMapListener.resetLocation(location);
					}
					sendGns(cityCode, latitude, longitude, up);
					// Fallback for a refresh with no answer. After 8 seconds HANDLER_PULL_OVERTIME
					// animates back from the settled offset and shows a timeout toast. Any stop
					// answer removes this message first.
					Message msg = new Message();
					msg.what = HANDLER_PULL_OVERTIME;
					msg.arg1 = total;
					myHandler.sendMessageDelayed(msg, 8000);
				}
				total = 0;
			}

			@Override
			public void onMoved(int from, int to) {
				// Adds the step to the running total. The arrow flips once when to crosses 120
				// going down and once when it drops back below 120; mArrowUp makes sure each
				// crossing flips it only one time.
				total += to - from;

				if (to >= 120 && !mArrowUp) {
					mArrow.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.rotate));
					mText.setText(getResources()
							.getString(R.string.release_refresh));
					rotateArrow();
					mArrowUp = true;
				}

				if (to < 120 && mArrowUp) {
					mArrow.startAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.rotate));
					mText.setText(getResources()
							.getString(R.string.pull_refresh));
					rotateArrow();
					mArrowUp = false;
				}
				// The layout follows the finger only after the first move; an opening move that
				// starts at 0 is not animated.
				if (from > 0)
					moveVertical(from, to);
			}
		});
		startupNearby();

		tabSearch = (TextView) getActivity().findViewById(R.id.tab_search);
		tabMe = (TextView) getActivity().findViewById(R.id.tab_me);
		tabSearch.setOnClickListener(clickListener);
		tabMe.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tab_search) {
				Intent i = new Intent(NearbyStopFragment.this.getActivity(),
						NewMainActivity.class);
				i.putExtra("tag", MenuEnum.QUERY.value());
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				Intent i = new Intent(NearbyStopFragment.this.getActivity(),
						MyActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	};

	/**
	 * Slides the header and list between two vertical offsets over 400 ms. fillAfter keeps the
	 * view at the end offset after the animation.
	 */
	private void moveVertical(int from, int to) {

		TranslateAnimation translate = new TranslateAnimation(0, 0, from, to);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setDuration(400);

		moved_layout.startAnimation(translate);
	}

	/**
	 * Draws the arrow's current drawable, turned 180 degrees about its centre, into a new bitmap
	 * and shows that bitmap. Each call flips the arrow relative to how it looks now, so two calls
	 * bring it back.
	 */
	private void rotateArrow() {
		Drawable drawable = mArrow.getDrawable();
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.save();
		canvas.rotate(180, canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		canvas.restore();
		mArrow.setImageBitmap(bitmap);
	}

	/**
	 * Nothing happens unless a release refresh is in progress. The 400 ms slide back to 0
	 * re-enables the list and resets the arrow, progress bar and text only when it ends.
	 */
	private void completeRefreshing(final int from) {
		LogUtils.printLog("animation......" + mArrowUp + "," + from + "," + 0);
		if (mArrowUp) {
			mArrow.clearAnimation();

			TranslateAnimation translate = new TranslateAnimation(0, 0, from, 0);
			translate.setFillEnabled(true);
			translate.setFillAfter(true);
			translate.setDuration(400);
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					lv_nearbyStop.setEnabled(true);
					rotateArrow();
					mArrowUp = false;
					mArrow.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.INVISIBLE);
					mText.setText(getResources().getText(R.string.pull_refresh));
				}
			});
			moved_layout.startAnimation(translate);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity. The operation and map listener are taken here, and later
		// code uses them without null checks.
		context = (MainActivity) activity;
		operation = context.getOperation();
		myMapListener = context.getMapListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_nearby, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Debounce. For example, if a tap at t is accepted, a tap at t+300 ms is ignored and a tap
		// at t+600 ms goes through.
		if (System.currentTimeMillis() - clickTime <= 500) {
			return;
		}
		clickTime = System.currentTimeMillis();

		LogUtils.printLog("onswipe click" + position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("nears", NearbyStopKeeper.useKeeper()
				.getNearbyStop(position));
		bundle.putInt("position", position);
		bundle.putBoolean("fromNearby", true);
		bundle.putBoolean("drawWalkPath", true);
		bundle.putBoolean("showDirection", true);
		// "locationChanged" is true when the title button shows any text other than the
		// current-location label, that is, when the user picked another place.
		bundle.putBoolean("locationChanged", !getString(R.string.current_location)
				.equals(bt_changeLocation.getText().toString().trim()));
		operation.hideFragment(this, new AnimatePreference(R.anim.fade_out,
				R.anim.fade_in));
		context.entrustManager(new RouteManager(context, operation), bundle);
		// The menu stays disabled until onMyResume turns it back on after the route screen closes.
		bt_menu.setEnabled(false);
	}

	@Override
	public void onCloseItemView(int position) {
	}

	@Override
	public void onSwipeRight(View view, int position) {
		// The route name shown in the row is the keeper key whose two directions are swapped.
		// Entry 0 is then read again, so the row shows the other direction.
		TextView route = (TextView) view.findViewById(R.id.tv_route);
		String key = route.getText().toString();
		NearbyStopKeeper.useKeeper().alterDirection(key);

		NearbyStopInfo nsi = NearbyStopKeeper.useKeeper().useSomeNearby(
				position, 0);
		nearStopAdapter.orderView((NearbyStopAdapter.ViewHolder) view.getTag(), nsi);
		nearStopAdapter.playAlterAnimation((NearbyStopAdapter.ViewHolder) view.getTag(), nsi);
	}

	/**
	 * Toggles the route as a favourite in the database, keyed by route id and current city code.
	 * It then redraws the row when a view is given and hides the map's bus marker.
	 */
	void collectRoute(View view, int position) {
		NearbyStopInfo nsi = NearbyStopKeeper.useKeeper().useSomeNearby(
				position, 0);
		if (null != nsi) {
			RouteInfo info = new RouteInfo();
			info.setRouteId(nsi.getRouteId());
			info.setRouteName(nsi.getRouteName());
			info.setDestination(nsi.getDestination());
			FavrouteMgmtDbUtil db = new FavrouteMgmtDbUtil(getActivity());

			String cityCode = LocationRecorder.getInstance().getCurrentCity()
					.getCityCode();
			FavoriteRoutes favRoutes = db.getFavoriteRoute(nsi.getRouteId(),
					cityCode);
			if (favRoutes == null) {
				db.addFavRoute(info, cityCode);
				nsi.setFavStop(true);
			} else {
				db.delFavRoute(nsi.getRouteId(), cityCode);
				nsi.setFavStop(false);
			}
			db.closeDataBase();

			if (null != view)
				nearStopAdapter.orderView((NearbyStopAdapter.ViewHolder) view.getTag(), nsi);
			myMapListener.hideBusMarker();
		}
	}

	@Override
	public void onLeftSwipe(View view, int position) {
		collectRoute(view, position);
	}

	@Override
	public void onSwipe() {
	}

	private void getLocationHistory() {
		LocationHistoryDbUtil locHisDB = new LocationHistoryDbUtil(
				getActivity());
		// Clearing only empties the old list object; locationHis is then replaced by a new list
		// from the database.
		if (locationHis != null && locationHis.size() > 0) {
			locationHis.clear();
		}
		locationHis = locHisDB.getAll();
		locHisDB.closeConnection();
	}

	@SuppressWarnings("deprecation")
	private void showChangeLocationWindow(View parent) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			changeLocView = inflater.inflate(R.layout.change_location, null);
			lv_changeLocation = (ListView) changeLocView
					.findViewById(R.id.lv_change_loc);
			groups = new ArrayList<String>();
			groups.add(getString(R.string.popup_change_addr));
			groups.add(getString(R.string.popup_current_addr));
			groups.add(getString(R.string.popup_recently_addr));
			for (LocationHistory locHis : locationHis) {
				groups.add(locHis.getLocation());
			}

			// Pads with blank rows while the loop bound changes as the list grows. Three rows end
			// at five, and four or five rows end at six; longer lists are left as they are.
			if (groups.size() < 6) {
				for (int i = 0; i <= 6 - groups.size(); i++) {
					groups.add("");
				}
			}

			locAdapter = new ChangeLocationAdapter(getActivity(), groups);
			lv_changeLocation.setAdapter(locAdapter);
			// The popup width is 120 px less than the screen width. xPos below centres it: (1080 -
			// 960) / 2 = 60.
			popupWindow = new PopupWindow(changeLocView,
					Session.screenWidth - 120, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			if (groups == null)
				groups = new ArrayList<String>();
			if (groups.size() > 0)
				groups.clear();
			groups.add(getString(R.string.popup_change_addr));
			groups.add(getString(R.string.popup_current_addr));
			groups.add(getString(R.string.popup_recently_addr));
			getLocationHistory();
			for (LocationHistory locHis : locationHis) {
				groups.add(locHis.getLocation());
			}
			if (groups.size() < 6) {
				for (int i = 0; i <= 6 - groups.size(); i++) {
					groups.add("");
				}
			}

			locAdapter.setData(groups);
			locAdapter.notifyDataSetChanged();
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xPos = (Session.screenWidth - popupWindow.getWidth()) / 2;
		RelativeLayout nearbystopTopView = (RelativeLayout) getActivity()
				.findViewById(R.id.nearbystopTopView);
		// The popup is shown only while this fragment is visible.
		if (!isHidden())
			popupWindow.showAsDropDown(nearbystopTopView, xPos, 0);
		lv_changeLocation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						if (popupWindow != null)
							popupWindow.dismiss();
						if (System.currentTimeMillis() - clickTime <= 500) {
							return;
						}
						clickTime = System.currentTimeMillis();

						// Row 0 opens the place picker, whose callback updates the title and
						// stores the place for onMyResume. Row 1 goes back to the current
						// position. Row 2 is the header and does nothing. Rows 3 to 5 map to
						// history entries 0 to 2.
						switch (position) {
						case 0:
							operation.hideFragment(NearbyStopFragment.this,
									new AnimatePreference(R.anim.fade_out,
											R.anim.fade_in));
							context.entrustManager(
									new RequestLocationManager(context,
											operation,
											new FeedBackListener<RequestLocation>() {
												@Override
												public void invoke(
														RequestLocation location) {
													Message msg = new Message();
													msg.obj = location
															.getAddress();
													msg.what = HANDLER_UPDATE_HEADER;
													myHandler
															.sendMessage(msg);
													locationChanged = location;
												}
											}), null);
							break;
						case 1:
							gotoCurrentLocation();
							break;
						case 2:
							break;
						case 3:
						case 4:
						case 5:
							getNearbyStopByLocationHistory(position - 3);
							break;
						}
					}
				});
	}

	private void gotoCurrentLocation() {
		// With a GPS city code, a fixed city record with code hfbus is ordered and searched at the
		// live fix. If the city is not matched and a city was ordered, the fixed Session
		// coordinates are used instead. Without a code, the live fix is reverse geocoded first.
		if (LocationRecorder.getInstance().getGpsCityCode() != null) {
			LogUtils.printLog("goto current 1");
			String current = getString(R.string.current_location);
			bt_changeLocation.setText(current);

			double lat = LocationRecorder.getInstance().getLiveGps().getLatitude();
			double lon = LocationRecorder.getInstance().getLiveGps()
					.getLongitude();
			// 城市不匹配且已选定城市时，使用铜陵的默认坐标
			if (!LocationRecorder.getInstance().isCityMatched()
					&& LocationRecorder.getInstance().isOrder()) {
				lat = Session.specialLat;
				lon = Session.specialLon;
			}
			LocationRecorder.getInstance().orderSelectedCity(
					0,
					"铜陵市",
					"tongling",
					"hfbus",
					lat,
					lon,
					false,
					"安徽省",
					"",
					0,
					"铜陵市",
					0,
					0,
					"",
					getString(R.string.my_location));

			LatLng latLng = new LatLng(lat, lon);
			myMapListener.mapTo(latLng);
			AMapLocation location = new AMapLocation("GPS");
			location.setLatitude(lat);
			location.setLongitude(lon);
			myMapListener.resetLocation(location);

			sendGns("hfbus", lat, lon);
		} else {
			LogUtils.printLog("goto current 2");
			double lat = LocationRecorder.getInstance().getLiveGps().getLatitude();
			double lng = LocationRecorder.getInstance().getLiveGps()
					.getLongitude();
			// The city code is read before the geocode, so the request after a successful geocode
			// uses the city that was current when the tap happened.
			final String cityCode = LocationRecorder.getInstance()
					.getCurrentCity().getCityCode();
			// Both coordinates must be positive. A fix of 0,0 or any point with a negative
			// coordinate shows the "cannot locate" toast instead.
			if (lat > 0.000 && lng > 0.000) {
				LocationRecorder.getInstance().forceUnLock();

				AMapLocation loc = new AMapLocation("GPS");
				loc.setLatitude(lat);
				loc.setLongitude(lng);
				loc.setAccuracy(50);
				final double latitude = lat;
				final double longitude = lng;
				LatLng latLng = new LatLng(latitude, longitude);
				myMapListener.mapTo(latLng);
				LocationRecorder.getInstance().grabLocationFromAmap(loc,
						new FeedBackListener<AmapCallbackEnum>() {
							@Override
							public void invoke(AmapCallbackEnum feedBack) {
								switch (feedBack) {
								case DONE:
									sendGns(cityCode, latitude, longitude);
									break;
								default:
									ToastView.showDefaultToast(
											getActivity(), "无法获取当前位置");
									break;
								}
							}
						}, getActivity());
			} else {
				ToastView.showDefaultToast(getActivity(), "无法获取当前位置");
			}
		}
	}

	private void getNearbyStopByLocationHistory(int position) {
		// The bound check lets the taps on padded blank rows do nothing.
		if (position < locationHis.size()) {
			LocationHistory locHis = locationHis.get(position);
			String address = locHis.getLocation();
			double lat = locHis.getLatitude();
			double lng = locHis.getLongitude();
			// 如果是我的位置，而且在当前城市，那么更新为当前坐标，不使用缓存坐标
			if (address.equals(getString(R.string.my_location))
					&& LocationRecorder.getInstance().isInCurrentCity()) {
				lat = LocationRecorder.getInstance().getLiveGps().getLatitude();
				lng = LocationRecorder.getInstance().getLiveGps()
						.getLongitude();
			}
			LocationRecorder.getInstance().orderSelectedCity(0,
					locHis.getCity(), locHis.getCity(), locHis.getCityCode(),
					lat, lng, false, locHis.getCity(), "", 0, locHis.getCity(),
					0, 0, "", address);
			// The button shows only the text before the first comma. For example, "A,B" is shown
			// as "A".
			if (address.indexOf(",") != -1)
				bt_changeLocation.setText(address.substring(0,
						address.indexOf(",")));
			else
				bt_changeLocation.setText(address);

			saveLocationHistory(address);
			sendGns(LocationRecorder.getInstance().getCurrentCity()
					.getCityCode(), lat, lng);
			LatLng latLng = new LatLng(lat, lng);
			myMapListener.mapTo(latLng);
		}
	}

	private void saveLocationHistory(String addr) {
		// Nothing is saved while the popup list has never been built, when the address is the
		// current-location label, or when isRefresh is set.
		if (groups == null || addr.equals(getString(R.string.current_location))
				|| isRefresh)
			return;
		SupportCity city = LocationRecorder.getInstance().getCurrentCity();
		LocationHistory locHis = new LocationHistory();
		locHis.setLocation(addr);
		locHis.setCity(city.getCityName());
		locHis.setCityCode(city.getCityCode());
		locHis.setLatitude(city.getLatitude());
		locHis.setLongitude(city.getLongitude());
		LogUtils.printLog("save location into db" + addr + "-"
				+ locHis.getLatitude());
		LocationHistoryDbUtil locHisDB = new LocationHistoryDbUtil(
				getActivity());
		long result = locHisDB.add(locHis);
		locHisDB.closeConnection();

		getLocationHistory();
		// After a successful insert the new address goes to index 3, right after the fixed rows,
		// and the last row is dropped so the popup keeps the same length.
		if (result > 0) {
			groups.add(3, addr);
			groups.remove(groups.size() - 1);
			locAdapter.setData(groups);
			locAdapter.notifyDataSetChanged();
		}
		isRefresh = false;
	}

	/**
	 * Public entry point for a newly picked place. The title is updated through the handler, and
	 * stops are requested at that place using the current city's code.
	 */
	public void locationChanged(RequestLocation location) {
		Message msg = new Message();
		msg.obj = location.getAddress();
		LogUtils.printLog("update address" + location.getAddress());
		msg.what = HANDLER_UPDATE_HEADER;
		myHandler.sendMessage(msg);
		sendGns(LocationRecorder.getInstance().getCurrentCity()
				.getCityCode(), location.getLatitude(), location.getLongitude());
	}

	/**
	 * Network callbacks post here so that all view and adapter changes run on this handler's
	 * looper thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_POP: {
				// 提示站点距离太远
				NearbyStopInfo info = (NearbyStopInfo) msg.obj;
				ToastView.showErrorToast(getActivity(), "大侠，" + info.getStopShortName()
						+ "离你太远了！莫非有千里眼？");
				break;
			}
			case HANDLER_BUS_ARRIVING:
				View view = (View) msg.obj;
				int which = msg.arg1;
				NearbyStopInfo aInfo = NearbyStopKeeper.useKeeper()
						.useSomeNearby(which, 0);
				Long record = auldRecorder.get(aInfo.getRouteId());
				long current = System.currentTimeMillis() / 1000;
				// Example: after a report at second 1000, a tap at 1005 gets the "rest" toast, and
				// a tap at 1010 is allowed. The arrival time is set to the marker "l0" before the
				// confirm popup opens.
				if (record == null || current - record >= 10) {
					aInfo.setArrivalTime("l0");
					String title = "大侠，你确定" + aInfo.getRouteName() + "公交车到达"
							+ aInfo.getStopShortName() + "站了吗？";
					showPop(title, aInfo, view);
				} else {
					ToastView.showErrorToast(getActivity(), "大侠，休息一会吧！");
				}
				break;
			case HANDLER_TOAST:
				ToastView.showErrorToast(getActivity(), msg.obj.toString());
				break;
			case HANDLER_PULL_OVERTIME:
				int from = msg.arg1;
				completeRefreshing(from);
				ToastView.showErrorToast(getActivity(), "获取数据超时,请重试.");
				break;
			// A non-empty stop answer. It hides the loading view, forgets report times and the
			// city-centre fallback flag, shows the list, then rebuilds the keeper and the adapter.
			case HANDLER_NEARBY_GNS:
				loadingView.hideLoading();
				LogUtils.printLog("received gns....."
						+ LocationRecorder.getInstance().getCurrentCity().getAddress());
				auldRecorder.clear();
				centreAsked = false;
				no_nearbystop_error.setVisibility(View.INVISIBLE);
				lv_nearbyStop.setVisibility(View.VISIBLE);
				RGNS_V1 gns = (RGNS_V1) msg.obj;
				if (gns.getGnsList() != null && gns.getGnsList().size() > 0) {
					List<NearbyStopInfo> nears = gns.getGnsList();
					// 查询，设置收藏的
					FavrouteMgmtDbUtil favRDB = new FavrouteMgmtDbUtil(
							getActivity());
					FavoriteRoutes favRoutes = favRDB
							.getFavoriteRoutes(LocationRecorder.getInstance()
									.getCurrentCity().getCityCode());
					favRDB.closeDataBase();
					List<RouteInfo> favs = favRoutes.getRoutes();
					// A stop whose route is a favourite in this city gets its weight raised by one
					// for each matching favourite entry and is marked as a favourite.
					for (NearbyStopInfo near : nears) {
						long routeId = near.getRouteId();
						for (RouteInfo info : favs) {
							if (info.getRouteId() == routeId) {
								near.setWeight(near.getWeight() + 1);
								near.setFavStop(true);
							}
						}
					}
					NearbyStopKeeper.useKeeper().reMap(nears);

					if (nearStopAdapter == null) {
						nearStopAdapter = new NearbyStopAdapter(getActivity(),
								lv_nearbyStop, Session.screenWidth,
								Session.density);
						lv_nearbyStop.setAdapter(nearStopAdapter);
					} else {
						nearStopAdapter.notifyDataSetChanged();
					}

					String address = LocationRecorder.getInstance()
							.getCurrentCity().getAddress();
					// Only picked places are saved to history; the "my location" label is never
					// stored.
					if (!getString(R.string.my_location).equals(address)) {
						saveLocationHistory(address);
					}
					// The keeper has just been rebuilt, so polling is restarted against the new
					// stops.
					sendGnsXld();
					if (hasQdAndSzhLive()) {
						showRealDialogOnce();
					}
					
					AMapLocation alocation = LocationRecorder.getInstance()
							.getLiveGps();
					// When the user is in the city with a positive live fix and the title shows
					// the current-location label, the map marker is reset to that fix and the
					// reverse-geocoded city is cached.
					if (LocationRecorder.getInstance().isInCurrentCity()
							&& alocation.getLatitude() > 0
							&& alocation.getLongitude() > 0
							&& getString(R.string.current_location).equals(
									bt_changeLocation.getText().toString()
											.trim())) {
						LogUtils.printLog("second gns success so cache"
								+ alocation.getLatitude() + ","
								+ alocation.getLongitude());

						AMapLocation location = new AMapLocation("GPS");
						location.setLatitude(alocation.getLatitude());
						location.setLongitude(alocation.getLongitude());
						myMapListener.resetLocation(location);

						if (LocationRecorder.getInstance().getCurrentCity() != null)
							LocationRecorder.getInstance()
									.cacheRegeocodedCity();
					}
				} else {
					// The keeper is emptied first, so the size check that follows always finds
					// zero and the no-stops view is shown.
					NearbyStopKeeper.useKeeper().clean();
					// is null clean data
					if (NearbyStopKeeper.useKeeper().getSize() == 0) {
						LogUtils.printLog("request gns size 0");
						lv_nearbyStop.setVisibility(View.GONE);
						no_nearbystop_error.setVisibility(View.VISIBLE);
					}
				}
				// Runs for both branches. It only animates when a release refresh is in progress.
				completeRefreshing(msg.arg1);
				break;
			case HANDLER_NEARBY_REFRESH:
				break;
			case HANDLER_HIDEN:
				// the city centre had no stops either: no further request, show the no-stops view
				if (centreAsked) {
					lv_nearbyStop.setVisibility(View.GONE);
					no_nearbystop_error.setVisibility(View.VISIBLE);
					completeRefreshing(msg.arg1);
					break;
				}
				centreAsked = true;
				// gns为空时，切换到指定城市，重新请求并将地图居中
				LogUtils.printLog("request gns hiden because of null gns order city");
				LocationRecorder.getInstance().orderSomeCity(21);
				SupportCity centreCity = LocationRecorder.getInstance()
						.getCurrentCity();
				sendGns(centreCity.getCityCode(),
						centreCity.getLatitude(),
						centreCity.getLongitude(), 0, false, true);
				myMapListener.mapTo(new LatLng(centreCity.getLatitude(),
						centreCity.getLongitude()));
				completeRefreshing(msg.arg1);
				break;
			case HANDLER_UPDATE_HEADER:
				bt_changeLocation.setText(msg.obj.toString());
				break;
			case HANDLER_OVER_TIME:
				// The loading view is hidden and the GPS and geocode callbacks stop sending
				// requests. A non-empty answer that arrives later is still shown, because only the
				// needRefresh path checks this flag.
				timeOut = true;
				LocationRecorder.getInstance().timeOut();
				if (loadingView != null) loadingView.hideLoading();
				ToastView.showErrorToast(getActivity(), "更新周边公交失败");
				break;
			}
		}
	};

	/**
	 * True only for the city codes dl, qd or szh, when at least one keeper group has a live entry
	 * at index 0. Entries at index 1 are not checked.
	 */
	private boolean hasQdAndSzhLive() {
		if (LocationRecorder.getInstance().getCurrentCity() == null)
			return false;
		String cityCode = LocationRecorder.getInstance().getCurrentCity()
				.getCityCode();
		if ("dl".equals(cityCode) || "qd".equals(cityCode)
				|| "szh".equals(cityCode)) {
			if (!NearbyStopKeeper.useKeeper().isEmpty()) {
				Iterator<Map.Entry<String, SparseArray<NearbyStopInfo>>> iterator = NearbyStopKeeper
						.useKeeper().getIterator();
				while (iterator.hasNext()) {
					if (iterator.next().getValue().get(0).isLive())
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * The dialog is built once and then reused. It cannot be cancelled, so it closes only through
	 * its click or when refreshLiveRoute receives live data.
	 */
	private void showRealDialogOnce() {
		if (dialog == null) {
			dialog = new ImageDialog(getActivity(), R.style.myDialog,
					"正在请求实时数据");
			dialog.injectClick(new FeedBackListener<Object>() {
				@Override
				public void invoke(Object feedBack) {
					dialog.dismiss();
				}
			}).setDialogCancelable(false);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.alpha = 0.8f;
			lp.dimAmount = 0;
			dialogWindow.setAttributes(lp);
			dialogWindow.setGravity(Gravity.CENTER);
		}
		dialog.show();
	}

	public void onBusArrivedClick(View view) {
		// The row position is stored as text in the view's tag under busarr_key0.
		int position = Integer.parseInt(view.getTag(R.string.busarr_key0)
				.toString());
		NearbyStopInfo info = NearbyStopKeeper.useKeeper().useSomeNearby(
				position, 0);
		// A report is accepted only within 100 m of the stop. For example, 85 m opens the
		// confirmation and 100.5 m shows the too-far toast. Outside the current city the toast
		// comes at once. The toasts in the other branches are delayed by 400 ms.
		if (!LocationRecorder.getInstance().isInCurrentCity()) {
			Message msg = new Message();
			msg.what = HANDLER_POP;
			msg.obj = info;
			myHandler.sendMessage(msg);
		} else if (!LocationRecorder.getInstance().isGpsProNotSet()) {
			LatLng from = new LatLng(LocationRecorder.getInstance()
					.getLiveGps().getLatitude(), LocationRecorder.getInstance()
					.getLiveGps().getLongitude());
			LatLng to = new LatLng(info.getLatitude(), info.getLongitude());
			float distance = AMapUtils.calculateLineDistance(from, to);
			LogUtils.printLog("report distance" + distance);
			if (distance > 100) {
				Message msg = new Message();
				msg.what = HANDLER_POP;
				msg.obj = info;
				myHandler.sendMessageDelayed(msg, 400);
			} else {
				Message msg = new Message();
				msg.what = HANDLER_BUS_ARRIVING;
				msg.obj = view;
				msg.arg1 = position;
				myHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = HANDLER_TOAST;
			msg.obj = "抱歉,无法定位到您的当前位置";
			myHandler.sendMessageDelayed(msg, 400);
		}
	}

	/**
	 * Restarts polling. The task runs at once and then every 15000 ms on the timer thread. Each
	 * run builds one request with parallel lists of route id, stop id and stop sequence for every
	 * live entry, both directions.
	 */
	private void sendGnsXld() {
		if (gnsldTimer != null) {
			gnsldTimer.cancel();
			gnsldTimer = null;
		}
		if (gnsldTimer == null) {
			gnsldTimer = new Timer(true);
			gnsldTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Gnsld gnsld = new Gnsld(LocationRecorder.getInstance()
							.getCurrentCity().getCityCode());
					Iterator<Map.Entry<String, SparseArray<NearbyStopInfo>>> iterator = NearbyStopKeeper
							.useKeeper().getIterator();
					while (iterator.hasNext()) {
						SparseArray<NearbyStopInfo> sa = iterator.next()
								.getValue();
						NearbyStopInfo nearbyUp = sa.get(0);
						// A group may hold only one direction, so index 1 is read with a null
						// default.
						NearbyStopInfo nearbyDown = sa.get(1, null);
						if (nearbyUp.isLive()) {
							gnsld.getRouteIds().add(nearbyUp.getRouteId());
							gnsld.getStopIds().add(nearbyUp.getStopId());
							gnsld.getStopSeqs().add(
									nearbyUp.getStopSequence());
						}
						if (nearbyDown != null && nearbyDown.isLive()) {
							gnsld.getRouteIds().add(nearbyDown.getRouteId());
							gnsld.getStopIds().add(nearbyDown.getStopId());
							gnsld.getStopSeqs().add(
									nearbyDown.getStopSequence());
						}

					}
					sendGnsld(gnsld);
				}
			}, 0, 15000);
		}
	}

	private void sendGns(String cityCode, double latitude, double longitude) {
		sendGns(cityCode, latitude, longitude, 0);
	}

	private void sendGns(String cityCode, double latitude, double longitude,
			int upValue) {
		sendGns(cityCode, latitude, longitude, upValue, false, false);
	}

	/**
	 * Central request path. from is the pull-down offset that completeRefreshing animates back
	 * from. needRefresh makes an empty result trigger a reverse geocode and one retry. deviation
	 * is sent as 1 or 0, and on a non-empty result it moves the current city to the first returned
	 * stop's coordinates. Every call also starts requestCurrentAddress.
	 */
	private void sendGns(final String cityCode, final double latitude,
			final double longitude, final int from, final boolean needRefresh, final boolean deviation) {
		LogUtils.printLog("send gns：" + cityCode + "," + latitude + ","
				+ longitude + "," + needRefresh + "," + deviation);
		// A new request clears any earlier timeout so that its callbacks can act again.
		timeOut = false;
		Gns gns = new Gns(cityCode, latitude, longitude, deviation ? (short)1 : (short)0);
		UIMessageHandler.getInstance().sendGns(new GnsListener() {
			@Override
			public void onReceivedGns(Protocols protocol, RGNS_V1 gns) {
				// Any answer, empty or not, cancels the 8-second pull timeout.
				myHandler.removeMessages(HANDLER_PULL_OVERTIME);
				if ((gns == null || gns.getGnsList() == null || gns.getGnsList()
						.isEmpty())) {
					// An empty answer with needRefresh reverse geocodes the point. If a city is
					// found it asks again once with needRefresh false, so the retry cannot loop.
					// Otherwise it orders city 2 and searches there. All of this is skipped after
					// the timeout.
					if (needRefresh) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								LogUtils.printLog("need geocode,"+timeOut);
								if (!timeOut) {
									AMapLocation loc = new AMapLocation("GPS");
									loc.setLatitude(latitude);
									loc.setLongitude(longitude);
									LocationRecorder.getInstance().grabLocationFromAmap(loc, new FeedBackListener<AmapCallbackEnum>() {
												@Override
												public void invoke(
														AmapCallbackEnum feedBack) {
													if (!timeOut) {
														switch (feedBack) {
														case DONE:
															LogUtils.printLog("need geocode find city");
															sendGns(cityCode, latitude, longitude, 0, false, deviation);
															break;
														default:
															LogUtils.printLog("need order");
															loadingView.hideLoading();
															LocationRecorder.getInstance().orderSomeCity(2);
															SupportCity current = LocationRecorder.getInstance().getCurrentCity();
															sendGns(current.getCityCode(), current.getLatitude(), current.getLongitude(), 0);
															break;
														}
													}
													enableNearby();
												}
											}, getActivity());
								} else {
									LogUtils.printLog("refresh null over time");
								}
							}
						});
					} else {
						// 无附近站点且无需重新定位，交给HANDLER_HIDEN处理
						Message msg = new Message();
						msg.what = HANDLER_HIDEN;
						msg.obj = gns;
						msg.arg1 = from;
						myHandler.sendMessage(msg);
						enableNearby();
					}
				} else {
					// A non-empty answer from a geocoding path matches the city and stores the
					// request point in it, before deviation may replace that point with the first
					// stop's coordinates.
					if (needRefresh) {
						LocationRecorder.getInstance().matchCity();
						SupportCity current = LocationRecorder.getInstance().getCurrentCity();
						if (current != null) {
							current.setLatitude(latitude);
							current.setLongitude(longitude);
						}
					}
					// 偏移时使用gns返回的第一个站点的坐标作为当前城市坐标
					if (deviation) {
						LogUtils.printLog("gns diviation so set current city with diviation latlng");
						SupportCity current = LocationRecorder.getInstance().getCurrentCity();
						if (current != null) {
							NearbyStopInfo first = gns.getGnsList().get(0);
							current.setLatitude(first.getAmapLat());
							current.setLongitude(first.getAmapLng());
						}
					}
					// The global timeout is cancelled only here. Empty answers leave it pending.
					myHandler.removeMessages(HANDLER_OVER_TIME);
					Message msg = new Message();
					msg.what = HANDLER_NEARBY_GNS;
					msg.obj = gns;
					msg.arg1 = from;
					// With needRefresh set, a result that arrives after the timeout is dropped,
					// and only the layout is enabled again.
					if (needRefresh) {
						if (!timeOut) {
							msg.arg2 = 1;
							myHandler.sendMessage(msg);
						} else {
							LogUtils.printLog("update over time nothing to do");
						}
					} else {
						LogUtils.printLog("update nearby normal");
						myHandler.sendMessage(msg);
					}
					enableNearby();
				}
			}
		}, getActivity(), gns);
		
		// Runs right after the request is queued. It does not wait for the answer, so it geocodes
		// whatever point LocationRecorder holds at that moment.
		requestCurrentAddress();
	}
	
	/**
	 * Posted to the UI thread because the callbacks that call it may run elsewhere.
	 */
	private void enableNearby() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nearby_fragment_layout.setEnabled(true);
			}
		});
	}

	private void sendGnsld(Gnsld gnsld) {
		UIMessageHandler.getInstance().sendGnsld(this, getActivity(), gnsld);
	}

	private void sendGnsuld(Gnsuld gnsuld) {
		UIMessageHandler.getInstance().sendGnsuld(this, getActivity(), gnsuld);
	}

	@Override
	public void onReceivedGnsuld(Protocols protocol, RGNSULD_V1 gnsuld) {
		// Updates arrival times only when the report answer has at least one entry.
		if (gnsuld != null
				&& gnsuld.getReporterArriveInfo().size() > 0)
			refreshReportRoute(gnsuld.getReporterArriveInfo());
	}

	@Override
	public void onReceivedGnsld(Protocols protocol, RGNSLD_V1 gnsld) {
		if (gnsld != null) {
			refreshLiveRoute(gnsld.getRouteArriveInfo());
		}
	}

	/**
	 * Sent only when a GPS city code exists. The report time is recorded before sending, so a
	 * failed or timed-out report still blocks a repeat for 10 seconds. A result of 0 means the
	 * report was accepted.
	 */
	private void sendAuld(NearbyStopInfo info) {
		if (LocationRecorder.getInstance().getGpsCityCode() != null) {
			long current = System.currentTimeMillis() / 1000;
			auldRecorder.put(info.getRouteId(), current);
			Auld auld = new Auld(LocationRecorder.getInstance()
					.getGpsCityCode(), info.getRouteId(), info.getStopId(),
					info.getStopSequence(), "", "");
			UIMessageHandler.getInstance().sendAuld(new AuldListener() {
				@Override
				public void onReceivedAuld(Protocols protocol, RAULD_V1 auld) {
					if (auld != null) {
						LogUtils.printLog("report..." + auld.getResult());
						if (auld.getResult() == 0) { //已经成功
							ToastView.showSuccessToast(getActivity(), "大侠，信息收到！");
						} else {
							ToastView.showErrorToast(getActivity(), "大侠，上报失败，再努努力");
						}
					} else {
						ToastView.showErrorToast(getActivity(), "大侠，上报数据超时");
					}
				}
			}, getActivity(), auld);
		}
	}

	/**
	 * Copies each matching route's arrival text into both directions of every keeper group and
	 * writes only when the text has changed. The adapter redraw is posted to the UI thread and
	 * skipped while refresh is false.
	 */
	private void refreshLiveRoute(List<RouteArriveInfo> arriveInfo) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		int size = NearbyStopKeeper.useKeeper().getSize();

		// 设置到站时间
		for (int i = 0; i < size; i++) {
			NearbyStopInfo ns = NearbyStopKeeper.useKeeper().useSomeNearby(i, 0);
			NearbyStopInfo nsAnother = NearbyStopKeeper.useKeeper().useSomeNearby(
					i, 1);
			for (RouteArriveInfo arrive : arriveInfo) {
				if (arrive.getRouteId() == ns.getRouteId()) {
					if (!arrive.getArriveInfo().equals(ns.getArrivalTime())){
						ns.setArrivalTime(arrive.getArriveInfo());
					}
				}
				if (nsAnother != null) {
					if (nsAnother.getRouteId() == arrive.getRouteId()) {
						if (!arrive.getArriveInfo().equals(nsAnother.getArrivalTime())) {
							nsAnother.setArrivalTime(arrive.getArriveInfo());
						}
					}
				}
			}
		}
		if (nearStopAdapter != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(nearStopAdapter!=null&&refresh)
						nearStopAdapter.updateLiveView();
				}
			});
		}
	}

	/**
	 * Looks up arrival text by route id for both directions of every keeper group and writes only
	 * changed values. The adapter's unlive view is then redrawn on the UI thread while refresh is
	 * true.
	 */
	private void refreshReportRoute(LongSparseArray<ReporterArriveInfo> rai) {
		int size = NearbyStopKeeper.useKeeper().getSize();
		for (int i = 0; i < size; i++) {
			NearbyStopInfo ns = NearbyStopKeeper.useKeeper().useSomeNearby(i, 0);
			NearbyStopInfo nsAnother = NearbyStopKeeper.useKeeper().useSomeNearby(
					i, 1);

			for (int j = 0; j < rai.size(); j++) {
				ReporterArriveInfo info = rai.get(ns.getRouteId());
				if (info != null
						&& !info.getArriveInfo().equals(ns.getArrivalTime())) ns.setArrivalTime(info.getArriveInfo());

				if (nsAnother != null) {
					ReporterArriveInfo infoAnother = rai.get(nsAnother.getRouteId());
					if (infoAnother != null
							&& !infoAnother.getArriveInfo().equals(
									nsAnother.getArrivalTime())) {
						nsAnother.setArrivalTime(infoAnother.getArriveInfo());
					}
				}
			}
		}
		if (nearStopAdapter != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(nearStopAdapter!=null&&refresh)
						nearStopAdapter.updateUnliveView();

				}
			});
		}
	}

	private void showPop(String title, final NearbyStopInfo info,
			final View clickView) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View favView = inflater.inflate(R.layout.bus_arriving, null);
		if (favView != null) {
			final PopupWindow pop = new PopupWindow(getActivity());
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// The width leaves 20 dp on each side. For example, 1080 px at density 3 gives 1080 -
			// 120 = 960 px.
			pop.setWidth(Session.screenWidth
					- (int) Math.ceil(40 * Session.density));
			pop.setAnimationStyle(R.style.centerIn);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.setContentView(favView);
			TextView arriving_title = (TextView) favView
					.findViewById(R.id.arriving_title);
			TextView arriving_sure = (TextView) favView
					.findViewById(R.id.arriving_sure);
			TextView arriving_cancel = (TextView) favView
					.findViewById(R.id.arriving_cancel);
			arriving_title.setText(title);

			arriving_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row holder is taken from the tapped view's busarr_key1 tag. The row is
					// updated before the report is sent.
					NearbyStopAdapter.ViewHolder holder = (NearbyStopAdapter.ViewHolder) clickView
							.getTag(R.string.busarr_key1);
					if (nearStopAdapter != null)
						nearStopAdapter.updateSomeBusArrView(holder);
					sendAuld(info);
					pop.dismiss();
				}
			});

			arriving_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			pop.showAtLocation(nearbystop_layout, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		System.out.println("nearby onHiddenChanged"+hidden);
		// Polling stops while the fragment is hidden and restarts when it is shown.
		if (hidden) {
			stopRequestLiveInfo();
		} else {
			sendGnsXld();
		}
		super.onHiddenChanged(hidden);
	}

	private void stopRequestLiveInfo() {
		if (gnsldTimer != null) {
			gnsldTimer.cancel();
			gnsldTimer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.w("NEARBY STOP onPause");
		stopRequestLiveInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.w("NEARBY STOP onResume");
		beforeResume();
		// Polling resumes only when the fragment is not hidden; onPause stopped it.
		if (!isHidden()) {
			sendGnsXld();
		}
	}
	
	private void requestCurrentAddress() {
		double[] latlng = LocationRecorder.getInstance().getCurrentLatLng();
		// Reverse geocodes the current point within a 500 m radius, with the coordinate type
		// "autonavi".
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latlng[0], latlng[1]), 500, "autonavi");
		final GeocodeSearch geocoderSearch = new GeocodeSearch(getActivity());
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (result != null) {
					RegeocodeAddress address = result.getRegeocodeAddress();
					List<PoiItem> pois = address.getPois();
					// Session.currentAddress is updated only when the answer lists at least one
					// POI; otherwise the previous value stays.
					if (pois != null && pois.size() > 0)
						Session.currentAddress = address.getFormatAddress();
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// 查询半径为500米
		geocoderSearch.getFromLocationAsyn(query);
	}
}
