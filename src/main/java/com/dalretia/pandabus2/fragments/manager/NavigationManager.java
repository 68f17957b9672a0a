/*
 * Controls the navigation screen, which has a detail panel and a slide-down function panel; both
 * are created once in the constructor and reused. NaviRouteStopManager hands control here through
 * entrustManager and then pushes a NaviFragment itself, so showManager does nothing. buildDetail
 * fills and adds the detail fragment, moveFunction toggles the function panel, and the remaining
 * methods forward share, collect and mode actions to those fragments or to a listener the caller
 * registers. Back closes the function panel if it is added, returns to the root and pops the
 * manager stack through the activity.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus2.fragments.NaviDetailFragment;
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NaviFunctionFragment;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.vo.AnimatePreference;

import java.util.ArrayList;

public class NavigationManager implements Manager {
    private FragmentOperation operation;

    private NaviDetailFragment naviDetailFragment;

    private NaviFunctionFragment naviFunctionFragment;

    private FragmentActivity activity;

    private NaviFragment.OnFunctionChangeModeListener changeModeListener;

    /**
     * onkeyBack casts the activity to ManagerHandler, so it must implement that interface; the
     * NaviRouteStopManager callers pass their ManagerHandler cast to FragmentActivity.
     */
    public NavigationManager(FragmentActivity activity, FragmentOperation operation) {
        this.operation = operation;
        this.activity = activity;
        naviDetailFragment = new NaviDetailFragment();
        naviFunctionFragment = new NaviFunctionFragment();
    }

    @Override
    public void showManager(Bundle bundle) {


    }

    @Override
    public void resumeManager() {

    }

    public void updateDetail(PBBusPath path, int index) {
        naviDetailFragment.updateNrs(path, index);
    }

    public void updateDetail(ArrayList<NavigationRouteStop> nrs, int index) {
    }

    @Override
    public boolean onkeyBack() {
        if (naviFunctionFragment.isAdded()) {
            operation.keyBack();
        }

        operation.backRoot();
        ((ManagerHandler) activity).popStack();

        return false;
    }

    public void buildDetail(PBBusPath path, PBWalkPath walkPath, boolean isBus, String from, String to, int index,
                            boolean isFav, String currentAddress,
                            PBLatLonPoint startPos, PBLatLonPoint endPos) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUS_PAHT", path);
        bundle.putParcelable("WALK_PAHT", walkPath);
        bundle.putParcelable("FROM_POINT", startPos);
        bundle.putParcelable("TO_POINT", endPos);
        bundle.putBoolean("IS_BUS", isBus);
        bundle.putBoolean("FROM_FAV", isFav);
        bundle.putInt("index", index);
        bundle.putString("FROM_ADDRESS", from);
        bundle.putString("TO_ADDRESS", to);
        bundle.putString("CURRENT_ADDRESS", currentAddress);
        naviDetailFragment.setBundle(bundle);
        // Unlike the function panel, the detail panel is added with addFragment, under the
        // navidetail tag in detail_fragment_layout.
        operation.addFragment(naviDetailFragment, R.id.detail_fragment_layout, "navidetail");
    }

    /**
     * Toggles the function panel and reports the outcome: it returns true only when this call
     * pushed the panel, and false when the panel was already added and keyBack closed it. The mode
     * comes from the detail fragment, while the no-argument overload reads NaviFragment's static
     * mode and sets no IS_FAV flag.
     */
    public boolean moveFunction(boolean isFav) {
        boolean isOpen = false;
        if (!naviFunctionFragment.isAdded()) {
            isOpen = true;
            String mode = naviDetailFragment.getMode();
            Bundle b = new Bundle();
            b.putString("mode", mode);
            b.putBoolean("IS_FAV", isFav);
            naviFunctionFragment.setBundle(b);
            operation.addPopbackFragment(naviFunctionFragment, R.id.layout_navi_function, "navifunction",
                    new AnimatePreference(R.anim.push_top_down, R.anim.push_top_up));
        } else {
            operation.keyBack();
        }
        return isOpen;
    }

    public void moveFunction() {
        if (!naviFunctionFragment.isAdded()) {
            String mode = NaviFragment.getMode();
            Bundle b = new Bundle();
            b.putString("mode", mode);
            naviFunctionFragment.setBundle(b);
            operation.addPopbackFragment(naviFunctionFragment, R.id.layout_navi_function, "navifunction",
                    new AnimatePreference(R.anim.push_top_down, R.anim.push_top_up));
        } else {
            operation.keyBack();
        }
    }

    public void resetMode() {
        // Only an added panel is updated; a closed panel gets the current mode in its bundle the
        // next time moveFunction opens it.
        if (naviFunctionFragment.isAdded()) {
            String mode = NaviFragment.getMode();
            naviFunctionFragment.resetMode(mode);
        }

    }

    public void changeMode() {
        // Does nothing until setFunctionChangeModeListener has registered a listener.
        if (changeModeListener != null) {
            changeModeListener.onChangeModeClick();
        }
    }

    public void changeModeWithNoHide(boolean isBus) {
        naviFunctionFragment.changeMode(isBus);
    }

    public void naviShare() {
        naviDetailFragment.getShare(activity);
    }

    public void setFunctionChangeModeListener(NaviFragment.OnFunctionChangeModeListener listener) {
        changeModeListener = listener;
    }

    public void onBack() {
        onkeyBack();
    }

    public boolean isFunctionVisible() {
        return naviFunctionFragment.isVisible();
    }

    public void collectNavi() {
        naviDetailFragment.collectNavi();
    }
}
