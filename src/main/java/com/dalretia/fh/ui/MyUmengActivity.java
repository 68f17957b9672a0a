/*
 * Shows a MyUmentFragment in content_layout and closes the screen on a back click.
 */
package com.dalretia.fh.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.fragments.MyUmentFragment;

public class MyUmengActivity extends FragmentActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_umeng);
        
        // replace rather than add, so any fragment already in content_layout is removed and only
        // the new one stays.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new MyUmentFragment()).commit();
    }
	
	public void onBackClick(View v){
		finish();
	}
}
