/*
 * Supplies route-detail pages, one NaviDescriptionFragment per route, using the
 * NavigationRouteResult and isBus flag given at construction. With a result, each page gets the
 * bus or walk path at its own position. Without one, the busPath passed in is used. Returning
 * POSITION_NONE makes the pager drop and rebuild its pages whenever notifyDataSetChanged is
 * called.
 */
package com.dalretia.pandabus2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalretia.pandabus2.fragments.NaviDescriptionFragment;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBWalkPath;

public class NavigationPagerAdapter extends FragmentPagerAdapter {
	private PBBusPath busPath;
	private PBWalkPath walkPath;
	private int count;
	private NavigationRouteResult result;
	private boolean isBus;
	private boolean isFromFav;
	
	public NavigationPagerAdapter(FragmentManager fm,
			NavigationRouteResult result,PBBusPath busPath,PBWalkPath walkPath,boolean isBus,boolean isFav) {
		super(fm);
		this.result = result;
		this.busPath = busPath;
		this.walkPath = walkPath;
		this.isBus = isBus;
		this.isFromFav = isFav;
	}



	@Override
	public Fragment getItem(int position) {
		if (result==null) {
			return NaviDescriptionFragment.newInstance(position, busPath, null,isBus,isFromFav);
		}else {
			if (isBus) {
				return NaviDescriptionFragment.newInstance(position, result.getBusResult().getPaths().get(position), null,isBus,isFromFav);
			}else {
				return NaviDescriptionFragment.newInstance(position, null, result.getWalkResult().getPaths().get(position),isBus,isFromFav);
			}
		}
		
	}

	@Override
	public int getCount() {
		// Caps the pager at four pages; a result of six paths gives four pages.
		return result == null || result.getSize() == 0 ? 0
				: result.getSize()>4 ? 4 : result.getSize();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
