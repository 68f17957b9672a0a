/*
 * Fragment-control contract in which adds take a BaseDynamicFragment with a container id and a tag
 * string, and removal can also go by that string. Replace, remove, hide and show each have an
 * AnimatePreference overload. A BaseStaticFragment parent is stored through saveParentFragment and
 * read back through getParent. Fragments can be looked up by id or by tag.
 */
package com.dalretia.pandabus2.listener;

import android.support.v4.app.Fragment;

import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.vo.AnimatePreference;

public interface MyFragmentListener {
	void addFragment(BaseDynamicFragment fragment, int container, String stack);
	void addFragment(BaseDynamicFragment fragment, int containerId, String tag, AnimatePreference ap);
	void removeFragment(Fragment fragment);
	void replaceFragment(int id, Fragment fragment);
	void replaceFragment(int id, Fragment fragment, AnimatePreference ap);
	void removeFragment(Fragment fragment, AnimatePreference ap);
	void removeFragment(String stack);
	void removeFragment(String stack, AnimatePreference ap);
	void saveParentFragment(BaseStaticFragment fragment);
	BaseStaticFragment getParent();
	void hideFragment(Fragment fragment);
	void hideFragment(Fragment fragment, AnimatePreference ap);
	void showFragment(Fragment fragment);
	void showFragment(Fragment fragment, AnimatePreference ap);
	Fragment findFragmentByID(int id);
	Fragment findFragmentByName(String tag);
}
