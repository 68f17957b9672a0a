/*
 * Shows the favourites list inside a map-based host screen and drives its fragments through one
 * FragmentOperation. onCreate turns the intent's "tag" extra into a MenuEnum, takes the matching
 * fragment from the map that initItems fills, adds and shows it, and records it as root. Layout
 * click handlers find their target fragment by tag or as root and forward the click. A second
 * stack of Manager objects is kept for ManagerHandler: entrustManager pushes and shows, popStack
 * pops and resumes, and the Back key goes to the top manager when both it and back entries exist,
 * else pops the screen's own back stack.
 */
package com.dalretia.fh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.base.BaseMapFragment;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.enums.MenuEnum;
import com.dalretia.pandabus2.fragments.BusAlarmFragment;
import com.dalretia.pandabus2.fragments.ErrorFrament;
import com.dalretia.pandabus2.fragments.FavoriateFragment;
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NearbyStopFragment;
import com.dalretia.pandabus2.fragments.OfflineMapFragment;
import com.dalretia.pandabus2.fragments.RouteDetailFragment;
import com.dalretia.pandabus2.fragments.manager.Manager;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyFavActivity extends BaseMapFragment implements
		ErrorFrament.ErrorCallBackListener, ManagerHandler {

	/**
	 * Maps a MenuEnum value string to its fragment; initItems fills it and onCreate reads it using
	 * the intent's "tag" extra.
	 */
	private Map<String, BaseStaticFragment> fragments = new ConcurrentHashMap<String, BaseStaticFragment>();

	/**
	 * Used as a stack whose keys run 0 to size()-1: entrustManager pushes at key size(),
	 * getCurrentManager reads key size()-1 and popStack removes that key. On an empty array
	 * size()-1 is -1, and SparseArray.get answers a missing key with null.
	 */
	private SparseArray<Manager> facades = new SparseArray<Manager>();
	private FragmentOperation operation;

	{
		// Every transaction below commits with commitAllowingStateLoss, which does not throw after
		// the activity has saved its state, but such a change can be lost if the activity is later
		// restored.
		operation = new FragmentOperation() {
			private Fragment rootFragment;

			@Override
			public void setRootFragment(Fragment fragment) {
				rootFragment = fragment;
			}

			@Override
			public Fragment getRootFragment() {
				return rootFragment;
			}

			@Override
			public void addFragment(Fragment fragment, int id, String name) {
				addFragment(fragment, id, name, null);
			}

			@Override
			public void addFragment(Fragment fragment, int id, String name,
					AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				// For adds the start animation serves as both enter and exit, and the end
				// animation as both pop-enter and pop-exit.
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getStart(), preference.getEnd(),
							preference.getEnd());
				transaction.add(id, fragment, name);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void addPopbackFragment(Fragment fragment, int id, String name) {
				addPopbackFragment(fragment, id, name, null);
			}

			@Override
			public void addPopbackFragment(Fragment fragment, int id,
					String name, AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getStart(), preference.getEnd(),
							preference.getEnd());
				transaction.add(id, fragment, name);
				// The back-stack entry takes the same name as the fragment tag, which
				// getTopBackFragment relies on to find the fragment from the entry name.
				transaction.addToBackStack(name);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void replaceFragment(int layoutID, Fragment fragment) {
				replaceFragment(layoutID, fragment, null);
			}

			@Override
			public void replaceFragment(int layoutID, Fragment fragment,
					AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				// The two-argument form sets only enter and exit animations, so replace, remove,
				// hide and show get no pop animations.
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getEnd());
				transaction.replace(layoutID, fragment);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void removeFragment(Fragment fragment) {
				removeFragment(fragment, null);
			}

			@Override
			public void removeFragment(Fragment fragment,
					AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getEnd());
				transaction.remove(fragment);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void hideFragment(Fragment fragment) {
				hideFragment(fragment, null);
			}

			@Override
			public void hideFragment(Fragment fragment,
					AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getEnd());
				transaction.hide(fragment);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void showFragment(Fragment fragment) {
				showFragment(fragment, null);
			}

			@Override
			public void showFragment(Fragment fragment,
					AnimatePreference preference) {
				FragmentTransaction transaction = manager.beginTransaction();
				if (preference != null)
					transaction.setCustomAnimations(preference.getStart(),
							preference.getEnd());
				transaction.show(fragment);
				transaction.commitAllowingStateLoss();
			}

			@Override
			public Fragment findFragmentByName(String name) {
				return manager.findFragmentByTag(name);
			}

			@Override
			public Fragment findFragmentByID(int fragmentID) {
				return manager.findFragmentById(fragmentID);
			}

			@Override
			public void backRoot() {
				// Pops the top entry, then re-shows the root if it was hidden, fading it in.
				keyBack();
				Fragment parent = operation.getRootFragment();
				if (parent.isHidden()) {
					showFragment(parent, new AnimatePreference(R.anim.fade_in,
							R.anim.fade_out));
				}
			}

			@Override
			public void keyBack() {
				manager.popBackStack();
			}

			@Override
			public int getBackEntryCount() {
				return manager.getBackStackEntryCount();
			}

			@Override
			public Fragment getTopBackFragment() {
				// Reads the newest entry at index count-1, for example index 2 when three entries
				// exist, and looks its name up as a fragment tag; with no entries, or no fragment
				// under that tag, the result is null.
				int count = getBackEntryCount();
				Fragment fragment = null;
				if (count > 0) {
					FragmentManager.BackStackEntry entry = manager
							.getBackStackEntryAt(count - 1);
					System.out.println("get name" + entry.getName());
					fragment = findFragmentByName(entry.getName());
				}
				return fragment;
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.new_main_activity);
		super.onCreate(savedInstanceState);
		BaseStaticFragment fragment = null;
		String tag = getIntent().getStringExtra("tag");
		// Only FAVORITE selects a fragment here, from the map initItems fills, so that map must
		// already hold the entry when this lookup runs; any other page leaves fragment null.
		MenuEnum page = MenuEnum.value(tag);
		switch (page) {
		case FAVORITE:
			fragment = fragments.get(tag);
			break;
		}

		// Added with an empty tag, then shown and stored as root; backRoot and the handlers that
		// cast the root fragment depend on this root being set.
		operation.addFragment(fragment, R.id.content_layout, "");
		operation.showFragment(fragment);
		operation.setRootFragment(fragment);
	}

	public void onMenuClick(View v) {
		finish();
	}

	public void onAddAlarmButtonClick(View v) {
		// The handlers here find their fragment by the tag it was added under ("routedetail",
		// "offline", "navigation"), so each works only while a fragment with that tag is attached;
		// otherwise the lookup gives null.
		RouteDetailFragment routeDetailFragment = (RouteDetailFragment) operation
				.findFragmentByName("routedetail");
		routeDetailFragment.onAddAlarmButtonClick(v);
	}

	public void onDownloadButtonClick(View view) {
		OfflineMapFragment offlineMapFragment = (OfflineMapFragment) operation
				.findFragmentByName("offline");
		offlineMapFragment.onDownloadButtonClick(view);
	}

	public void onBusArrivedClick(View view) {
		// Casts the root fragment, so it holds only while the root is a NearbyStopFragment; any
		// other root makes the cast throw ClassCastException, and the same applies to
		// BusAlarmFragment in onSwitcherClick.
		NearbyStopFragment nearbyStopFragment = (NearbyStopFragment) operation
				.getRootFragment();
		nearbyStopFragment.onBusArrivedClick(view);
	}

	public void onSwitcherClick(View v) {
		BusAlarmFragment busAlarmFragment = (BusAlarmFragment) operation
				.getRootFragment();
		busAlarmFragment.onSwitcherClick(v);
	}

	public void showlist(View v) {
		RouteDetailFragment routeDetailFragment = (RouteDetailFragment) operation
				.findFragmentByName("routedetail");
		routeDetailFragment.changeMode();
	}

	public void naviclick(View v) {
		NaviFragment naviFragment = (NaviFragment) operation
				.findFragmentByName("navigation");
		naviFragment.naviClick(v);
	}

	@Override
	protected void loadMenu() {
		initItems();
	}

	public void initItems() {
		// Registered under the same MenuEnum value that MyActivity puts in the "tag" extra, which
		// is how onCreate finds it.
		fragments.put(MenuEnum.FAVORITE.value(), new FavoriateFragment());// 收藏
	}

	@Override
	public void afterHandleError() {

	}

	public MyMapListener getMap() {
		return mapListener;
	}

	@Override
	public void showHomePage(boolean requestGns) {
	}

	public boolean isActive() {
		return isActive;
	}

	public FragmentOperation getOperation() {
		return operation;
	}

	public MyMapListener getMapListener() {
		return mapListener;
	}

	@Override
	public Manager getCurrentManager() {
		return facades.get(facades.size() - 1);
	}

	@Override
	public void entrustManager(Manager facade, Bundle bundle) {
		System.out.println("entrust....");
		// Using the current size as key keeps the keys contiguous, as long as removal happens only
		// at the top through popStack; the new manager is shown at once with the given bundle.
		facades.put(facades.size(), facade);
		facade.showManager(bundle);
	}

	@Override
	public void popStack() {
		// After the top is removed, the new top is resumed: keys 0, 1, 2 lose 2 and manager 1
		// resumes. Popping the last one leaves get(-1), which is null, so nothing resumes.
		facades.remove(facades.size() - 1);
		if (facades.get(facades.size() - 1) != null) {
			facades.get(facades.size() - 1).resumeManager();
		}
	}

	public void onBackClick(View v) {
		finish();
	}

	// 事件实现
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key goes straight to default handling and skips the back-stack logic.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int popCount = manager.getBackStackEntryCount();
			System.out.println("newmain popCount" + popCount);
			// With back entries and a current manager, Back is handed to that manager and the event
			// consumed. Otherwise this screen's own back stack is popped and the event consumed.
			if (popCount > 0 && getCurrentManager() != null) {
				getCurrentManager().onkeyBack();
				return true;
			} else {
				if (getOperation().getBackEntryCount() > 0) {
					getOperation().keyBack();
					return true;
				}
				super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause bracket the screen's analytics session, and the map
		// view gets the same lifecycle calls so it can resume and pause with the screen.
		MobclickAgent.onResume(this);
		amapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		amapView.onPause();
	}
}
