// Stand-in for AMap's GeocodeSearch: reverse geocoding through Android's Geocoder, answered on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	// Always code 0; an address Geocoder cannot give (none, or no Geocoder) comes back with empty fields.
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Address a = null;
				if (Geocoder.isPresent()) {
					try {
						List<Address> r = new Geocoder(context).getFromLocation(query.point.getLatitude(),
								query.point.getLongitude(), 1);
						if (r != null && !r.isEmpty())
							a = r.get(0);
					} catch (IOException e) {
						// no address
					}
				}
				if (listener != null)
					listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(a)), 0);
			}
		});
	}
}
