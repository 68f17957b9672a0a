/*
 * Shows the offline map screen and starts or pauses per-city offline map downloads from button
 * clicks. Each download button carries tags for a status number, a city name and a container view.
 * onDownloadButtonClick reads these tags and looks up the city in the shared static citiesStatus
 * map, reusing the stored OfflineMapDownloadUtil or creating and storing a new one, then pauses or
 * starts it. When the fragment pauses, every util still in that map records its completed
 * progress. The back button finishes the hosting activity.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.amap.api.maps.AMapException;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.helper.OfflineMapDownloadUtil;
import com.dalretia.pandabus2.listener.FeedBackListener;

import java.util.Iterator;
import java.util.Map.Entry;

public class OfflineMapFragment extends Fragment implements OnClickListener {

	private Button offline_back;

	private final int HANDLER_GET_ALL_CITY_DONE = 1;

	private OfflineMapDownloadUtil omdu;

	public OfflineMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_offline_map, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		create();
	}

	private void create() {
		findViews();
	}

	/**
	 * Looks the back button up in the activity's view hierarchy, not in this fragment's own view,
	 * so it must run from onActivityCreated, once the activity content with this layout exists.
	 */
	private void findViews() {
		offline_back = (Button) getActivity().findViewById(R.id.offline_back);
		offline_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Expects three tags on the clicked view: download_key3 holds the status, download_key0 the
	 * city name and download_key1 the container handed to a new util. Status 1 returns at once, 0
	 * pauses, -1 starts, and any other value only attaches the listener. Example: status -1 for a
	 * city not yet in the map creates a util, stores it under the city name, then calls
	 * startDownload.
	 */
	public void onDownloadButtonClick(View view) {
		int status = Integer.parseInt(view.getTag(R.string.download_key3)
				.toString());
		if (status == 1) {
			return;
		}
		String cityname = view.getTag(R.string.download_key0)
				.toString();
		OfflineMapDownloadUtil lastDown = OfflineMapDownloadUtil.citiesStatus
				.get(cityname);
		if (null == lastDown) {
			View containerView = (View) view.getTag(R.string.download_key1);
			omdu = new OfflineMapDownloadUtil(getActivity(), containerView);
			OfflineMapDownloadUtil.citiesStatus.put(cityname, omdu);
		} else {
			omdu = lastDown;
		}

		// the listener keeps this city's util: omdu is reassigned by a click on another city
		final OfflineMapDownloadUtil city = omdu;
		omdu.traceStatus(new FeedBackListener<Integer>() {

			@Override
			public void invoke(Integer feedBack) {
				// Feedback 1 drops this city's entry, so the next click on that city builds a
				// fresh util.
				switch (feedBack) {
				case 1:
					if (OfflineMapDownloadUtil.citiesStatus.get(city
							.getCityName()) != null) {
						OfflineMapDownloadUtil.citiesStatus.remove(city
								.getCityName());
					}
				default:
					break;
				}
			}
		});
		switch (status) {
		case 0:
			omdu.pauseDownload();
			break;
		case -1:
			try {
				omdu.startDownload();
			} catch (AMapException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Runs from onPause, so the progress of each util still tracked is saved whenever the screen
	 * leaves the foreground.
	 */
	void recordDownloadProgressOnFinish() {
		if (!OfflineMapDownloadUtil.citiesStatus.isEmpty()) {
			Iterator<Entry<String, OfflineMapDownloadUtil>> iter = OfflineMapDownloadUtil.citiesStatus
					.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, OfflineMapDownloadUtil> entry = iter.next();
				OfflineMapDownloadUtil lastDown = entry
						.getValue();
				lastDown.recordCompleted(lastDown.getCompleted());
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		recordDownloadProgressOnFinish();
		super.onPause();
	}
}
