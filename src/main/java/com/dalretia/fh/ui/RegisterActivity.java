/*
 * Registers an account from a phone number, a password and an SMS code. getCode checks the number,
 * sends a Gsc request and starts a once-per-second countdown driven by handler messages with what
 * 0. register checks the form and sends a Ur request, and its listener posts the reply to the same
 * handler as message 2. The handler hides the loading view and turns the result into a toast. On
 * success it stores the user's id, token, name and phone in UserInfoSharedPref and closes the
 * screen.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.client.RGSC_V1;
import com.dalretia.pandabus.protocol.client.RUR_V1;
import com.dalretia.pandabus.protocol.enums.Protocols;
import com.dalretia.pandabus.protocol.vo.PersonInfo;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.communication.Gsc;
import com.dalretia.pandabus2.communication.GscListener;
import com.dalretia.pandabus2.communication.UIMessageHandler;
import com.dalretia.pandabus2.communication.Ur;
import com.dalretia.pandabus2.communication.UrListener;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.UiUtil;
import com.dalretia.pandabus2.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * ViewUtils.inject in onCreate fills these fields from the ids in the annotations; they are
     * null before that call.
     */
    @ViewInject(R.id.register_mobile)
    EditText mobile;
    @ViewInject(R.id.register_pw)
    EditText pw;
    @ViewInject(R.id.register_pw_confirm)
    EditText pw_confirm;
    @ViewInject(R.id.commit)
    Button commit;
    @ViewInject(R.id.getCode)
    TextView getCode;
    @ViewInject(R.id.register_code)
    EditText code;
    private LoadingView loading;
    /**
     * Seconds left on the code countdown; it is reset to 60 before each new request and counted
     * down by handler.
     */
    private int left_time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        loading = new LoadingView(this, true);
        // Must run before the listeners are set below, since it fills the annotated fields they
        // use.
        ViewUtils.inject(this);

        commit.setOnClickListener(this);
        getCode.setOnClickListener(this);
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in order: no empty field, matching passwords, a number accepted by
     * Utils.isElevenTelNumber, then a non-empty code. The first failure shows a toast and nothing
     * is sent.
     */
    private void register() {
        String telphone = mobile.getText().toString();
        String password = pw.getText().toString();
        String password_confirm = pw_confirm.getText().toString();
        if ("".equals(telphone) || "".equals(password)
                || "".equals(password_confirm)) {
            ToastView.showErrorToast(
                    this,
                    getResources().getString(
                            R.string.login_pandabus_empty_alter));
            return;
        }
        if (!password.equals(password_confirm)) {
            ToastView.showErrorToast(
                    this,
                    "两次输入的密码不一致");
        } else if (!Utils.isElevenTelNumber(telphone)) {
            ToastView.showErrorToast(this, getResources().getString(R.string.num_alter));
        } else {
            String validate = code.getText().toString();
            if ("".equals(validate)) {
                ToastView.showErrorToast(
                        this,
                        getResources().getString(
                                R.string.login_pandabus_empty_alter));
                return;
            }
            UiUtil.hideKeyboard(this);
            loading.showLoading("注册中");
            sendUR(telphone, password, validate);
        }
    }

    private void sendUR(String tel, String password, String validateCode) {
        // The Ur is built with the constant "hfbus" and empty strings in three slots. The reply
        // goes to handler as message 2, carrying the PersonInfo, or null when no reply object
        // arrived.
        Ur ur = new Ur("hfbus", "", password, tel, "", "", validateCode);
        UIMessageHandler.getInstance().sendUr(new UrListener() {

            @Override
            public void onReceivedUr(Protocols rsp, RUR_V1 ur) {
                Message msg = new Message();
                msg.what=2;
                msg.obj = ur!=null?ur.getPerson():null;
                handler.sendMessage(msg);

            }
        }, this, ur);

    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is one countdown tick: it shows the remaining seconds, decrements them and
            // schedules the next tick a second later, and at zero it restores the button. For
            // example, starting at 60 the label reads 60, 59, ... 1, and the original text returns
            // about 60 seconds later.
            if (msg.what==0){
                if (left_time == 0){
                    getCode.setClickable(true);
                    getCode.setText("获取验证码");
                }else{
                    getCode.setClickable(false);
                    getCode.setText(left_time+"");
                    left_time--;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }else if (msg.what == 1){
                // Message 1 restores the button text and clickability and resets left_time to 60.
                left_time = 60;
                getCode.setClickable(true);
                getCode.setText("获取验证码");
            }else if (msg.what ==2){//注册
                loading.hideLoading();
                PersonInfo person = (PersonInfo) msg.obj;
                // A null person means no reply object came back; it is reported with the
                // register_overtime text.
                if (person == null) {
                    ToastView
                            .showErrorToast(
                                    RegisterActivity.this,
                                    getResources()
                                            .getString(
                                                    R.string.login_pandabus_register_overtime));
                } else {
                    String result = person.getResult();
                    // Only SUCCEED, HAD_REGISTERED and INVALID_SECURITYCODE are handled; any other
                    // result just hides the loading view, with no toast.
                    if ("SUCCEED".equals(result)) {
                        // the reply carries the new session: keep it as the logged-in user
                        UserInfoSharedPref.setUserId(person.getUserId());
                        UserInfoSharedPref.setUserToken(person.getAccessToken());
                        UserInfoSharedPref.setUserName(person.getUserName());
                        UserInfoSharedPref.setUserMobile(person.getTel());
                        ToastView.showSuccessToast(RegisterActivity.this, "注册成功，请返回登录");
                        RegisterActivity.this.finish();

                    } else if ("HAD_REGISTERED".equals(result)) {
                        ToastView
                                .showErrorToast(
                                        RegisterActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.had_registered));

                    } else if ("INVALID_SECURITYCODE".equals(result)) {
                        ToastView
                                .showErrorToast(
                                        RegisterActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.invalidate_code));

                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        // Only commit and getCode get this listener, so any other id means getCode.
        if (v.getId()==R.id.commit){
            register();
        }else{
            getCode();
        }
    }

    /**
     * left_time is reset before the request, so a new tap after a finished countdown starts again
     * from 60. The button is made unclickable at once, and the first tick is sent without delay.
     */
    private void getCode() {
        String tel = mobile.getText().toString();
        if (!Utils.isElevenTelNumber(tel)) {
            ToastView.showErrorToast(this, getResources().getString(R.string.num_alter));
        }else{
            left_time=60;
            sendGsc(tel);
            getCode.setClickable(false);
            handler.sendEmptyMessage(0);
        }


    }

    private void sendGsc(String tel){
        Gsc gsc = new Gsc("hfbus", tel);
        // The listener shows the success toast on any callback; neither rsp nor gsc is read.
        UIMessageHandler.getInstance().sendGsc(new GscListener() {

            @Override
            public void onReceivedGsc(Protocols rsp, RGSC_V1 gsc) {
                ToastView.showSuccessToast(RegisterActivity.this, "获取验证码成功，请注意查收短信");
            }

        }, this, gsc);
    }
}
