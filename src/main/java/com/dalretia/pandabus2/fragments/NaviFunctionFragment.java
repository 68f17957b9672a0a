/*
 * Shows the function panel of a navigation detail, with buttons that change mode, call collectNavi
 * and share the route. Each button first calls the NavigationManager's moveFunction and then the
 * matching action. The manager can later update the mode button's label through resetMode or
 * changeMode.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.fragments.manager.NavigationManager;
import com.dalretia.pandabus2.listener.ManagerHandler;

public class NaviFunctionFragment extends BaseDynamicFragment {

	private TextView navi_change;
	private TextView navi_collection, navi_share;
	private String mode = "地图模式";
	private NavigationManager manager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The initial label comes from the inherited bundle under the "mode" key, read on attach
		// before any view exists.
		mode = bundle.getString("mode");
		manager = (NavigationManager) ((ManagerHandler) activity)
				.getCurrentManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_navi_function, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		create();
	}

	private void create() {
		// Views are found in the activity's layout; create runs from onActivityCreated, after that
		// layout exists.
		navi_change = (TextView) getActivity().findViewById(R.id.navi_change);
		navi_change.setText(mode);
		navi_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.moveFunction();
				manager.changeMode();
			}
		});

		navi_collection = (TextView) getActivity().findViewById(
				R.id.navi_collection);
		navi_share = (TextView) getActivity().findViewById(R.id.navi_share);

		navi_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.moveFunction();
				manager.collectNavi();
			}
		});
		navi_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.moveFunction();
				manager.naviShare();
			}
		});
	}

	/**
	 * Does nothing until create has found the button, so a call made before onActivityCreated is
	 * dropped.
	 */
	public void resetMode(String mode) {
		if (navi_change != null) {
			System.out.println("reset" + mode);
			navi_change.setText(mode);
		}

	}

	/**
	 * true shows the map-mode label and false the text-mode label, with the same null guard as
	 * resetMode.
	 */
	public void changeMode(boolean isMap) {
		if (navi_change != null) {
			if (isMap) {
				navi_change.setText("地图模式");
			} else {
				navi_change.setText("文字模式");
			}
		}
	}
}
