/*
 * Shows a dialog with a spinning image and a single button. The rotation starts on show and is
 * cancelled on dismiss, so the endless animation does not outlive the dialog.
 */
package com.dalretia.pandabus2.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ImageDialog extends Dialog {

	private ImageView loading_up;
	private Button dispear;
	ValueAnimator rotationAnim;

	public ImageDialog(Context context, int theme, String title) {
		super(context, theme);
		this.setContentView(R.layout.image_dialog);
		dispear = (Button) findViewById(R.id.dispear);
		loading_up = (ImageView) findViewById(R.id.loading_up);
		initRotationAnim();
	}
	
	private void initRotationAnim() {
		// Makes one counterclockwise turn from 0 to -360 degrees every 800 ms. The turn is linear
		// and restarts forever, so the spin keeps a constant speed with no pause between turns.
		rotationAnim = ObjectAnimator.ofFloat(loading_up, "rotation", 0,-360);
		rotationAnim.setDuration(800);
		rotationAnim.setInterpolator(new LinearInterpolator());
		rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
		rotationAnim.setRepeatMode(ValueAnimator.RESTART);
	}
	
	public void setDialogCancelable(boolean enable) {
		this.setCancelable(enable);
	}
	
	/**
	 * Returns this for chaining. The listener receives null on each click, and the dialog does not
	 * dismiss itself.
	 */
	public ImageDialog injectClick(final FeedBackListener<Object> listener) {
		dispear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.invoke(null);
			}
		});
		return this;
	}
	
	@Override
	public void show() {
		super.show();
		rotationAnim.start();
	}
	
	@Override
	public void dismiss() {
		// show() starts the endless spin again.
		rotationAnim.cancel();
		super.dismiss();
	}
}
