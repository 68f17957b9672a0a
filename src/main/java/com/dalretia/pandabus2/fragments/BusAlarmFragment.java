/*
 * Lists the alarm stops saved for the current city in two tabs that share one ListView and one
 * adapter: type 1 stops (boarding) go in the first tab and type 0 stops (alighting) in the second.
 * Each tab switch, and each alarm callback broadcast, reloads the shown tab's stops from the
 * database. A long press deletes a stop after confirmation, and the switch button turns a stop's
 * alarm on or off in the database and starts the matching monitoring. The receiver is created in
 * createShellViews, registered in onResume and unregistered in onPause. The shared adapter only
 * exists after showUpAlarmStop has run once.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.AlarmStopAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.broadcastReceiver.HomeKeyEventBroadCastReceiver;
import com.dalretia.pandabus2.db.AlarmMgmtDbUtils;
import com.dalretia.pandabus2.helper.BusAlarmManager;
import com.dalretia.pandabus2.popwindow.ExitDialog;
import com.dalretia.pandabus2.system.service.AlarmService;
import com.dalretia.pandabus2.utils.IconUtils;
import com.dalretia.pandabus2.vo.AlarmStop;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the boarding (up) and alighting (down) alarm stops in two tabs.
 */
public class BusAlarmFragment extends Fragment
    implements AdapterView.OnItemLongClickListener, TabHost.OnTabChangeListener {

    /**
     * Message sent when an alarm callback broadcast arrives
     */
    private static final int HANDLER_ALARM_CALLBACK = 9;

    /**
     * Stays null until createShellViews runs; onResume and onPause both skip it while null, so
     * registering and unregistering stay paired.
     */
    private AlarmBroadcastReceiver receiver;

    private TextView tab_up_content;
    private TextView tab_up_line;

    private TextView tab_down_content;
    private TextView tab_down_line;
    private TabHost tabHost;

    /**
     * Both lists are rebuilt from the database each time their tab is shown, so a list position is
     * only valid for the tab currently selected.
     */
    private List<AlarmStop> alarmUpStops = new ArrayList<AlarmStop>();
    private List<AlarmStop> alarmDownStops = new ArrayList<AlarmStop>();

    private ListView lv_alarm;
    private TextView emptyView;
    private Activity activity;
    private AlarmMgmtDbUtils alarmDB;

    /**
     * One adapter serves both tabs and swaps its data through updateAdapterData; showUpAlarmStop
     * creates it on its first call.
     */
    private AlarmStopAdapter alarmListAdapter;

    /**
     * Finds the TabHost among the activity's views, so it only works once the fragment layout is
     * attached. A TabHost found this way needs setup() before addTab.
     */
    private void initTabView() {
        tabHost = (TabHost) getActivity().findViewById(
                R.id.alarm_tab_host);
        tabHost.getTabContentView();
        tabHost.setup();

        //标签视图
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View naviView = layoutInflater.inflate(R.layout.tab_title_one, null);
        View routeView = layoutInflater.inflate(R.layout.tab_title_two, null);

        tab_up_content = (TextView)naviView.findViewById(R.id.tab_navi_content);
        tab_down_content = (TextView)routeView.findViewById(R.id.tab_route_content);

        tab_up_line = (TextView)naviView.findViewById(R.id.tab_navi_line);
        tab_down_line = (TextView)routeView.findViewById(R.id.tab_route_line);

        tabHost.addTab(tabHost.newTabSpec("tab_1").setContent(R.id.tab1).setIndicator(naviView));
        tabHost.addTab(tabHost.newTabSpec("tab_2").setContent(R.id.tab2).setIndicator(routeView));

        // Switches to the second tab and then back to tab_1. The listener is attached afterwards,
        // so neither switch loads any stops; createShellViews fills the list later.
        tabHost.setCurrentTab(1);
        tabHost.setCurrentTabByTag("tab_1");

        tabHost.setOnTabChangedListener(this);

        // Sets the starting look to match the first tab, in the same way showUpAlarmStop does.
        tab_up_content.setText("上车提醒");
        tab_down_content.setText("下车提醒");
        tab_up_content.setTextColor(getResources().getColor(R.color.search_tab_title));
        tab_down_content.setTextColor(getResources().getColor(R.color.font_gray));
        tab_up_line.setVisibility(View.VISIBLE);
        tab_down_line.setVisibility(View.INVISIBLE);
    }
    /**
     * 创建工程相关的View对象
     */
    protected void createShellViews() {
        activity = getActivity();
        initTabView();
        lv_alarm = (ListView)activity.findViewById(R.id.lv_alarm);
        emptyView  = (TextView)activity.findViewById(R.id.alarm_empty_view);
        // The ListView shows emptyView whenever the adapter has no items; the show methods change
        // that view's text for each tab.
        lv_alarm.setEmptyView(emptyView);
        lv_alarm.setOnItemLongClickListener(this);
        RelativeLayout ll = (RelativeLayout)activity.findViewById(R.id.alarm_list_layout);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        ll.requestFocus();
        // Creates the shared adapter. It has to run before any showDownAlarmStop call, because
        // that method uses the adapter without a null check.
        showUpAlarmStop();

        // Creating the receiver here makes it non-null, so onResume can register it from then on.
        receiver = new AlarmBroadcastReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.createShellViews();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (activity != null && receiver != null){
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity != null && receiver != null) {
            IntentFilter filter = new IntentFilter(HomeKeyEventBroadCastReceiver.ALARM_CALLBACK_ACTION);
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    /**
     * Opens a new database helper on each call, reads every stop for the current city's code and
     * closes the connection. Callers still check the result for null and for being empty.
     */
    private List<AlarmStop> getAlarmStops(){
        alarmDB = new AlarmMgmtDbUtils(activity);
        String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
        List<AlarmStop> asList = alarmDB.getAll(cityCode);
        alarmDB.closeConnection();
        return asList;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final ExitDialog dialog = new ExitDialog(activity, getString(R.string.alert),
            getString(R.string.del_alarm_title));
        dialog.setDialogListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a clicked view tagged "y" deletes anything; any other tag just closes the
                // dialog.
                if ("y".equals(v.getTag())) {
                    if(tabHost.getCurrentTab() == 0){

                        // The stop object is removed from the tab list and from the adapter, and
                        // then its row is deleted using the stop's own city code, not the current
                        // city.
                        AlarmStop as = alarmUpStops.get(position);
                        alarmUpStops.remove(as);
                        alarmListAdapter.remove(as);
                        alarmListAdapter.notifyDataSetChanged();
                        AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(activity);

                        alarmDB.delByStopIdAndCityCode(as.getStopId(), as.getCityCode());
                        alarmDB.closeConnection();
                    }else{

                        AlarmStop as = alarmDownStops.get(position);
                        alarmDownStops.remove(as);
                        alarmListAdapter.remove(as);
                        alarmListAdapter.notifyDataSetChanged();
                        AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(activity);
                        alarmDB.delByStopIdAndCityCode(as.getStopId(), as.getCityCode());
                        alarmDB.closeConnection();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 点击闹钟开关时切换开关状态，开启上车提醒时启动提醒服务
     * @param v
     */
    public void onSwitcherClick(View v){

        // The button's tag holds the row index as text; for example, tag "3" picks the fourth stop
        // of the current tab.
        int position = Integer.valueOf(v.getTag().toString());
        AlarmMgmtDbUtils alarmDB = new AlarmMgmtDbUtils(activity);
        String cityCode = LocationRecorder.getInstance().getCurrentCity().getCityCode();
        AlarmStop as;
        ImageButton btn = (ImageButton)v;
        if(tabHost.getCurrentTab() == 0){
            as = alarmUpStops.get(position);
        }else{
            as = alarmDownStops.get(position);
        }

        // An alarm that is off is turned on in the database first. The icon changes and monitoring
        // starts only if the update returns a value above 0.
        if(!as.isSwitcher()){
            long result = alarmDB.update(true, as.getStopId(), cityCode);

            if(result > 0){
                btn.setImageResource(IconUtils.getAlarmStatus(as.getType(), true));
                // type 1: 上车提醒
                if(as.getType() == 1
                    && LocationRecorder.getInstance().isInCurrentCity()){
                    BusAlarmManager.getManager().addUpAs(as);
                    BusAlarmManager.getManager().monitorArrivingBus();
                    startService();
                }else if(as.getType() == 0){
                    // watched by the alarm service, as a get-off alarm added from route detail
                    getActivity().startService(new Intent(getActivity(), AlarmService.class));
                }

            }

        }else{
            long result = alarmDB.update(false, as.getStopId(), cityCode);

            if(result > 0){
                btn.setImageResource(IconUtils.getAlarmStatus(as.getType(), false));
                if(as.getType() == 1){
                    // Turning off a boarding alarm removes its live alarm by route id; alighting
                    // alarms need no extra step here.
                    BusAlarmManager.getManager().removeRealAlarm(as.getRouteId());
                }
            }
        }

        // The in-memory flag flips after either branch, whatever the database update returned.
        as.setSwitcher(as.isSwitcher() ? false : true);

        alarmDB.closeConnection();
    }

    /**
     * Per-fragment guard, so startService() asks for AlarmService only once for each fragment
     * instance.
     */
    boolean startService = false;

    void startService(){
        if(!startService){
            startService = true;
            Intent intent = new Intent(getActivity(), AlarmService.class);
            getActivity().startService(intent);
        }
    }

    class AlarmBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the broadcast on to myHandler, which runs refreshAlarmStops.
            myHandler.sendEmptyMessage(HANDLER_ALARM_CALLBACK);
        }
    };

    /**
     * Built without an explicit Looper, so messages are handled on the looper of the thread that
     * creates the fragment.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ALARM_CALLBACK:
                    refreshAlarmStops();
                    break;

            }
        }
    };

    /**
     * A single query checks whether any stop exists at all. When there are none, the list
     * currently shown is left unchanged; otherwise the tab shown is refreshed.
     */
    private void refreshAlarmStops(){
        List<AlarmStop> stops = getAlarmStops();
        if(stops != null && stops.size() > 0){
            // When stops exist, the show methods read the database again through getStop to fill
            // the selected tab.
            if(tabHost.getCurrentTab() == 0){
                showUpAlarmStop();
            }else{
                showDownAlarmStop();
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        if("tab_1".equals(tabId)){

            showUpAlarmStop();

        }else if("tab_2".equals(tabId)){
            showDownAlarmStop();
        }
    }

    /**
     * Uses alarmListAdapter without a null check and relies on showUpAlarmStop having created it
     * already.
     */
    private void showDownAlarmStop(){
        tab_up_content.setTextColor(getResources().getColor(R.color.font_gray));
        tab_down_content.setTextColor(getResources().getColor(R.color.search_tab_title));
        tab_up_line.setVisibility(View.INVISIBLE);
        tab_down_line.setVisibility(View.VISIBLE);
        emptyView.setText("如果您添加了下车提醒，\n就可以来这里查看了");

        // The list is cleared before it is filled, so reloading never duplicates rows.
        alarmDownStops.clear();
        // type 0: 下车提醒
        alarmDownStops.addAll(getStop(0));
        alarmListAdapter.updateAdapterData(alarmDownStops);
    }

    private void showUpAlarmStop(){
        tab_up_content.setTextColor(getResources().getColor(R.color.search_tab_title));
        tab_down_content.setTextColor(getResources().getColor(R.color.font_gray));
        tab_up_line.setVisibility(View.VISIBLE);
        tab_down_line.setVisibility(View.INVISIBLE);
        emptyView.setText("如果您添加了上车提醒，\n就可以来这里查看了");
        alarmUpStops.clear();
        // type 1: 上车提醒
        alarmUpStops.addAll(getStop(1));

        // On the first call, the adapter is created around alarmUpStops and attached to the
        // ListView.
        if(alarmListAdapter != null){
            alarmListAdapter.updateAdapterData(alarmUpStops);
        }else{
            alarmListAdapter = new AlarmStopAdapter(activity, 0, alarmUpStops);
            lv_alarm.setAdapter(alarmListAdapter);
        }
    }

    /**
     * Keeps only the stops whose type equals the argument; for example, types [1, 0, 1] with type
     * 1 return two stops. A null or empty read returns an empty list, never null.
     */
    private List<AlarmStop> getStop(int type){

        List<AlarmStop> stops = getAlarmStops();
        List<AlarmStop> filterStop = new ArrayList<AlarmStop>();
        if(stops != null && stops.size() > 0){

            for(AlarmStop s : stops){
                if(s.getType() == type){
                    filterStop.add(s);
                }
            }

        }

        return filterStop;
    }

}
