package com.dalretia.pandabus2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus2.fragments.RouteDescriptionFragment;

import java.util.LinkedHashMap;

/**
 * The up (page 0) and down (page 1) cards of the first route in nearbyStops. The page index is
 * also the card's view id.
 */
public class RouteDetailPagerAdapter extends FragmentPagerAdapter {
	private SparseArray<NearbyStopInfo> upDown;
	private int position;
	private boolean routeOnly;
	private SparseArray<Fragment> cache = new SparseArray<Fragment>();

	public RouteDetailPagerAdapter(FragmentManager fm, LinkedHashMap<String, SparseArray<NearbyStopInfo>> nearbyStops,
			int position, boolean routeOnly) {
		super(fm);
		this.upDown = nearbyStops.values().iterator().next();
		this.position = position;
		this.routeOnly = routeOnly;
	}

	/**
	 * The fragment getItem made for that page.
	 */
	public Fragment getIndex(int page) {
		return cache.get(page);
	}

	/**
	 * Page 1 shows entry 0 until the down direction has been fetched.
	 */
	@Override
	public Fragment getItem(int page) {
		NearbyStopInfo nsi = upDown.get(page, upDown.get(0));
		cache.put(page, RouteDescriptionFragment.newInstance(nsi, position, page, routeOnly));
		return cache.get(page);
	}

	@Override
	public int getCount() {
		return 2;
	}
}
