/*
 * Robolectric tests of small helper rules: distances in metres, text formats, rounded length
 * labels, alternating card colours, shrinking text to fit a width, and a wheel whose selection is
 * set before its items.
 */
package com.dalretia.pandabus2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.helper.JourneyPlannerHelper;
import com.dalretia.pandabus2.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void distancesAreMetres() {
		// 0.005 degrees of latitude near the city centre are about 554 m.
		double d = Utils.getDistance(30.945439, 117.812085, 30.950439, 117.812085);
		assertEquals(554, d, 3);
		// For the same points, both distance helpers must agree within a millimetre.
		assertEquals(d, Utils.getDistanceByLocation(30.945439, 117.812085, 30.950439, 117.812085), 0.001);
		// 0.003 degrees scales to about 554 × 0.6 ≈ 332 m, below 500.
		assertTrue(Utils.getDistance(30.945439, 117.812085, 30.948439, 117.812085) < 500);
	}

	@Test
	public void textRules() {
		// ":" is inserted at index 2, between "06" and "30".
		assertEquals("06:30", Utils.insertString("0630", ":", 2));
		assertTrue(Utils.isElevenTelNumber("13812345678"));
		// Ten digits fail, and so do eleven digits that start with 2 rather than 1.
		assertFalse(Utils.isElevenTelNumber("1381234567"));
		assertFalse(Utils.isElevenTelNumber("23812345678"));
		assertTrue(Utils.isEmail("rider@bus.example"));
		// A domain without a dot is rejected.
		assertFalse(Utils.isEmail("rider@bus"));
		// Whitespace-only text counts as empty.
		assertTrue(Utils.isEmptyString(" "));
	}

	@Test
	public void friendlyLengthRoundsDownToTensAndSwitchesToKilometresAbove1000() {
		// 356 drops to 350 and 7 gives 10, not 0. 1000 still shows in 米, and 1234.5 becomes 公里
		// with one decimal, 1.2.
		assertEquals("350米", MyAmapUtils.getFriendlyLength(app, 356f));
		assertEquals("10米", MyAmapUtils.getFriendlyLength(app, 7));
		assertEquals("1000米", MyAmapUtils.getFriendlyLength(app, 1000));
		assertEquals("1.2公里", MyAmapUtils.getFriendlyLength(app, 1234.5f));
	}

	@Test
	public void cardColourAlternatesLikeTheRadar() {
		// Indices 0 and 14 give green, 1 and 7 give blue, so the colour follows the index's
		// parity.
		assertEquals(R.color.green, IconUtils.getContentViewBgColor(0));
		assertEquals(R.color.blue, IconUtils.getContentViewBgColor(1));
		assertEquals(R.color.blue, IconUtils.getContentViewBgColor(7));
		assertEquals(R.color.green, IconUtils.getContentViewBgColor(14));
	}

	/**
	 * Native graphics mode gives real glyph widths from Paint.measureText, which the fit checks
	 * below depend on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adaptTextviewShrinksOnlyTextThatDoesNotFit() {
		TextView tv = new TextView(app);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		tv.setText("AB");
		UiUtil.adaptTextview(tv, 200, app);
		// "AB" at 40 px fits within 200 px, so no size span is added.
		assertEquals(0, ((Spanned) tv.getText()).getSpans(0, 2, AbsoluteSizeSpan.class).length);

		String text = "ABCDEFGHIJKLMNOPQRST";
		tv.setText(text);
		UiUtil.adaptTextview(tv, 200, app);
		AbsoluteSizeSpan[] spans = ((Spanned) tv.getText()).getSpans(0, text.length(), AbsoluteSizeSpan.class);
		assertEquals(1, spans.length);
		// Twenty letters at 40 px do not fit, so exactly one span with a smaller size is expected,
		// and text measured at that size must be at most 200 px.
		assertTrue(spans[0].getSize() < 40);
		// The view's paint is copied so that only the text size differs from what the view draws
		// with.
		Paint p = new Paint(tv.getPaint());
		p.setTextSize(spans[0].getSize());
		assertTrue(p.measureText(text) <= 200);

		// a prefix (here one character) wider than the width leaves no room: the rest ends at 1 px
		tv.setText(text);
		Spanned fitted = JourneyPlannerHelper.buildSpan(app, tv, R.string.from, 20);
		assertEquals(1, fitted.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0].getSize());
	}

	@Test
	public void wheelKeepsAnEarlySelectionAndReportsIt() {
		WheelView wheel = new WheelView(app, null);
		// The selection is set before any items exist, and the test expects it to be kept and
		// applied once the items arrive.
		wheel.setSelection(2);
		final String[] heard = new String[1];
		wheel.setItems(Arrays.asList("00", "05", "10"));
		wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				heard[0] = selectedIndex + ":" + item;
			}
		});
		// The listener is attached only after setItems, yet it is expected to hear index 2 ("10")
		// at once.
		assertEquals("2:10", heard[0]);
		assertEquals("10", wheel.getSelectedItem());
	}
}
