package com.dalretia.pandabus2.listener;

import android.support.v4.app.Fragment;

import com.dalretia.pandabus2.vo.AnimatePreference;

/**
 * Interface definition for a callback to be invoked when a fragment operation 
 * on activity.
 */
public interface FragmentOperation {
	/**
	 * call this method when to show or hide a fragment.
	 * @param fragment
	 */
	void hideFragment(Fragment fragment);
	/**
	 * Overload taking an AnimatePreference for the hide transition; showFragment below follows the
	 * same pattern.
	 */
	void hideFragment(Fragment fragment, AnimatePreference ap);
	void showFragment(Fragment fragment);
	void showFragment(Fragment fragment, AnimatePreference ap);
	/**
	 * call this method when to push a fragment on activity
	 * to the back stack.
	 * @param fragment to be put on activity.
	 * @param containerViewId
	 * @param tag The optional tag to use for this transaction.
	 */
	void addPopbackFragment(Fragment fragment, int containerViewId, String tag);
	/**
	 * Overload of the back-stack push above, with an AnimatePreference for the transition.
	 */
	void addPopbackFragment(Fragment fragment, int containerViewId, String tag, AnimatePreference ap);
	
	/**
	 * call this method when to push a fragment to current activity.
	 * @param containerViewId
	 * @param fragment to be put on activity.
	 */
	void addFragment(Fragment fragment, int containerViewId, String tag);
	void addFragment(Fragment fragment, int containerViewId, String tag, AnimatePreference ap);
	/**
	 * Replaces whatever occupies viewId; the overload below adds an AnimatePreference.
	 */
	void replaceFragment(int viewId, Fragment fragment);
	void replaceFragment(int viewId, Fragment fragment, AnimatePreference ap);
	/**
	 * call this method when to remove a fragment.
	 * @param fragment to be removed.
	 */
	void removeFragment(Fragment fragment);
	void removeFragment(Fragment fragment, AnimatePreference ap);
	/**
	 * Lookups by container id or by tag, matching the values given when the fragment was added.
	 */
	Fragment findFragmentByID(int viewId);
	Fragment findFragmentByName(String tag);
	Fragment getTopBackFragment();
	Fragment getRootFragment();
	/**
	 * The root fragment is set explicitly through this method.
	 */
	void setRootFragment(Fragment fragment);
	void backRoot();
	void keyBack();
	int getBackEntryCount();
}
