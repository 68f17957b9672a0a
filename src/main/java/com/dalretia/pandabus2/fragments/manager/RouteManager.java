/*
 * Controls the route detail screen and its pop-ups. The constructor creates one
 * RouteDetailFragment, one FunctionFragment and one AlarmPopFragment, which are reused for the
 * manager's lifetime. showManager pushes the detail fragment, moveFunction toggles the function
 * panel, and the collect and change methods first pop the top entry with keyBack and then forward
 * to the detail fragment. Back closes the panel if it is added, returns to the root and pops the
 * handler's manager stack, which undoes NaviRouteStopManager.showRouteDetail.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;
import android.util.SparseArray;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus2.fragments.AlarmPopFragment;
import com.dalretia.pandabus2.fragments.FunctionFragment;
import com.dalretia.pandabus2.fragments.RouteDetailFragment;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.vo.AnimatePreference;

public class RouteManager implements Manager {
    private FragmentOperation operation;

    private ManagerHandler manager;

    private RouteDetailFragment routeDetailFragment;

    private FunctionFragment functionFragment;

    private AlarmPopFragment alarmPopFragment ;

    public RouteManager(ManagerHandler manager, FragmentOperation operation) {
        this.operation = operation;
        this.manager = manager;
        routeDetailFragment = new RouteDetailFragment();
        functionFragment = new FunctionFragment();
        alarmPopFragment = new AlarmPopFragment() ;
    }

    @Override
    public void showManager(Bundle bundle) {

        routeDetailFragment.setBundle(bundle);
        operation.addPopbackFragment(routeDetailFragment, R.id.sencondary_content_layout, "routedetail",
                new AnimatePreference(R.anim.fade_out, R.anim.fade_in));

    }

    @Override
    public void resumeManager() {

    }

    @Override
    public boolean onkeyBack() {
        // An open function panel is popped on its own before the stack is returned to the root.
        if (functionFragment.isAdded()) {
            operation.keyBack();
        }

        operation.backRoot();
        manager.popStack();

        return false;
    }

    /**
     * Toggles the function panel: when it is not added, it is pushed with an isMap flag and a top
     * slide animation; when it is added, keyBack pops it, on the assumption that it is the top
     * back entry.
     */
    public void moveFunction(boolean ismap) {
        System.out.println("move" + functionFragment.isAdded());
        if (!functionFragment.isAdded()) {


            Bundle b = new Bundle();
            b.putBoolean("isMap", ismap);
            functionFragment.setBundle(b);


            operation.addPopbackFragment(functionFragment, R.id.layout_route_function, "routefunction",
                    new AnimatePreference(R.anim.push_top_down, R.anim.push_top_up));

        } else {

            operation.keyBack();
        }
    }

    public void changeFunctionRouteListText(boolean ismap) {
        functionFragment.changeRouteListText(ismap);
    }

    public void changeMode(boolean ismap) {
        // Each of these actions pops the top entry, which is the function panel when it was
        // opened, before acting on the detail fragment.
        operation.keyBack();
        routeDetailFragment.changeMode();
    }

    public void collectRoute() {
        operation.keyBack();
        routeDetailFragment.collectRoute();
    }

    public void collectStop() {
        operation.keyBack();
        routeDetailFragment.collectStop();
    }

    public void changeRouteDirection() {
        operation.keyBack();
        routeDetailFragment.changeRouteDirection();
    }

    public void showBusOnlist(SparseArray<Object> buses, boolean needFocus) {

        // Updates are dropped while the detail fragment is not added, for example before
        // showManager has pushed it.
        if (routeDetailFragment.isAdded()) {
            routeDetailFragment.showBusOnlist(buses, needFocus);
        }

    }

    public void alterList(Route route, int position, int titleWidth, NearbyStopInfo nearbyStopInfo, SparseArray<Object>
            buses) {
    }

    public void notifyAlarmDatachanged() {
        if (routeDetailFragment.isAdded()) {
            routeDetailFragment.alarmAdded();
        }
    }

    public void popAlarmWindow(Bundle bundle) {
        alarmPopFragment.setBundle(bundle);
        operation.addPopbackFragment(alarmPopFragment,R.id.layout_route_alarm,"alarm") ;
    }

    public void backRoot() {
        // With more than one back entry only the top one is popped; with one or none the stack
        // returns to the root. For example, a count of 2 pops one entry, while a count of 1 calls
        // backRoot.
        if (operation.getBackEntryCount() > 1) {
            operation.keyBack();
        } else {
            operation.backRoot();
        }

    }
}
