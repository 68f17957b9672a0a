/*
 * Inflates the bus popup layout into this transparent RelativeLayout and caches its title and
 * subtitle TextViews so callers can fill them. Each setter hides its view when given null or empty
 * text, and otherwise makes it visible and renders the string as HTML. init must run after
 * inflation, because the lookups only find views that inflation has already added.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class MapBusPopupView extends RelativeLayout {

	private TextView title;
	private TextView snippet;

	public MapBusPopupView(Context context, AttributeSet attrs, int position) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(
				R.layout.map_bus_popup, this);
		init(position);

	}

	private void init(int position) {
		setBackgroundColor(Color.TRANSPARENT);

		title = (TextView) findViewById(R.id.map_bus_popup_title);

		snippet = (TextView) findViewById(R.id.map_bus_popup_subtitle);
	}

	public void setTitle(String t) {
		if(TextUtils.isEmpty(t)){
			title.setVisibility(GONE);
		} else {
			title.setVisibility(VISIBLE);
			// HTML is parsed here, so markup such as line breaks or colour tags in the title shows
			// as formatting rather than literal text.
			title.setText(Html.fromHtml(t));
		}
	}

	public void setSnippet(String s) {
		if(TextUtils.isEmpty(s)){
			snippet.setVisibility(GONE);
		} else {
			snippet.setVisibility(VISIBLE);
			snippet.setText(Html.fromHtml(s));
		}
	}

}
