/*
 * Lets the user search stops by name in the current city and open the routes that pass a chosen
 * stop, and shows past picks while the box is empty. Text changes send a stop-list request whose
 * reply is posted to myHandler, which replaces the shared stops list behind the list view. Tapping
 * a row saves that stop to history and requests the routes through it by name. That reply reaches
 * myHandler with the stop name attached and is handed to the manager to show. The base class's
 * lifecycle hooks do nothing here.
 */
package com.dalretia.pandabus2.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGSL_V1;
import com.dalretia.pandabus.protocol.client.RGSRL_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.GrslInfo;
import com.dalretia.pandabus.protocol.vo.StopInfo;
import com.dalretia.pandabus2.adapter.StopSearchAdapter;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.communication.Gsl;
import com.dalretia.pandabus2.communication.GslListener;
import com.dalretia.pandabus2.communication.Gsrl;
import com.dalretia.pandabus2.communication.GsrlListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.db.StopSeachHistoryDbUtil;
import com.dalretia.pandabus2.fragments.manager.NaviRouteStopManager;
import com.dalretia.pandabus2.helper.StopSearchHelper;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class StopQueryFragment extends BaseStaticFragment {

	private EditText et_search; // 输入框
	private Button clear_search_history,backBtn; // 清除搜索历史
	private ListView lv_stop_search;
	private ImageView iv_stop_del; // 清除输入框按钮
	/**
	 * Root view id; it is set only by newInstance, so it is 0 after system recreation.
	 */
	private int position;
	private InputMethodManager imm; // 软键盘管理
	/**
	 * Time in ms of the last accepted row tap; taps within 500 ms of it are dropped.
	 */
	private long clickTime; // 上一次点击时间
	
	private NaviRouteStopManager manager;//监理类
	private Resources resources;//资源管理类
	
	/**
	 * Rows now shown: history, the last search reply, or an empty list. Row taps and sendGsrl read
	 * it by index.
	 */
	private List<StopInfo> stops;//站点数据
	private StopSearchAdapter stopAdapter;//站点适配器
	
	
	private final int HANDLER_GSRL = 1;//消息标志
	private final int HANDLER_GSL = 3;
	
	/**
	 * 显示站点查询界面
	 */
	public static StopQueryFragment newInstance(NaviRouteStopManager manager,int position){
		StopQueryFragment stopQueryFragment = new StopQueryFragment();
		stopQueryFragment.manager = manager;
		stopQueryFragment.position=position;
		return stopQueryFragment;
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.query_stop_content, container,false);
		
		initContentView(view);
		view.setId(position);//该屏幕在适配器内的id值
		
		return view;
	}
	
	

	/* 
	 * 初始化组件
	 */
	private void initContentView(View view) {
		resources = getActivity().getResources();
		et_search = (EditText) view.findViewById(R.id.et_stop_search);
		clear_search_history = (Button) view.findViewById(R.id.clear_search_history);
		lv_stop_search = (ListView) view.findViewById(R.id.lv_stop_search);
		// 清除输入框文本
		iv_stop_del = (ImageView) view.findViewById(R.id.iv_stop_del);
		
		imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// 创建站点适配器
		stopAdapter = new StopSearchAdapter(getActivity());
		
		registerListener();
		// Loads this city's earlier picked stops into the list before any typing.
		showHistory();
		
		backBtn = (Button)view.findViewById(R.id.stop_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	/**
	 * 注册组件监听
	 */
	private void registerListener() {
		clear_search_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilding the list from the now-empty history also hides this button.
				StopSeachHistoryDbUtil db = new StopSeachHistoryDbUtil(getActivity());
				db.clearStopSearchHistory();
				db.closeDataBase();
				showHistory();
			}
		});
		iv_stop_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空列表数据，刷新适配器
				stops = new ArrayList<StopInfo>();
				buildStopsAdapter(stops);
				// 清空输入框文本
				et_search.setText("");
				iv_stop_del.setVisibility(View.GONE);
			}
		});

		lv_stop_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only moves focus here; the keyboard is hidden when a row is tapped.
				lv_stop_search.requestFocus();
				return false;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			// 输入框内容改变
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trimmed, so input of only spaces counts as empty and brings back history.
				String content = et_search.getText().toString().trim();
				if (!"".equals(content)) {
					if (iv_stop_del.getVisibility() != View.VISIBLE)
						iv_stop_del.setVisibility(View.VISIBLE);

					// 输入内容自动搜索
					sendGsl();

					// Search results replace history in the list, so the clear-history button
					// hides while text is present.
					if (clear_search_history.getVisibility() == View.VISIBLE)
						clear_search_history.setVisibility(View.GONE);
				} else {
					// 若文本框内容为空，则显示搜索历史
					showHistory();
					iv_stop_del.setVisibility(View.GONE);
				}
			}
		});
		
		lv_stop_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Example: with clickTime at 2000, a tap at 2400 is dropped, while one at 2600
				// passes and resets clickTime.
				if (System.currentTimeMillis() - clickTime > 500) {
					clickTime = System.currentTimeMillis();
					
					UiUtil.hideKeyboard(getActivity());
					// The stop is saved to history on the tap, before the route request, so it
					// stays in history even if that request returns nothing.
					StopSeachHistoryDbUtil history = new StopSeachHistoryDbUtil(getActivity());
					history.addStopSearch(StopSearchHelper.convertSsFromStopInfo(stops.get(position),
							LocationRecorder.getInstance().getCurrentCity().getCityCode()));
					history.closeDataBase();
					//GSRL
					sendGsrl(position);
				}
			}
		});
	}

	/**
	 * 通过网络发送Gsl请求站点信息
	 */
	private void sendGsl() {
		String stopLike = et_search.getText().toString().trim();

		// The city code scopes the partial-name query; each text change sends a new request.
		Gsl gsl = new Gsl(LocationRecorder.getInstance().getCurrentCity().getCityCode(), stopLike);

		UIMessageHandler.getInstance().sendGsl(new GslListener() {
			@Override
			public void onReceivedGsl(Protocols protocol,RGSL_V1 gsl) {
				// Posted to myHandler so list changes run in handleMessage; a missing reply is
				// sent as a null obj.
				Message msg = new Message();
				msg.what = HANDLER_GSL;
				msg.obj = null == gsl ? null : gsl.getStops();
				myHandler.sendMessage(msg);
			}
		}, getActivity(), gsl);
	}
	
	/**
	 * 通过网络发送Gsrl请求经过该站点的路线
	 */
	private void sendGsrl(final int position){
		// Routes are looked up by the stop's name, read from the current list when the tap is
		// handled.
		final String stopName = stops.get(position).getStopName();
		Gsrl gsrl = new Gsrl(LocationRecorder.getInstance().getCurrentCity().getCityCode(),stopName);
		
		UIMessageHandler.getInstance().sendGsrl(new GsrlListener() {
			
			@Override
			public void onReceivedGsrl(Protocols protocol, RGSRL_V1 gsrl) {
				Message msg = new Message();
				msg.what = HANDLER_GSRL;
				// The tapped stop's name travels with the reply, as the list may have changed by
				// the time it arrives.
				msg.getData().putString("stop", stopName);
				msg.obj = null == gsrl ? null : gsrl.getRoutes();
				myHandler.sendMessage(msg);
			}
		}, getActivity(), gsrl);
	}
	

	
	//消息处理器
	Handler myHandler = new Handler() {
		// Receives both the stop-list and route-list results.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_GSL:// 站点查询返回结果
				//显示列表
				stops = (List<StopInfo>) msg.obj;
				// A null list shows an error toast and becomes an empty list, so the adapter and
				// row taps never get null.
				if (stops == null) {
					stops = new ArrayList<StopInfo>();
					ToastView.showErrorToast(getActivity(), resources.getString(R.string.empty_stop));
				}
				buildStopsAdapter(stops);
				break;
			case HANDLER_GSRL://含有该站点的公交车明细
				List<GrslInfo> grsl = (List<GrslInfo>)msg.obj;
				// Only a null list gives the toast; an empty but non-null list is still passed to
				// the manager.
				if(null==grsl){
					ToastView.showErrorToast(getActivity(), "无查询结果");
				}else{
					Bundle bundle = new Bundle();
					// The cast needs the reply's list to be an ArrayList so it can go into the
					// Bundle as Serializable.
					bundle.putSerializable("gsrl", (ArrayList<GrslInfo>)grsl);
					bundle.putString("stop", msg.getData().getString("stop"));
					if (manager == null) // not kept when the system recreates this fragment
						manager = (NaviRouteStopManager) ((ManagerHandler) getActivity()).getCurrentManager();
					manager.showGsrl(bundle,R.id.layout_fsrl);
				}
			default:
				break;
			}
		};
	};


	/**
	 * With no input the list shows the stops picked before in this city.
	 */
	private void showHistory() {
		StopSeachHistoryDbUtil db = new StopSeachHistoryDbUtil(getActivity());
		// History is read for the current city and converted to StopInfo rows, so it shares the
		// adapter with search results.
		stops = StopSearchHelper.convertStopsFromSS(db.getAllHistory(
				LocationRecorder.getInstance().getCurrentCity().getCityCode()));
		db.closeDataBase();
		buildStopsAdapter(stops);
		// The clear-history button shows only when there is history to clear.
		clear_search_history.setVisibility(stops.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 加载站点适配器列表数据
	 */
	private void buildStopsAdapter(List<StopInfo> stops) {
		// Reattaches the same adapter after each data change so the list redraws from the new
		// rows.
		stopAdapter.setData(stops);
		lv_stop_search.setAdapter(stopAdapter);
	}



	/**
	 * This hook and the resume, pause and stop hooks below are empty; all setup happens in
	 * onCreateView.
	 */
	@Override
	protected void createShellViews() {
		
	}



	@Override
	public void resume(boolean popBack) {
		
	}



	@Override
	public void pause() {
		
	}



	@Override
	public void stop() {
		
	}
	
}
