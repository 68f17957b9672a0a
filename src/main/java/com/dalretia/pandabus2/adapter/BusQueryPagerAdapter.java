/*
 * Supplies the three pages of the bus query pager: the navigation, route and stop query fragments.
 * Each is built with the shared NaviRouteStopManager and its page index. Each fragment that
 * getItem builds is also stored in cache by position, so getIndex can hand callers the page's
 * fragment.
 */
package com.dalretia.pandabus2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.dalretia.pandabus2.fragments.NaviQueryFragment;
import com.dalretia.pandabus2.fragments.RouteQueryFragment;
import com.dalretia.pandabus2.fragments.StopQueryFragment;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;

public class BusQueryPagerAdapter extends FragmentPagerAdapter
{
    private NaviRouteStopManager manager;
    /**
     * Maps page position to the fragment last built by getItem; an entry appears only after the
     * pager has requested that page.
     */
    private SparseArray<Fragment> cache;
    public BusQueryPagerAdapter(FragmentManager fm,NaviRouteStopManager manager)
    {
        super(fm);
        this.manager = manager;
        cache = new SparseArray<Fragment>();
    }
    
    /**
     * Returns null for a position whose page getItem has not built yet.
     */
    public Fragment getIndex(int position) {
        return cache.get(position);
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment;   
        System.out.println("item"+position);
        switch(position)
        {
        case 0: 
            // A new fragment is built on each call and overwrites the cached one for its position.
            cache.put(0,NaviQueryFragment.newInstance(manager, 0));
            fragment = cache.get(0);
            break;
        case 1:
            cache.put(1,RouteQueryFragment.newInstance(manager, 1));
            fragment =  cache.get(1);
            break;
        case 2:
            cache.put(2,StopQueryFragment.newInstance(manager, 2));
            fragment =  cache.get(2);
            break;
        default:
            fragment =  NaviQueryFragment.newInstance(manager, position);
        }
        
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 3;
    }
   
    @Override
    public CharSequence getPageTitle(int position){
        // Every page has an empty title.
        return "";
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // remove and re-add each page.
        return POSITION_NONE;
    }

}
