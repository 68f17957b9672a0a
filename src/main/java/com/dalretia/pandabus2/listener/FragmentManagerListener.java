/*
 * Contract for adding, removing, replacing, hiding and showing support-library fragments. Each of
 * these operations has an overload that also takes an AnimatePreference; removeTopFragment is the
 * exception. Lookups go by name or id, or fetch the top fragment. A top fragment and a
 * BaseStaticFragment parent are stored through saveTopFragment and saveParentFragment, and read
 * back through getTopFragment and getParent.
 */
package com.dalretia.pandabus2.listener;

import android.support.v4.app.Fragment;

import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.vo.AnimatePreference;

public interface FragmentManagerListener {
	void addFragment(Fragment fragment, String tag);
	void addFragment(Fragment fragment, String tag, AnimatePreference ap);
	void removeFragment(Fragment fragment);
	void removeFragment(Fragment fragment, AnimatePreference ap);
	void removeTopFragment();
	void replaceFragment(int id, Fragment fragment);
	void replaceFragment(int id, Fragment fragment, AnimatePreference ap);
	void saveTopFragment(Fragment fragment);
	Fragment findFragmentByName(String name);
	Fragment getTopFragment();
	void saveParentFragment(BaseStaticFragment fragment);
	BaseStaticFragment getParent();
	void hideFragment(Fragment fragment);
	void hideFragment(Fragment fragment, AnimatePreference ap);
	void showFragment(Fragment fragment);
	void showFragment(Fragment fragment, AnimatePreference ap);
	Fragment findFragmentByID(int id);
}
