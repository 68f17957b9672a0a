/*
 * Inflates the single-marker popup layout into this transparent RelativeLayout and keeps its title
 * and subtitle TextViews. The title is set as plain text with no visibility change. The snippet is
 * hidden for null or empty input, and otherwise shown as plain text with no HTML parsing.
 */
package com.dalretia.pandabus2.map;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class MapSinglePopupView extends RelativeLayout {

	private TextView title;
	private TextView snippet;

	public MapSinglePopupView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(
				R.layout.map_single_popup, this);
		init();

	}

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);

		title = (TextView) findViewById(R.id.map_single_popup_title);

		snippet = (TextView) findViewById(R.id.map_single_popup_subtitle);
	}

	public void setTitle(String t) {
		// The title view is never hidden, so an empty title leaves a visible but blank line above
		// the snippet.
		title.setText(t);
	}

	public void setSnippet(String s) {
		if(TextUtils.isEmpty(s)){
			snippet.setVisibility(GONE);
		} else {
			snippet.setVisibility(VISIBLE);
			snippet.setText(s);
		}

	}

}
