/*
 * Wraps one ProgressDialog at a time, using a custom layout with an optional message line.
 * showLoading replaces any current dialog, updateMessage edits the one shown, and hideLoading
 * dismisses it. A cancel by the user reports true to the callback set with setOnCancelCallback.
 */
package com.dalretia.pandabus2.popwindow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.listener.FeedBackListener;

public class LoadingView {
	private ProgressDialog mProgressDialog;
	private LayoutInflater inflater;
	private Context mContext;
	private boolean cancelable;
	private FeedBackListener<Boolean> listener;

	public LoadingView(Context context, boolean cancelable) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.cancelable = cancelable;
	}

	public void showLoading(String msg) {
		// Each call closes the dialog shown before, then builds and shows a new one and keeps it.
		hideLoading();
		mProgressDialog = createProgressDialog(mContext, msg);
	}
	
	public void updateMessage(String msg) {
		// Needs showLoading to have run first. A null or empty message leaves the current text and
		// visibility unchanged.
		TextView txt = (TextView) mProgressDialog.findViewById(R.id.identify_label);
		if(msg != null && !msg.equals("")) {
			txt.setVisibility(View.VISIBLE);
			txt.setText(msg);
		}
	}

	public void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	public void setOnCancelCallback(FeedBackListener<Boolean> listener) {
		this.listener = listener;
	}

	private ProgressDialog createProgressDialog(Context context, String msg) {
		View v = inflater.inflate(R.layout.loading_layout, null);
		TextView txt = (TextView) v.findViewById(R.id.identify_label);
		ProgressDialog dialog = new ProgressDialog(context, R.style.loading_dialog);
		dialog.setCancelable(this.cancelable);
		dialog.show();
		// Set after show(), because showing runs the ProgressDialog's own setup, which installs
		// its built-in layout; this call then replaces that layout.
		dialog.setContentView(v);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Read at cancel time, so the callback may be set after the dialog is shown. The
				// dismiss in hideLoading does not count as a cancel, so it does not fire this.
				if(listener != null) {
					listener.invoke(true);
				}
			}
		});
		if (msg != null && !msg.equals("")) {
			txt.setVisibility(View.VISIBLE);
			txt.setText(msg);
		} else {
			txt.setVisibility(View.GONE);
		}
		return dialog;
	}

}
