/*
 * Tracks the device position and the city the app works in, through a singleton whose listener,
 * position and city fields are static. Fixes enter through notifyLocationChanged, which copies
 * them into liveLocation and passes them to the first-fix, change and map listeners.
 * grabLocationFromAmap reverse-geocodes one fix per lock and compares the address with the
 * supported-city table. A match sets currentCity through initCurrentCity; otherwise orderSomeCity
 * substitutes a default city built from Session. The current city can be written as a nine-field
 * semicolon string and read back by loadCacheCity.
 */
package com.dalretia.pandabus2.app;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dalretia.pandabus2.db.SupportCityDb;
import com.dalretia.pandabus2.enums.AmapCallbackEnum;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.utils.Utils;
import com.dalretia.pandabus2.vo.SupportCity;

import java.util.List;

public final class LocationRecorder {
	/**
	 * These fields are static, so they are shared process-wide even though callers reach them
	 * through the instance.
	 */
	private static LocationSource.OnLocationChangedListener changedListener;
	private static FeedBackListener<AMapLocation> listener;
	private static LocationRecorder instance = new LocationRecorder();
	private static AMapLocation liveLocation = new AMapLocation("GPS");
	private static String gpsCityCode;
	private static String gpsCityName;
	/**
	 * Set only by relocateNoNearby and never cleared here; it gates resetGpsPro.
	 */
	private static boolean noNearbyRelocate;
	private static SupportCity currentCity;
	private static boolean regeocoded;
	private GeocodeSearch coder;
	private FeedBackListener<AmapCallbackEnum> geocodeListener;
	private FeedBackListener<AMapLocation> firstListener;
	/**
	 * Set when a reverse-geocode starts and by timeOut. Only forceUnLock clears it, so
	 * grabLocationFromAmap is a no-op until then.
	 */
	private boolean grabLocked;
	/**
	 * True when the city came from the default fallback, or when match found no supported city.
	 */
	private boolean order = false;
	/**
	 * Makes firstListener fire only for the first valid fix.
	 */
	private boolean checkOnce = false;
	private boolean isMatched = false;//是否进行过匹配

	public static LocationRecorder getInstance() {
		return instance;
	}

	/**
	 * Reverse-geocodes asynchronously and only sets flags: gpsCityCode and isMatched on a match,
	 * order otherwise. currentCity is never changed here.
	 */
	public void match(final AMapLocation location, final Context context) {
		// A local GeocodeSearch, not the coder field, so timeOut cannot detach this listener.
		final GeocodeSearch coder = new GeocodeSearch(context);
		coder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				System.out.println("match geocode call back ");
				if (result != null) {
					RegeocodeAddress address = result.getRegeocodeAddress();
					if (rCode == 0 && address != null) {
						String amapProvince = address.getProvince() == null ? "" : address.getProvince().trim();
						String amapCity = address.getCity() == null ? "" : address.getCity().trim();
						String amapDistrict = address.getDistrict() == null ? "" : address.getDistrict().trim();
						// The parts are joined without separators and compared by substring.
						// Province "P", city "C" and district "D" give "PCD", which contains a
						// table entry "PC" with an empty district.
						String gaodeCity =  amapProvince + amapCity + amapDistrict;
						SupportCityDb db = new SupportCityDb(context);
						List<SupportCity> supportCitys = db.getSupportCityFromDB();
						for(SupportCity city : supportCitys)
						{
							String dbcity = city.getAmapProvince().trim() + city.getAmapCityName().trim() + city.getAmapDistrictName().trim();
							// Only cities whose name appears in Session.specialCity qualify, and a
							// match records Session.specialCityCode rather than the row's own
							// code.
							if(Session.specialCity.contains(city.getCityName()) && gaodeCity != null && gaodeCity.contains(dbcity))
							{
								System.out.println("match gaodeCity" + gaodeCity + ",dbcity :" + dbcity + ",session" + Session.specialCity);
								gpsCityCode = Session.specialCityCode;
								isMatched = true;
								order = false;
								return;
							}
						}
						// no supported city matched the geocoded address
						order = true;
					} else {
						order = true;
					}
				} else {
					order = true;
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				System.out.println("code searched");

			}
		});
		LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(),
				location.getLongitude());
		// Searches within 200 metres of the point, with the coordinates given in AMap's own
		// system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		coder.getFromLocationAsyn(query);
	}

	public boolean isCityMatched()
	{
		return isMatched;
	}
	public void matchCity()
	{
		isMatched = true;
	}
	private LocationRecorder() {

	}

	public void registerFirstLocate(FeedBackListener<AMapLocation> listener) {
		this.firstListener = listener;
	}

	public void notifyLocationChanged(AMapLocation gps) {
		// Drops null fixes and any fix with a latitude or longitude of zero or below, such as an
		// unset (0,0).
		if (gps == null || gps.getLatitude() <= 0.00
				|| gps.getLongitude() <= 0.00) {
			return;
		}
		if (!checkOnce && firstListener != null) {
			checkOnce = true;
			firstListener.invoke(gps);
			firstListener = null;
		}
		// Updates the shared liveLocation in place, so an object already returned by getLiveGps
		// sees the new values.
		liveLocation.setLatitude(gps.getLatitude());
		liveLocation.setLongitude(gps.getLongitude());
		liveLocation.setAccuracy(gps.getAccuracy());
		if (listener != null) {
			listener.invoke(gps);
		}

		if (changedListener != null) {
			// The map listener receives liveLocation, which carries only latitude, longitude and
			// accuracy, not the raw fix.
			changedListener.onLocationChanged(liveLocation);
		}
	}

	public AMapLocation getLiveGps() {
		return liveLocation;
	}

	public void registerLocationTrace(
			LocationSource.OnLocationChangedListener changedListener) {
		// Static assignment: a later registration replaces the earlier one.
		LocationRecorder.changedListener = changedListener;
	}

	public void registerLocationChangedCallback(
			FeedBackListener<AMapLocation> listener) {
		LocationRecorder.listener = listener;
	}

	public void unregisterListener() {
		// Clears only the feedback callback; the map listener stays registered.
		listener = null;
	}

	public String getGpsCityName() {
		return gpsCityName;
	}

	public String getGpsCityCode() {
		return gpsCityCode;
	}

	public void resetGpsPro() {
		// Clears only after relocateNoNearby has been called; otherwise the first recorded values
		// persist.
		if (noNearbyRelocate) {
			gpsCityName = null;
			gpsCityCode = null;
		}
	}

	/**
	 * Each value is filled only while null, so the first call wins. setGpsPro("A","x") then
	 * setGpsPro("B","y") leaves "A" and "x".
	 */
	public void setGpsPro(String cityCode, String name) {
		if (gpsCityName == null) {
			gpsCityName = name;
		}
		if (gpsCityCode == null) {
			gpsCityCode = cityCode;
		}
	}

	public boolean isGpsProNotSet() {
		return gpsCityCode == null;
	}

	public SupportCity getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(SupportCity city) {
		currentCity = SupportCity.getCopy(city);
	}

	public boolean isInCurrentCity() {
		// True only when both values are non-null and the GPS city code equals the current city's
		// code.
		return gpsCityCode != null && currentCity != null ? gpsCityCode
				.equals(currentCity.getCityCode()) : false;
	}

	public boolean isNoNearbyRelocate() {
		return noNearbyRelocate;
	}

	public void relocateNoNearby() {
		noNearbyRelocate = true;
	}

	public boolean isRegeocoded() {
		return regeocoded;
	}

	public void regeocodeManually() {
		regeocoded = true;
	}

	public void forceUnLock() {
		grabLocked = false;
	}

	public boolean isGrabLocked() {
		return grabLocked;
	}

	/**
	 * Does nothing while grabLocked is set. The callback fires once: DONE on a match, NOTSUPORT
	 * when no city matches, and NORESULE on a null result or non-zero code. The lock is not
	 * released in the callback, so the caller must call forceUnLock before the next grab.
	 */
	public void grabLocationFromAmap(final AMapLocation loc,
			FeedBackListener<AmapCallbackEnum> callBack,
			final Context context) {
		if (!grabLocked) {
			grabLocked = true;
			geocodeListener = callBack;
			System.out.println("geocode ...");
			coder = new GeocodeSearch(context);
			coder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					System.out.println("geocode call back");
					
					if (result != null) {
						RegeocodeAddress address = result.getRegeocodeAddress();
						if (rCode == 0 && address != null) {
							regeocoded = true;
							// Takes the raw address city first. On a match, initCurrentCity
							// replaces it with the table's city name.
							gpsCityName = address.getCity();
							String amapProvince = address.getProvince() == null ? "" : address.getProvince().trim();
							String amapCity = address.getCity() == null ? "" : address.getCity().trim();
							String amapDistrict = address.getDistrict() == null ? "" : address.getDistrict().trim();
							String gaodeCity =  amapProvince + amapCity + amapDistrict;
							SupportCityDb db = new SupportCityDb(context);
							List<SupportCity> supportCitys = db.getSupportCityFromDB();
							boolean isChecked = false;
							for(SupportCity city : supportCitys)
							{
								String dbcity = city.getAmapProvince().trim() + city.getAmapCityName().trim() + city.getAmapDistrictName().trim();
								if(Session.specialCity.contains(city.getCityName()) && gaodeCity != null && gaodeCity.contains(dbcity))
								{
									System.out.println("gaodeCity" + gaodeCity + ",dbcity :" + dbcity + ",session" + Session.specialCity);
									isChecked = true;
									initCurrentCity(context, city, loc.getLatitude(), loc.getLongitude());
									// Restores the address city only if the table's city name was
									// empty.
									if (Utils.isEmptyString(gpsCityName)) {
										gpsCityName = address.getCity();
									}
									geocodeListener
									.invoke(AmapCallbackEnum.DONE);
									break;
								}
							}
							if(!isChecked)
							{
								// The number passed to orderSomeCity only appears in the log.
								orderSomeCity(4);
								geocodeListener
								.invoke(AmapCallbackEnum.NOTSUPORT);
								return;
							}
						} else {
							orderSomeCity(5);
							geocodeListener
									.invoke(AmapCallbackEnum.NORESULE);
						}
					} else {
						geocodeListener.invoke(AmapCallbackEnum.NORESULE);
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
					System.out.println("code searched");

				}
			});
			LatLonPoint latLonPoint = new LatLonPoint(loc.getLatitude(),
					loc.getLongitude());
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
			coder.getFromLocationAsyn(query);
		}
	}
	
	/**
	 * Moves the city to the fix's coordinates and forces a fixed address and
	 * Session.specialCityCode. It sets gpsCityCode to the same code, so isInCurrentCity then
	 * returns true.
	 */
	public void initCurrentCity(Context context,SupportCity city, double lat, double lng) {
		currentCity = SupportCity.getCopy(city);
		currentCity.setLatitude(lat);
		currentCity.setLongitude(lng);
		currentCity.setAddress("铜陵");
		currentCity.setCityCode(Session.specialCityCode);
		gpsCityCode = Session.specialCityCode;
		gpsCityName = city.getCityName();
	}
	
	public void cacheRegeocodedCity()
	{
		// currentCity must be set, or the first getter throws.
		SupportCity city = currentCity;
		StringBuffer sb = new StringBuffer();
		// The field order must match the indexes 0 to 8 read in loadCacheCity. A ';' inside any of
		// the first eight values would shift every later field.
		sb.append(city.getCityName()).append(";");//0
		sb.append(city.getEnCityName()).append(";");
		sb.append(city.getCityCode()).append(";");
		sb.append(city.getLatitude()).append(";");
		sb.append(city.getLongitude()).append(";");
		sb.append(city.getAmapProvince()).append(";");
		sb.append(city.getAmapCityName()).append(";");
		sb.append(city.getAmapDistrictName()).append(";");
		sb.append(city.getAddress());//8
		System.out.println("cache city:" + sb.toString());
		MySharedPreferences.savePreferences(Constants.CURRENT_CITY, sb.toString());
	}

	public SupportCity cacheOrderCity() {
		// Builds the same default city as orderSomeCity but leaves currentCity unchanged. It uses
		// a different location label when the device is in that city.
		SupportCity city = new SupportCity(4, Session.specialCity, Session.specialCityEn, Session.specialCityCode, Session.specialLat,
				Session.specialLon, true, "hfbus", "铜陵市", 120000,"",0,0,"");
		String address = Session.currentAddress;
		if(isInCurrentCity())
			address = "我的位置";
		city.setAddress(address);
		StringBuffer sb = new StringBuffer();
		sb.append(city.getCityName()).append(";");
		sb.append(city.getEnCityName()).append(";");
		sb.append(city.getCityCode()).append(";");
		sb.append(city.getLatitude()).append(";");
		sb.append(city.getLongitude()).append(";");
		sb.append(city.getAmapProvince()).append(";");
		sb.append(city.getAmapCityName()).append(";");
		sb.append(city.getAmapDistrictName()).append(";");
		sb.append(city.getAddress());
		System.out.println("cache order city:" + sb.toString());
		MySharedPreferences.savePreferences(Constants.CURRENT_CITY, sb.toString());
		return city;
	}
	
	public SupportCity loadCacheCity(Context context)
	{
		String cacheCityInfo = MySharedPreferences.getPreferencesString(context,Constants.CURRENT_CITY,"");
		System.out.println("cacheCityInfo--->>" + cacheCityInfo);
		if(!"".equals(cacheCityInfo))
		{
			// The limit of 9 keeps any ';' in the address inside the last field. A string with
			// fewer than nine fields makes the index reads throw, and non-numeric coordinates make
			// parseDouble throw.
			String[] cityProperty = cacheCityInfo.split(";",9);
			if(cityProperty != null && cityProperty.length > 0)
			{
				System.out.println("get cache city info from cache" + cityProperty.length);
				// The restored city gets id 0, isMostCity false, an empty tag and zero codes,
				// since these are not cached.
				currentCity = new SupportCity(0,cityProperty[0],cityProperty[1],cityProperty[2],Double.parseDouble(cityProperty[3]),Double.parseDouble(cityProperty[4]),false,"",cityProperty[5],0,cityProperty[6],0,0,cityProperty[7]);
				currentCity.setAddress(cityProperty[8]);
				return currentCity;
			}
		}
		return null;
	}

	public void orderSelectedCity(int id,String cityName,String  enCityName, String cityCode,
			double latitude, double longitude, boolean isMostCity,
			String cityTag,String amapProvince, int amapProvinceCode,String amapCityName,
			int amapCityCode, int amapTel, String amapDistrictName,String address) {
		currentCity = new SupportCity(id,cityName,  enCityName, cityCode,
				latitude, longitude, isMostCity,cityTag,
				 amapProvince,  amapProvinceCode, amapCityName,
				 amapCityCode,  amapTel,  amapDistrictName);
		currentCity.setAddress(address);
	}

	public void timeOut() {
		if (coder != null) {
			System.out.println("geocode time out");
			// Keeps the lock set and detaches the listener, so a late reply is ignored and the
			// default city stands until forceUnLock.
			grabLocked = true;
			coder.setOnGeocodeSearchListener(null);
		}
		orderSomeCity(6);
	}

	public double[] getCurrentLatLng() {
		double[] latLng = new double[2];
		// Uses the live fix when in the current city, otherwise the city's stored point. That
		// second branch needs currentCity to be non-null.
		if (isInCurrentCity()) {
			latLng[0] = liveLocation.getLatitude();
			latLng[1] = liveLocation.getLongitude();
		} else {
			latLng[0] = currentCity.getLatitude();
			latLng[1] = currentCity.getLongitude();
		}
		return latLng;
	}

	public void orderSomeCity(int who) {
		System.out.println("order who:" + who);
		// Marks the city as a fallback and replaces currentCity. The location label is used only
		// if gpsCityCode already equals Session.specialCityCode.
		order = true;
		currentCity = new SupportCity(4, Session.specialCity, Session.specialCityEn, Session.specialCityCode, Session.specialLat,
				Session.specialLon, true, "hfbus", "铜陵市", 120000,"",0,0,"");
		String address = Session.currentAddress;
		if(isInCurrentCity())
			address = "当前位置";
		currentCity.setAddress(address);
	}

	public boolean isOrder() {
		return order;
	}

	/**
	 * Returns "lat,lng", falling back to the current city's point. With no city it returns just
	 * ",".
	 */
	public String getCurrentStringLatLng() {
		StringBuilder latlng = new StringBuilder();
		if (isInCurrentCity() && liveLocation != null
				&& liveLocation.getLatitude() > 0) {
			latlng.append(liveLocation.getLatitude());
			latlng.append(",");
			latlng.append(liveLocation.getLongitude());
		} else {
			if (currentCity != null) {
				latlng.append(currentCity.getLatitude());
				latlng.append(",");
				latlng.append(currentCity.getLongitude());
			} else {
				latlng.append(",");
			}
		}
		return latlng.toString();
	}
}
