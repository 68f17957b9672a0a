// Stand-in for AMap's PoiItem: a place found near a reverse-geocoded point (the app only counts them).
package com.amap.api.services.core;

public class PoiItem {
}
