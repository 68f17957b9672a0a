/*
 * Builds a full-width, bottom-anchored confirmation dialog with a message, a yes button and a no
 * button, and routes both buttons to one listener set by the caller. show() creates the Dialog at
 * once but posts all window setup and the actual display to the activity's UI thread. It returns
 * the Dialog so the caller can dismiss it later.
 */
package com.dalretia.pandabus2.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class ExitDialog
{
	private LayoutInflater layoutInflater;
	private String message;
	private String title;
	private String yesBtnTitle;
	Activity act;
	Dialog dialog;

	public ExitDialog(Activity activity)
	{
		act = activity;
		layoutInflater = LayoutInflater.from(act);
		title = act.getString(R.string.alert);
		message = act.getString(R.string.exit_app_message);
		yesBtnTitle = act.getString(R.string.done);
	}

	public ExitDialog(Activity activity, String title, String message)
	{
		act = activity;
		layoutInflater = LayoutInflater.from(act);
		this.title = title;
		this.message = message;
		yesBtnTitle = act.getString(R.string.done);
	}
	
	View.OnClickListener listener;
	public void setDialogListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Call setDialogListener first, because the listener is only read when the posted setup runs.
	 * If show() is called off the UI thread, the returned Dialog may not be showing yet.
	 */
	public Dialog show()
	{
		dialog = new Dialog(act, android.R.style.Theme_NoTitleBar);
		act.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
				// Works through the FLAG_DIM_BEHIND set above and darkens the activity behind the
				// dialog by 0.6 on the 0-to-1 scale.
				lp.dimAmount = 0.6f;
				window.setAttributes(lp);
				window.setGravity(Gravity.BOTTOM);
				View contentView = layoutInflater.inflate(R.layout.exit_dialog_layout, null);
				TextView tv_message = (TextView) contentView.findViewById(R.id.text);
				tv_message.setText(message);
				
				Button yesBtn = (Button) contentView.findViewById(R.id.yesButton);
				yesBtn.setText(yesBtnTitle);
				
				window.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.exit_dialog_bg));
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				
				dialog.setTitle(null);
				dialog.setContentView(contentView);
				dialog.setCancelable(true);
				// These lookups go through the dialog, so they only work after setContentView.
				// Both buttons get the same listener, which must tell them apart by view id.
				Button noButton = (Button) dialog.findViewById(R.id.noButton);
				Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
				
				noButton.setOnClickListener(listener);
				yesButton.setOnClickListener(listener);
				
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		return dialog;
	}

	/**
	 * Requires show() to have run first, since dialog stays null until then.
	 */
	public void dismiss()
	{
		dialog.dismiss();
	}
}
