/*
 * Lists saved journey plans, one row each with the start address, the end address and a
 * description. Like AlarmStopAdapter, it keeps its own list and passes none to ArrayAdapter, so
 * getCount, getItem and getView all read favNavis. updateAdapterData is how the rows change.
 */
package com.dalretia.pandabus2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.vo.NavigationFavorite;

import java.util.Comparator;
import java.util.List;

public class FavoriteNaviAdapter extends ArrayAdapter<NavigationFavorite> {

	private Context context;
	private Resources resources;
	private List<NavigationFavorite> favNavis;// 数据
	private LayoutInflater listContainer;

	public final class ViewHolder {
		public TextView fav_navi_from;
		public TextView fav_navi_to;
		public TextView fav_navi_detail;
	}
	
	/**
	 * The list is held, not copied, and must not be null because getCount calls size on it.
	 */
	public FavoriteNaviAdapter(Context context,int textViewResourceId, List<NavigationFavorite> favNavis) {
		super(context,textViewResourceId);
		this.context = context;
		this.resources = this.context.getResources();
		this.favNavis = favNavis;
		this.listContainer=LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list and redraws at once.
	 */
	public void updateAdapterData(List<NavigationFavorite> list){
		this.favNavis = list;
		this.notifyDataSetChanged();
	}
	

	public int getCount() {
		return favNavis.size();
	}

	public NavigationFavorite getItem(int position) {
		// items live in favNavis, not in the superclass list
		return favNavis.get(position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row's three views are looked up once, when it is inflated, and kept in a ViewHolder
		// tag for when the row is recycled.
		if (convertView == null) {
			holder=new ViewHolder();			
			//生成列表
			convertView = listContainer.inflate(R.layout.fav_navi_item, null);
			holder.fav_navi_from = (TextView) convertView.findViewById(R.id.fav_navi_from);
			holder.fav_navi_to = (TextView) convertView.findViewById(R.id.fav_navi_to);
			holder.fav_navi_detail = (TextView) convertView.findViewById(R.id.fav_navi_detail);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		NavigationFavorite navigationInfo = favNavis.get(position);
		// Each row puts 起点: (start) before the from address and 终点: (end) before the to address.
		holder.fav_navi_from.setText("起点:"+navigationInfo.getFromAddress());
		holder.fav_navi_to.setText("终点:"+navigationInfo.getToAddress());
		holder.fav_navi_detail.setText(navigationInfo.getDesc());
		return convertView;
	}

	@Override
	public void sort(Comparator<? super NavigationFavorite> comparator) {
		super.sort(comparator);
	}

}
