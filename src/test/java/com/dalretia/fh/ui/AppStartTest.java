package com.dalretia.fh.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalretia.fhbus.ui.hefei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity from the manifest shows the stops near the position, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void homeShowsNearbyStops() throws Exception {
		final MainActivity main = AppRun.launch().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_nearbystop);
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String shown = AppRun.texts(list);
		System.out.println("First screen, nearby stops:\n" + shown);
		assertTrue(shown, shown.contains("火车站") && shown.contains("1路"));
	}
}
