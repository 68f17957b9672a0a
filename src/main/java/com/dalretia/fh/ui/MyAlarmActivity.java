/*
 * Hosts a BusAlarmFragment in content_layout and forwards layout clicks: the switcher click goes
 * to that fragment, the back click closes the screen. The fragment field is set in onCreate, so
 * onSwitcherClick relies on onCreate having run.
 */
package com.dalretia.fh.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.fragments.BusAlarmFragment;

public class MyAlarmActivity extends FragmentActivity {

	private BusAlarmFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_alarm);
		fragment = new BusAlarmFragment();
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_layout, fragment).commit();
	}

	public void onSwitcherClick(View v) {
		fragment.onSwitcherClick(v);
	}

	public void onBackClick(View v) {
		finish();
	}
}
