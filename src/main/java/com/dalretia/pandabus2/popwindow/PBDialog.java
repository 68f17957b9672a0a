/*
 * Presents a message with an OK button and an optional cancel button as a retained DialogFragment.
 * Callers set the message, OK text, cancel visibility and listener before showing. onCreateView
 * reads these once into the views, and onActivityCreated styles the window. A button click
 * dismisses the dialog before reporting positive or negative to the listener.
 */
package com.dalretia.pandabus2.popwindow;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class PBDialog extends DialogFragment implements View.OnClickListener {

	private String msg = "";
	private Button cancelButton;
	private Button okButton;
	private TextView text;
	private boolean isShowCancelButton = true;
	private OnDialogButtonClickListener clickListener;
	private String positiveText;

	public PBDialog() {
	}

	public PBDialog(String message) {
		msg = message;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Kept over a configuration change, such as a rotation: the message, button text and
		// listener are fields, which a fragment rebuilt from its empty constructor would lose.
		setRetainInstance(true);
		// Runs before super, which puts the created view into the dialog, because requestFeature
		// must be called before any content is set.
		init();
		super.onActivityCreated(savedInstanceState);
	}

	private void init() {
		Window dialogWindow = getDialog().getWindow();
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_layout, container, false);
		findViews(v);
		return v;
	}

	/**
	 * Reads the fields only once, so setters called after the view exists do not change what is
	 * shown. If positiveText was never set, the OK button shows no text.
	 */
	private void findViews(View v) {
		text = (TextView) v.findViewById(R.id.custom_dialog_message);
		text.setText(msg);
		okButton = (Button) v.findViewById(R.id.custom_dialog_button_0);
		okButton.setText(positiveText);
		cancelButton = (Button) v.findViewById(R.id.custom_dialog_button_1);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setVisibility(isShowCancelButton ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 设置确定按钮的文字
	 */
	public void setPositiveButtonText(String text) {
		this.positiveText = text;
	}

	@Override
	public void onDestroyView() {
		// The retained dialog is only hidden here; its dismissal must not remove the fragment.
		if (getDialog() != null) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * 设置是否显示取消按钮
	 */
	public void showCancelButton(boolean show) {
		isShowCancelButton = show;
	}

	/**
	 * 设置按钮点击事件
	 */
	public void setOnButtonClickListener(OnDialogButtonClickListener l) {
		clickListener = l;
	}

	/**
	 * button Listener
	 */
	@Override
	public void onClick(View v) {

		// Dismisses first, so the listener runs while the dialog is already closing. With no
		// listener, a click only dismisses.
		dismiss();

		if (clickListener != null) {
			// Only custom_dialog_button_0 counts as positive and passes a null value. Every other
			// view id is reported as negative.
			if (v.getId() == R.id.custom_dialog_button_0) {
				clickListener.onPositiveButtonClick(null);
			} else {
				clickListener.onNegativeButtonClick();
			}
		}
	}

	public interface OnDialogButtonClickListener {
		/**
		 * 点击确认按钮
		 */
		public void onPositiveButtonClick(Object value);
		
		/**
		 * 点击取消按钮
		 */
		public void onNegativeButtonClick();

	}

}
