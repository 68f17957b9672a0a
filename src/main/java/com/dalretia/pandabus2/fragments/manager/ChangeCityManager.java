/*
 * Shows a city-picking fragment in one of two placements and routes the pick back. showManager
 * chooses the placement by whether a Bundle was given: with one, the fragment replaces the notify
 * content area; without one, it is pushed on the back stack in the more-fragment area with a
 * slide. cityChanged later reads that choice back from the fragment's arguments to decide between
 * opening the home page and restarting the first menu item.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;

import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.enums.FragmentEnum;
import com.dalretia.pandabus2.fragments.ChangeCityFragment;
import com.dalretia.pandabus2.fragments.MenuFragment;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.vo.AnimatePreference;

public class ChangeCityManager implements Manager {
    private ChangeCityFragment changeCityFragment;

    private FragmentOperation operation;

    private MainActivity activity;

    public ChangeCityManager(MainActivity activity, FragmentOperation operation) {
        this.operation = operation;
        this.activity = activity;
    }

    @Override
    public void showManager(Bundle bundle) {
        changeCityFragment = new ChangeCityFragment();
        changeCityFragment.setArguments(bundle);
        // A non-null bundle marks the replace placement; cityChanged depends on getArguments being
        // non-null in exactly this case.
        if (bundle != null) {
            System.out.println("add changecity....");
            operation.replaceFragment(R.id.notify_content_layout, changeCityFragment);
        } else {
            operation.addPopbackFragment(changeCityFragment, R.id.more_fragment_layout, "changecity",
                    new AnimatePreference(R.anim.push_left_in, R.anim.push_right_out));
        }
    }

    @Override
    public void resumeManager() {

    }

    @Override
    public boolean onkeyBack() {
        // Back is handled only when the fragment reports isSupport; otherwise nothing is popped.
        if (changeCityFragment.isSupport()) {
            operation.keyBack();
            activity.popStack();
        }

        return false;
    }

    public void cityChanged(boolean request) {
        if (changeCityFragment.getArguments() != null) {
            activity.showHomePage(true);
        } else {
            MenuFragment menuFragment = (MenuFragment) operation.findFragmentByName(FragmentEnum.MENU_FRAGMENT.value());
            // Selects menu item 0 and starts it again with the gns flag set to true.
            menuFragment.updateMenuItemManually(0);
            Bundle bundle = new Bundle();
            bundle.putBoolean("gns", true);
            menuFragment.startupManually(0, bundle);
        }
        operation.removeFragment(changeCityFragment);
        operation.keyBack();
    }

    public void back() {
        operation.keyBack();
    }
}
