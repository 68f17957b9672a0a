/*
 * Lists every saved reminder from BespeakDb and deletes one after a long press is confirmed in a
 * dialog. The adapter is built on the same list, so removing an item through the adapter drops the
 * row on screen.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.adapter.BespeakAdapter;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.popwindow.ExitDialog;
import com.dalretia.pandabus2.vo.BespeakVo;

import java.util.ArrayList;
import java.util.List;

public class BespeakListActivity extends Activity implements AdapterView.OnItemLongClickListener{

	private ListView listView;
	private BespeakAdapter adapter;
	private List<BespeakVo> list = new ArrayList<BespeakVo>();
	private BespeakDb bespeakDb;
	private Button backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_list);
		listView = (ListView) findViewById(R.id.listView);
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}

	
	private void init(){
		bespeakDb = new BespeakDb(this);
		List<BespeakVo> l = bespeakDb.getBespeakList();
		// A null or empty result leaves the list empty, but the adapter is still created.
		if(null != l
			&& l.size() > 0 ){
			list.addAll(l);
		} 
		adapter = new BespeakAdapter(this, 0, list);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final ExitDialog dialog = new ExitDialog(this, getString(R.string.alert), getString(R.string.del_alarm_title));
		dialog.setDialogListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a clicked view tagged 'y' deletes. Any other click just closes the dialog.
				// The database row goes first, by id, and then the shown row.
				if("y".equals( v.getTag())){
					bespeakDb.deleteBespeak(list.get(position).getId());
					adapter.remove(list.get(position));
					adapter.notifyDataSetChanged();
				}
				
				dialog.dismiss();
			}
		});
		dialog.show();
		// Returning true consumes the long press, so no normal item click follows it.
		return true;
	}

}
