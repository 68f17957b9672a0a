/*
 * Loads the supported cities from the local database, sorts them with PinyinComparator and lists
 * their names. A tap makes that city current in LocationRecorder and tells the ChangeCityManager
 * that the city changed. The back button and the item tap both reach the manager through the
 * hosting activity, which must implement ManagerHandler and hold a ChangeCityManager as its
 * current manager.
 */
package com.dalretia.pandabus2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.app.LocationRecorder;
import com.dalretia.pandabus2.db.SupportCityDbUtil;
import com.dalretia.pandabus2.fragments.manager.ChangeCityManager;
import com.dalretia.pandabus2.helper.PinyinComparator;
import com.dalretia.pandabus2.listener.ManagerHandler;
import com.dalretia.pandabus2.vo.SupportCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * City picker over the supportCity table, hot cities first. With arguments ({"notSupport":true})
 * it is forced: no back until a city is picked.
 */
public class ChangeCityFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Kept in sorted order so that a list position maps straight to its city; the adapter gets
	 * only the names.
	 */
	private List<SupportCity> cities;
	private boolean picked;

	/**
	 * True after a pick here or when no arguments were given, so any arguments at all hide back
	 * until a city is chosen.
	 */
	public boolean isSupport() {
		return picked || getArguments() == null;
	}

	private ChangeCityManager manager() {
		return (ChangeCityManager) ((ManagerHandler) getActivity()).getCurrentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_change_city, container, false);
		cities = new SupportCityDbUtil(getActivity()).getSupportCityFromDB();
		// The sort must come before the names are built, since onItemClick indexes cities by the
		// adapter position.
		Collections.sort(cities, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (SupportCity city : cities)
			names.add(city.getCityName());
		ListView list = (ListView) view.findViewById(R.id.city_list);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		View back = view.findViewById(R.id.city_back);
		// Visibility is read once, when the view is built; setting picked later does not show the
		// button again.
		back.setVisibility(isSupport() ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager().back();
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SupportCity city = cities.get(position);
		// The city name is copied into the address before the city becomes current.
		city.setAddress(city.getCityName());
		LocationRecorder.getInstance().setCurrentCity(city);
		// Set before cityChanged so that isSupport reports true from here on.
		picked = true;
		manager().cityChanged(true);
	}
}
