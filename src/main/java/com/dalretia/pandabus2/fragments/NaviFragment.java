/*
 * Shows the details of one chosen bus or walking route, with a sliding drawer that switches
 * between a text view and a map view, and a pager over the alternative bus routes. On activity
 * creation it reads the route result and index from its arguments and picks the bus or walk path.
 * It then wires the function and back buttons, fills the pager and asks the activity's
 * NavigationManager to build the detail view. Paging to another bus route updates the manager and
 * redraws the route on the map, and lines are also drawn once a transition animation ends. The
 * drawer listeners keep the static mode label, the manager's mode and the map tools in step.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.amap.api.maps.Projection;
import com.dalretia.fh.ui.MyFavActivity;
import com.dalretia.fh.ui.NewMainActivity;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.NavigationPagerAdapter;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.fragments.manager.NavigationManager;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.listener.OnMapMovingListener;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.vo.RequestLocation;
import com.dalretia.pandabus2.widget.MultiDirectionSlidingDrawer;
import com.lidroid.xutils.util.LogUtils;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Implements the page listener so that the circle indicator, which takes over the pager's
 * listener, can report page changes back here.
 */
public class NaviFragment extends BaseDynamicFragment implements
		ViewPager.OnPageChangeListener {

	public static SparseArray<String> naviUuid = new SparseArray<String>();
	MultiDirectionSlidingDrawer mDrawer;
	private ViewPager pager;
	/**
	 * Starts at the time the fragment is built, so taps on the function button within the first
	 * 500 ms after that are ignored as well.
	 */
	private long clickTime = System.currentTimeMillis();
	private ImageButton navi_back, navi_function;
	private ManagerHandler handler;
	private CirclePageIndicator circlePageIndicator;

	/**
	 * Shared by all instances and read through getMode; the drawer listeners switch it between the
	 * text-mode and map-mode labels, starting with the text-mode one.
	 */
	static String mode = "文字模式";

	NavigationRouteResult result;
	private PBBusPath busPath;
	private PBWalkPath walkPath;
	private PBLatLonPoint fromPoint, toPoint;
	private boolean isBus;
	/**
	 * Index of the route shown, used both to pick a path from the result's path list and as the
	 * view id that showFlag searches for in the pager.
	 */
	private int lastPage;
	private MyMapListener myMapListener;

	NavigationManager manager;
	String currentAddress;
	String from;
	String to;
	private NavigationPagerAdapter navigationPagerAdapter;

	private boolean isFromFav;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the saved fields, but onActivityCreated later reads the same keys from the
		// arguments bundle and overwrites them, so the arguments take precedence.
		if (null != savedInstanceState) {
			result = savedInstanceState.getParcelable("NAVI_RESULT");
			isBus = savedInstanceState.getBoolean("IS_BUS");
			lastPage = savedInstanceState.getInt("INDEX");
			currentAddress = savedInstanceState.getString("CURRENT_ADDRESS");
			from = savedInstanceState.getString("FROM");
			to = savedInstanceState.getString("TO");
			isFromFav = savedInstanceState.getBoolean("FROM_FAV");
		}
	}

	private SparseArray<RequestLocation> fromTo;

	@Override
	public void onDetach() {
		super.onDetach();
		// Pops the handler's stack, then clears the map, hides its tools and removes the moving
		// listener registered in onActivityCreated.
		handler.popStack();
		myMapListener.clear(true);
		myMapListener.hideTools();
		myMapListener.removeMapListener();

		UIMessageHandler.getInstance().giveUpGnrs();
	}

	/**
	 * Stores the from/to locations and a page index; a later onActivityCreated replaces the index
	 * with the INDEX argument.
	 */
	public void setMyArgument(SparseArray<RequestLocation> fromTo, int index) {
		this.fromTo = fromTo;
		this.lastPage = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_navigation_detail, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The drawer listeners use manager and myMapListener, which are only assigned below, so
		// they rely on drawer events firing after those assignments.
		initDrawerView();
		// The host activity must implement ManagerHandler and its current manager must be a
		// NavigationManager, or these casts throw ClassCastException.
		handler = (ManagerHandler) getActivity();
		manager = (NavigationManager) handler.getCurrentManager();
		manager.setFunctionChangeModeListener(new OnFunctionChangeModeListener() {

					@Override
					public void onChangeModeClick() {
						mDrawer.animateToggle();
					}
				});

		// Any host other than NewMainActivity is cast to MyFavActivity.
		if (getActivity() instanceof NewMainActivity) {
			myMapListener = ((NewMainActivity) getActivity()).getMapListener();
		} else {
			myMapListener = ((MyFavActivity) getActivity()).getMapListener();
		}

		myMapListener.showTools();
		myMapListener.registerMapListener(new OnMapMovingListener() {

			@Override
			public void onMoved() {
			}

			@Override
			public void onMapClick() {
				System.out.println("onMapClick");
				myMapListener.hideNaviMarker();
			}

			@Override
			public void onFinish(Projection projection) {
			}
		});

		// The arguments must hold NAVI_RESULT with the bus or walk result that IS_BUS selects, and
		// INDEX picks the path from that result's path list.
		Bundle bundle = this.getArguments();
		result = bundle.getParcelable("NAVI_RESULT");
		isBus = bundle.getBoolean("IS_BUS");
		lastPage = bundle.getInt("INDEX");
		currentAddress = bundle.getString("CURRENT_ADDRESS");
		if (isBus) {
			busPath = result.getBusResult().getPaths().get(lastPage);
			fromPoint = result.getBusResult().getStartPos();
			toPoint = result.getBusResult().getTargetPos();
		} else {
			walkPath = result.getWalkResult().getPaths().get(lastPage);
			fromPoint = result.getWalkResult().getStartPos();
			toPoint = result.getWalkResult().getTargetPos();
		}
		from = bundle.getString("FROM");
		to = bundle.getString("TO");

		isFromFav = bundle.getBoolean("FROM_FAV");
		// create needs result, the chosen path and both points to be set first.
		create();

		mDrawer.open();
	}

	void showFlag() {
		try {
			// The page view has the id of its page index (see NaviDescriptionFragment). Any
			// failure here, such as no such page, is swallowed and the flag stays hidden.
			ImageView imgView = (ImageView) pager.findViewById(lastPage)
					.findViewById(R.id.navi_fav_added);
			imgView.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	private void create() {

		navi_function = (ImageButton) getActivity().findViewById(
				R.id.navi_function);
		navi_function.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ignore repeated taps within 500 ms
				if ((System.currentTimeMillis() - clickTime) >= 500) {
					manager.moveFunction(isFromFav);
					clickTime = System.currentTimeMillis();
				}
			}
		});

		navi_back = (ImageButton) getActivity().findViewById(
				R.id.navi_back_button);
		navi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.onBack();
			}
		});

		// These views are looked up in the activity's layout, not in this fragment's inflated
		// view.
		pager = (ViewPager) getActivity().findViewById(R.id.nv_pager);
		navigationPagerAdapter = new NavigationPagerAdapter(
				getChildFragmentManager(), result, busPath, walkPath, isBus,
				isFromFav);
		pager.setAdapter(navigationPagerAdapter);
		pager.setCurrentItem(lastPage);

		circlePageIndicator = (CirclePageIndicator) getActivity()
				.findViewById(R.id.nv_indicator);
		circlePageIndicator.setViewPager(pager);
		circlePageIndicator.setOnPageChangeListener(this);

		if (!isBus) {
			manager.buildDetail(null, walkPath, false, from, to, lastPage,
					isFromFav, currentAddress, fromPoint, toPoint);
		} else {
			manager.buildDetail(busPath, null, true, from, to, lastPage,
					isFromFav, currentAddress, fromPoint, toPoint);
		}

		// The indicator is shown only for a bus result with more than one route; for example, 3
		// bus routes show three circles, while a walk result or a single bus route hides it.
		if (null != busPath && result.getBusResult().getPaths().size() > 1) {
			circlePageIndicator.setVisibility(View.VISIBLE);
			// Keeps as many pages alive on each side as the current route has steps, not as there
			// are routes.
			pager.setOffscreenPageLimit(busPath.getSteps().size());
		} else {
			circlePageIndicator.setVisibility(View.GONE);
		}
		// Matches the indicator to the page already set on the pager.
		circlePageIndicator.setCurrentItem(lastPage);
	}

	private void initDrawerView() {
		mDrawer = (MultiDirectionSlidingDrawer) getActivity().findViewById(
				R.id.rd_drawer);
		// Closing the drawer returns to text mode: it resets the manager's mode, shows the map
		// tools again and tells the manager that the mode is no longer map.
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				mode = "文字模式";
				manager.resetMode();
				myMapListener.showTools();
				manager.changeModeWithNoHide(false);
			}
		});

		// Opening is the reverse: map-mode label, manager switched to map and tools hidden.
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				mode = "地图模式";
				manager.changeModeWithNoHide(true);
				myMapListener.hideTools();
			}
		});
	}

	/**
	 * Lets other classes read the current mode label without a reference to this fragment.
	 */
	public static String getMode() {
		return mode;
	}

	public void naviClick(View v) {
		mDrawer.animateToggle();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		// Only when a positive animation resource is given is a listener attached, so lines are
		// drawn from here only after such a transition ends.
		if (nextAnim > 0) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					nextAnim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					LogUtils.d("animation start...");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					LogUtils.d("animation end...");
					drawNaviLines();
				}
			});
			return anim;
		} else {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
	}

	void drawNaviLines() {
		// Skipped once the activity is gone or finishing, or before create has set pager.
		if ((getActivity() != null && !getActivity().isFinishing())
				&& pager != null) {
			// Drawing runs 400 ms later through the pager's message queue and reads isBus, busPath
			// and lastPage at that moment, so a page change in between draws the newer route.
			pager.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isBus) {
						myMapListener.drawNavigationLine(busPath, fromPoint,
								toPoint, lastPage);
					} else {
						myMapListener.drawNavigationWalkLine(walkPath,
								fromPoint, toPoint);
					}
				}
			}, 400);

		}
	}

	/************* View Pager Listener Start ******************/

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int newPage) {
		lastPage = newPage;
		// Only bus results switch paths per page; for a walk result the same walkPath is redrawn.
		if (isBus && result != null) {
			busPath = result.getBusResult().getPaths().get(lastPage);
			manager.updateDetail(busPath, lastPage);
		}

		drawNaviLines();
	}

	/************* View Pager Listener End ******************/

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the keys that onCreate reads back; busPath, walkPath and the points are not saved
		// and are rebuilt from the arguments in onActivityCreated.
		outState.putParcelable("NAVI_RESULT", result);
		outState.putBoolean("IS_BUS", isBus);
		outState.putInt("INDEX", lastPage);
		outState.putString("CURRENT_ADDRESS", currentAddress);
		outState.putString("FROM", from);
		outState.putString("TO", to);
		outState.putBoolean("FROM_FAV", isFromFav);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Implemented in onActivityCreated so that the manager's change-mode action toggles the
	 * drawer.
	 */
	public interface OnFunctionChangeModeListener {
		public void onChangeModeClick();
	}
}
