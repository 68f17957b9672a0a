package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalretia.fh.ui.AboutUsActivity;
import com.dalretia.fh.ui.MainActivity;
import com.dalretia.fh.ui.MyAlarmActivity;
import com.dalretia.fh.ui.MyFavActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fh.ui.NoticeActivity;
import com.dalretia.fh.ui.OfflineMapActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.enums.FragmentEnum;
import com.dalretia.pandabus2.fragments.manager.ChangeCityManager;
import com.dalretia.pandabus2.fragments.manager.FbManager;
import com.dalretia.pandabus2.system.service.GpsLocationService;

/**
 * MainActivity's side menu. It adds NearbyStopFragment as the root page and opens the screens of
 * the other entries. Items carry their MenuEnum (or FragmentEnum) value as tag and forward
 * onMenuClick through the activity; bt_menu (no tag) shows and hides the menu.
 */
public class MenuFragment extends Fragment {
	private MainActivity activity;
	private NearbyStopFragment nearby;
	private View menu, more;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
		activity.startService(new Intent(activity, GpsLocationService.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menu = inflater.inflate(R.layout.fragment_menu, container, false);
		more = menu.findViewById(R.id.menu_more);
		return menu;
	}

	public void onMenuClick(View v) {
		Object tag = v.getTag();
		if (tag == null) {
			toggle(menu);
			return;
		}
		if ("more".equals(tag)) {
			toggle(more);
			return;
		}
		menu.setVisibility(View.GONE);
		switch (tag.toString()) {
		case "query":
			open(NewMainActivity.class, tag);
			break;
		case "anounce":
			open(NoticeActivity.class, tag);
			break;
		case "alarm":
			open(MyAlarmActivity.class, tag);
			break;
		case "favorite":
			open(MyFavActivity.class, tag);
			break;
		case "feedback":
			activity.entrustManager(new FbManager(activity, activity.getOperation()), null);
			break;
		case "changecity":
			activity.entrustManager(new ChangeCityManager(activity, activity.getOperation()), null);
			break;
		case "offlinemap":
			open(OfflineMapActivity.class, tag);
			break;
		case "about":
			open(AboutUsActivity.class, tag);
			break;
		}
	}

	private void toggle(View v) {
		v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	private void open(Class<?> screen, Object tag) {
		startActivity(new Intent(activity, screen).putExtra("tag", tag.toString()));
	}

	/**
	 * The home page; isLoadMap asks for a new nearby query (after a city change).
	 */
	public void showDefault(boolean isLoadMap) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("gns", isLoadMap);
		startupManually(0, bundle);
	}

	/**
	 * Marks item index (MenuEnum order) as the current one.
	 */
	public void updateMenuItemManually(int index) {
		ViewGroup items = (ViewGroup) menu.findViewById(R.id.menu_items);
		for (int i = 0; i < items.getChildCount(); i++)
			items.getChildAt(i).setSelected(i == index);
	}

	/**
	 * Shows page index (only NEARBY, 0, is a page here) with the bundle; the first call adds it as
	 * the root fragment.
	 */
	public void startupManually(int index, Bundle bundle) {
		menu.setVisibility(View.GONE);
		if (nearby == null) {
			nearby = new NearbyStopFragment();
			nearby.setBundle(bundle);
			activity.getOperation().addFragment(nearby, R.id.content_layout, FragmentEnum.NEARBY_FRAGMENT.value());
			activity.getOperation().setRootFragment(nearby);
		} else {
			nearby.setBundle(bundle);
			nearby.beforeResume();
			nearby.resume(true);
		}
	}
}
