/*
 * Hosts one map-based screen whose content is a stack of fragments, with a separate stack of
 * Manager objects layered on top. onCreate reads the "tag" extra, takes the matching root fragment
 * from the fragments registry, adds it to content_layout and records it as root through operation.
 * The operation object carries out every fragment transaction and reads the back stack. Layout
 * click handlers find their fragment by tag or as root and forward the click to it. Back goes
 * first to the top Manager from facades; entrustManager pushes and shows a Manager, and popStack
 * drops the top one and resumes the next.
 */
package com.dalretia.fh.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.base.BaseMapFragment;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.enums.MenuEnum;
import com.dalretia.pandabus2.fragments.BusAlarmFragment;
import com.dalretia.pandabus2.fragments.BusQueryFragment;
import com.dalretia.pandabus2.fragments.ErrorFrament;
import com.dalretia.pandabus2.fragments.NaviFragment;
import com.dalretia.pandabus2.fragments.NearbyStopFragment;
import com.dalretia.pandabus2.fragments.OfflineMapFragment;
import com.dalretia.pandabus2.fragments.RouteDetailFragment;
import com.dalretia.pandabus2.fragments.manager.Manager;
import com.dalretia.pandabus2.listener.FragmentOperation;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 此界面为主界面，为fragment界面栈堆形式管理
 */

public class NewMainActivity extends BaseMapFragment implements ErrorFrament.ErrorCallBackListener, ManagerHandler {
    /**
     * Registry of root fragments keyed by MenuEnum value strings; initItems fills it and onCreate
     * reads it once.
     */
    private Map<String, BaseStaticFragment> fragments = new ConcurrentHashMap<String, BaseStaticFragment>();
    /**
     * Stack of Managers keyed by depth: entrustManager puts each one at key size(), so while only
     * the top is removed the keys stay 0..n-1 and the top sits at size()-1.
     */
    private SparseArray<Manager> facades = new SparseArray<>();
    /**
     * Gateway for the fragment transactions on manager; it also holds the root fragment, which
     * backRoot and the root-casting click handlers depend on.
     */
    private FragmentOperation operation = new FragmentOperation() {
        private Fragment rootFragment;

        @Override
        public void setRootFragment(Fragment rootFragment) {
            this.rootFragment = rootFragment;
        }

        @Override
        public Fragment getRootFragment() {
            return rootFragment;
        }

        @Override
        public void addFragment(Fragment f, int layoutID, String name) {
            addFragment(f, layoutID, name, null);
        }

        // The four-argument setCustomAnimations gives anim's start to both enter and exit and its
        // end to both pop animations. commitAllowingStateLoss lets the commit go through even
        // after the activity state was saved, so the change may be lost if the activity is later
        // restored.
        @Override
        public void addFragment(Fragment f, int layoutID, String name, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getStart(), anim.getEnd(), anim.getEnd());
            }
            transaction.add(layoutID, f, name);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void addPopbackFragment(Fragment f, int layoutID, String name) {
            addPopbackFragment(f, layoutID, name, null);
        }

        // Same as addFragment, but the transaction goes on the back stack under name, the same
        // string as the tag; getTopBackFragment relies on that match to find the fragment behind a
        // back stack entry.
        @Override
        public void addPopbackFragment(Fragment f, int layoutID, String name, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getStart(), anim.getEnd(), anim.getEnd());
            }
            transaction.add(layoutID, f, name);
            transaction.addToBackStack(name);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void replaceFragment(int layoutID, Fragment f) {
            replaceFragment(layoutID, f, null);
        }

        // Replaces whatever sits in layoutID, with only enter and exit animations; no back stack
        // entry is made, so Back does not undo it.
        @Override
        public void replaceFragment(int layoutID, Fragment f, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getEnd());
            }
            transaction.replace(layoutID, f);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void removeFragment(Fragment f) {
            removeFragment(f, null);
        }

        // Like replace, remove, hide and show are committed without a back stack entry.
        @Override
        public void removeFragment(Fragment f, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getEnd());
            }
            transaction.remove(f);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void hideFragment(Fragment f) {
            hideFragment(f, null);
        }

        @Override
        public void hideFragment(Fragment f, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getEnd());
            }
            transaction.hide(f);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void showFragment(Fragment f) {
            showFragment(f, null);
        }

        @Override
        public void showFragment(Fragment f, AnimatePreference anim) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (anim != null) {
                transaction.setCustomAnimations(anim.getStart(), anim.getEnd());
            }
            transaction.show(f);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public Fragment findFragmentByName(String name) {
            return manager.findFragmentByTag(name);
        }

        @Override
        public Fragment findFragmentByID(int fragmentID) {
            return manager.findFragmentById(fragmentID);
        }

        // popBackStack only queues the pop, so the isHidden check runs before that pop takes
        // effect; a hidden root is then shown with a fade. setRootFragment must have been called
        // before this.
        @Override
        public void backRoot() {
            keyBack();
            Fragment parent = operation.getRootFragment();
            if (parent.isHidden()) {
                showFragment(parent, new AnimatePreference(R.anim.fade_out, R.anim.fade_in));
            }
        }

        @Override
        public void keyBack() {
            manager.popBackStack();
        }

        @Override
        public int getBackEntryCount() {
            return manager.getBackStackEntryCount();
        }

        // Takes the newest entry, e.g. with count 3 the entry at index 2, and looks up its name as
        // a fragment tag. Returns null when the stack is empty or no fragment carries that tag.
        @Override
        public Fragment getTopBackFragment() {
            int count = getBackEntryCount();
            Fragment fragment = null;
            if (count > 0) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(count - 1);
                System.out.println("get name" + entry.getName());
                fragment = findFragmentByName(entry.getName());
            }
            return fragment;
        }
    };
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the content view already exists while the
        // base class's onCreate runs.
        setContentView(R.layout.new_main_activity);
        super.onCreate(savedInstanceState);
        // The "tag" extra picks the root fragment. Only QUERY yields one from fragments; for any
        // other value, or none, f stays null and the screen closes, having nothing to show.
        String type = getIntent().getStringExtra("tag");
        BaseStaticFragment f = null;
        MenuEnum menu = type == null ? MenuEnum.EMPTY : MenuEnum.value(type);
        switch (menu) {
            case QUERY:
                // The lookup uses the raw tag string, so a hit needs the extra to equal
                // MenuEnum.QUERY.value(), the key initItems stores.
                f = fragments.get(type);
                break;
        }
        if (f == null) {
            finish();
            return;
        }
        // The root is added without a back stack entry, so Back never removes it; it is then
        // recorded as root for backRoot and the root-casting click handlers.
        operation.addFragment(f, R.id.content_layout, "");
        operation.showFragment(f);
        operation.setRootFragment(f);
    }

    public void onMenuClick(View v) {
        finish();
    }

    /**
     * Layout click handlers from here on forward to a fragment and expect it to be present, either
     * under the named tag (here "routedetail") or as root, and to be of the cast type.
     */
    public void onAddAlarmButtonClick(View v) {
        RouteDetailFragment fragment = (RouteDetailFragment) operation.findFragmentByName("routedetail");
        fragment.onAddAlarmButtonClick(v);
    }

    public void onDownloadButtonClick(View view) {
        OfflineMapFragment fragment = (OfflineMapFragment) operation.findFragmentByName("offline");
        fragment.onDownloadButtonClick(view);
    }

    /**
     * The root must be a NearbyStopFragment.
     */
    public void onBusArrivedClick(View view) {
        NearbyStopFragment fragment = (NearbyStopFragment) operation.getRootFragment();
        fragment.onBusArrivedClick(view);
    }

    public void onSwitcherClick(View v) {
        // The root must be a BusAlarmFragment.
        BusAlarmFragment fragment = (BusAlarmFragment) operation.getRootFragment();
        fragment.onSwitcherClick(v);
    }

    public void showlist(View v) {
        RouteDetailFragment fragment = (RouteDetailFragment) operation.findFragmentByName("routedetail");
        fragment.changeMode();
    }

    public void naviclick(View v) {
        NaviFragment fragment = (NaviFragment) operation.findFragmentByName("navigation");
        fragment.naviClick(v);
    }

    @Override
    protected void loadMenu() {
        initItems();
    }

    public void initItems() {
        // Each call replaces the QUERY entry with a new BusQueryFragment.
        fragments.put(MenuEnum.QUERY.value(), new BusQueryFragment());

    }

    @Override
    public void afterHandleError() {

    }

    public MyMapListener getMap() {
        return mapListener;
    }

    @Override
    public void showHomePage(boolean showGns) {

    }

    public boolean isActive() {
        return isActive;
    }

    public FragmentOperation getOperation() {
        return operation;
    }

    public MyMapListener getMapListener() {
        return mapListener;
    }

    /**
     * Top of the stack. On an empty stack size()-1 is -1, a key SparseArray.get does not find, so
     * null is returned; onKeyDown checks for that.
     */
    @Override
    public Manager getCurrentManager() {
        return facades.get(facades.size() - 1);
    }

    /**
     * Pushes at key size(), keeping the keys contiguous, then shows the new Manager with bundle.
     */
    @Override
    public void entrustManager(Manager facade, Bundle bundle) {
        System.out.println("entrust....");
        facades.put(facades.size(), facade);
        facade.showManager(bundle);
    }

    /**
     * Removes the top, then resumes the Manager now on top, if there is one. Once the last one is
     * gone, get(-1) yields null and nothing is resumed.
     */
    @Override
    public void popStack() {
        facades.remove(facades.size() - 1);
        if (facades.get(facades.size() - 1) != null) {
            facades.get(facades.size() - 1).resumeManager();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu goes straight to the base class. Back is given first to the current Manager while
        // the fragment back stack is non-empty, which consumes the key. Otherwise it pops one entry
        // and consumes the key.
        // With nothing left to pop, the event reaches the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int popCount = manager.getBackStackEntryCount();
            System.out.println("newmain popCount" + popCount);
            if (popCount > 0 && getCurrentManager() != null) {
                getCurrentManager().onkeyBack();
                return true;
            } else {
                // getBackEntryCount reads the same manager count as popCount, so this branch pops
                // only when entries exist but no Manager is on the stack.
                int backCount = getOperation().getBackEntryCount();
                if (backCount > 0) {
                    getOperation().keyBack();
                    return true;
                } else {
                    super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        // Lifecycle calls are passed on to the analytics agent and to amapView, so both pause and
        // resume with this screen.
        super.onResume();
        MobclickAgent.onResume(this);
        amapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        amapView.onPause();
    }
}
