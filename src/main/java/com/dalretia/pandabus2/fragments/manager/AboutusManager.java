/*
 * Handles the about-us screen for MainActivity: showManager builds a new AboutUsActivity instance
 * on each call, and onkeyBack pops one fragment back entry through the FragmentOperation and then
 * one entry of the activity's manager stack.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;

import com.dalretia.fh.ui.AboutUsActivity;
import com.dalretia.fh.ui.MainActivity;
import com.dalretia.pandabus2.listener.FragmentOperation;

public class AboutusManager implements Manager {
    private AboutUsActivity aboutUsFragment;

    private FragmentOperation operation;

    private MainActivity activity;

    public AboutusManager(MainActivity activity, FragmentOperation operation) {
        this.operation = operation;
        this.activity = activity;
    }

    @Override
    public void showManager(Bundle bundle) {
        aboutUsFragment = new AboutUsActivity() ;
    }

    @Override
    public void resumeManager() {

    }

    @Override
    public boolean onkeyBack() {
        operation.keyBack();
        activity.popStack();

        // Returns false on every path, the same value each onkeyBack in this package returns.
        return false;
    }
}
