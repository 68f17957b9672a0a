/*
 * Shows the step-by-step detail of one journey plan, either a single walk or a bus plan made of
 * steps. onActivityCreated reads the plan, both end points, the plan index and the flags from the
 * inherited bundle, then buildDetailText fills the start row, one row per walk or ride, and the
 * end row. buildDetailText also sums passStationNum, which getSummary reads later, so summaries
 * and sharing must come after a build. collectNavi saves the plan as a favorite and records its id
 * in NaviFragment.naviUuid under the plan index, which blocks saving it twice.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;

import com.alibaba.fastjson.JSON;
import com.dalretia.fh.ui.MyFavActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.db.NavigationFavoriteDb;
import com.dalretia.pandabus2.fragments.manager.NavigationManager;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBBusStep;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBRouteBusLineItem;
import com.dalretia.pandabus2.map.entity.PBRouteBusWalkItem;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.utils.UiUtil;
import com.dalretia.pandabus2.vo.NavigationFavorite;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.yitong.andorid.sharesdk.MyShareCallback;
import com.yitong.andorid.sharesdk.PBShareUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as a ViewSwitcher factory through makeView; the click handler attached to step rows
 * has an empty body here.
 */
public class NaviDetailFragment extends BaseDynamicFragment implements View.OnClickListener, ViewSwitcher.ViewFactory {
	private LinearLayout naviDetailLayout;
	private TextView nav_start, nav_end, navLine;
	/**
	 * Gains a text version of each step, joined by "|", as buildDetailText adds rows.
	 */
	private StringBuilder shareBuilder = new StringBuilder();

	private ImageView favFlag;

	private String fromAddress;

	private String toAddress;

	private boolean isBus;

	private float taxiCost;

	private PBWalkPath walkPath;
	private PBBusPath busPath;
	/**
	 * Sum over all bus legs of passed stations plus one; it is filled only by buildDetailText.
	 */
	private int passStationNum;

	private String currentAddress;

	private Resources resources;

	private PBLatLonPoint startPoint;

	private PBLatLonPoint toPoint;

	/**
	 * Index of the plan in the plan list; it picks the icon colour set and keys
	 * NaviFragment.naviUuid.
	 */
	private int lastPage;

	private RelativeLayout detailLayout;

	private RelativeLayout stepLayout;

	/**
	 * True when the plan was opened from the favorites list, which makes collectNavi refuse to
	 * save it again.
	 */
	private boolean isFromFav;

	private NavigationManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment host adds the returned view itself.
		View v = inflater.inflate(R.layout.fragment_navi_detail_item, container, false);
		create(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// After recreation, the bundle saved in onSaveInstanceState replaces the inherited one, so
		// the same plan is shown again.
		if (savedInstanceState != null) {
			bundle = savedInstanceState.getBundle("savedNavi");
		}

		// The host must be one of these two activities; any other activity makes the cast throw
		// ClassCastException.
		if(getActivity() instanceof NewMainActivity){
			NewMainActivity mainAct = (NewMainActivity) getActivity();
			manager = (NavigationManager) mainAct.getCurrentManager();
		}else{
			MyFavActivity mainAct = (MyFavActivity)getActivity();
			manager = (NavigationManager)mainAct.getCurrentManager();
		}
		// These keys, including the spelling "PAHT", must match the ones the caller used to fill
		// the bundle.
		lastPage = bundle.getInt("index");
		busPath = bundle.getParcelable("BUS_PAHT");
		walkPath = bundle.getParcelable("WALK_PAHT");
		isBus = bundle.getBoolean("IS_BUS");
		isFromFav = bundle.getBoolean("FROM_FAV");
		fromAddress = bundle.getString("FROM_ADDRESS");
		toAddress = bundle.getString("TO_ADDRESS");
		taxiCost = bundle.getFloat("TAXI_COST");
		currentAddress = bundle.getString("CURRENT_ADDRESS");

		startPoint = bundle.getParcelable("FROM_POINT");
		toPoint = bundle.getParcelable("TO_POINT");
		// Runs last, because it reads every field set above.
		buildDetailText();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the whole argument bundle so onActivityCreated can read the plan back.
		outState.putBundle("savedNavi", bundle);
	}

	private void create(View v) {
		favFlag = (ImageView) v.findViewById(R.id.navi_fav_added);
		resources = getActivity().getResources();

		naviDetailLayout = (LinearLayout) v.findViewById(R.id.navi_detail_content);
		nav_end = (TextView) v.findViewById(R.id.nav_end);
		nav_start = (TextView) v.findViewById(R.id.nav_start);
		navLine = (TextView) v.findViewById(R.id.nav_line);
	}

	/**
	 * Swaps in another bus plan and index and rebuilds the rows; isBus stays as it was, so the new
	 * path is shown only when isBus is already true.
	 */
	public void updateNrs(PBBusPath busPath, int index ){
		this.busPath = busPath;
		this.lastPage = index;
		buildDetailText();
	}

	public String getMode() {
		return NaviFragment.getMode();
	}

	/**
	 * Any exception is caught and reported to analytics under event "EX", so a failure leaves only
	 * the rows added before it.
	 */
	private void buildDetailText() {
		try{
			try{
				// Clears earlier rows so that a rebuild from updateNrs does not add duplicates.
				naviDetailLayout.removeAllViews();
				String from_sentence = getString(R.string.navi_from);
				String walk_sentence = getString(R.string.navi_walk);
				String arrived_sentence = getString(R.string.arrived);
				String from = fromAddress;
				String to = toAddress;
				// A start equal to the "my location" label is shown with the current-location
				// wording instead.
				if (getString(R.string.my_location).equals(from)) {
					from = getString(R.string.navi_current_location);
				}

				nav_start.setText(String.format(from_sentence, from));
				Drawable d = getResources().getDrawable(IconUtils.getNaviStartIcon(lastPage));
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				nav_start.setCompoundDrawables(d, null, null, null);
				nav_start.setCompoundDrawablePadding(UiUtil.dip2px(getActivity(), 17));

				navLine.setBackgroundResource(IconUtils.getNaviLineIcon(lastPage));
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				// A walk plan gets one row with the total distance and no subtitle.
				if (!isBus) {
					View v = inflater.inflate(R.layout.navigation_item_layout, naviDetailLayout, false);
					final TextView titleW = (TextView) v.findViewById(R.id.navi_item_title);
					final TextView subtitleW = (TextView) v.findViewById(R.id.navi_item_subtitle);
					ImageView icon = (ImageView) v.findViewById(R.id.navi_item_icon);
					icon.setImageResource(IconUtils.getNaviWalkIcon(lastPage));
					float distance = walkPath.getDistance();
					String walkDistance = resources.getString(R.string.walk_distance_sentence, MyAmapUtils.getFriendlyLength(getActivity(), distance));
					titleW.setText(walkDistance);
					subtitleW.setVisibility(View.GONE);

					naviDetailLayout.addView(v);
					shareBuilder.append(walkDistance + getString(R.string.arrive) + to + "。");

				} else {
					// Each bus step may add a walk row, then a ride row. For example, a walk,
					// ride, walk plan gives three rows between start and end.
					List<PBBusStep> busSteps = busPath.getSteps();
					int size = busSteps.size();
					passStationNum = 0;
					for (int i = 0; i < size; i++) {
						PBBusStep busStep = busSteps.get(i);
						PBRouteBusWalkItem walk = busStep.getWalk();

						// Stays empty when the step has no bus line; the walk branch then replaces
						// the title, so the empty name is never shown.
						String stopName = "";
						PBRouteBusLineItem busLine = busStep.getBusLine();
						if (busLine != null) {
							stopName = busLine.getDepartureBusStation().getBusStationName();
						}

						if (walk != null) {
							View v = inflater.inflate(R.layout.navigation_item_layout, naviDetailLayout, false);
							final TextView titleW = (TextView) v.findViewById(R.id.navi_item_title);
							final TextView subtitleW = (TextView) v.findViewById(R.id.navi_item_subtitle);
							ImageView icon = (ImageView) v.findViewById(R.id.navi_item_icon);
							icon.setImageResource(IconUtils.getNaviWalkIcon(lastPage));
							View line = v.findViewById(R.id.navi_item_line);
							line.setBackgroundResource(IconUtils.getNaviLineIcon(lastPage));
							String startDistance = MyAmapUtils.getFriendlyLength(getActivity(), walk.getDistance());
							//步行到XXX公交站
							titleW.setText(String.format(walk_sentence, stopName));
							//距离XXXm
							subtitleW.setText(startDistance.trim());
							// A walk with no bus line in the same step is taken as the walk to the
							// destination, so the end row gets its tag. For walks that lead to a
							// stop, the start row's tag is overwritten each time, so the last one
							// wins.
							if (busLine == null) {
								//非公交的步行
								startDistance = getActivity().getString(R.string.walk_distance, MyAmapUtils.getFriendlyLength(getActivity(), walk.getDistance()));
								shareBuilder.append("步行" + MyAmapUtils.getFriendlyLength(getActivity(), walk.getDistance()));
								titleW.setText(startDistance);
								subtitleW.setVisibility(View.GONE);
								nav_end.setTag(walk);
								nav_end.setTag(R.id.navi_step_position, i);
								nav_end.setOnClickListener(this);
							} else {//在目标处有公交线路
								shareBuilder.append("步行到" + stopName + "," + MyAmapUtils.getFriendlyLength(getActivity(), walk.getDistance()) + "|");
								nav_start.setTag(walk);
								nav_start.setTag(R.id.navi_step_position, i);
								nav_start.setOnClickListener(this);
							}
							// The row carries the step object and its index i for the click
							// listener.
							v.setTag(walk);
							v.setTag(R.id.navi_step_position, i);
							v.setOnClickListener(this);
							naviDetailLayout.addView(v);
						}
						if (busLine != null) {
							View v = inflater.inflate(R.layout.navigation_item_layout, naviDetailLayout, false);
							final TextView titleB = (TextView) v.findViewById(R.id.navi_item_title);
							final TextView subtitleB = (TextView) v.findViewById(R.id.navi_item_subtitle);
							ImageView icon = (ImageView) v.findViewById(R.id.navi_item_icon);
							View line = v.findViewById(R.id.navi_item_line);
							line.setBackgroundResource(IconUtils.getNaviLineIcon(lastPage));
							// Each leg counts its passed stations plus one, as the plan list does. The
							// field holds the plan's total, and the descriptions reuse it.
							passStationNum += busLine.getPassStationNum() + 1;
							String startRouteName = busLine.getBusLineName();
							titleB.setText(getString(R.string.navi_sitby, startRouteName));

							String type = busLine.getBusLineType();
							// Subway or light-rail types get the train icon; every other type gets
							// the bus icon.
							if (type.contains("地铁") || type.contains("轻轨"))
								icon.setImageResource(IconUtils.getNaviTrainIcon(lastPage));
							else
								icon.setImageResource(IconUtils.getNaviBusIcon(lastPage));

							String endStop = busLine.getArrivalBusStation().getBusStationName();
							// The subtitle shows the same plus-one count that is added to
							// passStationNum.
							String getOff = getString(R.string.navi_by_down, endStop, busLine.getPassStationNum() + 1);
							subtitleB.setText(getOff);
							v.setTag(busLine);
							v.setTag(R.id.navi_step_position, i);
							v.setOnClickListener(this);
							naviDetailLayout.addView(v);

							shareBuilder.append("乘坐" + startRouteName + ",");
							shareBuilder.append("经过" + (busLine.getPassStationNum() + 1) + getString(R.string.stops) + "，");
							shareBuilder.append("在" + endStop + getString(R.string.down) + "|");
						}
					}
				}
				// The end row is set for both plan kinds, after all step rows.
				d = getResources().getDrawable(IconUtils.getNaviEndIcon(lastPage));
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				nav_end.setText(String.format(arrived_sentence, to));
				nav_end.setCompoundDrawables(d, null, null, null);
				nav_end.setCompoundDrawablePadding(UiUtil.dip2px(getActivity(), 17));
			}catch(Exception e){
				MobclickAgent.onEvent(getActivity(), "EX", "buildDetailText e:"+e.getMessage());
			}
		}catch(Exception ex){
			MobclickAgent.onEvent(getActivity(), "EX", "buildDetailText ex:"+ex.getMessage());
		}
	}

	/**
	 * The share text joins the start row, the short summary and the end row. An exception while
	 * filling the JSON is swallowed and the share is still sent with whatever was added.
	 */
	public void getShare(final Activity act) {
		JSONObject paramsShare = new JSONObject();
		try {
			paramsShare.put("title", getString(com.yitong.andorid.sharesdk.R.string.app_name));
			paramsShare.put("text", nav_start.getText() + "，" + generateShortDesc() + "，" + nav_end.getText());
		} catch (Exception e) {
		}
		new PBShareUtil(act).shareWebpage(paramsShare, new MyShareCallback() {
			@Override
			public void onStart(View v, List<Object> checkPlatforms) {
			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				// The callbacks go through showToast, which posts to the UI thread, so they work
				// from any thread.
				showToast(act, "分享出错了");
			}

			@Override
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				showToast(act, "分享成功");
			}

			@Override
			public void onCancel(Platform plat, int action) {
				showToast(act, "取消分享");
			}
		});
	}

	private static void showToast(final Activity act, final String text) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Counts ride legs: a last step with no bus line is a final walk and is dropped. One leg or
	 * fewer is "direct"; otherwise steps - 1 transfers. Example: walk, ride, walk, ride, walk
	 * gives 3 steps; dropping the last gives 2, so 1 transfer. The step list must not be empty,
	 * and passStationNum must come from a build.
	 */
	private String getSummary() {

		int totalDistance = (int) busPath.getWalkDistance();
		long totalDuration = busPath.getDuration();

		List<PBBusStep> busStep = busPath.getSteps();

		int steps = busStep.size();

		String distance = MyAmapUtils.getFriendlyLength(getActivity(), totalDistance);

		String duration = JourneyPlannerHelper.getFriendlyTime(getActivity().getResources(), totalDuration);

		String desc;
		if (busStep.get(steps - 1).getBusLine() == null) {
			steps--;
		}
		if (steps <= 1) {
			desc = getString(R.string.navi_bus_direct, passStationNum, distance, duration);
		} else {
			desc = getString(R.string.navi_bus_one_more, steps - 1, passStationNum, distance, duration);
		}
		return desc;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Refuses, with a toast, when the plan came from favorites or its index already has an id in
	 * NaviFragment.naviUuid.
	 */
	public void collectNavi() {
		if (isFromFav) {
			ToastView.showErrorToast(getActivity(), "已经收藏过了");
			return;
		}
		String uuid = NaviFragment.naviUuid.get(lastPage);
		if (!TextUtils.isEmpty(uuid)) {
			ToastView.showErrorToast(getActivity(), "已经收藏过了");
			return;
		}

		final NavigationFavoriteDb naviFavDb = NavigationFavoriteDb.getInstance(getActivity());
		final NavigationFavorite fav = new NavigationFavorite();
		fav.setCityCode(LocationRecorder.getInstance().getCurrentCity().getCityCode());
		fav.setIsBusLine(isBus ? 1 : 0);
		// With no current address, this falls back to the first step's departure station for bus
		// plans, or the first walk step's road.
		if (currentAddress == null) {
			if (isBus) {
				currentAddress = busPath.getSteps().get(0).getBusLine().getDepartureBusStation().getBusStationName();
			} else {
				currentAddress = walkPath.getSteps().get(0).getRoad();
			}
		}
		// The plan's own start; where that is my location, the current address.
		fav.setFromAddress(getString(R.string.my_location).equals(fromAddress) ? currentAddress : fromAddress);
		fav.setToAddress(toAddress);
		// Both end points must be non-null here, or this throws.
		fav.setFromLat(startPoint.getLatitude());
		fav.setFromLng(startPoint.getLongitude());
		fav.setToLat(toPoint.getLatitude());
		fav.setToLng(toPoint.getLongitude());
		fav.setPosition(lastPage);
		fav.setTaxiCost(taxiCost);
		fav.setRoute(getRoute());
		if (isBus) {
			fav.setDesc(generateShortDesc());
			// The whole path is stored as fastjson text, so the favorite can rebuild the plan
			// later.
			String json = JSON.toJSONString(busPath);
			fav.setContentJson(json);
		} else {
			fav.setDesc(generateShortDesc());
			String json = JSON.toJSONString(walkPath);
			fav.setContentJson(json);
		}

		try {
			// The flag is looked up again in the activity's view tree and not in this fragment's
			// view.
			favFlag = (ImageView) getActivity().findViewById(R.id.navi_fav_added);
			if (TextUtils.isEmpty(uuid)) {
				// The returned id is recorded under the plan index, so a later call takes the
				// "already collected" path.
				uuid = naviFavDb.saveFavorite(fav);
				NaviFragment.naviUuid.put(lastPage, uuid);
				favFlag.setVisibility(View.VISIBLE);
			} else {
				naviFavDb.deleteFavorite(uuid);
				NaviFragment.naviUuid.delete(lastPage);
				favFlag.setVisibility(View.GONE);
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
	}

	private String generateShortDesc() {
		String desc = null;
		if (isBus) {
			desc = getSummary();
		} else {
			// The int cast drops the fraction, so 1234.7 m is formatted as 1234 m.
			float totalDistance = (int) walkPath.getDistance();

			long totalDuration = walkPath.getDuration();

			String distance = MyAmapUtils.getFriendlyLength(getActivity(), totalDistance);
			String duration = JourneyPlannerHelper.getFriendlyTime(getResources(),
					totalDuration);
			desc = getString(R.string.navi_walk_direct, distance, duration);
		}
		return desc;
	}

	/**
	 * Bus plans give line names joined by "⇨", each cut at its first "(" when that is not the
	 * first character, so "12(East)" becomes "12". When busPath is null the result is the walk
	 * label with its "-" removed. The final substring drops the trailing separator.
	 */
	private String getRoute() {
		StringBuilder sb = new StringBuilder();
		if (busPath != null) {
			List<PBBusStep> steps = busPath.getSteps();
			for (PBBusStep step : steps) {
				PBRouteBusLineItem line = step.getBusLine();
				if (line != null) {
					String routeName = line.getBusLineName();
					int e = routeName.indexOf("(");
					if (e > 0) {
						routeName = TextUtils.substring(routeName, 0, e);
					}
					sb.append(routeName).append("⇨");
				}
			}
		} else {
			sb.append("步行-");
		}
		String route = sb.toString();
		return route.substring(0, route.length() - 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page start and end are reported to analytics under the class name, paired across
		// onResume and onPause.
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// After detach, reflection sets the support library's private child fragment manager field
		// to null. If the field is missing or cannot be accessed, the exception is ignored and
		// nothing changes.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getActivity());
		textView.setTextSize(16);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(fp);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
}
