/*
 * Lets the user pick a place by moving the map under a centre pin. Confirm takes the camera
 * target, reverse geocodes it with AMap's GeocodeSearch within 200 metres and hands a
 * RequestLocation to the feedback listener before going back. If no address comes back, formatted
 * coordinates stand in for it. Back and the end of confirm both go through the current manager's
 * onkeyBack.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.listener.NearbyFragmentListener;
import com.dalretia.pandabus2.utils.MyAmapUtils;
import com.dalretia.pandabus2.vo.RequestLocation;

/**
 * Place picker over the map: the point under the centre pin, named by reverse geocoding, is handed
 * to the feedback listener. Bundle (may be null): "moveto" is a RequestLocation to start at.
 */
public class RequestLocationFragment extends BaseDynamicFragment implements View.OnClickListener {
	private FeedBackListener<RequestLocation> feedBack;
	/**
	 * Taken from the activity's MapView in onActivityCreated, since that view is not in this
	 * fragment's layout; null until then.
	 */
	private AMap map;

	public void setListener(NearbyFragmentListener listener, FeedBackListener<RequestLocation> feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_request_location, container, false);
		view.findViewById(R.id.pick_back).setOnClickListener(this);
		view.findViewById(R.id.pick_confirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		map = ((MapView) getActivity().findViewById(R.id.amap_view)).getMap();
		// With no bundle or no "moveto" entry, the map stays where it is.
		if (bundle != null && bundle.getSerializable("moveto") != null) {
			RequestLocation to = (RequestLocation) bundle.getSerializable("moveto");
			MyAmapUtils.moveTo(map, new LatLng(to.getLatitude(), to.getLongitude()), false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pick_back) {
			back();
			return;
		}
		// Captured in a final local so the callback uses the point at the moment of the tap, even
		// if the map moves before the answer.
		final LatLng target = map.getCameraPosition().target;
		GeocodeSearch search = new GeocodeSearch(getActivity());
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Only rCode 0 with a result counts as success here; anything else leaves address
				// null.
				String address = rCode == 0 && result != null ? result.getRegeocodeAddress().getFormatAddress() : null;
				if (TextUtils.isEmpty(address))
					address = String.format("%.5f,%.5f", target.latitude, target.longitude);
				// feedBack must have been set through setListener before confirm is tapped.
				feedBack.invoke(new RequestLocation(address, target.latitude, target.longitude));
				back();
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// 200 is the search radius in metres, and "autonavi" is AMap's own coordinate type for the
		// point.
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200,
				"autonavi"));
	}

	private void back() {
		((ManagerHandler) getActivity()).getCurrentManager().onkeyBack();
	}
}
