// Stand-in for AMap's OfflineMapCity: a city offered for (or done with) offline download.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private final String city;

	OfflineMapCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
