/*
 * Drives the root search screen with navigation, route and stop queries, and opens its detail
 * screens. The query methods push their fragment into layout_fsrl without touching the root; the
 * detail methods hide the root fragment and hand control to a new RouteManager,
 * RequestLocationManager or NavigationManager through the ManagerHandler's entrustManager.
 * resumeManager shows the root again when it is hidden, and back either closes a Gsrl page or
 * returns to the root and pops the manager stack.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.fragments.BusQueryFragment;
import com.dalretia.pandabus2.fragments.GsrlFragment;
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NaviQueryFragment;
import com.dalretia.pandabus2.fragments.RouteQueryFragment;
import com.dalretia.pandabus2.fragments.StopQueryFragment;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.dalretia.pandabus2.vo.RequestLocation;

public class NaviRouteStopManager implements Manager {
    private FragmentOperation operation;

    private ManagerHandler manager;

    /**
     * The ManagerHandler is also cast to FragmentActivity in showNavi and showNaviDetail, so the
     * object passed in must be both.
     */
    public NaviRouteStopManager(ManagerHandler manager, FragmentOperation operation) {
        this.operation = operation;
        this.manager = manager;
    }

    @Override
    public void showManager(Bundle bundle) {


    }

    @Override
    public void resumeManager() {
        // Restores the root hidden by showRouteDetail, changeLocation, showNavi or showNaviDetail;
        // a root that is already visible is left alone.
        if (operation.getRootFragment().isHidden()) {
            operation.showFragment(operation.getRootFragment(), new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        }

    }

    @Override
    public boolean onkeyBack() {
        Fragment fragment = operation.getTopBackFragment();
        System.out.println("get name : " + (fragment instanceof BusQueryFragment));
        // A Gsrl page on top only closes itself; anything else returns to the root
        if (fragment instanceof GsrlFragment)
            operation.keyBack();
        else {
            operation.backRoot();
            manager.popStack();
        }
        return false;
    }

    /**
     * Pushes a GsrlFragment as a back entry in the container id the caller chooses, so the
     * GsrlFragment branch of onkeyBack closes it with one keyBack.
     */
    public void showGsrl(Bundle bundle, int id) {
        GsrlFragment gsrlFragment = new GsrlFragment();
        gsrlFragment.setBundle(bundle);

        operation.addPopbackFragment(gsrlFragment, id, "gsrl",
                new AnimatePreference(R.anim.push_left_in, R.anim.push_right_out));
    }

    /**
     * The root is hidden before delegating so the route detail covers it; resumeManager shows it
     * again when hidden.
     */
    public void showRouteDetail(Bundle bundle) {
        operation.hideFragment(operation.getRootFragment(), new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        manager.entrustManager(new RouteManager(manager, operation), bundle);
    }

    public void changeLocation(Bundle bundle, FeedBackListener<RequestLocation> feedBack) {
        // The FeedBackListener is handed to RequestLocationManager, which attaches it to the
        // fragment it pushes.
        operation.hideFragment(operation.getRootFragment(), new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        manager.entrustManager(new RequestLocationManager(manager, operation, feedBack), bundle);
    }

    public void showNavi(SparseArray<RequestLocation> fromTo, int index) {
        operation.hideFragment(operation.getRootFragment(), new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        NaviFragment naviFragment = new NaviFragment();
        naviFragment.setMyArgument(fromTo, index);
        // NavigationManager is entrusted with a null bundle because its showManager does nothing;
        // this method pushes the NaviFragment itself right after.
        manager.entrustManager(new NavigationManager((FragmentActivity) manager, operation), null);
        operation.addPopbackFragment(naviFragment, R.id.sencondary_content_layout, "navigation",
                new AnimatePreference(R.anim.fade_out, R.anim
                        .fade_in));
    }

    /**
     * The manager passed in, rather than this instance, is handed to the new fragment; all three
     * query methods share the layout_fsrl container, and this one reuses the navigation tag that
     * showNavi also uses.
     */
    public void showNaviQuery(NaviRouteStopManager manager) {
        NaviQueryFragment naviQueryFragment = NaviQueryFragment.newInstance(manager, 0);
        operation.addPopbackFragment(naviQueryFragment, R.id.layout_fsrl, "navigation",
                new AnimatePreference(R.anim.fade_out, R.anim
                        .fade_in));
    }

    public void showRouteQuery(NaviRouteStopManager manager) {
        RouteQueryFragment routeQueryFragment = RouteQueryFragment.newInstance(manager, 0);
        operation.addPopbackFragment(routeQueryFragment, R.id.layout_fsrl, "route_query",
                new AnimatePreference(R.anim.fade_out, R.anim
                        .fade_in));
    }

    public void showStopQuery(NaviRouteStopManager manager) {
        StopQueryFragment stopQueryFragment = StopQueryFragment.newInstance(manager, 0);
        operation.addPopbackFragment(stopQueryFragment, R.id.layout_fsrl, "stop_query",
                new AnimatePreference(R.anim.fade_out, R.anim
                        .fade_in));
    }

    /**
     * back pops a single fragment entry, while popStack only forwards to the handler's manager
     * stack and leaves the fragments alone.
     */
    public void back() {
        operation.keyBack();
    }

    public void popStack() {
        manager.popStack();
    }

    /**
     * Packs the result into NaviFragment arguments, taking start and end positions from the bus
     * result when isFromBus is true and from the walk result otherwise, so result and the matching
     * sub-result must not be null.
     */
    public void showNaviDetail(NavigationRouteResult result, String fromAddress,
                               String toAddress, int index, boolean isFromBus, boolean isFromFav, String
                                       currentAddress) {
        operation.hideFragment(operation.getRootFragment(), new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        NaviFragment fragment = new NaviFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("NAVI_RESULT", result);
        bundle.putInt("INDEX", index);
        bundle.putString("FROM", fromAddress);
        bundle.putString("TO", toAddress);
        bundle.putString("CURRENT_ADDRESS", currentAddress);
        bundle.putBoolean("IS_BUS", isFromBus);
        bundle.putBoolean("FROM_FAV", isFromFav);


        if (isFromBus) {
            bundle.putParcelable("START_POS", result.getBusResult().getStartPos());
            bundle.putParcelable("END_POS", result.getBusResult().getTargetPos());
        } else {
            bundle.putParcelable("START_POS", result.getWalkResult().getStartPos());
            bundle.putParcelable("END_POS", result.getWalkResult().getTargetPos());
        }
        fragment.setArguments(bundle);
        // The NavigationManager is entrusted before the fragment is pushed into the secondary
        // content layout, with the same fade as showNavi.
        manager.entrustManager(new NavigationManager((FragmentActivity) manager, operation), null);
        operation.addPopbackFragment(fragment, R.id.sencondary_content_layout, "navigation", new AnimatePreference(R.anim
                .fade_out, R.anim.fade_in));
    }
}
