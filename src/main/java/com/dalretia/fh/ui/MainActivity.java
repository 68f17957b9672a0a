/*
 * Hosts the app's fragments and routes layout click handlers to the fragment that owns each
 * button, found by tag or as the root fragment. All fragment changes go through the anonymous
 * FragmentOperation, which wraps each change in its own transaction. A stack of Manager objects,
 * keyed by position in a SparseArray, takes over screens: entrustManager pushes and shows one,
 * popStack drops the top and resumes the one below, and the back key goes to the top one while the
 * fragment back stack is non-empty. Otherwise back needs two presses within 2000 ms to exit, and
 * exit either asks about open stop alarms before starting the alarm service or finishes at once.
 */
package com.dalretia.fh.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus2.base.BaseMapFragment;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.enums.FragmentEnum;
import com.dalretia.pandabus2.fragments.ErrorFrament;
import com.dalretia.pandabus2.fragments.MenuFragment;
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NearbyStopFragment;
import com.dalretia.pandabus2.fragments.OfflineMapFragment;
import com.dalretia.pandabus2.fragments.RouteDetailFragment;
import com.dalretia.pandabus2.fragments.manager.ChangeCityManager;
import com.dalretia.pandabus2.fragments.manager.Manager;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.system.service.AlarmService;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.vo.AlarmStop;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 主程序的入口
 */
public class MainActivity extends BaseMapFragment implements 
							ErrorFrament.ErrorCallBackListener,ManagerHandler {
	// 已委托的Manager栈
	private SparseArray<Manager> facades = new SparseArray<Manager>();
	
	/**
	 * Every method here commits with commitAllowingStateLoss, so a change requested after the
	 * activity state is saved does not throw, but it can be lost if the activity is restored.
	 */
	private FragmentOperation operation = new FragmentOperation() {
		
		// Callers must set this through setRootFragment before backRoot or onBusArrivedClick run;
		// backRoot dereferences it without a null check, and onBusArrivedClick casts it to
		// NearbyStopFragment.
		private Fragment rootFragment;
		
		@Override
		public void setRootFragment(Fragment f) {
			rootFragment=f;
		}
		
		public Fragment getRootFragment(){
			return rootFragment;
		}
		/**
		 * add a fragment to the layout
		 */
		@Override
		public void addFragment(Fragment fragment, int fragmentID, String tag) {
			addFragment(fragment, fragmentID, tag, null);
		}

		/**
		 * add a fragment to the layout
		 */
		@Override
		public void addFragment(Fragment fragment, int fragmentID, String tag,
				AnimatePreference animate) {
			FragmentTransaction mFT = manager.beginTransaction();
			if (animate != null) {
				// The start animation is used for both enter and exit, and the end animation for
				// both popEnter and popExit.
				mFT.setCustomAnimations(animate.getStart(), animate.getStart(),
						animate.getEnd(), animate.getEnd());
			}
			mFT.add(fragmentID, fragment, tag);
			mFT.commitAllowingStateLoss();
		}
		
		public void addPopbackFragment(Fragment fragment, int fragmentID, String tag){
			addPopbackFragment(fragment, fragmentID, tag, null);
		}
		
		public void addPopbackFragment(Fragment fragment, int fragmentID, String tag,
				AnimatePreference animate){
			FragmentTransaction mFT = manager.beginTransaction();
			if (animate != null) {
				mFT.setCustomAnimations(animate.getStart(), animate.getStart(),
						animate.getEnd(), animate.getEnd());
			}
			mFT.add(fragmentID, fragment, tag);
			// The back stack entry gets the same name as the fragment tag, which is what lets
			// getTopBackFragment turn an entry name back into a fragment through
			// findFragmentByTag.
			mFT.addToBackStack(tag);
			mFT.commitAllowingStateLoss();
		}
		/**
		 * replace a fragment with another fragment
		 */
		@Override
		public void replaceFragment(int containerViewId, Fragment fragment) {
			replaceFragment(containerViewId, fragment, null);
		}

		/**
		 * replace a fragment with another fragment
		 */
		@Override
		public void replaceFragment(int containerViewId, Fragment fragment,
				AnimatePreference animate) {
			FragmentTransaction mFT = manager.beginTransaction();
			if (animate != null) {
				// Only enter and exit animations are set here, and likewise in remove, hide and
				// show, so these changes have no pop animations.
				mFT.setCustomAnimations(animate.getStart(), animate.getEnd());
			}
			mFT.replace(containerViewId, fragment);
			mFT.commitAllowingStateLoss();
		}

		/**
		 * Remove a fragment
		 */
		@Override
		public void removeFragment(Fragment fragment) {
			removeFragment(fragment, null);
		}
		
		/**
		 * Remove a fragment
		 */
		@Override
		public void removeFragment(Fragment fragment, AnimatePreference animate) {
			FragmentTransaction mFT=manager.beginTransaction();
			if (animate != null) {
				mFT.setCustomAnimations(animate.getStart(), animate.getEnd());
			}
			mFT.remove(fragment);
			mFT.commitAllowingStateLoss();
		}

		/**
		 * Hide a fragment
		 */
		@Override
		public void hideFragment(Fragment fragment) {
			hideFragment(fragment,null);
		}

		/**
		 * Hide a fragment
		 */
		@Override
		public void hideFragment(Fragment fragment, AnimatePreference animate) {
			FragmentTransaction mFT=manager.beginTransaction();
			if (animate != null) {
				mFT.setCustomAnimations(animate.getStart(), animate.getEnd());
			}
			mFT.hide(fragment);
			mFT.commitAllowingStateLoss();
		}

		  /**
		   * Shows the specified fragment.
		   */
	    @Override
	    public void showFragment(Fragment fragment) {
	    	showFragment(fragment,null);
	    }

	    /**
		   * Shows the specified fragment.
		   */
	    @Override
	    public void showFragment(Fragment fragment, AnimatePreference animate) {
	    	FragmentTransaction mFT=manager.beginTransaction();
	    	if (animate != null) {
				mFT.setCustomAnimations(animate.getStart(), animate.getEnd());
			}
	    	mFT.show(fragment);
	    	mFT.commitAllowingStateLoss();
	    }
		@Override
		public Fragment findFragmentByName(String name) {
			return manager.findFragmentByTag(name);
		}
		
		@Override
		public Fragment findFragmentByID(int id){
			return manager.findFragmentById(id);
		}
		
		@Override
		public void backRoot(){
			// popBackStack is asynchronous in the support FragmentManager, so the pop has not yet
			// run when the hidden check below is made.
			keyBack();
			Fragment rootFragment=operation.getRootFragment();
			if(rootFragment.isHidden())
				showFragment(rootFragment, new AnimatePreference(R.anim.fade_out,R.anim.fade_in));
		}
		
		public void keyBack(){
			manager.popBackStack();
		}
		
		public int getBackEntryCount(){
			return manager.getBackStackEntryCount();
		}
		
		/**
		 * get the top Fragment in the back stack
		 */
		public Fragment getTopBackFragment(){
			// With three entries the top one is at index 2; with none the result stays null.
			int serialNo=getBackEntryCount();
			Fragment result=null;
			if(serialNo>0){
				FragmentManager.BackStackEntry entry=manager.getBackStackEntryAt(serialNo-1);
				System.out.println("get name"+entry.getName());
				result=findFragmentByName(entry.getName());
			}
			return result;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置视图
		setContentView(R.layout.locate);
		// 父类的初始化方法
		super.onCreate(savedInstanceState);
		timeOutCount();
		initPandabus();

	}

	/**
	 * The menu fragment is the one loadMenu adds under FragmentEnum.MENU_FRAGMENT's tag; this and
	 * the handlers below cast their lookup result, so the fragment must be attached under that tag
	 * when the button is pressed.
	 */
	public void onMenuClick(View v) {
		// 通过fragment管理器获取fragment
		MenuFragment fragment = (MenuFragment) listener.findFragmentByName(
				FragmentEnum.MENU_FRAGMENT.value());
		fragment.onMenuClick(v);
	}
	
	public void onAddAlarmButtonClick(View v){
		RouteDetailFragment fragment=(RouteDetailFragment) operation.findFragmentByName("routedetail");
		fragment.onAddAlarmButtonClick(v);
	}
	
	// 点击下载offlinemap的按钮
	public void onDownloadButtonClick(View view){
		OfflineMapFragment fragment = (OfflineMapFragment) operation.findFragmentByName("offline");
		fragment.onDownloadButtonClick(view);
	}

	public void onBusArrivedClick(View view){
		NearbyStopFragment fragment = (NearbyStopFragment) operation.getRootFragment();
		fragment.onBusArrivedClick(view);
	}
	// 点击切换按钮
	public void showlist(View v){
		RouteDetailFragment fragment = (RouteDetailFragment) operation.findFragmentByName("routedetail");
		fragment.changeMode();
	}

	public void naviclick(View v){
		NaviFragment fragment = (NaviFragment) operation.findFragmentByName("navigation");
		fragment.naviClick(v);
	}
	/**
	 * load the side menu Fragment to the menu_layout
	 */
	protected void loadMenu() {
		MenuFragment fragment = new MenuFragment();
		FragmentTransaction fTransaction = manager.beginTransaction();
		fTransaction.add(R.id.menu_layout, fragment,
				FragmentEnum.MENU_FRAGMENT.value());
		fTransaction.commitAllowingStateLoss();
	}

	@Override
	public void afterHandleError() {
		// The notSupport flag travels to ChangeCityManager through showManager, which
		// entrustManager calls as soon as the manager is pushed.
		Bundle data=new Bundle();
		data.putBoolean("notSupport", true);
		entrustManager(new ChangeCityManager(this, operation),data);
	}
	
	
	/**
	 * return the listener of the map
	 */
	public MyMapListener getMap(){
		return mapListener;
	}
	
	public void showHomePage(boolean isLoadMap){
		MenuFragment fragment=(MenuFragment) listener.findFragmentByName(
				FragmentEnum.MENU_FRAGMENT.value());
		fragment.showDefault(isLoadMap);
	}
	
	public boolean isActive(){
		return isActive;
	}
	
	public FragmentOperation getOperation(){
		return operation;
	}

	public MyMapListener getMapListener() {
		return mapListener;
	}

	/**
	 * Keys run from 0 to size-1, so the top is at size-1; with an empty stack this asks for key -1
	 * and gets null, which onKeyDown checks for.
	 */
	@Override
	public Manager getCurrentManager() {
		return facades.get(facades.size()-1);
	}

	@Override
	public void entrustManager(Manager manager,Bundle data) {
		System.out.println("entrust....");
		// Using the current size as key keeps keys contiguous from 0, and the manager is pushed
		// before showManager runs, so getCurrentManager already returns it during that call.
		facades.put(facades.size(),manager);
		manager.showManager(data);
	}

	@Override
	public void popStack() {
		// With keys 0, 1 and 2 this removes 2 and then resumes the manager at key 1; if the stack
		// becomes empty, key -1 gives null and nothing is resumed.
		facades.remove(facades.size()-1);
		if(facades.get(facades.size()-1)!=null)
			facades.get(facades.size()-1).resumeManager();
	}
	
	/**
	 * True only during the 2000 ms window after the first back press that would exit.
	 */
	private boolean isExit = false;
	/**
	 * Created in a field initialiser of the activity, so it runs on the thread that builds the
	 * activity; any message it handles closes the exit window.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			isExit = false;
			super.handleMessage(msg);
		}
	};

	/**
	 * Back is always consumed by returning true, so the platform's default finish never runs; menu
	 * and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
	    // 拦截back事件
	    if(event.getKeyCode()==KeyEvent.KEYCODE_MENU){
	    	result=super.onKeyDown(keyCode, event);
	    }else if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
	    	int popCount=manager.getBackStackEntryCount();
	    	System.out.println("popCount"+popCount);
		    // When fragments are on the back stack but no manager has been entrusted, the press
		    // falls through to the exit logic.
		    if(popCount>0&&getCurrentManager()!=null){
		    	getCurrentManager().onkeyBack();
		    }else{
		    	// 判断是否为exit
				if (!isExit) {
					isExit = true;
					ToastView.showDefaultToast(this, getString(R.string.exit_app));
					// Message 0 arrives after 2000 ms and resets isExit; a second press before
					// then removes it and exits.
					handler.sendEmptyMessageDelayed(0, 2000);
				} else {
					handler.removeMessages(0);
					// The socket is closed and the GPS service stopped before the alarm check, so
					// they are shut down on either exit path.
					SocketClient2.getInstance(this).close(); 
					stopService(new Intent(this,GpsLocationService.class));
					// 在这里判断是否有到站提醒，如果有，则要继续运行GPS, 到站提醒service是在程序结束时启动的，
					// 所以要在这里判断到站提醒是否存在，如果有的话，启动到站提醒的service	， 然后finish
					checkAlarmStop();
				}
		    }
	    }else{
	    	result=super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	void checkAlarmStop(){
		// 如果有的话，启动到站提醒的service
		List<AlarmStop> openAlarms = new AlarmMgmtDbUtils(this).getAllOpenAlarmStopList("hfbus");
		if (openAlarms != null && openAlarms.size() > 0){
			//进行提示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the dialog's single button is the only way out, and it starts the
			// alarm service before finishing.
			builder.setCancelable(false);
			builder.setTitle("到站提醒");
			builder.setMessage("您设置了到站提醒，程序退出后将在后台"
					+ "运行并持续开启GPS，如果您不想使用到站闹铃，"
					+ "请将闹铃关闭！开启GPS将增加耗电量！");
			builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startAlarmService();
					MainActivity.this.finish();
				}
			});
			
			AlertDialog dialog = builder.create();
			dialog.show();
			
		}else {
			// 退出应用
			finish();
		}
		
	}
	
	void startAlarmService(){
		Intent service = new Intent(this,AlarmService.class);
		startService(service);
	}
	
	/**
	 * Forwards the resume to the MobclickAgent analytics library and to the map view.
	 */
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver field after the superclass's own teardown.
		unregisterReceiver(receiver);
	}

}
