/*
 * Inflates the stop popup layout into this transparent RelativeLayout and colours its title with
 * the colour IconUtils picks for the given position. That is the same colour lookup that
 * NavigationRouteLine uses for its bus polylines. The title is set as plain text. The snippet is
 * hidden when null or empty, and otherwise parsed as HTML.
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
import com.dalretia.pandabus2.utils.IconUtils;

public class MapStopPopupView extends RelativeLayout {

	private TextView title;
	private TextView snippet;

	public MapStopPopupView(Context context, AttributeSet attrs, int position) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(
				getPopupLayout(position), this);
		init(position);

	}

	private void init(int position) {
		setBackgroundColor(Color.TRANSPARENT);

		title = (TextView) findViewById(R.id.map_stop_popup_title);

		// getContentViewBgColor yields a colour resource id, which getColor resolves to an actual
		// colour. The position chosen at construction is the only input, so the title colour is
		// fixed for the life of the view.
		title.setTextColor(getResources().getColor(IconUtils.getContentViewBgColor(position)));

		snippet = (TextView) findViewById(R.id.map_stop_popup_subtitle);
	}

	public void setTitle(String t) {
		title.setText(t);
	}

	public void setSnippet(String s) {
		if(TextUtils.isEmpty(s)){
			snippet.setVisibility(GONE);
		} else {
			snippet.setVisibility(VISIBLE);
			snippet.setText(Html.fromHtml(s));
		}

	}

	/**
	 * The position is not consulted here, so every popup uses the one stop layout. The ids looked
	 * up in init must exist in that layout.
	 */
	private int getPopupLayout(int position) {

			return R.layout.map_stop_popup;

	}

}
