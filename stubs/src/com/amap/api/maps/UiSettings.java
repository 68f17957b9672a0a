// Stand-in for AMap's UiSettings: the plain map draws no logo, scale or zoom controls and does not rotate, so these change nothing.
package com.amap.api.maps;

public class UiSettings {

	public void setLogoPosition(int position) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
