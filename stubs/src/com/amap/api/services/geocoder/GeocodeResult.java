// Stand-in for AMap's GeocodeResult: named by the listener only; forward geocoding is not used.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
