/*
 * Lets a newly registered user change the display name or skip that step. A commit with a
 * non-empty name hides the keyboard and sends a Cun name-change request through UIMessageHandler.
 * Its CunListener callback does no UI work itself: it posts the reply result to myHandler.
 * myHandler shows toasts and updates the stored PersonInfo according to the first field of the
 * result. Back and talk-later both pop this fragment off the back stack.
 */
package com.dalretia.pandabus2.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.MessageSender;
import com.dalretia.pandabus.protocol.client.RCUN_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.PersonInfo;
import com.dalretia.pandabus2.app.AccessTokenKeeper;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.base.BaseDynamicFragment;
import com.dalretia.pandabus2.communication.Cun;
import com.dalretia.pandabus2.communication.CunListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.popwindow.ToastView;

public class RegisterSuccessFragment extends BaseDynamicFragment implements
		OnClickListener {
	private Button local_register_success_back;
	private Button btn_talk_later;
	private Button btn_commit;
	private EditText local_register_success_namechange;
	private String modifyName;
	private MessageSender sender;
	private InputMethodManager imm;

	private final int HANDLE_COMMIT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_success,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		create();
	}

	private void create() {
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		local_register_success_back = (Button) getActivity().findViewById(
				R.id.local_register_success_back);
		btn_talk_later = (Button) getActivity().findViewById(
				R.id.btn_talk_later);
		btn_commit = (Button) getActivity().findViewById(R.id.btn_commit);
		local_register_success_namechange = (EditText) getActivity()
				.findViewById(R.id.local_register_success_namechange);

		// Each '@' in the name-length hint resource is replaced with '-' before it is shown.
		String hint = getResources().getString(R.string.name_maxlength);
		hint = hint.replace("@", "-");
		local_register_success_namechange.setHint(hint);

		local_register_success_back.setOnClickListener(this);
		btn_talk_later.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			modifyName = local_register_success_namechange.getText().toString();
			// An empty name sends nothing and gives no feedback.
			if (!"".equals(modifyName)) {
				imm.hideSoftInputFromWindow(btn_commit.getApplicationWindowToken(), 0);
				sendCUN();
			}
			break;
		// Both buttons leave the stored name unchanged and only return to the previous back-stack
		// entry.
		case R.id.local_register_success_back:
		case R.id.btn_talk_later:
			getFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Builds the request from the current city code, the stored user id and access token, and the
	 * typed name. If the user id or the token is the empty string, nothing is sent and the user
	 * sees nothing.
	 */
	private void sendCUN() {
		PersonInfo person = AccessTokenKeeper.readPersonInfo(getActivity());
		if (!"".equals(person.getUserId())
				&& !"".equals(person.getAccessToken())) {
			Cun cun = new Cun(LocationRecorder.getInstance().getCurrentCity()
					.getCityCode(), person.getUserId(), modifyName,
					person.getAccessToken());
			UIMessageHandler.getInstance().sendCun(new CunListener() {

				@Override
				public void onReceivedCun(Protocols protocol, RCUN_V1 cun) {
					Message msg = new Message();
					msg.what = HANDLE_COMMIT;
					msg.obj = cun != null ? cun.getResult() : null;
					myHandler.sendMessage(msg);
				}
			}, getActivity(), cun);
		}
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs this
	 * fragment. Reply handling, toasts and preference writes therefore run there, whichever thread
	 * calls onReceivedCun.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_COMMIT:
				// no reply (timeout) arrives as a null obj
				String result = msg.obj != null ? msg.obj.toString() : null;
				if (result == null) {
					ToastView.showErrorToast(getActivity(), getResources()
							.getString(R.string.modify_timeout));
				} else {
					// Only the first ';'-separated field is checked. SUCCEED saves modifyName into
					// the stored PersonInfo, NO_SESSION clears the stored credentials and shows a
					// toast, and FAILED shows a failure toast. Any other value does nothing.
					// Example: "SUCCEED;abc" gives info[0] == "SUCCEED", so the new name is saved.
					String[] info = result.split(";");
					if ("SUCCEED".equals(info[0])) {
						PersonInfo person = AccessTokenKeeper
								.readPersonInfo(getActivity());
						person.setUserName(modifyName);
						AccessTokenKeeper.keepUserInfo(getActivity(), person);
					} else if ("NO_SESSION".equals(info[0])) {
						AccessTokenKeeper.clear(getActivity());
						ToastView.showErrorToast(getActivity(), getResources()
								.getString(R.string.no_session));
					} else if ("FAILED".equals(info[0])) {
						ToastView.showErrorToast(getActivity(), getResources()
								.getString(R.string.modify_fail));
					}
				}
				break;
			}
		}
	};

}
