package com.dalretia.fh.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.UserInfoSharedPref;

/**
 * Profile page: the stored user, and the way to register, change name or password, or log out.
 */
public class UserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	/**
	 * A stored user name means logged in; only then are the account actions shown.
	 */
	private void showUser() {
		boolean logon = !TextUtils.isEmpty(UserInfoSharedPref.getUserName());
		((TextView) findViewById(R.id.ui_name)).setText(logon ? UserInfoSharedPref.getUserName()
				: getString(R.string.ui_not_logon));
		((TextView) findViewById(R.id.ui_mobile)).setText(UserInfoSharedPref.getUserMobile());
		findViewById(R.id.ui_account).setVisibility(logon ? View.VISIBLE : View.GONE);
		findViewById(R.id.ui_register).setVisibility(logon ? View.GONE : View.VISIBLE);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void register(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}

	public void modifyName(View v) {
		startActivity(new Intent(this, ModifyNameActivity.class));
	}

	public void modifyPw(View v) {
		startActivity(new Intent(this, ModifyPwActivity.class));
	}

	public void logout(View v) {
		UserInfoSharedPref.clearUserInfo();
		showUser();
	}
}
