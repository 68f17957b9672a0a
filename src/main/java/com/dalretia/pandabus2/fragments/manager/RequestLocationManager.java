/*
 * Shows a location-request fragment; NaviRouteStopManager.changeLocation creates this manager
 * after hiding the root fragment. showManager gives the bundle to a new RequestLocationFragment,
 * pushes it in the secondary content layout and attaches the FeedBackListener to it. Back returns
 * the fragment stack to its root and pops the handler's manager stack.
 */
package com.dalretia.pandabus2.fragments.manager;

import android.os.Bundle;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.fragments.RequestLocationFragment;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.dalretia.pandabus2.vo.RequestLocation;

public class RequestLocationManager implements Manager {
    private FragmentOperation operation;

    private ManagerHandler manager;

    private FeedBackListener<RequestLocation> feedBack;

    public RequestLocationManager(ManagerHandler manager, FragmentOperation operation, FeedBackListener<RequestLocation>
            feedBack) {
        this.operation = operation;
        this.manager = manager;
        this.feedBack = feedBack;
    }

    @Override
    public void showManager(Bundle bundle) {
        RequestLocationFragment requestLocationFragment = new RequestLocationFragment();
        requestLocationFragment.setBundle(bundle);
        operation.addPopbackFragment(requestLocationFragment, R.id.sencondary_content_layout, "requestlocation",
                new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
        // The listener is attached after the push; the first argument is passed as null and only
        // feedBack is supplied.
        requestLocationFragment.setListener(null, feedBack);
    }

    @Override
    public void resumeManager() {
    }

    @Override
    public boolean onkeyBack() {

        operation.backRoot();
        manager.popStack();
        return false;
    }
}
