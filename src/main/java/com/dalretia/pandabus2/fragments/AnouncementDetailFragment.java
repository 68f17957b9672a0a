/*
 * Shows one notice passed in the "notification" argument as a NoticeEntity. createShellViews binds
 * the back button and three text views and sets the shared Session.notice_checked flag.
 * onActivityCreated then fills in the title, content and creation date, and the back button pops
 * the fragment back stack to return to the previous screen.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.AnouncementAdapter;
import com.dalretia.pandabus2.app.Session;
import com.dalretia.pandabus2.base.BaseStaticFragment;
import com.dalretia.pandabus2.vo.NoticeEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AnouncementDetailFragment extends BaseStaticFragment implements OnClickListener{
    private ImageButton backButton;
    private TextView title;
    private TextView content;
    private TextView time;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.anounce_detail_fragment, container,
				false);
	}
	PullToRefreshListView listView;
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument must be present: a missing notice makes the setText calls below throw
		// NullPointerException, as do text views not yet bound by createShellViews.
		NoticeEntity notice = (NoticeEntity) getArguments().getSerializable("notification");
		
		title.setText(notice.getNoticeTitle());
		content.setText(notice.getNoticeText());
		time.setText(notice.getCreateDate());
		
		//拦截触摸事件，不再下传
		getView().setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Nothing to resume, pause or stop, since the content is fixed once filled.
	 */
	@Override
	public void resume(boolean reset) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void stop() {
	}
	AnouncementAdapter adapter;
	List<NoticeEntity> datas=new ArrayList<NoticeEntity>();
	int page=1;
	
	@Override
	protected void createShellViews() {
		// Marks notices as seen in the shared session state as soon as this screen builds its
		// views.
		Session.notice_checked = true;
		backButton = (ImageButton) getActivity().findViewById(R.id.a_d_back);
		backButton.setOnClickListener(this);
		
		title = (TextView) getActivity().findViewById(R.id.a_d_title);
		content = (TextView) getActivity().findViewById(R.id.a_d_content);
		time = (TextView) getActivity().findViewById(R.id.a_d_time);
	}
	@Override
	public void onClick(View v) {
		//返回公告(通知)列表(条目)界面
		getFragmentManager().popBackStack();
	}
}
