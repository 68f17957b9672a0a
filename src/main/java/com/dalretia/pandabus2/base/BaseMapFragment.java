/*
 * Serves as the abstract base activity for the map screens. It builds an AMap view with its own
 * locate and zoom buttons, and acts as the map's location source, marker-click handler and
 * info-window factory. It also exposes two listener objects that draw routes, buses and walk paths
 * and that show, hide, replace or remove fragments. Startup runs through initPandabus. That method
 * stores screen metrics in Session, picks a city, shows a loading view and sends a Gns request for
 * the best known position. The reply, a timeout or a geocoding fallback each arrive as a message
 * on myHandler, and that path ends in the subclass's showHomePage. The content view must already
 * hold the view ids looked up in createViews and initAmap when super.onCreate here returns,
 * because they are found right away.
 */
package com.dalretia.pandabus2.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkStep;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGNS_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.LiveBusInfo;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus.protocol.vo.NearbyStopInfo;
import com.dalretia.pandabus.protocol.vo.ReporterBusInfo;
import com.dalretia.pandabus.protocol.vo.Route;
import com.dalretia.pandabus.protocol.vo.Stop;
import com.dalretia.pandabus.socket.SocketClient2;
import com.dalretia.pandabus.util.Constants;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.app.MySharedPreferences;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.broadcastReceiver.ConnectivityChangedReceiver;
import com.dalretia.pandabus2.broadcastReceiver.HomeKeyEventBroadCastReceiver;
import com.dalretia.pandabus2.communication.Gns;
import com.dalretia.pandabus2.communication.GnsListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.enums.AppErrorEnum;
import com.dalretia.pandabus2.enums.FragmentEnum;
import com.dalretia.pandabus2.fragments.ErrorFrament;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.helper.NearbyStopKeeper;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.listener.FragmentManagerListener;
import com.dalretia.pandabus2.listener.MyMapListener;
import com.dalretia.pandabus2.listener.OnMapMovingListener;
import com.dalretia.pandabus2.map.BusLine;
import com.dalretia.pandabus2.map.BusMarker;
import com.dalretia.pandabus2.map.MapBusPopupView;
import com.dalretia.pandabus2.map.MapSinglePopupView;
import com.dalretia.pandabus2.map.MapStopPopupView;
import com.dalretia.pandabus2.map.NavigationLine;
import com.dalretia.pandabus2.map.NavigationRouteLine;
import com.dalretia.pandabus2.map.NavigationWalkRouteLine;
import com.dalretia.pandabus2.map.ReporterMarker;
import com.dalretia.pandabus2.map.WalkPath;
import com.dalretia.pandabus2.map.entity.PBBusPath;
import com.dalretia.pandabus2.map.entity.PBLatLonPoint;
import com.dalretia.pandabus2.map.entity.PBWalkPath;
import com.dalretia.pandabus2.map.entity.PBWalkStep;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.system.service.GpsLocationService;
import com.dalretia.pandabus2.system.service.MyLocationManager;
import com.dalretia.pandabus2.system.service.NetworkSetting;
import com.dalretia.pandabus2.utils.LogUtils;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.vo.AnimatePreference;
import com.dalretia.pandabus2.vo.MarkerObject;
import com.dalretia.pandabus2.vo.RequestLocation;
import com.dalretia.pandabus2.vo.SupportCity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Despite its name this is a FragmentActivity. It implements LocationSource so AMap asks it for
 * position updates, OnMarkerClickListener so tapped markers are centred, and InfoWindowAdapter so
 * each marker gets a popup that fits its type.
 */
@SuppressLint("NewApi")
public abstract class BaseMapFragment extends FragmentActivity implements LocationSource,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    /**
     * Support fragment manager, set in createViews. Every transaction in showError, timeOutCount
     * and the FragmentManagerListener goes through it.
     */
    protected FragmentManager manager;

    /**
     * Map control buttons, found in initAmap. The mapListener's hideTools and showTools null-check
     * each one before changing its visibility.
     */
    protected Button locateBtn;
    protected Button zoomDownBtn;
    protected Button zoomUpBtn;

    /**
     * Map controller taken from amapView in initAmap. Every camera move, marker and overlay in
     * this class goes through it.
     */
    protected AMap aMap;
    protected MapView amapView;
    protected RelativeLayout fragments_layout;
    /**
     * Set by activate and cleared by deactivate, which AMap calls once it has this class as its
     * location source. The same listener is also handed to LocationRecorder.
     */
    private LocationSource.OnLocationChangedListener changedListener;
    /**
     * Last marker tapped, kept so that hideNaviMarker can close its info window later.
     */
    private Marker clickedMarker;

    /**
     * True from construction and after each onResume, false after onPause. The connectivity
     * callback in timeOutCount shows the no-network error only while this is true.
     */
    protected boolean isActive = true;

    /**
     * Created and registered in initPandabus for the close-system-dialogs broadcast.
     */
    protected HomeKeyEventBroadCastReceiver receiver;

    /**
     * Created in createViews and set to null in onDestroy.
     */
    private LoadingView loadingView;

    /**
     * Message codes dispatched by myHandler. REQUEST_OVER_TIME is sent twenty seconds after
     * timeOutCount, and initPandabus removes it if it is still pending.
     */
    private static final int REQUEST_OVER_TIME = 0;

    private static final int REFRESH_LOADING_CHARACTER = 1;

    private static final int NOT_SUPPORT_CITY = 2;

    private static final int GOTO_NEARBY = 3;

    private static final int SHOW_LOADING = 5;

    private static final int HIDE_LOADING = 6;

    private static final int GEOCODING = 7;

    protected Button correctBtn;
    /**
     * Mode flag for the locate button. It starts true, so the first tap switches to location type
     * 1 and the next tap to type 3.
     */
    private boolean locate = true;

    /**
     * Builds the views and the map first. When the activity is recreated from saved state, a
     * posted runnable then empties content_layout. Because the runnable is posted, it runs only
     * after the current main-thread work that includes this onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createViews(savedInstanceState);
        if (savedInstanceState != null) {
            myHandler.post(new Runnable() {

                @Override
                public void run() {
                    LogUtils.printLog("on status remove");
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.content_layout);
                    layout.removeAllViews();

                }
            });
        }
    }

    /**
     * Only the loading view is released here. Nulling it makes every later myHandler message
     * return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs once from onCreate. The order matters: manager, aMap and loadingView are all set before
     * the subclass hook loadMenu runs, so the hook can use them.
     */
    private void createViews(Bundle savedInstanceState) {

        manager = this.getSupportFragmentManager();

        fragments_layout = (RelativeLayout) findViewById(R.id.content_layout);

        initAmap(savedInstanceState);

        loadingView = new LoadingView(this, false);

        loadMenu();

    }

    /**
     * Configures the map and binds the three control buttons. amapView.onCreate receives the saved
     * state before getMap is used, and the offline cache directory is set last.
     */
    private void initAmap(Bundle savedInstanceState) {
        amapView = (MapView) findViewById(R.id.amap_view);
        amapView.onCreate(savedInstanceState);
        aMap = amapView.getMap();

        // Location display is switched off while the settings are applied. It is turned back on
        // only after setLocationSource, so that AMap's activate call reaches this class.
        aMap.setMyLocationEnabled(false);

        UiSettings mUiSettings = aMap.getUiSettings();

        // The logo is moved to position 1 and AMap's built-in scale, zoom and rotate controls are
        // disabled. That leaves the custom buttons as the only on-screen map controls.
        mUiSettings.setLogoPosition(1);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // The my-location dot uses the app's location_marker icon, with a translucent lavender
        // fill (alpha 100 of 255) for the accuracy circle.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_marker));
        myLocationStyle.strokeColor(Color.TRANSPARENT/* 圆形边框颜色 */);
        myLocationStyle.radiusFillColor(Color.argb(100, 186, 183, 246));

        aMap.setMyLocationStyle(myLocationStyle);

        locateBtn = (Button) findViewById(R.id.map_locate_btn);

        zoomUpBtn = (Button) findViewById(R.id.map_plus_btn);
        zoomDownBtn = (Button) findViewById(R.id.map_minus_btn);

        // Centres on LocationRecorder's current coordinates, where index 0 is latitude and index 1
        // is longitude, before switching the tracking mode.
        locateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AMapLocation location = new AMapLocation("GPS");
                double[] latLng = LocationRecorder.getInstance().getCurrentLatLng();
                location.setLatitude(latLng[0]);
                location.setLongitude(latLng[1]);
                location.setAccuracy(50);
                moveToMyLocation(location);

                // toggles between plain locate mode (1) and rotate-follow mode (3)
                if (locate) {
                    locate = false;
                    aMap.setMyLocationType(1);
                    locateBtn.setBackgroundResource(R.drawable.map_locate);
                } else {
                    aMap.setMyLocationType(3);
                    locateBtn
                            .setBackgroundResource(R.drawable.map_follow_angle);
                    locate = true;
                }
            }
        });

        // Each tap animates one zoom level over 500 ms. The zoom-in button below uses the same
        // duration.
        zoomDownBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);

            }
        });

        zoomUpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
            }
        });
        // Points AMap's map storage at the directory from getSdCacheDir. The value is null when
        // external storage is not mounted.
        MapsInitializer.sdcardDir = getSdCacheDir(this);

    }

    /**
     * Builds Pandabus/offlineMap under external storage, creating each level if it is absent, and
     * returns the path with a trailing slash. It returns null when storage is not mounted. The
     * results of mkdir are not checked, so the path string is returned whether or not creation
     * succeeded.
     */
    private String getSdCacheDir(Context context) {
        String cacheDir = null;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File fExternalStorageDirectory = Environment
                    .getExternalStorageDirectory();
            File pandabusDir = new File(fExternalStorageDirectory, "Pandabus");
            if (!pandabusDir.exists()) {
                pandabusDir.mkdir();
            }
            File offlineMapDir = new File(pandabusDir, "offlineMap");
            if (!offlineMapDir.exists()) {
                offlineMapDir.mkdir();
            }
            cacheDir = offlineMapDir.toString() + "/";
        }
        return cacheDir;

    }

    /**
     * Subclass hook, called at the end of createViews after the map and the loading view exist.
     */
    abstract protected void loadMenu();

    /**
     * Marks the activity active, then checks connectivity two seconds later on a new main-thread
     * Handler. If no network is active it shows the error fragment. showError does nothing when
     * the error fragment is already added, so repeated resumes do not stack error screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtils.printLog("check onresume");
                if (!NetworkSetting.isNetworkActive(BaseMapFragment.this)) {
                    showError(AppErrorEnum.NO_NETWORK.value(), getString(R.string.no_network));
                }

            }
        }, 2000);
    }

    /**
     * Clearing isActive stops the connectivity callback from showing errors while the activity is
     * in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Arms the twenty-second REQUEST_OVER_TIME fallback and registers a connectivity callback.
     * Losing the network shows the no-network error while the activity is active. Regaining it
     * removes the error fragment if that fragment is added. A timeout armed before initPandabus
     * runs is dropped there.
     */
    protected void timeOutCount() {
        LogUtils.printLog("send overtime");
        myHandler.sendEmptyMessageDelayed(REQUEST_OVER_TIME, 20000L);
        ConnectivityChangedReceiver.registerCallBack(new FeedBackListener<Boolean>() {
            @Override
            public void invoke(Boolean feedBack) {
                if (!feedBack) {
                    LogUtils.printLog("check back");
                    if (isActive)
                        showError(AppErrorEnum.NO_NETWORK.value(), getString(R.string.no_network));
                } else {
                    // commitAllowingStateLoss lets the removal go through even when the callback
                    // arrives after the activity state has been saved.
                    ErrorFrament errorFragment = (ErrorFrament) manager.findFragmentByTag(FragmentEnum.ERROR_FRAGMENT.value());
                    if (errorFragment != null && errorFragment.isAdded()) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(errorFragment);
                        transaction.commitAllowingStateLoss();
                    }
                }

            }
        });
    }

    /**
     * Same camera move as moveToMyLocation, but taking a LatLng. mapListener.mapTo calls it.
     */
    protected void moveTo(LatLng location) {
        MyAmapUtils.moveTo(aMap, location, false);
    }

    /**
     * Protected startup sequence. It sets up preferences and the socket client, records screen
     * metrics in Session, and chooses a city. It then shows the loading view, sends one Gns
     * request, recentres the map, and registers the speech helper, the home-key receiver and the
     * first-fix matcher. Example for the metrics: a 1920-pixel-high screen with a 144-pixel title
     * bar gives windowHeight 1776.
     */
    protected void initPandabus() {
        MySharedPreferences.initSharedPreferencesUtils(this);

        // The socket client is obtained for a fixed host and Constants.PORT, and UIMessageHandler
        // is registered for its callbacks. The Gns requests below are also sent through
        // UIMessageHandler.
        SocketClient2.getInstance(this, "203.0.113.10", Constants.PORT, true).registCallBack(
                UIMessageHandler.getInstance());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Session.screenHeight = dm.heightPixels;
        int titleBarHeight = (int) getResources().getDimension(R.dimen.titlebar_height);
        Session.windowHeight = Session.screenHeight - titleBarHeight;
        Session.screenWidth = dm.widthPixels;
        Session.density = dm.density;
        Session.densityDpi = dm.densityDpi;
        BusAlarmManager.getManager().injectContext(this);

        SupportCity currentCity = LocationRecorder.getInstance().loadCacheCity(this);

        // A missing cached city, or one whose code is not hfbus, is replaced by cacheOrderCity and
        // made current. Later lines read currentCity without a null check.
        if (currentCity == null || !"hfbus".equals(currentCity.getCityCode())) {

            LogUtils.printLog("force cache");
            currentCity = LocationRecorder.getInstance().cacheOrderCity();
            LocationRecorder.getInstance().setCurrentCity(currentCity);
        }
        // Drops any pending timeout before the loading view appears, so a timeout armed earlier
        // cannot fire into this new request.
        myHandler.removeMessages(REQUEST_OVER_TIME);
        Message msg = new Message();
        msg.what = SHOW_LOADING;
        msg.obj = getString(R.string.getting_nearbystop);

        myHandler.sendMessage(msg);

        // Three position sources are tried in order. First a live fix from GpsLocationService,
        // then the device's last known location, then the city's stored coordinates. The first two
        // write their coordinates into currentCity and send with needGeocode true. The cached path
        // sends needGeocode false, so even an empty reply goes straight to GOTO_NEARBY.
        if (GpsLocationService.isLivePrepared()) {
            AMapLocation aMapLocation = GpsLocationService.getAmapLocation();
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            AMapLocation location = new AMapLocation("GPS");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            moveToMyLocation(location);
            currentCity.setLatitude(latitude);
            currentCity.setLongitude(longitude);
            String cityName = aMapLocation.getCity();
            LogUtils.printLog("location from amap" + cityName);
            sendGns(currentCity.getCityCode(), latitude, longitude, true, 1);

        } else {
            Location lastKnown = MyLocationManager.getInstance().getMyLocation();
            LogUtils.printLog("location from device use cache " + (lastKnown == null));
            // A null location and a latitude of zero or below both fall through to the cached-city
            // branch.
            if (lastKnown != null && lastKnown.getLatitude() > 0)

            {
                LogUtils.printLog("send Gns with lastknow location");
                double latitude = lastKnown.getLatitude();
                double longitude = lastKnown.getLongitude();
                currentCity.setLatitude(latitude);
                currentCity.setLongitude(longitude);
                sendGns(currentCity.getCityCode(), latitude, longitude, true,
                        GEOCODING, true);
            } else {
                LogUtils.printLog("send Gns with cache location");
                LatLng latLng = new LatLng(currentCity.getLatitude(), currentCity.getLongitude());
                sendGns(currentCity.getCityCode(), currentCity.getLatitude(),
                        currentCity.getLongitude(), false, 9);
                mapListener.mapTo(latLng);

            }

        }

        // Runs on every branch and centres on currentCity. The first two branches have already
        // overwritten its coordinates with the fix they found.
        LatLng latLng = new LatLng(currentCity.getLatitude(), currentCity.getLongitude());

        mapListener.mapTo(latLng);
        JourneyPlannerHelper.registerSpeecher(this);
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // On LocationRecorder's first location fix, match is called with that fix and this
        // activity.
        LocationRecorder.getInstance().registerFirstLocate(new FeedBackListener<AMapLocation>() {
            @Override
            public void invoke(AMapLocation feedBack) {
                LocationRecorder.getInstance().match(feedBack, BaseMapFragment.this);
            }
        });

    }

    /**
     * Shorthand for the full sendGns with deviation false.
     */
    private void sendGns(String cityCode, double latitude, double longitude, boolean needGeocode,
            int who) {
        sendGns(cityCode, latitude, longitude, needGeocode, who, false);
    }

    /**
     * Builds a Gns request and sends it through UIMessageHandler. The listener turns every reply
     * into a myHandler message, so the UI work runs on the handler's thread. A null or empty reply
     * with needGeocode true updates the loading text and posts GEOCODING. Any other reply,
     * including an empty one with needGeocode false, posts GOTO_NEARBY with the reply as obj.
     */
    private void sendGns(String cityCode, double latitude, double longitude, final boolean needGeocode,
            int who, boolean deviation) {
        // The who argument is used only in this log line and tags the calling path. The values are
        // 1 for a live fix, GEOCODING for a last-known fix, 9 for the cached city, 5 after a
        // timeout and 8 for the centre-city fallback.
        LogUtils.printLog("send gns" + cityCode + "," + latitude + "," + longitude + "," + who + ","
                + deviation);
        // deviation maps to the short flag 1, otherwise 0. Only the last-known-location path sets
        // it.
        Gns gns = new Gns(cityCode, latitude, longitude, deviation ? (short) 1 : (short) 0);
        UIMessageHandler.getInstance().sendGns(new GnsListener() {

            @Override
            public void onReceivedGns(Protocols protocol, RGNS_V1 gns) {

                if ((gns == null || gns.getGnsList() == null
                        || gns.getGnsList().size() == 0) && needGeocode) {
                    Message nearMsg = new Message();
                    nearMsg.obj = getString(R.string.getting_nearbystop);
                    nearMsg.what = REFRESH_LOADING_CHARACTER;
                    myHandler.sendMessage(nearMsg);
                    AMapLocation loc = LocationRecorder.getInstance().getLiveGps();

                    Message msg = new Message();
                    msg.obj = loc;
                    msg.what = GEOCODING;
                    myHandler.sendMessage(msg);
                    return;
                }
                Message msg = new Message();
                msg.what = GOTO_NEARBY;
                msg.obj = gns;
                myHandler.sendMessage(msg);
            }

        }, this, gns);

    }

    /**
     * Only the latitude and longitude of the location are used. Any accuracy a caller sets has no
     * effect on the camera move.
     */
    protected void moveToMyLocation(AMapLocation location) {
        LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        MyAmapUtils.moveTo(aMap, myLocation, false);
    }

    /**
     * Shows ErrorFrament in notify_content_layout with the error type and text as arguments. It is
     * tagged so that later calls and the reconnect callback can find it. If an error fragment is
     * already added, nothing changes and the first error's text stays on screen.
     */
    private void showError(int type, String content) {
        FragmentTransaction transaction = manager.beginTransaction();

        ErrorFrament errorFragment = (ErrorFrament) manager.findFragmentByTag(FragmentEnum.ERROR_FRAGMENT.value());
        if (errorFragment == null || !errorFragment.isAdded()) {

            ErrorFrament error = new ErrorFrament();

            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("content", content);
            error.setArguments(bundle);
            transaction.replace(R.id.notify_content_layout, error,
                    FragmentEnum.ERROR_FRAGMENT.value());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Posts to the UI thread, then animates the camera to the bounds of all the points with 14
     * pixels of padding. A null or empty list leaves the camera where it is. The loop adds each
     * point in its update clause and has an empty body.
     */
    private void fitMapWithPoints(final List<LatLng> point) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (point == null || point.size() == 0)
                    return;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Iterator<LatLng> iterator = point.iterator(); iterator.hasNext(); builder
                        .include(iterator.next())) {

                }
                LatLngBounds bounds = builder.build();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
            }
        });

    }

    /**
     * Acts only on the on-screen markers from getMapScreenMarkers that carry a title or an
     * attached object. Markers with neither are left as they are.
     */
    private void hideMarkers() {
        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers == null || markers.size() == 0)
            return;
        for (Marker m : markers) {
            if (m.getTitle() != null || m.getObject() != null)
                m.setVisible(false);
        }
    }

    /**
     * Counterpart of hideMarkers, using the same title-or-object test. It runs when a camera move
     * ends at zoom 13 or more.
     */
    private void showMarkers() {
        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers == null || markers.size() == 0)
            return;
        for (Marker m : markers) {
            if (m.getTitle() != null || m.getObject() != null)
                m.setVisible(true);
        }
    }

    /**
     * Main-thread dispatcher for loading-view updates and the outcomes of Gns requests. It is
     * created with the activity, so it is bound to the looper of the thread that builds the
     * activity.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy has nulled the loading view: a message queued before it, or posted by a
            // late reply, has no screen left to act on.
            if (loadingView == null) {
                return;
            }
            switch (msg.what) {
                // Twenty seconds passed without a result. The handler hides the loading view,
                // gives up the pending Gns and stops LocationRecorder's listener, then marks
                // LocationRecorder as timed out. It resends Gns for the current city's stored
                // coordinates with needGeocode false, so the reply leads to GOTO_NEARBY, and
                // centres the map on those coordinates.
                case REQUEST_OVER_TIME:
                    loadingView.hideLoading();
                    UIMessageHandler.getInstance().giveUpGns();
                    LocationRecorder.getInstance().unregisterListener();
                    LocationRecorder.getInstance().timeOut();
                    SupportCity supportCity = LocationRecorder.getInstance().getCurrentCity();
                    sendGns(supportCity.getCityCode(),
                            supportCity.getLatitude(), supportCity.getLongitude(), false, 5);
                    AMapLocation location = new AMapLocation("GPS");
                    location.setLatitude(supportCity.getLatitude());
                    location.setLongitude(supportCity.getLongitude());
                    moveToMyLocation(location);
                    break;

                case REFRESH_LOADING_CHARACTER:
                    // REFRESH_LOADING_CHARACTER requires a non-null msg.obj; its text replaces the
                    // loading message.
                    String refresh = msg.obj.toString();
                    loadingView.updateMessage(refresh);
                    break;

                // Hides the loading view, abandons the pending Gns and shows the unsupported-city
                // error.
                case NOT_SUPPORT_CITY:

                    loadingView.hideLoading();
                    UIMessageHandler.getInstance().giveUpGns();
                    showError(AppErrorEnum.DONOT_SUPPORT_CITY.value(),
                            getString(R.string.not_support_city_confirm, ""));
                    break;
                // HIDE_LOADING is queued rather than handled inline, so the loading view hides
                // after this message finishes. Stops are mapped only when the reply has entries.
                // showHomePage(false) runs either way, including for a null reply.
                case GOTO_NEARBY:
                    sendEmptyMessage(HIDE_LOADING);
                    UIMessageHandler.getInstance().giveUpGns();
                    RGNS_V1 gns = (RGNS_V1) msg.obj;
                    if (gns != null && gns.getGnsList() != null && gns.getGnsList().size() > 0) {
                        LogUtils.printLog("on status send gns back");
                        NearbyStopKeeper.useKeeper().makeNearbyStopsRouteMapping(gns.getGnsList());
                    }
                    showHomePage(false);
                    break;

                // SHOW_LOADING needs a non-null obj, which initPandabus supplies as the
                // getting_nearbystop text.
                case SHOW_LOADING:
                    loadingView.showLoading(msg.obj.toString());

                    break;

                case HIDE_LOADING:
                    loadingView.hideLoading();
                    break;

                // Fallback for a position that gave no Gns result. orderSomeCity(1) is applied,
                // then the current city is read back and Gns is sent for its coordinates with
                // needGeocode false. Because of that flag, the next reply goes to GOTO_NEARBY
                // instead of coming back here, and the map centres on that city.
                case GEOCODING:
                    LogUtils.printLog("not in special city use center");
                    LocationRecorder.getInstance().orderSomeCity(1);
                    SupportCity centreCity = LocationRecorder.getInstance().getCurrentCity();
                    sendGns(centreCity.getCityCode(),
                            centreCity.getLatitude(), centreCity.getLongitude(), false, 8);
                    AMapLocation loc = new AMapLocation("GPS");
                    loc.setLatitude(centreCity.getLatitude());
                    loc.setLongitude(centreCity.getLongitude());
                    loc.setAccuracy(50.0f);
                    moveToMyLocation(loc);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Subclass hook, called from GOTO_NEARBY once a Gns reply has been handled. This class always
     * passes needPin false.
     */
    protected abstract void showHomePage(boolean needPin);

    /**
     * AMap calls this after setLocationSource while my-location is enabled. The listener is stored
     * and handed to LocationRecorder.registerLocationTrace.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        changedListener = onLocationChangedListener;

        LocationRecorder.getInstance().registerLocationTrace(changedListener);

    }

    /**
     * Only drops the local reference. No call is made to LocationRecorder here.
     */
    @Override
    public void deactivate() {
        changedListener = null;
    }

    /**
     * Animates to the marker at the current zoom over 300 ms, then opens its info window whether
     * the animation finishes or is cancelled. Returning true marks the click as handled, so AMap's
     * default click behaviour does not run as well.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        clickedMarker = marker;
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom),
                300, new AMap.CancelableCallback() {

                    @Override
                    public void onFinish() {
                        marker.showInfoWindow();
                    }

                    @Override
                    public void onCancel() {
                        aMap.stopAnimation();
                        marker.showInfoWindow();
                    }
                });

        return true;
    }

    /**
     * Returns the same popup view that getInfoWindow builds.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return getInfoWindow(marker);
    }

    /**
     * Chooses the popup from the MarkerObject type. BUS and REPORTER get the bus popup and
     * NAVIGATION_STOP gets the single popup. Every other marker, including one with no object,
     * gets the stop popup. Example: a plain titled marker without an object becomes a
     * MapStopPopupView with position 0.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        MarkerObject obj = (MarkerObject) marker.getObject();
        MarkerObject.MARKER_TYPE type = MarkerObject.MARKER_TYPE.DEFAULT;
        if (obj != null) {
            type = obj.getType();
        }
        View view;
        switch (type) {
            case BUS:
            case REPORTER:
                 view = initBusPopupView(marker, title, snippet);
                break;
            case NAVIGATION_STOP:
                view = initSinglePopupView(marker, title, snippet);
                break;
            default:
               view = initStopPopupView(marker, title, snippet);
                break;
        }

        return view;
    }

    /**
     * Expects a non-null MarkerObject, which holds for the BUS and REPORTER cases that call it.
     * The object's int data goes to the popup.
     */
    private View initBusPopupView(Marker m, String title, String snippet) {
        MarkerObject mo = (MarkerObject) m.getObject();
        MapBusPopupView busPopup = new MapBusPopupView(this, null, mo.getIntData());
        busPopup.setTitle(title);
        busPopup.setSnippet(snippet);

        return busPopup;
    }

    /**
     * The popup position is the MarkerObject id, or 0 when the marker has no object. The snippet
     * is read again from the marker, which is the same value getInfoWindow passed in.
     */
    private View initStopPopupView(Marker m, String title, String snippet) {
        MarkerObject mo = (MarkerObject) m.getObject();
        int pos = 0;
        if (mo != null) {
            pos = mo.getId();
        }
        MapStopPopupView stopPopup = new MapStopPopupView(this, null, pos);
        stopPopup.setTitle(title);
        stopPopup.setSnippet(m.getSnippet());

        return stopPopup;
    }

    /**
     * Navigation stops show only the title and snippet, with no extra data from the marker object.
     */
    private View initSinglePopupView(Marker m, String title, String snippet) {
        MapSinglePopupView singlePopup = new MapSinglePopupView(this, null);
        singlePopup.setTitle(title);
        singlePopup.setSnippet(snippet);

        return singlePopup;
    }

    // Define listeners
    protected MyMapListener mapListener = new MyMapListener() {
        // Overlay state owned by this listener. busline and routeLine come from drawRoute,
        // walkpath and walkStartMarker from the walk-path methods, and the marker sets from
        // showBusOnMap and showReporterOnMap. The three navigation overlays come from their own
        // draw methods. clear releases all of them.
        private BusLine busline;
        private WalkPath walkpath;
        private Polyline routeLine;
        private BusMarker busMarkers;

        private ReporterMarker reporterMarkers;

        private Marker walkStartMarker;
        private NavigationLine navigationLine;
        NavigationRouteLine navigationRouteLine;

        NavigationWalkRouteLine walkRouteOverlay;

        // Buffer reused by fitRouteStop. It is emptied there and in clear.
        private List<LatLng> points = new ArrayList<LatLng>();

        @Override
        public void hideTools() {
            if (locateBtn != null) {
                locateBtn.setVisibility(View.GONE);
            }
            if (zoomUpBtn != null) {
                zoomUpBtn.setVisibility(View.GONE);
            }
            if (zoomDownBtn != null) {
                zoomDownBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void showTools() {
            if (locateBtn != null) {
                locateBtn.setVisibility(View.VISIBLE);
            }
            if (zoomUpBtn != null) {
                zoomUpBtn.setVisibility(View.VISIBLE);
            }
            if (zoomDownBtn != null) {
                zoomDownBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void mapTo(LatLng location) {
            moveTo(location);
        }

        // Replaces any earlier camera and click listeners, since AMap holds one of each. When a
        // camera move ends, the listener gets the projection first. Titled or object markers are
        // then hidden below zoom 13 and shown from 13 upward; for example, pinching out to 12.5
        // hides them.
        @Override
        public void registerMapListener(final OnMapMovingListener listener) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    listener.onFinish(aMap.getProjection());

                    if (cameraPosition.zoom < 13) {
                        hideMarkers();
                    } else {
                        showMarkers();
                    }
                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    listener.onMoved();
                }
            });
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    listener.onMapClick();

                }
            });

        }

        // Clears only the camera listener. The map click listener set in registerMapListener stays
        // in place.
        @Override
        public void removeMapListener() {
            aMap.setOnCameraChangeListener(null);
        }

        // Drops the live bus and reporter markers but keeps the route line, the walk path and the
        // navigation overlays.
        @Override
        public void routeChanged() {

            if (busMarkers != null) {
                busMarkers.cleanBusMarker();
                busMarkers = null;
            }
            if (reporterMarkers != null) {
                reporterMarkers.cleanMarker();
                reporterMarkers = null;
            }

        }

        // The old bus markers are always cleaned first. With a null route nothing new is drawn, so
        // the call simply clears the buses from the map.
        @Override
        public void showBusOnMap(Route route, List<LiveBusInfo> bus, int xmlId) {
            if (busMarkers != null) {
                busMarkers.cleanBusMarker();
                busMarkers = null;
            }
            if (route != null) {
                busMarkers = new BusMarker(BaseMapFragment.this, xmlId, aMap, bus, route);
                busMarkers.showBusOnMap();
            }

        }



        // Same replace-or-clear pattern as showBusOnMap, applied to reporter markers.
        @Override
        public void showReporterOnMap(Route route, List<ReporterBusInfo> reportList, int xmlId) {
            if (reporterMarkers != null) {
                reporterMarkers.cleanMarker();
                reporterMarkers = null;

            }
            if (route != null) {
                reporterMarkers = new ReporterMarker(BaseMapFragment.this, xmlId, aMap, reportList,
                        route);
                reporterMarkers.showReportOnMap();
            }

        }

        // Draws a walk from the current city's stored coordinates to the first nearby stop (index
        // 0) that NearbyStopKeeper holds for xmlId. That stop must exist, because its fields are
        // read without a null check.
        @Override
        public void drawWalkPath(int xmlId) {
            NearbyStopInfo stop = NearbyStopKeeper.useKeeper().useSomeNearby(xmlId, 0);
            double lat = LocationRecorder.getInstance().getCurrentCity().getLatitude();
            double lng = LocationRecorder.getInstance().getCurrentCity().getLongitude();
            LatLonPoint start = new LatLonPoint(lat, lng);
            LatLonPoint end = new LatLonPoint(stop.getLatitude(), stop.getLongitude());

            if (walkpath != null) {
                walkpath.cleanWalkPath();
                walkpath = null;
            }

            walkpath = new WalkPath(BaseMapFragment.this, aMap, start, end, stop.getRouteId());
            walkpath.showWalkPath();
        }

        // Redraws the walk path between the given points and puts a fresh start marker at start.
        // The marker's title is Session.currentAddress, unless the current city has a non-empty
        // address, which then takes its place.
        @Override
        public void drawWalkPath2(long routeId, LatLonPoint start, LatLonPoint end,
                boolean locationChanged) {

            if (walkpath != null) {
                walkpath.cleanWalkPath();
                walkpath = null;
            }

            walkpath = new WalkPath(BaseMapFragment.this, aMap, start, end, routeId);
            walkpath.showWalkPath();
            if (walkStartMarker != null) {
                walkStartMarker.remove();
                walkStartMarker = null;
            }

            walkStartMarker = aMap.addMarker(new MarkerOptions()
                    .position(MyAmapUtils.PointConvert(start))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.start))
                    .title(Session.currentAddress).anchor(0.5f, 0.8f));
            String address = LocationRecorder.getInstance().getCurrentCity().getAddress();
            if (!"".equals(address) && address != null) {
                walkStartMarker.setTitle(address);
            }

        }

        // Affects only the BusLine from drawRoute. Nothing happens before the first drawRoute
        // call.
        @Override
        public void hideBusMarker() {
            if (busline != null) {
                busline.hideMarkerInfoWindow();
            }

        }

        // The first call builds the BusLine and keeps its polyline in routeLine. Later calls
        // update that BusLine in place. The camera is then fitted around currentStopIndx.
        @Override
        public void drawRoute(int routeId, List<Stop> stops, String routeName, List<LatLng> path,
                int currentStopIndx) {

            if (busline == null) {
                busline = new BusLine(BaseMapFragment.this, aMap, path, routeId, stops, routeName);
                routeLine = busline.showBusLine();
            } else {
                busline.updateLine(path, routeId, stops, routeName);
            }

            fitRouteStop(stops, currentStopIndx);

        }



        // The previous navigation line is cleared first. Without stop data only the walking
        // segments are drawn and the camera stays put. With stop data the full line is drawn and
        // the camera fits all of its points.
        @Override
        public void drawNavigationLine(List<List<RequestLocation>> latLonPoints,
                List<NavigationRouteStop> nrsLines) {

            if (navigationLine != null) {
                navigationLine.clear();
            }

            if (nrsLines == null) {
                navigationLine = new NavigationLine(BaseMapFragment.this, aMap, latLonPoints);
                navigationLine.drawWalkPath();
            } else {
                navigationLine = new NavigationLine(BaseMapFragment.this, aMap, latLonPoints,
                        nrsLines);
                List<LatLng> paths = navigationLine.drawNavigationLine();
                fitMapWithPoints(paths);
            }

        }

        // Closes the info window of whichever marker was tapped last, of any type.
        @Override
        public void hideNaviMarker() {
            if (clickedMarker != null) {
                clickedMarker.hideInfoWindow();
            }

        }

        // The bus path is converted to a fastjson JSONObject for NavigationRouteLine, which is
        // created once and then reused. Any exception is reported to analytics along with an EX
        // event. Failures during that reporting are ignored, so drawing errors never reach the
        // caller.
        @Override
        public void drawNavigationLine(PBBusPath busPath, PBLatLonPoint startPoint,
                PBLatLonPoint endPoint, int packageId) {
            try {
                if (navigationRouteLine == null) {
                    navigationRouteLine = new NavigationRouteLine(BaseMapFragment.this, aMap);
                }
                navigationRouteLine.drawNavigationLine((JSONObject) JSON.toJSON(busPath),
                        startPoint, endPoint, packageId);
            } catch (Exception e) {
                try {
                    MobclickAgent.reportError(BaseMapFragment.this, e);
                    MobclickAgent.onEvent(BaseMapFragment.this, "EX",
                            "drawNavigationLine:" + e.getMessage());
                } catch (Exception e1) {

                }
            }
        }

        // Copies the app's walk path into AMap search types, making one WalkStep per step that
        // holds only its polyline points. It then replaces the previous overlay, draws the new one
        // and zooms to fit it. The steps and their polylines must be non-null.
        @Override
        public void drawNavigationWalkLine(PBWalkPath pbWalkPath, PBLatLonPoint startPoint,
                PBLatLonPoint endPoint) {

            com.amap.api.services.route.WalkPath walkPath = new com.amap.api.services.route.WalkPath();

            LatLonPoint start = new LatLonPoint(startPoint.getLatitude(), startPoint.getLongitude());

            LatLonPoint end = new LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude());

            List<WalkStep> steps = new ArrayList<WalkStep>();
            for (PBWalkStep s : pbWalkPath.getSteps()) {
                WalkStep step = new WalkStep();

                List<com.amap.api.services.core.LatLonPoint> polyline = new ArrayList<com.amap.api.services.core.LatLonPoint>();

                for (PBLatLonPoint latlng : s.getPolyline()) {
                    polyline.add(new LatLonPoint(latlng.getLatitude(), latlng.getLongitude()));
                }
                step.setPolyline(polyline);
                steps.add(step);
            }
            walkPath.setSteps(steps);
            // The previous walk path is taken off the map before this one is drawn.
            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
            }
            walkRouteOverlay =
                    new NavigationWalkRouteLine(BaseMapFragment.this, aMap,
                            walkPath, start, end);

            walkRouteOverlay.addToMap();
            walkRouteOverlay.zoomToSpan();

        }

        // Removes every overlay and sets each field to null, so the next draw call builds fresh
        // objects. With moveBack, the camera returns to the current city's stored coordinates.
        @Override
        public void clear(boolean moveBack) {

            if (busline != null) {
                busline.removeStopMarker();
                busline.hideMarkerInfoWindow();
                busline = null;
            }
            if (routeLine != null) {
                routeLine.remove();
                routeLine = null;
            }

            points.clear();
            if (walkpath != null) {
                walkpath.cleanWalkPath();
                walkpath = null;
            }
            if (busMarkers != null) {
                busMarkers.cleanBusMarker();
                busMarkers = null;
            }

            if (reporterMarkers != null) {
                reporterMarkers.cleanMarker();
                reporterMarkers = null;
            }

            if (walkStartMarker != null) {
                walkStartMarker.remove();
                walkStartMarker = null;
            }

            if (navigationLine != null) {
                navigationLine.clear();
                navigationLine = null;
            }
            if (navigationRouteLine != null) {
                navigationRouteLine.clear();
                navigationRouteLine = null;
            }

            if (walkRouteOverlay != null) {
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay = null;
            }

            if (moveBack) {

                AMapLocation location = new AMapLocation("GPS");
                location.setLatitude(LocationRecorder.getInstance().getCurrentCity().getLatitude());
                location.setLongitude(LocationRecorder.getInstance().getCurrentCity()
                        .getLongitude());
                location.setAccuracy(50.0f);
                moveToMyLocation(location);

            }

        }

        // fits the map to a window of up to six stops around the current stop
        private void fitRouteStop(List<Stop> stops, int stopSeq) {
            points.clear();
            // With more than six stops, the window starts three stops before stopSeq and is
            // clamped at both ends. Example with 10 stops: stopSeq 5 gives startIndex 2, covering
            // stops 2 to 7. stopSeq 8 is above 10 − 3, so startIndex is 4, covering stops 4 to 9.
            // stopSeq 1 covers stops 0 to 5. With six or fewer stops, all of them are used.
            int startIndex = 0;
            if (stops.size() > 6) {
                if (stopSeq < 3) {
                    startIndex = 0;
                } else if (stopSeq > stops.size() - 3) {
                    startIndex = stops.size() - 6;
                } else {
                    startIndex = stopSeq - 3;
                }
            }
            for (int i = 0; i < stops.size(); i++) {
                if (i >= startIndex && i < startIndex + 6) {
                    Stop s = stops.get(i);
                    LatLng p = new LatLng(s.getLatitude(), s.getLongitude());
                    points.add(p);

                }
            }
            fitMapWithPoints(points);
        }

        // Centres on the given location's coordinates without changing any overlays.
        @Override
        public void resetLocation(AMapLocation location) {
            moveToMyLocation(location);
        }

    };

    /**
     * Fragment helper. It wraps manager transactions, each committed with commitAllowingStateLoss
     * and with custom animations when a preference is given. It also remembers one parent and one
     * top fragment.
     */
    protected FragmentManagerListener listener = new FragmentManagerListener() {
        private BaseStaticFragment parent;
        private Fragment top;

        @Override
        public void showFragment(Fragment fragment) {
            showFragment(fragment, null);
        }

        @Override
        public void showFragment(Fragment fragment, AnimatePreference preference) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (preference != null) {
                transaction.setCustomAnimations(preference.getStart(), preference.getEnd());
            }
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void saveParentFragment(BaseStaticFragment fragment) {
            parent = fragment;
        }

        @Override
        public BaseStaticFragment getParent() {
            return parent;
        }

        @Override
        public void saveTopFragment(Fragment fragment) {
            top = fragment;
        }

        // Removes the fragment saved by saveTopFragment and then forgets it.
        @Override
        public void removeTopFragment() {
            removeFragment(top);
            top = null;
        }

        @Override
        public void replaceFragment(int layoutID, Fragment fragment) {
            replaceFragment(layoutID, fragment, null);
        }

        @Override
        public void replaceFragment(int layoutID, Fragment fragment, AnimatePreference preference) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (preference != null) {
                transaction.setCustomAnimations(preference.getStart(), preference.getEnd());
            }
            // replace removes whatever fragments are in layoutID before adding the new one.
            // Nothing is added to the back stack.
            transaction.replace(layoutID, fragment);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void removeFragment(Fragment fragment) {
            removeFragment(fragment, null);
        }

        @Override
        public void removeFragment(Fragment fragment, AnimatePreference preference) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (preference != null) {
                transaction.setCustomAnimations(preference.getStart(), preference.getEnd());
            }
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void hideFragment(Fragment fragment) {
            hideFragment(fragment, null);
        }

        @Override
        public void hideFragment(Fragment fragment, AnimatePreference preference) {
            FragmentTransaction transaction = manager.beginTransaction();
            if (preference != null) {
                transaction.setCustomAnimations(preference.getStart(), preference.getEnd());
            }
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public Fragment getTopFragment() {
            return top;
        }

        @Override
        public Fragment findFragmentByName(String key) {
            return manager.findFragmentByTag(key);
        }

        @Override
        public Fragment findFragmentByID(int fragmentID) {
            return manager.findFragmentById(fragmentID);
        }

        // Added without a container, so the fragment gets no view slot. It can be found later by
        // its tag through findFragmentByName.
        @Override
        public void addFragment(Fragment fragment, String tag) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public void addFragment(Fragment fragment, String tag, AnimatePreference preference) {
        }
    };

}
