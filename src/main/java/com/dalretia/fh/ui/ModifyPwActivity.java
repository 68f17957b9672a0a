/*
 * Lets the user change their password: the button checks that both fields are filled, then sends a
 * Cpw request carrying "hfbus", the stored user id, old and new passwords and the stored token
 * through UIMessageHandler. The reply is moved onto the UI thread and handleCpw compares the whole
 * result string. A timeout, "SUCCEED" or "NO_SESSION" closes the screen, while "FAILED" and
 * "WRONG_OLD_PW" leave it open so the user can try again.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RCPW_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.communication.Cpw;
import com.dalretia.pandabus2.communication.CpwListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.popwindow.ToastView;

public class ModifyPwActivity extends Activity{

	private Button pw_commit;
	private EditText oldPw,newPw;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pw);
		pw_commit = (Button) findViewById(R.id.pw_commit);
		// The listener reads oldPw and newPw, which are found only after it is set; this works
		// because no click can be handled before onCreate returns.
		pw_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String old_tmp = oldPw.getText().toString();
				String new_tmp = newPw.getText().toString();
				// The old password is checked first, so only one toast is shown when both fields
				// are empty.
				if(TextUtils.isEmpty(old_tmp)){
					ToastView.showErrorToast(ModifyPwActivity.this, "请输入原密码");
				}else if(TextUtils.isEmpty(new_tmp)){
					ToastView.showErrorToast(ModifyPwActivity.this, "请输入新密码");
				}else{
					sendCpw(old_tmp, new_tmp);
					
				}
			}
		});
		oldPw = (EditText) findViewById(R.id.pw_old);
		newPw = (EditText) findViewById(R.id.pw_new);
	}
	
public void onBackClick(View v){
	finish();
}
	
	
	
	/**发送修改密码请求
	 */
	private void sendCpw(String oldPassword,String newPassword){
		Cpw client = new Cpw("hfbus",
				UserInfoSharedPref.getUserId(), oldPassword,
				newPassword, UserInfoSharedPref.getUserToken());

		CpwListener listener = new CpwListener() {

			@Override
			public void onReceivedCpw(Protocols result,
					final RCPW_V1 cpw) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null reply becomes a null result, which handleCpw treats as a timeout.
						handleCpw(cpw == null ? null : cpw.getResult());
					}
				});
			}
		};
		UIMessageHandler.getInstance().sendCpw(listener, ModifyPwActivity.this,
												client);
		
	}
	
	/**对修改密码后的返回结果进行处理
	 */
	void handleCpw(String result){
		// Unlike the nickname screen, the result is compared whole rather than split on ";", and
		// any unlisted value shows nothing.
		if(result == null){
			ToastView.showErrorToast(this, getString(R.string.modify_timeout));
			finish(); //修改密码如果超时则关闭界面
		}else{
			if("SUCCEED".equals(result)){
				ToastView.showSuccessToast(this, "密码修改成功");
				finish();
			}else if("NO_SESSION".equals(result)){
				// An expired session shows a prompt to log in again and closes the screen.
				ToastView.showSuccessToast(this, "请重新登录");
				finish();
			}else if("FAILED".equals(result)){
				ToastView.showErrorToast(this, getString(R.string.modify_fail));
			}else if("WRONG_OLD_PW".equals(result)){
				ToastView.showErrorToast(this, getString(R.string.wrong_password));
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

}
