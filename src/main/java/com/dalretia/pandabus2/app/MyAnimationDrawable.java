package com.dalretia.pandabus2.app;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * An AnimationDrawable with the frames of another one that calls onAnimationEnd once a full
 * round of frames has been shown after start().
 */
public abstract class MyAnimationDrawable extends AnimationDrawable {

	public MyAnimationDrawable(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			addFrame(ad.getFrame(i), ad.getDuration(i));
		}
		setOneShot(ad.isOneShot());
	}

	@Override
	public void start() {
		super.start();
		int total = 0;
		for (int i = 0; i < getNumberOfFrames(); i++) {
			total += getDuration(i);
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				onAnimationEnd(MyAnimationDrawable.this);
			}
		}, total);
	}

	public abstract void onAnimationEnd(AnimationDrawable mAnimationBack);
}
