// Stand-in for AMap's MapsInitializer: the offline map folder (OfflineMapManager writes there).
package com.amap.api.maps;

public class MapsInitializer {
	public static String sdcardDir;
}
