// Stand-in for AMap's CameraUpdateFactory: zoom steps, centre at a zoom, fit bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate zoomIn() {
		return zoomBy(1);
	}

	public static CameraUpdate zoomOut() {
		return zoomBy(-1);
	}

	private static CameraUpdate zoomBy(final float by) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(c.target, c.zoom + by);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int w, int h) {
				return new CameraPosition(target, zoom);
			}
		};
	}

	// Centres on the bounds and zooms so they fit inside the view less the padding (zoom kept while the view has no size).
	public static CameraUpdate newLatLngBounds(final LatLngBounds b, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition c, int w, int h) {
				LatLng sw = b.southwest, ne = b.northeast;
				double dx = Projection.x(ne.longitude) - Projection.x(sw.longitude);
				double dy = Projection.y(sw.latitude) - Projection.y(ne.latitude);
				float zoom = c.zoom;
				if (w > 2 * padding && h > 2 * padding && dx + dy > 0)
					zoom = (float) (Math.log(Math.min((w - 2 * padding) / dx, (h - 2 * padding) / dy) / 256) / Math.log(2));
				return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
			}
		};
	}
}
