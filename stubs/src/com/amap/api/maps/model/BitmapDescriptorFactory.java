// Stand-in for AMap's BitmapDescriptorFactory: icons from a resource (decoded mutable, through the running application) or a bitmap.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inMutable = true;
		return new BitmapDescriptor(BitmapFactory.decodeResource(application().getResources(), resId, o));
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}

	// The SDK call takes no Context, so the current application is asked for.
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
