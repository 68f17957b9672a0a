// Stand-in for AMap's OfflineMapManager: a "download" writes a small file under the offline map folder, reporting progress on the main thread.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.CityData;

public class OfflineMapManager {

	// status 0 downloading (completeCode 0..100), 1 unzipping, 3 paused, 4 done
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);
	}

	private final Context context;
	private final OfflineMapDownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable step;
	private String city;
	private int code;

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	private File dir() {
		return MapsInitializer.sdcardDir != null ? new File(MapsInitializer.sdcardDir)
				: new File(context.getFilesDir(), "offlineMap");
	}

	// Ten steps of 10% every 100 ms, each appending to <city>.tmp, which becomes <city>.dat at the end.
	public boolean downloadByCityName(final String name) throws AMapException {
		stop();
		final File tmp = new File(dir(), name + ".tmp");
		tmp.getParentFile().mkdirs();
		try {
			new FileOutputStream(tmp).close();
		} catch (IOException e) {
			throw new AMapException(e.toString());
		}
		city = name;
		code = 0;
		step = new Runnable() {
			@Override
			public void run() {
				try (FileOutputStream out = new FileOutputStream(tmp, true)) {
					// Each step writes 1 KB of zero bytes instead of fetching map data, so a
					// finished .dat file holds 10 KB and no real map.
					out.write(new byte[1024]);
				} catch (IOException e) {
					listener.onDownload(-1, code, name);
					step = null;
					return;
				}
				code += 10;
				listener.onDownload(0, code, name);
				if (code < 100) {
					handler.postDelayed(this, 100);
					return;
				}
				step = null;
				listener.onDownload(1, 0, name);
				tmp.renameTo(new File(dir(), name + ".dat"));
				listener.onDownload(4, 100, name);
			}
		};
		listener.onDownload(0, 0, name);
		handler.postDelayed(step, 100);
		return true;
	}

	public void pause() {
		if (step != null) {
			stop();
			listener.onDownload(3, code, city);
		}
	}

	public void stop() {
		handler.removeCallbacks(step);
		step = null;
	}

	public void remove(String name) {
		if (name.equals(city))
			stop();
		new File(dir(), name + ".tmp").delete();
		new File(dir(), name + ".dat").delete();
	}

	public List<OfflineMapCity> getOfflineMapCityList() {
		// Offers just the one city from CityData, where the SDK lists every city it serves for
		// offline download.
		return Collections.singletonList(new OfflineMapCity(CityData.get().cityName));
	}

	public List<OfflineMapCity> getDownloadOfflineMapCityList() {
		List<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		String[] names = dir().list();
		if (names != null)
			for (String n : names)
				if (n.endsWith(".dat"))
					list.add(new OfflineMapCity(n.substring(0, n.length() - 4)));
		return list;
	}
}
