package com.dalretia.pandabus2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.enums.AppErrorEnum;

/**
 * Full-screen error notice. Arguments: "type" (AppErrorEnum value) and "content" (message). Its
 * button opens the network settings for NO_NETWORK, else hands on to the activity.
 */
public class ErrorFrament extends Fragment implements View.OnClickListener {

	public interface ErrorCallBackListener {
		void afterHandleError();
	}

	private boolean noNetwork;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_error, container, false);
		noNetwork = getArguments().getInt("type") == AppErrorEnum.NO_NETWORK.value();
		((TextView) view.findViewById(R.id.error_content)).setText(getArguments().getString("content"));
		Button action = (Button) view.findViewById(R.id.error_action);
		action.setText(noNetwork ? R.string.setting : R.string.done);
		action.setOnClickListener(this);
		return view;
	}

	/**
	 * For NO_NETWORK the notice goes away; the activity checks the network again on resume.
	 */
	@Override
	public void onClick(View v) {
		if (noNetwork) {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		} else {
			((ErrorCallBackListener) getActivity()).afterHandleError();
		}
	}
}
