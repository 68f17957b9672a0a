/*
 * Shows a web page whose URL and title come from the "url" and "title" intent extras, in a WebView
 * with JavaScript on and zoom off. A progress bar follows loading and hides once it is complete.
 * Links open in the same view, except "tel:" links, which are handed to the system as a view
 * intent. The back key walks the page history before leaving, while the on-screen back button
 * closes the screen at once.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretia.fhbus.ui.hefei.R;


public class WebViewAcitivity extends Activity {
	private WebView wb_toturial;
	private Button toturial_back;
	private TextView title;
	/**
	 * Hidden at 100% and shown again when a later load reports less.
	 */
	ProgressBar pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.toturial_view);
    	String url = getIntent().getStringExtra("url");
    	String titleStr = getIntent().getStringExtra("title");
    	wb_toturial = (WebView) findViewById(R.id.wb_toturial);
    	title = (TextView) findViewById(R.id.toturial_title);
    	title.setText(titleStr);
    	pb = (ProgressBar) findViewById(R.id.pb);
    	
    	WebSettings setting = wb_toturial.getSettings();
    	setting.setJavaScriptEnabled(true);
    	setting.setSupportZoom(false);
    	setting.setBuiltInZoomControls(false);
    	// Overview mode with a wide viewport zooms the page out to fit the screen width, and the
    	// single-column layout reflows text to that width.
    	setting.setLoadWithOverviewMode(true);
	
    	setting.setUseWideViewPort(true);
    	setting.setCacheMode(WebSettings.LOAD_DEFAULT);
    	setting.setJavaScriptCanOpenWindowsAutomatically(true);
    	setting.supportMultipleWindows();
    	setting.setDefaultTextEncodingName("UTF-8");
    	setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    	
    	wb_toturial.loadUrl(url);
    	wb_toturial.setWebViewClient(new WebViewClient(){

    		@Override
    		public void onReceivedError(WebView view, int errorCode,
    				String description, String failingUrl) {
    				showToast("网页加载失败");
    		}

    		@Override
    		public void onPageFinished(WebView view, String url) {
    			super.onPageFinished(view, url);
    		}
    		
    		// Returning true in both branches stops the WebView from handling the URL on its own;
    		// non-phone links are loaded into this view so navigation stays inside the screen.
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
    			return true;
    		}
    		
    	});
    	
    	wb_toturial.setWebChromeClient(new WebChromeClient(){

    		@Override
    		public void onProgressChanged(WebView view, int newProgress) {
    			// E.g. 40 makes the bar visible at 40, and 100 hides it.
    			if (newProgress == 100) {
    				pb.setVisibility(View.GONE);
    			} else {
    				if (pb.getVisibility() == View.GONE) {
    					pb.setVisibility(View.VISIBLE);
    				}
    				pb.setProgress(newProgress);
    			}
    			super.onProgressChanged(view, newProgress);
    		}

    		@Override
    		public void onReceivedTitle(WebView view, String title) {
    			super.onReceivedTitle(view, title);
    		}
    		
    	});
    	toturial_back = (Button) findViewById(R.id.toturial_back);
    	toturial_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
    	});
    }
    private void showToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
	/**
	 * With history, back returns to the previous page; otherwise default handling applies, which
	 * closes the activity on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && wb_toturial.canGoBack()) {
			wb_toturial.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
