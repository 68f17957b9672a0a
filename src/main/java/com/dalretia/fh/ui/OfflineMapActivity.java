/*
 * Lets the user download offline map data for one fixed city through the AMap OfflineMapManager.
 * onCreate checks the manager's list of downloaded cities; if the city is there, the screen shows
 * the finished state and the button is disabled. Otherwise the button removes any stored data for
 * that city and starts a new download. Progress comes back through onDownload, which updates the
 * status text and progress bar and, on success, sets the finished state.
 */
package com.dalretia.fh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.popwindow.ToastView;

import java.util.List;

public class OfflineMapActivity extends Activity implements OfflineMapManager.OfflineMapDownloadListener {
    private OfflineMapManager amapManager = null;
    private TextView downloadStatus;
    private ImageButton downloadBtn;
    private ProgressBar progressBar;
    /**
     * Set when the city is found among the downloaded cities or a download succeeds; the button
     * handler reads it.
     */
    private boolean downloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);


        amapManager = new OfflineMapManager(this, this);
        downloadStatus = (TextView) findViewById(R.id.downloadStatus);
        downloadBtn = (ImageButton) findViewById(R.id.downloadBtn);
        progressBar = (ProgressBar) findViewById(R.id.downloadBar);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (downloaded) {
                        ToastView.showErrorToast(OfflineMapActivity.this, "已经离线");
                    }
                    // Existing data for the city is removed before downloadByCityName starts
                    // again. An AMapException from either call is only printed, and the button
                    // image then stays unchanged.
                    amapManager.remove("铜陵");
                    amapManager.downloadByCityName("铜陵");
                    downloadBtn.setImageResource(R.drawable.download_start);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }


        });
        // Matches on the exact city name; a match shows the full progress bar, the check image and
        // a disabled button.
        List<OfflineMapCity> downloadedCity = amapManager.getDownloadOfflineMapCityList();
        for (OfflineMapCity city : downloadedCity) {
            if (city.getCity().equals("铜陵")) {
                downloadBtn.setImageResource(R.drawable.download_check);
                downloaded = true;
                downloadBtn.setEnabled(false);
                progressBar.setProgress(100);
                downloadStatus.setText("已经离线");
            }
        }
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

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Status codes 0, 1 and 4 are handled as their inline labels say, and any other code is
        // ignored. While downloading, completeCode is written straight into the progress bar.
        switch (status) {
            case 0: // 下载中
                progressBar.setVisibility(View.VISIBLE);
                downloadStatus.setText("下载中");
                progressBar.setProgress(completeCode);
                break;
            case 1: // 解压中
                downloadStatus.setText("解压中");
                break;
            case 4: // 下载成功
                downloadStatus.setText("下载成功");
                downloadBtn.setImageResource(R.drawable.download_check);
                downloaded = true;
                downloadBtn.setEnabled(false);
                break;
            default:
                break;
        }

    }

    public void onBackClick(View v) {
        finish();
    }

}
