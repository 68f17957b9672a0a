/*
 * Lists announcements, one row each with title, text and creation date. The list is handed to
 * ArrayAdapter, so count, items and sort all work on that one list, and getCount and getItem only
 * delegate.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.vo.NoticeEntity;

import java.util.Comparator;
import java.util.List;

public class AnouncementAdapter extends ArrayAdapter<NoticeEntity> {

	private Context context;
	private LayoutInflater listContainer;
	
	public AnouncementAdapter(Context context, int textViewResourceId, List<NoticeEntity> data) {
		// The list passed to super is the one ArrayAdapter reads, so adding or sorting through the
		// adapter changes it.
		super(context, textViewResourceId, data);
		this.context = context;
		this.listContainer=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public NoticeEntity getItem(int position) {
		return super.getItem(position);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its three text views looked up only when no recycled view is
		// offered; otherwise the cached holder is reused.
		if(convertView == null){
			holder=new ViewHolder();

			convertView=listContainer.inflate(R.layout.anounce_item, null);
			holder.anounce_title = (TextView) convertView.findViewById(R.id.anounce_title);
			holder.anounce_content = (TextView) convertView.findViewById(R.id.anounce_content);
			holder.anounce_time = (TextView) convertView.findViewById(R.id.anounce_time);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		// getItem reads the superclass list, so position must be below getCount.
		NoticeEntity anounce = getItem(position);
		holder.anounce_title.setText(anounce.getNoticeTitle());
		holder.anounce_content.setText(anounce.getNoticeText());
		holder.anounce_time.setText(anounce.getCreateDate());
		
		return convertView;
		
	}
	
	/**
	 * Cached in each row's tag so findViewById runs once per inflated row.
	 */
	class ViewHolder{
		TextView anounce_title,anounce_content,anounce_time;
	}

	@Override
	public void sort(Comparator<? super NoticeEntity> comparator) {
		super.sort(comparator);
	}
	
}
