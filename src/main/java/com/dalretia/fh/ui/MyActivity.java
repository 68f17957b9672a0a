/*
 * Builds a personal-area screen whose rows and tabs open other screens. onCreate sets the layout,
 * fills the injected views, shows the app version and routes every registered click to onClick,
 * which picks a target screen by view id. Each onResume reruns initViews, which prepares an arrow
 * drawable and checks login state from the stored user name. share puts web-page parameters into a
 * JSONObject, passes them to PBShareUtil and reports the result as toasts on the UI thread;
 * showLoginDialog shows a prompt with a login button.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.enums.MenuEnum;
import com.dalretia.pandabus2.popwindow.PBDialog;
import com.dalretia.pandabus2.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yitong.andorid.sharesdk.MyShareCallback;
import com.yitong.andorid.sharesdk.PBShareUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyActivity extends FragmentActivity implements View.OnClickListener {

	// 导航
	private TextView nearbyTab;
	private TextView searchTab;

	/**
	 * The annotated fields stay null until ViewUtils.inject in findViews fills them from these
	 * layout ids, so they can only be used after onCreate has set the content view.
	 */
	@ViewInject(R.id.my_alarm)
	TextView alarm;
	@ViewInject(R.id.my_alarm_speak)
	TextView alarmSpeak;
	@ViewInject(R.id.my_fav)
	TextView fav;
	@ViewInject(R.id.my_version)
	TextView version;
	@ViewInject(R.id.my_version_layout)
	RelativeLayout versionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		// findViews has to follow setContentView, because both the injection and findViewById look
		// ids up in the layout just set; the version line below already uses an injected view.
		findViews();

		version.setText(Utils.getAppVersion(this));
	}

	private void findViews() {
		// Fills the @ViewInject fields first; the setOnClickListener calls on them below would
		// throw NullPointerException otherwise.
		ViewUtils.inject(this);
		nearbyTab = (TextView) findViewById(R.id.tab_nearby);
		searchTab = (TextView) findViewById(R.id.tab_search);
		// All six views share this activity as listener, and onClick tells them apart by id.
		nearbyTab.setOnClickListener(this);
		searchTab.setOnClickListener(this);
		fav.setOnClickListener(this);
		alarm.setOnClickListener(this);
		alarmSpeak.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
	}

	public void showUserInfo(View v) {
		startActivity(new Intent(this, UserInfoActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, not only the first, so the work in initViews repeats
		// each time.
		initViews();
	}

	// 我的提醒
	public void myAlarm(View v) {
		Intent intent = new Intent(this, MyAlarmActivity.class);
		startActivity(intent);
	}

	// 我的预约提醒
	public void myAlarmSpeak(View v) {

		Intent intent = new Intent(this, BespeakListActivity.class);
		startActivity(intent);
	}

	// 我的收藏
	public void myFav(View v) {
		Intent intent = new Intent(this, MyFavActivity.class);
		// MyFavActivity reads this "tag" extra and shows the fragment it registered under the same
		// MenuEnum value.
		intent.putExtra("tag", MenuEnum.FAVORITE.value());
		startActivity(intent);
	}

	// 帮助
	public void myHelp(View v) {

		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	private void initViews() {

		Drawable arrow = getResources().getDrawable(R.drawable.table_cell_arrow);
		// Bounds set to the intrinsic size give the drawable its drawing area; without bounds a
		// drawable has an empty rect and draws nothing.
		arrow.setBounds(0, 0, arrow.getIntrinsicWidth(),
				arrow.getIntrinsicHeight());

		isLogon();
	}

	/**
	 * 判断是否已经登录
	 */
	private boolean isLogon() {
		// Logged in means the stored user name is neither null nor empty, since TextUtils.isEmpty
		// treats both as empty.
		return !TextUtils.isEmpty(UserInfoSharedPref.getUserName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Each case matches an id registered in findViews; a click from any other view falls to
		// default and closes this screen.
		switch (v.getId()) {

		case R.id.my_fav:
			myFav(v);
			break;
		case R.id.my_alarm:
			myAlarm(v);
			break;
		case R.id.my_alarm_speak:
			myAlarmSpeak(v);
			break;
		case R.id.my_version_layout:
			 Intent intentAbout = new Intent(this, AboutUsActivity.class);
			 startActivity(intentAbout);
			break;
		case R.id.tab_nearby: {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);

			// overridePendingTransition must come right after startActivity to swap the default
			// transition for the fade pair.
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

			break;
		}
		case R.id.tab_search:

			Intent i = new Intent(this, NewMainActivity.class);

			// The search tab passes the QUERY menu value in the same "tag" extra that the
			// favourites screen reads.
			i.putExtra("tag", MenuEnum.QUERY.value());
			startActivity(i);

			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);

			break;

		default:
			finish();
			break;
		}

	}

	private void showLoginDialog() {
		PBDialog dialog = new PBDialog("登录之后才能使用此项功能");
		dialog.setOnButtonClickListener(new PBDialog.OnDialogButtonClickListener() {

			@Override
			public void onPositiveButtonClick(Object data) {

			}

			@Override
			public void onNegativeButtonClick() {

			}
		});
		dialog.setPositiveButtonText("立即登录");

		// Shown through the support fragment manager under the "login" tag.
		dialog.show(getSupportFragmentManager(), "login");
	}

	void share() {
		PBShareUtil share = new PBShareUtil(this);
		JSONObject paramsShare = new JSONObject();
		// JSONObject.put can throw JSONException, which the catch swallows, so the share goes
		// ahead with whatever keys were already put.
		try {
			paramsShare.put("title", getString(com.yitong.andorid.sharesdk.R.string.app_name));
			paramsShare.put("titleUrl", "http://www.citybus.example");
			paramsShare.put("url", "http://www.citybus.example");
			paramsShare.put("text", getString(com.yitong.andorid.sharesdk.R.string.app_name));
			paramsShare.put("imageUrl","http://cdn.citybus.example/sharelogo.png"); //图片的路径
		} catch (Exception e) {

		}

		// Held for the anonymous callbacks below, which use it to reach runOnUiThread.
		final Activity activity = this;

		share.shareWebpage(paramsShare, new MyShareCallback() {
			@Override
			public void onStart(View v, List<Object> checkPlatforms) {

			}

			@Override
			public void onError(Platform plat, int action, Throwable t) {
				System.out.println("onError");
				// Toasts are posted through runOnUiThread so they appear on the main thread
				// whichever thread the share library calls back on; runOnUiThread runs the task at
				// once when already on it.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showToast("分享出错了");
					}
				});

			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showToast("分享成功");
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showToast("取消分享");
					}
				});
			}

		});
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}
