/*
 * Shows an about screen whose version line fills the more_version string with the app version from
 * Utils. A click on the back button, the only view that registers this listener, closes the
 * activity.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.utils.Utils;

public class AboutUsActivity extends Activity implements View.OnClickListener {

	private Button about_back;
	private TextView tv_appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about_us);
		create();
	}

	private void create() {
		about_back = (Button) findViewById(R.id.about_back);
		about_back.setOnClickListener(this);

		tv_appVersion = (TextView) findViewById(R.id.more_version);
		tv_appVersion.setText(getString(R.string.more_version,
				Utils.getAppVersion(this)));
	}

	@Override
	public void onClick(View v) {
		// No view check is needed, because the back button is the only registered view.
		finish();
	}
}
