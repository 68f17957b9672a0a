package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.fragments.manager.RouteManager;
import com.dalretia.pandabus2.listener.ManagerHandler;

/**
 * Pull-down function panel of the route detail: list/map mode, favourite route, favourite stop,
 * other direction. Bundle "isMap" sets the mode label. Each RouteManager action pops the panel.
 */
public class FunctionFragment extends BaseDynamicFragment implements View.OnClickListener {
	private RouteManager manager;
	private TextView mode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		manager = (RouteManager) ((ManagerHandler) activity).getCurrentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_route_function, container, false);
		mode = (TextView) view.findViewById(R.id.func_mode);
		changeRouteListText(bundle.getBoolean("isMap"));
		mode.setOnClickListener(this);
		view.findViewById(R.id.func_route).setOnClickListener(this);
		view.findViewById(R.id.func_stop).setOnClickListener(this);
		view.findViewById(R.id.func_direction).setOnClickListener(this);
		return view;
	}

	/**
	 * The label names the mode a tap switches to; it waits for the view.
	 */
	public void changeRouteListText(boolean isMap) {
		if (mode != null)
			mode.setText(isMap ? R.string.func_list_mode : R.string.func_map_mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.func_mode:
			manager.changeMode(bundle.getBoolean("isMap"));
			break;
		case R.id.func_route:
			manager.collectRoute();
			break;
		case R.id.func_stop:
			manager.collectStop();
			break;
		case R.id.func_direction:
			manager.changeRouteDirection();
			break;
		}
	}
}
