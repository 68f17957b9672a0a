// Stand-in for AMap's GeocodeSearch: reverse geocoding from the stand-in city data, answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.CityData;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	// Always code 0: within the city's radius its province and city, named by the nearest stop; outside, empty fields.
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CityData d = CityData.get();
				double lat = query.point.getLatitude(), lng = query.point.getLongitude();
				RegeocodeAddress a = CityData.distance(d.lat, d.lng, lat, lng) > d.radius ? new RegeocodeAddress("", "", "")
						: new RegeocodeAddress(d.province, d.cityName, d.nearStops(lat, lng, Double.MAX_VALUE).get(0).name);
				if (listener != null)
					listener.onRegeocodeSearched(new RegeocodeResult(a), 0);
			}
		});
	}
}
