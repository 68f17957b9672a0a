// Stand-in for AMap's RouteSearch: walking as one straight leg, bus as the direct lines of the stand-in city data, or where there is none, lines with one change; answered on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import standin.CityData;

public class RouteSearch {
	public static final int WalkDefault = 0;
	/** farthest walk to or from a stop, in metres */
	private static final double MAX_WALK = 1000;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	// The stand-in data is one city with no night lines; the app sorts the plans itself, so only the points count.
	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightBus) {
			this.fromAndTo = fromAndTo;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(new WalkRouteResult(query.fromAndTo.from, query.fromAndTo.to), 0);
			}
		});
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				LatLonPoint a = query.fromAndTo.from, b = query.fromAndTo.to;
				CityData data = CityData.get();
				BusRouteResult r = new BusRouteResult(a, b);
				for (CityData.Line l : data.directLines(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), MAX_WALK))
					r.getPaths().add(new BusPath(a, b, data.speed, l));
				if (r.getPaths().isEmpty())
					for (CityData.Line[] c : data.changeLines(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), MAX_WALK))
						r.getPaths().add(new BusPath(a, b, data.speed, c));
				listener.onBusRouteSearched(r, 0);
			}
		});
	}
}
