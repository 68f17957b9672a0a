/*
 * Shows a bottom-anchored sheet built from a layout the caller passes in, whose root must be a
 * LinearLayout. The constructor inflates the layout and fills an optional title. onCreate installs
 * the layout, styles the window, and then gives every row after the first the same click listener.
 * Callers tell rows apart by each row's integer tag, or fetch a row with getSheet before the
 * dialog is dismissed.
 */
package com.dalretia.pandabus2.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class ActionSheetDialog extends Dialog {
	
	private LinearLayout contentView;
	private View.OnClickListener listener;
	private LayoutInflater inflater;
	private int layout;
	
	public ActionSheetDialog(Context context, int layout, String title, View.OnClickListener listener) {
		super(context);
		// Must run before any content is set, which only happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		
		contentView = (LinearLayout) inflater.inflate(this.layout, null);
		// getIdentifier returns 0 when no id named action_dialog_title exists, and then the title
		// is skipped.
		int titleId = getContext().getResources().getIdentifier("action_dialog_title", "id", getContext().getPackageName());
		if(titleId > 0)
		{
			TextView titleTv = (TextView) contentView.findViewById(titleId);
			if(titleTv != null)
				titleTv.setText(title);
		}

		
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		init();
		setOnClickListener(listener);
	}

	/**
	 * 设置 dialog button 上的事件监听器（跳过第0个子视图，即 title）
	 */
	private void setOnClickListener(View.OnClickListener listener) {
		int count = contentView.getChildCount();
		// Starts at 1 because child 0 is taken to be the title. With a title and three buttons,
		// the buttons get tags 1, 2 and 3 and share the one listener.
		for(int i = 1; i < count; i++)
		{
			View v = contentView.getChildAt(i);
			v.setTag(i);
			v.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置窗口背景、动画、尺寸和底部位置
	 */
	private void init() {
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(R.drawable.action_sheet_bg);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
	}
	
	@Override
	public void dismiss() {
		contentView = null;
		inflater = null;
		listener = null;
		super.dismiss();
 	}
	
	/**
	 * 根据 view id 获取 button
	 */
	public View getSheet(int id) {
		return contentView.findViewById(id);
	}
}
