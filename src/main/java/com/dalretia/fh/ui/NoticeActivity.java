/*
 * Menu screen with three text entries; each one opens AnouncementActivity with a different integer
 * "TYPE" extra: 1 for gonggao, 2 for gaidao and 3 for shiwu. Back closes the screen.
 */
package com.dalretia.fh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dalretia.fhbus.ui.hefei.R;

public class NoticeActivity extends FragmentActivity implements View.OnClickListener {
    private TextView gonggao, gaidao, shiwu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        gonggao = (TextView) findViewById(R.id.notice_gonggao);
        gaidao = (TextView) findViewById(R.id.notice_gaidao);
        shiwu = (TextView) findViewById(R.id.notice_zhaoling);
        gonggao.setOnClickListener(this);
        gaidao.setOnClickListener(this);
        shiwu.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The view with id notice_zhaoling is held in the field shiwu and
        // is routed to shiwu().
        switch (v.getId()) {
            case R.id.notice_gonggao:
                gonggao(v);
                break;
            case R.id.notice_gaidao:
                gaidao(v);
                break;
            case R.id.notice_zhaoling:
                shiwu(v);
                break;
        }
    }

    /**
     * The three launchers differ only in the TYPE value. AnouncementActivity is started on top of
     * this one, so Back returns here.
     */
    public void gonggao(View v) {
        Intent intent = new Intent(this, AnouncementActivity.class);
        intent.putExtra("TYPE", 1);
        startActivity(intent);
    }

    public void gaidao(View v) {
        Intent intent = new Intent(this, AnouncementActivity.class);
        intent.putExtra("TYPE", 2);
        startActivity(intent);
    }

    public void shiwu(View v) {
        Intent intent = new Intent(this, AnouncementActivity.class);
        intent.putExtra("TYPE", 3);
        startActivity(intent);
    }
}
