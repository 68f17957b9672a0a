/*
 * Lists paged notices fetched over HTTP in a pull-to-refresh list, and opens a detail fragment for
 * a tapped row. Each load runs request on a background AsyncTask. onPostExecute then replaces or
 * appends rows in the shared datas list that backs the adapter. On an empty or failed load-more it
 * rolls the page counter back. The type read from the starting intent goes into every request URL.
 */
package com.dalretia.fh.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.AnouncementAdapter;
import com.dalretia.pandabus2.app.Constants;
import com.dalretia.pandabus2.app.MySharedPreferences;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.fragments.AnouncementDetailFragment;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.vo.NoticeEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AnouncementActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	AnouncementAdapter adapter;

	/**
	 * The adapter is built on this list, so rows change only by mutating it on the UI thread and
	 * then notifying the adapter.
	 */
	List<NoticeEntity> datas = new ArrayList<NoticeEntity>();

	/**
	 * The last page requested. onRefresh moves it and onPostExecute rolls it back.
	 */
	int page = 1;
	int type = 1;
	private LoadingView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anouncement_activity);
		loading = new LoadingView(this, true);
		// Defaults to 1 when the intent carries no TYPE extra, and is formatted into each request
		// URL.
		type = getIntent().getIntExtra("TYPE", 1);
		createShellViews();
	}

	protected void createShellViews() {
		// Sets the session flag (and the stored one) as soon as the screen is built, before any notice has loaded.
		Session.notice_checked = true;
		MySharedPreferences.savePreferences(Constants.NOTICE, true);
		listView = (PullToRefreshListView) findViewById(R.id.lv_anounce);
		View v = findViewById(R.id.notice_empty);
		listView.setEmptyView(v);
		adapter = new AnouncementAdapter(this, 0, datas);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// page advances before the request is sent, and a pull from the start resets it to
				// 1. A load-more that brings no rows steps it back, so the next one asks again.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					page = 1;
					requestNotice(1);
				} else
					requestNotice(++page);
			}

		});

		requestNotice(page);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The parameter shadows the field, so the rollback below writes the field through
	 * AnouncementActivity.this.
	 */
	void requestNotice(final int page) {
		loading.showLoading("获取信息中");
		AsyncTask<Integer, Integer, List<NoticeEntity>> task = new AsyncTask<Integer, Integer, List<NoticeEntity>>() {

			@Override
			protected List<NoticeEntity> doInBackground(Integer... params) {

				return request(params[0]);
			}

			@Override
			protected void onPostExecute(List<NoticeEntity> result) {
				loading.hideLoading();
				if (result != null) {
					// The mode is read when the result arrives, not when the request was sent.
					// Pull-from-start replaces all rows; any other mode appends.
					if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
						datas.clear();

					if (result.size() > 0)
						datas.addAll(result);
					
					adapter.notifyDataSetChanged();
				} else {
					ToastView.showErrorToast(AnouncementActivity.this,
							"获取公告失败");
				}
				// Example: a load-more for page 3 that fails or returns 0 rows sets page back to
				// 2, so the next pull asks for page 3 again. Page 1 is never rolled back.
				if ((result == null || result.size() == 0) && page > 1)
					AnouncementActivity.this.page = page - 1;

				// Runs after success and failure alike, so the refresh indicator always stops.
				listView.onRefreshComplete();
				super.onPostExecute(result);
			};

		};

		task.execute(page);
	}

	/**
	 * Runs off the UI thread. Returns null on a non-200 status, a false success flag or an I/O
	 * error, and the parsed notices array otherwise. The caller treats null as a failure and an
	 * empty list as no more rows.
	 */
	List<NoticeEntity> request(int page) {
		List<NoticeEntity> list = null;
		// The page number fills the first placeholder and type the second.
		String httpUrl = String
				.format("http://" + com.dalretia.pandabus.util.Constants.host("notices.example") + ":18089/hfbusweb/data/release/%s/10/%s",
						page, type);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject result = JSON.parseObject(strResult);

				if (result.getBooleanValue("success")) {

					list = JSON.parseArray(result.getString("notices"),
							NoticeEntity.class);
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The detail fragment replaces the secondary content area and goes on the back stack, so
		// Back returns to the list.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		AnouncementDetailFragment f = new AnouncementDetailFragment();
		Bundle bundle = new Bundle();
		// the pull-to-refresh header takes list position 0
		bundle.putSerializable("notification", datas.get(position - 1));
		f.setArguments(bundle);
		ft.replace(R.id.sencondary_content_layout, f);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void onBackClick(View v) {
		this.finish();
	}
}
