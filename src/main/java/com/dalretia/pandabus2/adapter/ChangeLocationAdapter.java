/*
 * Fills a menu of location choices from a string list and styles each row by its position. Rows 0,
 * 1 and 3 to 5 get the pop_one background, wide padding and an icon (search, location, then
 * history). Row 2 gets pop_two, narrow padding and no icon, and cannot be clicked. getView reuses
 * recycled rows through a ViewHolder and leaves all styling to initItems.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

import java.util.List;

public class ChangeLocationAdapter extends BaseAdapter{

	private Context context;
	private List<String> list;
	
	public ChangeLocationAdapter(Context context,List<String> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public boolean isEnabled(int position) {
		boolean flag = false;
		if(position==2){
			flag = false;
		}else{
			flag = super.isEnabled(position);
		}
		return flag;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged for the rows
	 * to redraw.
	 */
	public void setData(List<String> list){
		this.list = list;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = convertView;
		ViewHolder holder;
		if(v==null){
			v = LayoutInflater.from(context).inflate(R.layout.change_location_item, null);
			holder=new ViewHolder();
			holder.item = (TextView)v.findViewById(R.id.location_item);
			holder.image = (ImageView)v.findViewById(R.id.cl_image);
			v.setTag(holder);
		}else{
			holder=(ViewHolder)v.getTag();
		}
		
		initItems(position, v, holder);
		return v;
	}
	
	private void initItems(int position, View view, ViewHolder holder){
		// 0XFFFFFFFF is opaque white in ARGB.
		holder.item.setTextColor(0XFFFFFFFF);
		holder.item.setText(list.get(position));
		// Stays 0 for positions past 5, and setBackgroundResource(0) then leaves the row with no
		// background.
		int id = 0;
		switch (position) {
		case 0:
			id = R.drawable.pop_one;	
			// Padding is in pixels: 80 left and right, 15 top and bottom.
			holder.item.setPadding(80, 15, 80, 15);
			holder.image.setImageResource(R.drawable.cl_search);
			holder.image.setVisibility(View.VISIBLE);
			break;
		case 1:
			id = R.drawable.pop_one;	
			holder.item.setPadding(80, 15, 80, 15);
			holder.image.setImageResource(R.drawable.cl_location);
			holder.image.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.item.setPadding(0, 5, 0, 5);
			id = R.drawable.pop_two;
			// INVISIBLE, not GONE, keeps the icon's space in the layout.
			holder.image.setVisibility(View.INVISIBLE);
			break;
		case 3:
			id = R.drawable.pop_one;	
			holder.item.setPadding(80, 15, 80, 15);
			holder.image.setImageResource(R.drawable.cl_history_loc);
			holder.image.setVisibility(View.VISIBLE);
			break;
		case 4:
			id = R.drawable.pop_one;	
			holder.item.setPadding(80, 15, 80, 15);
			holder.image.setImageResource(R.drawable.cl_history_loc);
			holder.image.setVisibility(View.VISIBLE);
			break;
		case 5:
			id = R.drawable.pop_one;	
			holder.item.setPadding(80, 15, 80, 15);
			holder.image.setImageResource(R.drawable.cl_history_loc);
			holder.image.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// The text view is made transparent so the row background set next shows through.
		holder.item.setBackgroundResource(android.R.color.transparent);
		view.setBackgroundResource(id);
	}
	
	static class ViewHolder{
		TextView item;
		ImageView image;
	}
}
