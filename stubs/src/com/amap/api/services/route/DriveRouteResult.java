// Stand-in for AMap's DriveRouteResult: named by the listener only; driving routes are not searched.
package com.amap.api.services.route;

public class DriveRouteResult {
}
