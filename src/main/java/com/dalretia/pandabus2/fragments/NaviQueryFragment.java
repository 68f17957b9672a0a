/*
 * Lets the user choose a start and a destination and fetches bus or walking plans between them
 * from the AMap RouteSearch service, listing them in a ListView. The two endpoints live in the
 * static fromTo array, slot 0 the origin and slot 1 the destination. Tapping a row hands the
 * choice to NaviRouteStopManager, whose callback posts the picked location back through myHandler;
 * the handler stores it and calls requestNavigationInfo. The swap button animates the two rows
 * past each other and then swaps the slots, and isReverse works out which slot the from-row
 * belongs to by comparing its text with slot 0's address. Results arrive in onBusRouteSearched or
 * onWalkRouteSearched, which filter them and hand them to NavigationAdapter; tapping a plan
 * forwards it to the manager for the detail view.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus2.adapter.NavigationAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.map.NavigationRouteResult;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBBusRouteResult;
import com.dalretia.pandabus2.map.entity.PBWalkRouteResult;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.RequestLocation;
import com.dalretia.pandabus2.vo.SupportCity;
import com.lidroid.xutils.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Comparator;
import java.util.List;

public class NaviQueryFragment extends Fragment
    implements View.OnClickListener, AdapterView.OnItemClickListener, RouteSearch.OnRouteSearchListener {

  private static final int MAX_NAVIGATIONS = 4;

  private TextView tv_from;
  private TextView tv_to;
  private ImageView iv_alter;
  private ListView lv_navi_search;
  private RelativeLayout rl_switch_from;
  private RelativeLayout rl_switch_to;
  private RelativeLayout alter_location;
  private Button backButton;

  /*
   * 切换位置按钮点击动画是否正在进行
   */
  private volatile boolean animating;
  private Resources resources;

  private String start_input;
  private String end_input;
  /**
   * Slot 0 is the origin and slot 1 the destination; slot 1 stays null until a destination is
   * picked. The array is static, so every instance shares it, and initFromTo replaces it whenever
   * a view is built. After a swap, slot 0 holds the location shown in tv_to.
   */
  private static SparseArray<RequestLocation> fromTo;
  /**
   * NaviRouteStopManger负责传递数据和控制UI变化
   */
  private NaviRouteStopManager manager;

  private int position;
  TextView header;
  /**
   * Label for the default "my location" origin. It must be loaded from resources before initFromTo
   * runs, or the default origin gets a null address.
   */
  private static String my_location;
  private LoadingView loadingView;
  /**
   * Snapshot of Session.currentAddress taken when the view is built, and later passed to
   * showNaviDetail.
   */
  String currentAddress = null;

  /**
   * Sets the manager and position directly on the new instance; position later becomes the id of
   * the root view.
   */
  public static NaviQueryFragment newInstance(NaviRouteStopManager manager, int position){
    NaviQueryFragment naviQueryFragment = new NaviQueryFragment();
    naviQueryFragment.position = position;
    naviQueryFragment.manager = manager;
    return naviQueryFragment;
  }

  private final int HANDLER_FOOT = 7;
  private final int ALTER_POSITION = 5;
  private final int NAVI_DETAIL = 9;
  private final int HANDLER_GNRS = 10;
  private final int HANDLER_LOCATION_CHANGED = 6;

  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
   * delayed posts from the callbacks below run their UI work on that thread.
   */
  Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ALTER_POSITION:

              // The slots are swapped only here, after the animation ends, so isReverse keeps
              // reporting the old state while the rows are moving.
              RequestLocation from = fromTo.get(0);
              RequestLocation to = fromTo.get(1);
              fromTo.put(0, to);
              fromTo.put(1, from);
              // Clearing the flag here lets onClick accept the swap button again.
              animating = false;
              // arg1 is 1 when the rows have just moved into the swapped position, and 0 when they
              // have moved back.
              boolean use_alter = msg.arg1 == 1;
              System.out.println("use alter" + use_alter);
              String fromText = tv_from.getText().toString();
              String toText = tv_to.getText().toString();
              // The text views moved with their rows, so a real address stays where it is and only
              // the hint texts are relabelled. For example, a tv_from still showing start_input
              // now sits in the lower row, so it becomes end_input.
              if (use_alter) {
                tv_from.setText(fromText.equals(start_input) ? end_input : fromText);
                tv_to.setText(toText.equals(end_input) ? start_input : toText);
              } else {
                tv_from.setText(fromText.equals(end_input) ? start_input : fromText);
                tv_to.setText(toText.equals(start_input) ? end_input : toText);
              }
              // A new search starts only when both endpoints are set, after the 300 ms delay in
              // sendGniDelay.
              if(fromTo.get(1) != null && fromTo.get(0) != null){
                sendGniDelay();
              }
                break;

            case HANDLER_LOCATION_CHANGED: {
                // The target row comes from the src field set by the last row tap, not from
                // msg.arg1.
                RequestLocation rl = (RequestLocation) msg.obj;

                String address = rl.getAddress();
                if(src){
                  // When the rows are swapped, the location shown in tv_from is stored in slot 1,
                  // so the new pick replaces that slot.
                  if(isReverse()){
                    fromTo.put(1, rl);
                  }else{
                    fromTo.put(0, rl);
                  }
                  tv_from.setText(address);
                }else{
                  if(isReverse()){
                    LogUtils.w("fromTo.put(0, location);");
                    fromTo.put(0, rl);
                  }else{
                    LogUtils.w("fromTo.put(1, location);");
                    fromTo.put(1, rl);
                  }
                  tv_to.setText(address);
                }
                  // If the other endpoint is still null, requestNavigationInfo only logs a
                  // warning.
                  requestNavigationInfo();


            }
                break;
            case HANDLER_GNRS: {
                // This is the loadingView field, which is separate from the loading field used by
                // the route searches.
                loadingView.hideLoading();
                List<NavigationRouteStop> stops = (List<NavigationRouteStop>) msg.obj;
                if(stops != null && !stops.isEmpty()){
                  // The stops are cached under the key in arg1 before manager.showNavi receives
                  // the same key.
                  JourneyPlannerHelper.getNavigationLineCache().put(msg.arg1, stops);
                  manager.showNavi(fromTo,msg.arg1);
                }else{
                  ToastView.showErrorToast(getActivity(), "找不到合适的换乘方案");
                }
            }
                break;
            }

        };
      };


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.query_navi_content, container, false);
        initContentView(view);
        // Uses the position given to newInstance as the id of the root view.
        view.setId(position);
        // Returning true consumes any touch that reaches the root, so it does not fall through to
        // views behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener(){

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });
        return view;
  }

  private void initContentView(View view){

    currentAddress = Session.currentAddress;
        // 初始化资源
        resources = getActivity().getResources();
        // 初始化文本
        start_input = resources.getString(R.string.start_input);
        end_input = resources.getString(R.string.end_input);
        // my_location has to be set before initFromTo builds the default origin from it.
        my_location = resources.getString(R.string.my_location);
        loadingView = new LoadingView(getActivity(),true);
          // Resets both endpoints each time the view is created, which discards earlier picks held
          // in the static array.
          initFromTo();
        // 初始化控件
        tv_from = (TextView) view.findViewById(R.id.tv_from);
        // Gives slot 0 the same address as tv_from, so isReverse starts out false.
        if(!TextUtils.isEmpty(currentAddress)){
        	tv_from.setText(currentAddress);
        	fromTo.get(0).setAddress(currentAddress);
        }
        tv_to = (TextView) view.findViewById(R.id.tv_to);
        tv_to.setText(resources.getString(R.string.desc_location));
      tv_to.setFocusable(true);
      tv_to.setFocusableInTouchMode(true);
        iv_alter = (ImageView) view.findViewById(R.id.iv_alter);
        lv_navi_search = (ListView) view.findViewById(R.id.lv_navi_search);
        alter_location = (RelativeLayout) view.findViewById(R.id.alter_location);
        rl_switch_from = (RelativeLayout) view.findViewById(R.id.rl_switch_from);
        rl_switch_to = (RelativeLayout) view.findViewById(R.id.rl_switch_to);
        // 设置可点击
        lv_navi_search.setOnItemClickListener(this);
        rl_switch_from.setOnClickListener(this);
        rl_switch_to.setOnClickListener(this);
        alter_location.setOnClickListener(this);

        backButton = (Button) view.findViewById(R.id.navi_back);
        backButton.setOnClickListener(this);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The list is passed as parent only to resolve layout params; the view is not attached
        // until addHeaderView.
        View v = inflater.inflate(R.layout.navigation_header_layout, lv_navi_search, false);
        header = (TextView) v.findViewById(R.id.navi_header_text);
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setVisibility(View.GONE);
        // The header takes list position 0, which is why onItemClick subtracts 1.
        lv_navi_search.addHeaderView(v);
  }

  /**
   * The origin is the current city's coordinates when a city is known, otherwise the last recorded
   * latitude/longitude; the destination starts as null.
   */
  public static void initFromTo(){
    RequestLocation from = null;
    SupportCity c = LocationRecorder.getInstance().getCurrentCity();
    if(c != null){
      from = new RequestLocation(my_location, c.getLatitude(), c.getLongitude());
    }else{
        double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
        from = new RequestLocation(my_location, latLng[0], latLng[1]);
    }
    fromTo = new SparseArray<RequestLocation>(2);
    fromTo.put(0, from);
    fromTo.put(1, null);
  }

  /**
   * One timestamp is shared by the row taps and the list item taps, so a tap on either within 500
   * ms of the last one is ignored.
   */
  private long clickTime;
  @Override
  public void onClick(View v) {
    System.out.println("click...");
        // While animating is set, the swap button is ignored so a second swap cannot start before
        // ALTER_POSITION has run.
        if (v.getId() == R.id.alter_location) {
            if (!animating) {
                reverseView();
            }
        } else if(v.getId() == R.id.navi_back){
            getFragmentManager().popBackStack();
        }else{
          if(System.currentTimeMillis() - clickTime > 500){
            clickTime = System.currentTimeMillis();
            // src records which row was tapped; the location callback reads it later to decide
            // where to store the result.
            if(v.getId() == R.id.rl_switch_from){
            	src = true;
            } else if(v.getId() == R.id.rl_switch_to){
            	src = false;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("src", src);
            // The picker opens at the current city or position unless the tapped row already has a
            // location.
            RequestLocation moveto = null;
            SupportCity c = LocationRecorder.getInstance().getCurrentCity();
            if(c != null){
              moveto = new RequestLocation(my_location, c.getLatitude(), c.getLongitude());
            }else{
              double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
              moveto = new RequestLocation(my_location, latLng[0], latLng[1]);
            }
            // Picks the slot the tapped row currently shows. For example, after one swap isReverse
            // is true, so tapping the from-row opens at slot 1.
            if(isReverse()){
              if(src){
                if(fromTo.get(1) != null){
                  moveto = fromTo.get(1);
                }
              }else{
                if(fromTo.get(0) != null){
                  moveto = fromTo.get(0);
                }
              }
            }else{
              if(!src){
                if(fromTo.get(1) != null){
                  moveto = fromTo.get(1);
                }
              }else{
                if(fromTo.get(0) != null){
                  moveto = fromTo.get(0);
                }
              }
            }
            bundle.putSerializable("moveto", moveto);
            manager.changeLocation(bundle, new FeedBackListener<RequestLocation>() {

              @Override
              public void invoke(RequestLocation rl) {
                Message msg = new Message();
                msg.what = HANDLER_LOCATION_CHANGED;
                msg.obj = rl;
                msg.arg1 = src? 1:0;
                // The 400 ms delay holds back storing the pick and starting the search.
                myHandler.sendMessageDelayed(msg, 400);
              }


            });
          };

        }


    }

  private boolean src;
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Subtracting 1 accounts for the header view; when naviResult is null the tap does nothing.
    if(System.currentTimeMillis() - clickTime > 500){
      clickTime = System.currentTimeMillis();
      RequestLocation from = fromTo.get(0);
      RequestLocation to = fromTo.get(1);
      if(naviResult != null){
        manager.showNaviDetail(naviResult, from.getAddress(), to.getAddress(), position - 1,isNaviBusMode, false,currentAddress);
      }

    }
  }

  /**
   * Used as the bus query mode, passed to the adapter, and selects the primary key in
   * naviComparator.
   */
  int naviMode = 0;
  /**
   * Set by requestNavigationInfo; it is false when the endpoints are close enough for a walking
   * search.
   */
  boolean isNaviBusMode = true;
  int naviIncludeNightBus = 0;

  // 按换乘次数、步行距离和耗时比较换乘方案
  Comparator<PBBusPath> naviComparator = new Comparator<PBBusPath>() {
    @Override
    public int compare(PBBusPath lhs, PBBusPath rhs) {
      int result = 0;
      switch (naviMode) {
        case 2:
        case 5:
          // Modes 2 and 5 rank by number of steps first.
          result = lhs.getSteps().size() - rhs.getSteps().size();
          if (result != 0) {
            return result;
          }
          break;
        case 3:
          // Mode 3 compares walk distance in truncated 100-unit steps: 1250 vs 1180 gives (int)0.7
          // = 0, which falls through to the tie-breakers.
          result = (int) (lhs.getWalkDistance() / 100.0F - rhs.getWalkDistance() / 100.0F);
          if (result != 0) {
            return result;
          }
          break;
        default:
          break;
      }
      // Both early returns handle a non-zero result, so result is 0 here. Ties are broken by
      // steps, then by walk distance in 1000-unit steps, then by duration divided by 60.
      if (result == 0) {
        result = lhs.getSteps().size() - rhs.getSteps().size();
        if (result == 0) {
          // Example: 2300 vs 800 gives (int)1.5 = 1, so the longer walk sorts later.
          int walk = (int) (lhs.getWalkDistance() / 1000.0F - rhs.getWalkDistance() / 1000.0F);
          if (walk != 0) {
            result = walk;
          } else {
            long duration = lhs.getDuration() / 60L - rhs.getDuration() / 60L;
            result = (int) duration;
          }
        }
      } else {
        result = 0;
      }
      return result;
    }
  };

  /**
   * Returns true when slot 0 is empty or tv_from no longer shows slot 0's address. Example:
   * tv_from "A" with slot 0 A and slot 1 B; after a swap slot 0 holds B while tv_from still reads
   * "A", so this returns true.
   */
  public boolean isReverse(){
    String input = tv_from.getText().toString();

    return fromTo.get(0) != null? !input.equals(fromTo.get(0).getAddress()):true;

  }
    /**
     * isAlter is captured before the animation and decides the direction. Already swapped rows
     * slide back from their offsets to 0; otherwise the from-row moves down and the to-row moves
     * up by R.dimen.query_item.
     */
    public void reverseView() {
      animating = true;
      Animation rotated = AnimationUtils.loadAnimation(getActivity(), R.anim.rotated);
      Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
      float move = resources.getDimension(R.dimen.query_item);
      AnimatorSet set = new AnimatorSet();
      final boolean isAlter = isReverse();

      System.out.println("isalter:" + isAlter);
      if (isAlter) {
        set.playTogether(ObjectAnimator.ofFloat(rl_switch_from, "translationY", move, 0),
            ObjectAnimator.ofFloat(rl_switch_to, "translationY", -move, 0));
        iv_alter.setAnimation(rotate);
        iv_alter.startAnimation(rotate);
      } else {
        set.playTogether(ObjectAnimator.ofFloat(rl_switch_from, "translationY", 0, move),
            ObjectAnimator.ofFloat(rl_switch_to, "translationY", 0, -move));
        iv_alter.setAnimation(rotated);
        iv_alter.startAnimation(rotated);
      }
      set.addListener(new Animator.AnimatorListener(){
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          Message msg = new Message();
          msg.what = ALTER_POSITION;
          // Tells the handler whether the rows just moved into the swapped position (1) or back
          // (0).
          msg.arg1 = isAlter ? 0:1;
          myHandler.sendMessage(msg);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

      });
      set.setDuration(300).start();
    }

    private RouteSearch routeSearch;
    /**
     * Delays the search by 300 ms after a swap.
     */
    void sendGniDelay(){
      myHandler.postDelayed(new Runnable(){

        @Override
        public void run() {
          requestNavigationInfo();
        }

      }, 300);
    }

    /**
     * Both slots must be set. The list stays disabled until a route callback re-enables it.
     */
    void requestNavigationInfo(){
      lv_navi_search.setVisibility(View.VISIBLE);
      RequestLocation rlfrom = fromTo.get(0);
      RequestLocation rlto = fromTo.get(1);
      if(rlfrom != null && rlto != null){
        NaviFragment.naviUuid.clear(); // a new list: none of its plans is saved yet
        lv_navi_search.setEnabled(false);
          if(loading == null) loading = new LoadingView(getActivity(), true);

          loading.showLoading("获取换乘信息");
        int mode;
        double fromLat = rlfrom.getLatitude();
        double fromLng = rlfrom.getLongitude();
        double toLat = rlto.getLatitude();
        double toLng = rlto.getLongitude();
        // Endpoints within 1000 (in the units of Utils.getDistanceByLocation) use a walking query
        // with mode 1; anything farther uses a bus query with naviMode.
        if(Utils.getDistanceByLocation(fromLat, fromLng, toLat, toLng) <= 1000){
          isNaviBusMode = false;
          mode = 1;
        }else{
          isNaviBusMode = true;
          mode = naviMode;
        }
        LatLonPoint fromPoint = new LatLonPoint(fromLat, fromLng);
        LatLonPoint toPoint = new LatLonPoint(toLat, toLng);
        // A new RouteSearch is made for each request, with this fragment as listener.
        routeSearch = new RouteSearch(getActivity());
        routeSearch.setRouteSearchListener(NaviQueryFragment.this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
            fromPoint, toPoint);
        if(!isNaviBusMode){
          RouteSearch.WalkRouteQuery query =
              new RouteSearch.WalkRouteQuery(fromAndTo,
                  mode);
          routeSearch.calculateWalkRouteAsyn(query);
        }else{
          // Prefers the AMap city name and falls back to the plain city name when it is empty.
          SupportCity current = LocationRecorder.getInstance().getCurrentCity();
          String city = current.getAmapCityName();
          if(TextUtils.isEmpty(city)) city = current.getCityName();
          RouteSearch.BusRouteQuery busQuery =
              new RouteSearch.BusRouteQuery(fromAndTo,
                  mode, city, naviIncludeNightBus);
          routeSearch.calculateBusRouteAsyn(busQuery);
        }
      }else{
        // Logs two booleans, whether the origin and whether the destination is null.
        LogUtils.w(new StringBuilder("fromLocation is null:").append(String.valueOf(rlfrom == null)).append(String.valueOf(rlto == null)).toString());
      }

    }

    /**
     * Null when there is nothing to show, which makes onItemClick ignore taps.
     */
    private NavigationRouteResult naviResult;

    /**
     * Created on the first result and refreshed with updateData afterwards.
     */
    private NavigationAdapter naviAdapter;

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
      // When the activity is gone or finishing, this returns before touching the views or hiding
      // the loading view.
      Activity activity = getActivity();
      if (activity == null|| activity.isFinishing()) {
        return;
      }
      lv_navi_search.setEnabled(true);
        // rCode 0 is treated as success; any other code just shows the header.
        if (rCode == 0) {
            if (result != null) {
                header.setVisibility(View.GONE);

                naviResult = new NavigationRouteResult();
                PBBusRouteResult brr = PBBusRouteResult.parseFromBusRouteResult(result);
                boolean hasDirect = false;
                // Iterating backwards keeps the remaining indices valid while paths are removed.
                // Paths with more than 3 steps are dropped, and any path with exactly 2 steps
                // marks that a direct plan exists.
                for(int i = brr.getPaths().size() - 1 ; i >= 0; i--){
                  PBBusPath path = brr.getPaths().get(i);
                  System.out.println(path.getSteps().size());
                  if(path.getSteps().size() > 3){
                    brr.getPaths().remove(i);
                  }
                  if(path.getSteps().size() == 2){
                    hasDirect = true;
                  }
                }
                // When a direct plan exists, only plans of at most 2 steps are kept. Example: step
                // counts [2,3,5] become [2,3] after the first pass and [2] after this one.
                if(hasDirect){
                  for(int i = brr.getPaths().size() - 1 ; i >= 0; i--){
                    PBBusPath path = brr.getPaths().get(i);
                    if(path.getSteps().size() > 2){
                      System.out.println("remove");
                      brr.getPaths().remove(path);
                    }
                  }
                }
                naviResult.setBusResult(brr);
                naviResult.setSize(brr.getPaths().size());
                naviResult.setWalkResult(null);
                // This checks the raw result's paths, not the filtered list. An empty raw result
                // clears naviResult and shows the header.
                if(result.getPaths() == null
                    || result.getPaths().size() == 0){
                  naviResult = null;
                  header.setVisibility(View.VISIBLE);
                }
                if (naviAdapter == null) {
                  naviAdapter =
                      new NavigationAdapter(getActivity(), naviResult, true,naviMode
                          );
                    lv_navi_search.setAdapter(naviAdapter);
                } else {
                    naviAdapter.updateData(naviResult, true,naviMode);
                }
            }else{
              header.setVisibility(View.VISIBLE);
            }
        }else{
          header.setVisibility(View.VISIBLE);
        }
          // Reached after every branch once the activity check passes.
          loading.hideLoading();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveResult,
        int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
      Activity activity = getActivity();
      if (activity == null|| activity.isFinishing()) {
        return;
      }
      lv_navi_search.setEnabled(true);
        try {
            if (rCode == 0&& result != null) {
                header.setVisibility(View.GONE);
                naviResult = new NavigationRouteResult();
                naviResult.setBusResult(null);
                // A walking search yields a single plan, so the size is fixed at 1.
                naviResult.setSize(1);
                naviResult.setWalkResult(PBWalkRouteResult.parseFromBusRouteResult(result));

                if (naviAdapter == null) {
                  naviAdapter =
                      new NavigationAdapter(getActivity(), naviResult, false,naviMode
                          );
                    lv_navi_search.setAdapter(naviAdapter);
                } else {
                    naviAdapter.updateData(naviResult, false,naviMode);
                }

            }else{
            	header.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        	header.setVisibility(View.VISIBLE);
        }
          loading.hideLoading();
    }

    /**
     * Created lazily in requestNavigationInfo; the route callbacks that hide it run only after a
     * request has created it.
     */
    private LoadingView loading;
}
