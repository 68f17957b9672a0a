/*
 * Renders one card for a nearby stop: the direction text, a live-arrival count with a radar icon,
 * the operating hours, the fare and a favourite marker. newInstance fills the fields and
 * onSaveInstanceState persists them. onCreateView restores them, inflates the layout and calls
 * initContentView, which binds the views, colours them by position and calls setContent to fill
 * them. Afterwards, notifyDataUpdate redraws with new data, notifyDataChanged only stores it,
 * updateLive refreshes the arrival area with an animated radar, and setFavStop toggles the marker.
 * All of these except notifyDataChanged need the views to be bound first.
 */
package com.dalretia.pandabus2.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus2.app.MyAnimationDrawable;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.enums.NearbyStopCellColor;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.utils.UiUtil;
import com.dalretia.pandabus2.utils.Utils;

public class RouteDescriptionFragment extends Fragment {

	private NearbyStopInfo nearbyStopInfo;
	private int position;
	private int id;
	private boolean isRoute;

	/**
	 * The fields are set directly rather than through fragment arguments, so they survive
	 * recreation only through onSaveInstanceState.
	 */
	public static RouteDescriptionFragment newInstance(
			NearbyStopInfo nearbyStopInfo, int position, int id,
			boolean isRoute) {
		RouteDescriptionFragment routeDescriptionFragment = new RouteDescriptionFragment();
		routeDescriptionFragment.nearbyStopInfo = nearbyStopInfo;
		routeDescriptionFragment.position = position;
		routeDescriptionFragment.id = id;
		routeDescriptionFragment.isRoute = isRoute;
		return routeDescriptionFragment;
	}

	// 站点更新
	public void notifyDataUpdate(NearbyStopInfo nearbyStopInfo) {
		this.nearbyStopInfo = nearbyStopInfo;
		setContent();
	}

	/**
	 * Stores new data without touching the views; the card shows it only on the next setContent
	 * call.
	 */
	public void notifyDataChanged(NearbyStopInfo nearbyStopInfo) {
		this.nearbyStopInfo = nearbyStopInfo;
	}

	// 更新ai数据
	public void updateLive(NearbyStopInfo nsi, String stops) {
		rd_bus_arr.setVisibility(View.GONE);
		rd_real_num.setVisibility(View.VISIBLE);
		rd_real_unit.setVisibility(View.VISIBLE);
		if (stops.startsWith("l")) {
			rd_above_right.setVisibility(View.VISIBLE);
			rd_no_bus.setVisibility(View.GONE);
			String aiinfo = stops.substring(1);
			rd_real_num.setText(aiinfo);
			if (nsi.isLive()) {
				Drawable drawable = null;
				// For non-negative positions the argument alternates between 0 and 1, so only
				// those two values reach valueOf.
				NearbyStopCellColor cellColor = NearbyStopCellColor
						.valueOf(position % 2);
				int id;
				switch (cellColor) {
				case GREEN:
					id = R.drawable.radar_1;
					break;
				case BLUE:
					id = R.drawable.radar_0;
					break;
				case ORANGE:
					id = R.drawable.radar_2;
					break;
				case PURPLE:
					id = R.drawable.radar_3;
					break;
				case RED:
					id = R.drawable.radar_4;
					break;
				default:
					id = R.drawable.radar_0;
				}
				// The resource is cast to AnimationDrawable, so each radar id chosen above must be
				// an animation resource.
				drawable = getResources().getDrawable(id);
				MyAnimationDrawable mad = new MyAnimationDrawable(
						(AnimationDrawable) drawable) {
					@Override
					public void onAnimationEnd(AnimationDrawable mAnimationBack) {
					}
				};
				rd_radar.setBackgroundDrawable(mad);
				mad.start();
			} else if ("0".equals(aiinfo)) {
				rd_bus_arr.setVisibility(View.VISIBLE);
				rd_real_num.setVisibility(View.INVISIBLE);
				rd_real_unit.setVisibility(View.INVISIBLE);
			}
		} else {
			rd_above_right.setVisibility(View.INVISIBLE);
			rd_real_num.setText("1");
			if (!isRoute) {
				rd_no_bus.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setContent() {
		// The content colour from IconUtils picks the static radar icon below; radar3 is used when
		// the colour matches none of the five.
		int color = IconUtils.getContentViewBgColor(position);
		// 可用宽度 = (屏幕宽度 - 两侧边距) × 0.7
		int availWidth = (int) ((Session.screenWidth - getResources()
				.getDimension(R.dimen.pandabus_margin_twenty) * 2) * 0.7);
		stopName.setText("开往 " + nearbyStopInfo.getDestination() + " "
				+ getString(R.string.direction));
		UiUtil.adaptTextview(stopName, availWidth, getActivity());

		int radarIcon = R.drawable.radar3;
		if (color == R.color.green) {
			radarIcon = R.drawable.radar1_3;
		} else if (color == R.color.blue) {
			radarIcon = R.drawable.radar0_3;
		} else if (color == R.color.orange) {
			radarIcon = R.drawable.radar2_3;
		} else if (color == R.color.purple) {
			radarIcon = R.drawable.radar3_3;
		} else if (color == R.color.red) {
			radarIcon = R.drawable.radar4_3;
		}

		String arriveTime = nearbyStopInfo.getArrivalTime();
		// Same 'l' rule as updateLive, but it shows a static radar icon and never the arrived
		// label.
		if (arriveTime.startsWith("l")) {
			rd_above_right.setVisibility(View.VISIBLE);
			rd_no_bus.setVisibility(View.GONE);
			String aiinfo = arriveTime.substring(1);
			rd_real_num.setText(aiinfo);
			rd_radar.setBackgroundResource(radarIcon);
		} else {
			rd_above_right.setVisibility(View.INVISIBLE);
			rd_real_num.setText("1");
			if (!isRoute) {
				rd_no_bus.setVisibility(View.VISIBLE);
			}
		}
		String runTime = "暂 无";
		// Hours are shown only when both times are present. If the joined text has no colon, each
		// time goes through Utils.insertString with ':' at 2. "00:00-00:00" falls back to the
		// placeholder.
		if (null != nearbyStopInfo.getRouteStartTime()
				&& null != nearbyStopInfo.getRouteEndTime()) {
			runTime = nearbyStopInfo.getRouteStartTime() + "-"
					+ nearbyStopInfo.getRouteEndTime();
			if (runTime.indexOf(":") == -1) {
				runTime = Utils.insertString(nearbyStopInfo.getRouteStartTime(),
						":", 2)
						+ "-"
						+ Utils.insertString(nearbyStopInfo.getRouteEndTime(),
								":", 2);
			}
			if ("00:00-00:00".equals(runTime)) {
				runTime = "暂 无";
			}
		}
		rd_run_time_value.setText(runTime);
		// Without a ticket value, the price view keeps whatever text it had.
		if (null != nearbyStopInfo.getTicket())
			rd_price.setText(nearbyStopInfo.getTicket() + "元");
		if (null != favstop) {
			int flag = nearbyStopInfo.isFavStop() ? View.VISIBLE : View.GONE;
			favstop.setVisibility(flag);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A card the system recreates gets back the data saved below, as newInstance's fields are
		// gone.
		if (savedInstanceState != null) {
			nearbyStopInfo = (NearbyStopInfo) savedInstanceState.getSerializable("nearbyStopInfo");
			position = savedInstanceState.getInt("position");
			id = savedInstanceState.getInt("id");
			isRoute = savedInstanceState.getBoolean("isRoute");
		}
		View view = inflater.inflate(R.layout.rd_content_view, container, false);
		initContentView(view);
		// The inflated view takes the id passed to newInstance, or the restored one.
		view.setId(id);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("nearbyStopInfo", nearbyStopInfo);
		outState.putInt("position", position);
		outState.putInt("id", id);
		outState.putBoolean("isRoute", isRoute);
	}

	private RelativeLayout rd_above_right;

	private TextView rd_real_num;

	private TextView rd_real_unit;

	private TextView rd_bus_arr;

	private TextView rd_run_time_value;

	private TextView rd_run_time;

	private ImageView rd_no_bus;

	private TextView rd_price;

	private TextView stopName;

	private TextView destination;

	private ImageView favstop;

	private ImageView rd_radar;

	/**
	 * Must run before setContent, since setContent writes to these views. The text colour resource
	 * is chosen from position by IconUtils, like the radar icon.
	 */
	private void initContentView(View content) {
		int color = IconUtils.getContentViewBgColor(position);
		int color_style = getActivity().getResources().getColor(color);
		stopName = (TextView) content.findViewById(R.id.rd_stop_name);
		destination = (TextView) content
				.findViewById(R.id.rd_destination);
		rd_above_right = (RelativeLayout) content
				.findViewById(R.id.rd_above_right);
		rd_real_num = (TextView) content.findViewById(R.id.rd_real_num);
		rd_radar = (ImageView) content.findViewById(R.id.rd_radar);
		rd_real_unit = (TextView) content.findViewById(R.id.rd_real_unit);
		rd_bus_arr = (TextView) content.findViewById(R.id.rd_bus_arr);
		rd_no_bus = (ImageView) content.findViewById(R.id.rd_no_bus);
		rd_run_time = (TextView) content.findViewById(R.id.rd_run_time);
		rd_run_time_value = (TextView) content
				.findViewById(R.id.rd_run_time_value);
		rd_price = (TextView) content.findViewById(R.id.rd_price);
		favstop = (ImageView) content.findViewById(R.id.rd_fav_stop);
		
		stopName.setTextColor(color_style);
		destination.setTextColor(color_style);
		rd_real_num.setTextColor(color_style);
		rd_real_unit.setTextColor(color_style);
		rd_run_time.setTextColor(color_style);
		rd_run_time_value.setTextColor(color_style);
		rd_price.setTextColor(color_style);
		
		setContent();
	}

	/**
	 * Needs the views from onCreateView, because favstop is read here without a null check.
	 */
	public void setFavStop() {
		int flag = nearbyStopInfo.isFavStop() ? View.VISIBLE : View.GONE;
		favstop.setVisibility(flag);
	}

}
