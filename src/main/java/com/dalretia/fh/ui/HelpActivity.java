/*
 * Help screen whose handlers open a usage page built from a string resource in WebViewAcitivity,
 * start the feedback activity, or close the screen.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;

/**
 * Help: the usage page (shown by WebViewAcitivity) and the feedback screen.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}

	public void onBackClick(View v) {
		finish();
	}

	public void tutorial(View v) {
		// The page HTML is passed inline as a data: URL, so Uri.encode escapes characters such as
		// '#' or '%' that would otherwise cut or corrupt the URL.
		startActivity(new Intent(this, WebViewAcitivity.class).putExtra("title", getString(R.string.help_tutorial))
				.putExtra("url", "data:text/html;charset=utf-8," + Uri.encode(getString(R.string.help_page))));
	}

	public void feedback(View v) {
		startActivity(new Intent(this, MyUmengActivity.class));
	}
}
