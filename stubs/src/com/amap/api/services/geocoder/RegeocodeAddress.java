// Stand-in for AMap's RegeocodeAddress: province, city and address of a point (no districts); empty strings and no POIs when there is none.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private final String province, city, formatAddress;
	private final List<PoiItem> pois = new ArrayList<PoiItem>();

	RegeocodeAddress(String province, String city, String formatAddress) {
		this.province = province;
		this.city = city;
		this.formatAddress = formatAddress;
		if (!formatAddress.isEmpty())
			pois.add(new PoiItem());
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return "";
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
