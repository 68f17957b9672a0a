/*
 * Opens an OfflineMapFragment as a back-stack entry in the secondary content layout with a fade.
 * Back undoes two levels: one fragment back entry, then one entry of the MainActivity manager
 * stack.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;

import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.fragments.OfflineMapFragment;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.vo.AnimatePreference;

public class OfflineManager implements Manager {
    private OfflineMapFragment offlineMapFragment;

    private FragmentOperation operation;

    private MainActivity activity;

    public OfflineManager(MainActivity activity, FragmentOperation operation) {
        this.operation = operation;
        this.activity = activity;
    }

    @Override
    public void showManager(Bundle bundle) {
        // Each show builds a new fragment and replaces the earlier reference in the field.
        offlineMapFragment = new OfflineMapFragment() ;
        operation.addPopbackFragment(offlineMapFragment, R.id.sencondary_content_layout, "offline",
                new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
    }

    @Override
    public void resumeManager() {

    }

    @Override
    public boolean onkeyBack() {
        operation.keyBack();
        activity.popStack();
        // Returns false whatever was popped.
        return false;
    }
}
