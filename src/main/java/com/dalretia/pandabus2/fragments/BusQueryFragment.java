/*
 * Backs the query screen. It sends the bottom tabs to other activities, sends the navigation and
 * route entries to a NaviRouteStopManager, and starts StopQueryActivity for stop queries. In
 * onAttach, and again in beforeResume, a new NaviRouteStopManager is entrusted to the host
 * activity through ManagerHandler, and the manager field is read back from the host's current
 * manager. beforeResume also clears any leftover text and results in the navigation, route and
 * stop search views that may be inflated in the activity. pause hides the soft keyboard, and stop
 * calls each of the giveUp methods on the UIMessageHandler singleton.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fh.ui.MyActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fh.ui.StopQueryActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.NavigationAdapter;
import com.dalretia.pandabus2.adapter.RouteSearchAdapter;
import com.dalretia.pandabus2.adapter.StopSearchAdapter;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.enums.MenuEnum;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;

import java.util.ArrayList;

public class BusQueryFragment extends BaseStaticFragment
		implements View.OnClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Starts as true, and onAttach overwrites it from the bundle field that this class uses but
	 * does not declare.
	 */
	private boolean isMenu = true;



	private Activity activity;
	private NaviRouteStopManager manager;
	private FragmentOperation operation;
	private Resources resources;
	private String my_location;
	private String end_input;

	private TextView navi;
	private TextView route;
	private TextView stop;
	private TextView tabNearby;
	private TextView tabMe;
	private RelativeLayout search_detail;

	public boolean isMenu() {
		return isMenu;
	}


	@Override
	protected void createShellViews() {
		System.out.println("live create");
		resources = getActivity().getResources();
		end_input = resources.getString(R.string.end_input);
		my_location = resources.getString(R.string.my_location);

		// The nearby tab is found among the activity's views, while the me tab is found in this
		// fragment's own view.
		tabNearby=(TextView)getActivity().findViewById(R.id.tab_nearby);
		tabMe=(TextView)getView().findViewById(R.id.tab_me);
		tabNearby.setOnClickListener(this);
		tabMe.setOnClickListener(this);
		
		navi = (TextView) getActivity().findViewById(R.id.tv_query_navi);
		route = (TextView) getActivity().findViewById(R.id.tv_query_route);
		stop = (TextView) getActivity().findViewById(R.id.tv_query_stop);

		navi.setOnClickListener(this);
		route.setOnClickListener(this);
		stop.setOnClickListener(this);

		search_detail = (RelativeLayout) getActivity().findViewById(R.id.search_detail);
		// 拦截触摸事件，不向下层传递
		search_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The nearby and me tabs open other activities with a fade. The navigation and route
		// entries hand the manager to its own show methods, and the stop entry passes
		// MenuEnum.QUERY's value under the "tag" extra.
		switch (v.getId()) {
		case R.id.tab_nearby:
			Intent intent=new Intent(getActivity(),MainActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tab_me:
			Intent i=new Intent(getActivity(),MyActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;

		case R.id.tv_query_navi:
			manager.showNaviQuery(manager);
			break;
		case R.id.tv_query_route:
            manager.showRouteQuery(manager);
			break;
		case R.id.tv_query_stop:
			Intent sIntent = new Intent(getActivity(), StopQueryActivity.class);
            sIntent.putExtra("tag", MenuEnum.QUERY.value());
            startActivity(sIntent);
			break;
		}
	}
	@Override
	public void beforeResume() {
		// Entrusts a fresh manager, this time built from the host cast to NewMainActivity, and
		// reads it back so the manager field points at the current one.
		System.out.println("live before");
		((ManagerHandler) activity).entrustManager(new NaviRouteStopManager(
				(NewMainActivity) activity, operation), bundle);
		manager = (NaviRouteStopManager) (((ManagerHandler) activity)
				.getCurrentManager());


		TextView tv_from = (TextView) getActivity().findViewById(R.id.tv_from);
		TextView tv_to = (TextView) getActivity().findViewById(R.id.tv_to);

		// findViewById returns null when a sub-screen's layout is not inflated, so each reset is
		// skipped when its view is missing.
		if(tv_from!=null){
			tv_from.setText(my_location);
		}
		if(tv_to != null){
			tv_to.setText(end_input);
		}

		ListView lv_navi_search = (ListView) getActivity().findViewById(R.id.lv_navi_search);
		if(lv_navi_search !=null){
			// NaviQueryFragment's NavigationAdapter sits behind the list's header wrapper.
			HeaderViewListAdapter naviAdapter = (HeaderViewListAdapter)lv_navi_search.getAdapter();

			if(naviAdapter != null){
				((NavigationAdapter) naviAdapter.getWrappedAdapter()).updateData(null, true, 0);
			}
		}
		NaviQueryFragment.initFromTo();

		EditText et_route_search = (EditText) getActivity().findViewById(R.id.et_route_search);
		if(et_route_search !=null){
			// Text is cleared only when there is some, so an empty field gets no extra text-change
			// event.
			if(!"".equals(et_route_search.getText().toString())){
				et_route_search.setText("");
			}
		}

		EditText et_stop_search = (EditText) getActivity().findViewById(R.id.et_stop_search);
		if(et_stop_search != null){
			if(!"".equals(et_stop_search.getText().toString())){
				et_stop_search.setText("");
			}
		}

		ListView lv_route_search = (ListView) getActivity().findViewById(R.id.lv_route_search);
		if(lv_route_search != null){
			RouteSearchAdapter routeSearchAdapter = (RouteSearchAdapter)lv_route_search.getAdapter();
			if(routeSearchAdapter != null){
				// An empty list replaces the old results, and the notify call redraws the list as
				// empty.
				routeSearchAdapter.setData(new ArrayList());
				routeSearchAdapter.notifyDataSetChanged();
			}
		}

		ListView lv_stop_search = (ListView) getActivity().findViewById(R.id.lv_stop_search);
		if(lv_stop_search != null){
			StopSearchAdapter stopSearchAdapter = (StopSearchAdapter)lv_stop_search.getAdapter();
			if(stopSearchAdapter != null){
				stopSearchAdapter.setData(new ArrayList());
				stopSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void resume(boolean reset) {
	}

	@Override
	public void pause() {
		hideSoftWindow();
	}

	@Override
	public void stop() {
		// Runs when the fragment stops; each call is made on the UIMessageHandler singleton
		// without any condition.
		UIMessageHandler.getInstance().giveUpGrl();
		UIMessageHandler.getInstance().giveUpGrs();
		UIMessageHandler.getInstance().giveUpGsrl();
		UIMessageHandler.getInstance().giveUpGsl();
		UIMessageHandler.getInstance().giveUpGnrs();
	}

	/**
	 * The host is NewMainActivity, or MainActivity when opened from the nearby header.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The operation comes from whichever of the two host types is attached; any other host
		// would fail this cast.
		this.operation = activity instanceof MainActivity ? ((MainActivity) activity).getOperation()
				: ((NewMainActivity) activity).getOperation();
		this.activity = activity;
		// A null bundle keeps the menu mode on. Otherwise a missing "isMenu" key reads as false.
		isMenu = bundle == null ? true : bundle.getBoolean("isMenu");
		((ManagerHandler) activity).entrustManager(new NaviRouteStopManager(
				(ManagerHandler) activity, operation), bundle);
		manager = (NaviRouteStopManager) (((ManagerHandler) activity)
				.getCurrentManager());
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bus_query, container, false);
	}

	/**
	 * These ViewPager callbacks do nothing, and this class never registers itself on a pager.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	/**
	 * Hides the keyboard using the window token of the focused view. It does nothing when there is
	 * no activity or no view has focus.
	 */
	private void hideSoftWindow() {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

}
