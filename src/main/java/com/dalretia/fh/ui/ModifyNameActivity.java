/*
 * Lets the user change their nickname: the field starts with the stored user name, and the button
 * sends a Cun request carrying "hfbus", the stored user id, the new name and the stored token
 * through UIMessageHandler. The reply reaches a CunListener, is moved onto the UI thread, and
 * handleCun reads the first ";"-separated field of the result to pick a toast, saving the name and
 * closing only on "SUCCEED".
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RCUN_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.communication.Cun;
import com.dalretia.pandabus2.communication.CunListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.popwindow.ToastView;

public class ModifyNameActivity extends Activity implements View.OnClickListener{

	private Button commit ;
	private EditText nick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		nick = (EditText) findViewById(R.id.nickName);
		commit = (Button) findViewById(R.id.nick_commit);
		commit.setOnClickListener(this);
		nick.setText(UserInfoSharedPref.getUserName());
	}
	
	public void onBackClick(View v){
		finish();
	}
	
	private void modifyNick(){
		
		// Only an empty field is rejected; a name of spaces is sent as typed.
		if(TextUtils.isEmpty(nick.getText().toString())){
			ToastView.showErrorToast(ModifyNameActivity.this, "请输入昵称");
		}else{
			sendCUN();
		}
	}
	
	
	
	/**发送修改nick请求
	 */
	private void sendCUN(){
		Cun client = new Cun("hfbus",
				UserInfoSharedPref.getUserId(), nick.getText().toString()
 , UserInfoSharedPref.getUserToken());

		CunListener listener = new CunListener() {

			@Override
			public void onReceivedCun(Protocols result,
					final RCUN_V1 cun) {
				// runOnUiThread makes the toasts and finish run on the main thread whatever thread
				// delivers the reply.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null reply becomes a null result, which handleCun reports as a
						// timeout.
						handleCun(cun == null ? null : cun.getResult());
					}
				});
			}
		};
		
		UIMessageHandler.getInstance().sendCun(listener, ModifyNameActivity.this,
												client);
		
	}
	
	/**对修改结果进行处理
	 */
	private void handleCun(String result){
		if(result == null){
			ToastView.showErrorToast(this, getString(R.string.modify_timeout));
		}else{
			// A result of "SUCCEED;x" gives "SUCCEED" as its first field; a first field matching
			// none of the three values shows nothing and leaves the screen open.
			String[] args = result.split(";");
			if("SUCCEED".equals(args[0])){
				ToastView.showSuccessToast(this, "昵称修改成功");
				// The saved name is read again from the field when the reply arrives.
				UserInfoSharedPref.setUserName(nick.getText().toString());
				finish();
			}else if("NO_SESSION".equals(args[0])){
				ToastView.showErrorToast(this, getString(R.string.no_session));
			}else if("FAILED".equals(args[0])){
				ToastView.showErrorToast(this, getString(R.string.modify_fail));
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	modifyNick();
	}
	
}
