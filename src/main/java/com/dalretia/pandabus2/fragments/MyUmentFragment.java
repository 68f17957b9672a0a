/*
 * Collects a feedback form (title, content, contact and one of three type tabs), checks it, and
 * posts it as JSON to a feedback server on a background thread. createShellViews, called from
 * onActivityCreated, looks up every view and registers the listeners, so onClick relies on it
 * having run first. The chosen tab's text is kept in the type field, and formatContent reads it
 * when sendMail builds the request. sendMail does the network work off the UI thread and then
 * moves back to it with runOnUiThread. There it hides the loading view, and it clears the form
 * only when the server replies with one expected body.
 */
package com.dalretia.pandabus2.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.UserInfoSharedPref;
import com.dalretia.pandabus2.popwindow.LoadingView;
import com.dalretia.pandabus2.popwindow.ToastView;
import com.dalretia.pandabus2.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUmentFragment extends Fragment implements View.OnClickListener{
	private Button my_fb_send;
	private EditText fb_title_et,fb_et_content,fb_contact_et;
	private TextView fb_type1,fb_type2,fb_type3;
	/**
	 * This is the type before any tab is tapped. Each tab tap replaces it with that tab's label
	 * text, and formatContent reads it at send time.
	 */
	private String type = "表扬";
    private LoadingView loadingView;
    private RelativeLayout fb_layout;
    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		createShellViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // No views are looked up here, because createShellViews finds them through the activity
        // once it has been created.
        View v = inflater.inflate(R.layout.fragment_my_umeng_fb, container, false);
     
		return v;	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard every time the fragment pauses, using whichever view in the
		// activity has focus.
		hideSoftWindow();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.my_fb_send:
			// The checks run in order: empty content, then empty contact, then a contact that is
			// neither an eleven-digit phone number nor an email. The first failure shows a toast
			// and returns before any loading or network work starts, so a contact of "abc" passes
			// the empty check and is stopped by the third.
			final String content = fb_et_content.getText().toString().trim();
			final String contact = fb_contact_et.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastView.showDefaultToast(getActivity(), "请输入内容信息");
				return;
			}
			if (TextUtils.isEmpty(contact)) {
				ToastView.showDefaultToast(getActivity(), "请输入联系方式");
				return;
			}
			if(!Utils.isElevenTelNumber(contact) && !Utils.isEmail(contact)) {
				ToastView.showDefaultToast(getActivity(), "请输入有效的联系方式");
				return;
			}
			
			//发送数据
			loadingView.showLoading(null);
			// sendMail runs on a new thread because it makes a blocking HTTP call, and it hides
			// the loading view itself when it finishes. The title is read inside the thread, while
			// content and contact were captured as finals.
			new Thread(new Runnable() {
				public void run() {
					String title = fb_title_et.getText().toString().trim();
					try {
						sendMail(title, content, contact);
					} catch (Exception e) {
					}
				}
			}).start();
			
			break;
		case R.id.fb_type2:
			// In each tab case the tapped label's text is stored and only that tab gets the
			// pressed background, so exactly one of the three looks selected.
			type = fb_type2.getText().toString();
			fb_type1.setBackgroundResource(R.drawable.fb_unpressed_layer);
			fb_type2.setBackgroundResource(R.drawable.fb_pressed_layer);
			fb_type3.setBackgroundResource(R.drawable.fb_unpressed_layer);
			break;
		case R.id.fb_type1:
			type = fb_type1.getText().toString();
			fb_type1.setBackgroundResource(R.drawable.fb_pressed_layer);
			fb_type2.setBackgroundResource(R.drawable.fb_unpressed_layer);
			fb_type3.setBackgroundResource(R.drawable.fb_unpressed_layer);
			break;
		case R.id.fb_type3:
			type = fb_type3.getText().toString();
			fb_type1.setBackgroundResource(R.drawable.fb_unpressed_layer);
			fb_type2.setBackgroundResource(R.drawable.fb_unpressed_layer);
			fb_type3.setBackgroundResource(R.drawable.fb_pressed_layer);
			break;
		default:
			break;
		}		
	}

	/**
	 * Does nothing when the fragment has no activity or no view has focus, because the window
	 * token comes from the focused view.
	 */
	private void hideSoftWindow(){
		Activity activity = getActivity();
		if(activity != null){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = activity.getCurrentFocus();
			if(v != null){
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Wraps the mail fields in a nested "param1" object under an outer object with type 9.
	 * resultString stays null unless the server answers 200, so any caught exception or other
	 * status ends as the failure toast.
	 */
	void sendMail(String title ,String content ,String contact){
		HttpClient client = new DefaultHttpClient();
		String urlPath = "http://" + com.dalretia.pandabus.util.Constants.host("feedback.example") + ":18092"; 
		HttpPost post = new HttpPost(urlPath);
		
		String resultString = null;
		try {
			JSONObject jsonObject = new JSONObject(); 
			jsonObject.put("type", 9);
			JSONObject json = new JSONObject(); 
			json.put("title",title);
			json.put("to","feedback@mailbox.example");
			json.put("content",formatContent(content,contact));
			json.put("host","smtp.163.com");
			json.put("from","sender@mailbox.example");
			json.put("mobile",UserInfoSharedPref.getUserMobile());
			jsonObject.put("param1", json);
			// The body is encoded as UTF-8 so the Chinese labels and user text are sent intact.
			HttpEntity httpentity = new StringEntity(jsonObject.toString(), "utf-8");
			post.setEntity(httpentity);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resultString = EntityUtils.toString(response.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The result is copied into a final local so the UI-thread runnable can capture it.
		final String strResult = resultString;
        final Activity activity = getActivity();
        // Without an activity the result is dropped and nothing on screen is touched.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	if(loadingView!=null){
                		loadingView.hideLoading();
                	}
                	if(TextUtils.isEmpty(strResult)){
						ToastView.showErrorToast(activity, "发送失败，请重试");
                	} else {
                		// Only a trimmed body equal to this fixed string counts as success, and
                		// only success clears the three input fields. Any other non-empty reply
                		// shows the same failure toast.
                		if("+aap/5Ss3e4=".equals(strResult.trim())) {
                			fb_et_content.getEditableText().clear();
							fb_title_et.getEditableText().clear();
							fb_contact_et.getEditableText().clear();
							ToastView.showSuccessToast(activity, "发送成功");
                		} else {
                			ToastView.showErrorToast(activity, "发送失败，请重试");
                		}
                	}
                }
            });
        }
		
	}
	
	/**
	 * Joins type, content and contact into lines separated by HTML br tags. For example, type
	 * "表扬", content "late" and contact "C" give "类型：表扬<br/>内容：late<br/>联系方式：C".
	 */
	private String formatContent(String content, String contact) {
		StringBuilder sb = new StringBuilder();
		sb.append("类型：").append(type).append("<br/>");
		sb.append("内容：").append(content).append("<br/>");
		sb.append("联系方式：");
		sb.append(contact);
		return sb.toString();
	}
	
	/**
	 * All lookups go through getActivity().findViewById, so this works only once the fragment's
	 * view is in the activity's hierarchy, which is why it is called from onActivityCreated.
	 */
	protected void createShellViews(){
        loadingView = new LoadingView(getActivity(), true);
        fb_layout = (RelativeLayout)getActivity().findViewById(R.id.fb_layout);
        // 拦截触摸事件，不向下层传递
        fb_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        
    	// The send button and all three tabs use this fragment as their listener, and onClick
    	// tells them apart by view id.
    	my_fb_send = (Button) getActivity().findViewById(R.id.my_fb_send);
    	my_fb_send.setOnClickListener(this);
    	fb_title_et = (EditText) getActivity().findViewById(R.id.fb_title_et);
		fb_et_content = (EditText) getActivity().findViewById(R.id.fb_et_content);
		fb_contact_et = (EditText) getActivity().findViewById(R.id.fb_contact_et);
		fb_type1 = (TextView) getActivity().findViewById(R.id.fb_type1);
		fb_type2 = (TextView) getActivity().findViewById(R.id.fb_type2);
		fb_type3 = (TextView) getActivity().findViewById(R.id.fb_type3);
		fb_type1.setOnClickListener(this);
		fb_type2.setOnClickListener(this);
		fb_type3.setOnClickListener(this);

	}
	
}
