// Stand-in for AMap's RegeocodeAddress: filled from an Android Address; empty strings and no POIs when there is none.
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
	private final String province, city, district, formatAddress;
	private final List<PoiItem> pois = new ArrayList<PoiItem>();

	RegeocodeAddress(Address a) {
		province = a == null ? "" : text(a.getAdminArea());
		city = a == null ? "" : text(a.getLocality());
		district = a == null ? "" : text(a.getSubLocality());
		formatAddress = a == null ? "" : text(a.getAddressLine(0));
		if (a != null)
			pois.add(new PoiItem());
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
