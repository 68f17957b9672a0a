// Stand-in for AMap's CameraUpdate: turns the current camera and view size into the new camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
	CameraUpdate() {
	}

	abstract CameraPosition apply(CameraPosition camera, int width, int height);
}
