/*
 * Hosts a map screen that shows one root fragment, chosen from the intent's "tag" extra, and
 * routes fragment transactions and back presses for the fragments inside it. The anonymous
 * FragmentOperation wraps the inherited fragment manager and commits every transaction with
 * commitAllowingStateLoss, so fragments can add, replace, hide or show each other and read the
 * back stack. A second stack of Manager objects, kept in a SparseArray, records which manager
 * currently drives navigation: entrustManager pushes, popStack pops and resumes the one below, and
 * getCurrentManager reads the top. Back presses go to that manager while the fragment back stack
 * has entries. The lifecycle methods forward resume and pause to the analytics agent and the map
 * view.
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
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NearbyStopFragment;
import com.dalretia.pandabus2.fragments.OfflineMapFragment;
import com.dalretia.pandabus2.fragments.RouteDetailFragment;
import com.dalretia.pandabus2.fragments.StopQueryFragment;
import com.dalretia.pandabus2.fragments.manager.Manager;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StopQueryActivity extends BaseMapFragment implements
		ErrorFrament.ErrorCallBackListener, ManagerHandler {
	
	/**
	 * Filled by initItems, keyed by the MenuEnum value string.
	 */
	private Map<String, BaseStaticFragment> fragments = new ConcurrentHashMap<String, BaseStaticFragment>();

	/**
	 * Used as a stack whose keys stay contiguous from 0: entrustManager puts at key size() and
	 * popStack removes key size()-1, so the top is always at size()-1. Key 0 is the
	 * NaviRouteStopManager set in onCreate.
	 */
	private SparseArray<Manager> facades = new SparseArray<Manager>();

	private FragmentOperation operation = new FragmentOperation() {

		// Set once in onCreate; backRoot and several click handlers read it and cast it to a
		// concrete fragment type.
		private Fragment rootFragment;

		@Override
		public void setRootFragment(Fragment fragment) {
			this.rootFragment = fragment;
		}

		@Override
		public Fragment getRootFragment() {
			return rootFragment;
		}

		@Override
		public void addFragment(Fragment fragment, int id, String tag) {
			
			addFragment(fragment, id, tag, null);
		}

		// The start animation serves both enter and exit and the end animation both pop enter and
		// pop exit. Committing with state loss avoids an exception when this runs after the state
		// is saved, at the cost of the change possibly being dropped on restore.
		@Override
		public void addFragment(Fragment fragment, int id, String tag,
				AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getStart(), preference.getEnd(),
						preference.getEnd());
			ft.add(id, fragment, tag);
			ft.commitAllowingStateLoss();
		}

		@Override
		public void addPopbackFragment(Fragment fragment, int id, String tag) {
			addPopbackFragment(fragment, id, tag, null);
		}

		// The back stack entry is named with the same tag as the fragment, which
		// getTopBackFragment relies on to find the fragment again from the entry.
		@Override
		public void addPopbackFragment(Fragment fragment, int id, String tag,
				AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getStart(), preference.getEnd(),
						preference.getEnd());
			ft.add(id, fragment, tag);
			ft.addToBackStack(tag);
			ft.commitAllowingStateLoss();
		}

		@Override
		public void replaceFragment(int layoutID, Fragment fragment) {
			replaceFragment(layoutID, fragment, null);
		}

		// The two-argument animation form covers only enter and exit, so pops of this change are
		// not animated.
		@Override
		public void replaceFragment(int layoutID, Fragment fragment,
				AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getEnd());
			ft.replace(layoutID, fragment);
			ft.commitAllowingStateLoss();
		}

		public void removeFragment(Fragment fragment) {
			removeFragment(fragment, null);
		}

		public void removeFragment(Fragment fragment, AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getEnd());
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
		
		@Override
		public void hideFragment(Fragment fragment) {
			hideFragment(fragment, null);
		}

		@Override
		public void hideFragment(Fragment fragment, AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getEnd());
			ft.hide(fragment);
			ft.commitAllowingStateLoss();
		}

		@Override
		public void showFragment(Fragment fragment) {
			showFragment(fragment, null);
		}

		@Override
		public void showFragment(Fragment fragment, AnimatePreference preference) {
			FragmentTransaction ft = StopQueryActivity.this.manager.beginTransaction();
			if (preference != null)
				ft.setCustomAnimations(preference.getStart(),
						preference.getEnd());
			ft.show(fragment);
			ft.commitAllowingStateLoss();
		}

		@Override
		public Fragment findFragmentByName(String tag) {
			return manager.findFragmentByTag(tag);
		}

		@Override
		public Fragment findFragmentByID(int fragmentID) {
			return manager.findFragmentById(fragmentID);
		}

		// Pops only the top entry, then fades the root back in if it is still hidden.
		@Override
		public void backRoot() {
			keyBack();
			Fragment parent = operation.getRootFragment();
			if (parent.isHidden())
				showFragment(parent, new AnimatePreference(R.anim.fade_out,
						R.anim.fade_in));

		}

		@Override
		public void keyBack() {
			manager.popBackStack();
			
		}

		@Override
		public int getBackEntryCount() {
			return manager.getBackStackEntryCount();
		}

		// Reads the entry at count-1, e.g. index 2 when three entries exist, and looks up the
		// fragment by that entry's name. Returns null when the stack is empty or no fragment
		// carries that tag.
		@Override
		public Fragment getTopBackFragment() {
			int count = getBackEntryCount();
			Fragment topFragment = null;
			if (count > 0) {
				FragmentManager.BackStackEntry topEntry = manager.getBackStackEntryAt(count - 1);
				System.out.println("get name" + topEntry.getName());
				topFragment = findFragmentByName(topEntry.getName());
			}
			return topFragment;
		}
	};

	private boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.new_main_activity);
		super.onCreate(savedInstanceState);
		
		// Must precede the fragment creation below, which gets this manager through
		// getCurrentManager.
		facades.put(0, new NaviRouteStopManager(this, operation));
		
		String tag = getIntent().getStringExtra("tag");
		
		BaseStaticFragment fragment = null;
		MenuEnum page = MenuEnum.value(tag);
		switch (page) {
		case QUERY: {
			fragment = StopQueryFragment.newInstance((NaviRouteStopManager)getCurrentManager(), 2);
		}
			break;
		default:
			break;
		}

		// Added without a back stack entry, so the back key never pops the root; it is then
		// recorded as the root for backRoot and the click handlers.
		operation.addFragment(fragment, R.id.content_layout, "");
		operation.showFragment(fragment);
		operation.setRootFragment(fragment);		
	}
	
	public void onMenuClick(View v) {
		finish();
	}
	
	/**
	 * Each handler below finds its target fragment by the tag it was added under, or takes the
	 * root, and forwards the click; it assumes a fragment of that type is present.
	 */
	public void onAddAlarmButtonClick(View v){
		RouteDetailFragment nowFragment = (RouteDetailFragment)operation.findFragmentByName("routedetail");
		nowFragment.onAddAlarmButtonClick(v);
	}
	
	public void onDownloadButtonClick(View v){
		OfflineMapFragment nowFragment = (OfflineMapFragment)operation.findFragmentByName("offline");
		nowFragment.onDownloadButtonClick(v);
	}
	
	public void onBusArrivedClick(View v){
		NearbyStopFragment nowFragment = (NearbyStopFragment)operation.getRootFragment();
		nowFragment.onBusArrivedClick(v);
	}
	
	public void onSwitcherClick(View v){
		BusAlarmFragment nowFragment = (BusAlarmFragment)operation.getRootFragment();
		nowFragment.onSwitcherClick(v);
	}
	
	public void showlist(View v){
		RouteDetailFragment nowFragment = (RouteDetailFragment)operation.findFragmentByName("routedetail");
		nowFragment.changeMode();
	}
	
	public void naviclick(View v){
		NaviFragment nowFragment = (NaviFragment)operation.findFragmentByName("navigation");
		nowFragment.naviClick(v);
	}



	@Override
	protected void loadMenu() {
		initItems();
	}

	/**
	 * Called from loadMenu.
	 */
	public void initItems() {
		fragments.put(MenuEnum.QUERY.value(), new StopQueryFragment());
	}
	

	@Override
	public void afterHandleError() {
	}

	public MyMapListener getMap(){
		return mapListener;
	}

	@Override
	public void showHomePage(boolean requestGns) {
	}


	public boolean isActive(){
		return isActive;
	}


	public FragmentOperation getOperation(){
		return operation;
	}
	
	public MyMapListener getMapListener(){
		return mapListener;
	}

	/**
	 * E.g. after onCreate and one entrustManager the size is 2 and key 1 is returned.
	 */
	@Override
	public Manager getCurrentManager() {
		return facades.get(facades.size() - 1);
	}

	@Override
	public void entrustManager(Manager facade, Bundle args) {
		System.out.println("entrust....");
		// Putting at key size() appends just above the current top, then the new manager shows
		// itself with args.
		facades.put(facades.size(), facade);
		facade.showManager(args);
	}

	@Override
	public void popStack() {
		// Removes the top, then resumes the manager now on top if one remains.
		facades.remove(facades.size() - 1);
		if (facades.get(facades.size() - 1) != null)
			facades.get(facades.size() - 1).resumeManager();
	}
	
	/**
	 * The menu key is swallowed. For back, the current manager handles it while fragments are on
	 * the back stack; the second branch sees the same count and so runs only when no manager is
	 * current; with an empty stack the default handling runs. Back always reports handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int popCount = manager.getBackStackEntryCount();
			System.out.println("newmain popCount" + popCount);
			if (popCount > 0 && getCurrentManager() != null) {
				getCurrentManager().onkeyBack();
			} else if(getOperation().getBackEntryCount() > 0){
				getOperation().keyBack();
			} 
			else {
				super.onKeyDown(keyCode, event);
			}
			return true;
		}
		// Other keys, such as the volume keys, get their default processing.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
