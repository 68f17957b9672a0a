/*
 * Abstract support-library fragment base. Subclasses build their views once the host activity
 * exists and are driven from outside by explicit resume, pause and stop calls. It keeps a Bundle
 * set from outside and looks views up in the activity's layout. When a transaction gives an
 * animation resource, onMyResume runs after that animation ends.
 */
package com.dalretia.pandabus2.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public abstract class BaseStaticFragment extends Fragment {

	protected Bundle bundle;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs in onActivityCreated, after the activity's content exists, which the activity-wide
		// findViewById below needs.
		createShellViews();
	}

	protected abstract void createShellViews();

	public abstract void resume(boolean change);

	public abstract void pause();

	public void beforeResume()
	{
		
	}

	public abstract void stop();

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	protected Business getBusiness() {
		return null;
	}

	protected void onMyResume() {
	}

	/**
	 * Searches the host activity's whole layout, not just this fragment's view, so the fragment
	 * must be attached for getActivity to be non-null.
	 */
	protected View findViewById(int id) {
		return this.getActivity().findViewById(id);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		System.out.println("nextAnim:" + nextAnim + ",visible" + isVisible());
		// A nextAnim of 0 means no animation resource was given. The default is then used, and
		// onMyResume is not called from here.
		if (nextAnim > 0) {

			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					nextAnim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					System.out.println("animation start...");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					System.out.println("animation end..." + transit);
					onMyResume();
				}
			});
			return anim;
		} else {

			return super.onCreateAnimation(transit, enter, nextAnim);
		}
	}

}
