/*
 * Callback for a walk route request: the result with an int code on success, or an error message.
 */
package com.dalretia.pandabus2.map;

import com.amap.api.services.route.WalkRouteResult;

/**
 * 步行路线Callback
 */
public interface WalkPathCallback {
    public void onRequestSuccess(WalkRouteResult walkRouteResult,int r);
    public void onRequestError(String msg);
}
