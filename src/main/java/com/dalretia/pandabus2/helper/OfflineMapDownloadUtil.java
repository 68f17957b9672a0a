/*
 * Drives one city's offline map download for one list row. It reads the row's widgets and stored
 * total size from the given View, starts, pauses or stops the download through OfflineMapManager,
 * and handles the manager's progress callbacks in onDownload. The download button's download_key3
 * tag holds the row state: 0 while downloading, -1 when halted and 1 when finished. The start,
 * stop and pause methods check this state so repeated calls are ignored. recordCompleted saves
 * progress, and the listener set by traceStatus receives -1 on start, 0 on pause and 1 on finish,
 * so it must be set before those calls.
 */
package com.dalretia.pandabus2.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.db.DownCityDbUtil;
import com.dalretia.pandabus2.listener.FeedBackListener;
import com.dalretia.pandabus2.vo.DownloadCity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineMapDownloadUtil implements OfflineMapManager.OfflineMapDownloadListener
{
	public static Map<String, OfflineMapDownloadUtil> citiesStatus = new HashMap<String, OfflineMapDownloadUtil>();
	
	private Context mContext;
	private OfflineMapManager mOffline = null;
	private TextView cityName;
	private ProgressBar proBar;
	private ImageButton downloadBtn;
	private TextView sizeView;
	private float totalSize;
	private FeedBackListener<Integer> listener;
	private View view;
	private DecimalFormat df;
	
	public OfflineMapDownloadUtil(Context context, View v)
	{
		mContext = context;
		mOffline = new OfflineMapManager(mContext, this);
		view = v;
		df = new DecimalFormat("0.0");
		initView();
	}
	

	/**
	 * 取得所有可下载离线地图的城市
	 * @return
	 */
	public List<OfflineMapCity> getAllCity()
	{
		return mOffline.getOfflineMapCityList();
	}
	
	//构造时调用，从传入的View中取得各个控件
	private void initView()
	{
		cityName = (TextView) view.findViewById(R.id.cityName);
		proBar = (ProgressBar) view.findViewById(R.id.downloadBar);
		downloadBtn = (ImageButton) view.findViewById(R.id.downloadBtn);
		sizeView = (TextView) view.findViewById(R.id.downloadSize);
		
		// The total size, shown with an M suffix, comes from the button's download_key2 tag, so
		// the row must carry that tag before this object is built.
		totalSize = Float.parseFloat(downloadBtn.getTag(R.string.download_key2).toString());
	}
	
	/**
     * 开始下载对应的城市数据
     */
    public void startDownload() throws AMapException
    {
    	if (Integer.parseInt(downloadBtn.getTag(R.string.download_key3).toString()) == 0)
    	{
    		return;
    	}
    	
    	// A restarted download reports from a low value again, which is no finish.
    	lastCode = -1;
    	// If the manager refuses to start, the city's earlier task is removed and the start is
    	// tried once more. A second refusal leaves the state and widgets unchanged.
    	if (mOffline.downloadByCityName(getCityName()))
    	{
    		downloadBtn.setTag(R.string.download_key3, 0);
        	downloadBtn.setImageResource(R.drawable.download_pause);
        	listener.invoke(-1);
        	proBar.setVisibility(ProgressBar.VISIBLE);
    	}
    	else
    	{	
    		//曾执行过download，没正常移除，先移除再重新下载
	    		deleteByCityName(getCityName());
	        	
	        	if (mOffline.downloadByCityName(getCityName()))
	        	{
	        		downloadBtn.setTag(R.string.download_key3, 0);
	            	downloadBtn.setImageResource(R.drawable.download_pause);
	            	listener.invoke(-1);
	        		proBar.setVisibility(ProgressBar.VISIBLE);
	        	}
    	}	
    		
    }
	
    public void stopDownload()
	{
		if (Integer.parseInt(downloadBtn.getTag(R.string.download_key3).toString()) == -1)
    	{
    		return;
    	}
    	
    	// Sets the same halted state as pauseDownload but does not notify the listener.
    	mOffline.stop();
    	downloadBtn.setImageResource(R.drawable.download_start);
    	downloadBtn.setTag(R.string.download_key3, -1);
	}
    
    /**
     * 暂停当前城市的下载，并通知监听者
     */
    public void pauseDownload()
    {
    	if (Integer.parseInt(downloadBtn.getTag(R.string.download_key3).toString()) == -1)
    	{
    		return;
    	}
    
    	mOffline.pause();
    	downloadBtn.setImageResource(R.drawable.download_start);
    	downloadBtn.setTag(R.string.download_key3, -1);
    	
    	listener.invoke(0);
    }	
    
    public void deleteByCityName(String cityName)
    {
    	mOffline.remove(cityName);
    }
    
    public String getCityName()
    {
    	return cityName.getText().toString();
    }
    
    /**
     * 设置下载状态的监听事件
     * @param l
     */
    public void traceStatus(FeedBackListener<Integer> l)
    {
    	listener = l;
    }
    
    private int lastCode = -1;
    public int getCompleted()
    {
    	return lastCode;
    }
    
    public View getView()
    {
    	return view;
    }
	
	@Override
	public void onDownload(int status, int completeCode, String downName)
	{
		switch (status)
		{
		case -1:
			downloadBtn.setImageResource(R.drawable.download_button);
			
			//记录当前进度到数据库中
			recordCompleted(completeCode);
			
			downloadBtn.setTag(R.string.download_key3, -1);
			break;
		case 0:
			//转变进度条
			proBar.setProgress(completeCode);
			
			//计算百分比转换的大小数据
			String newSize = df.format(totalSize * completeCode/ 100f) + "M";
			sizeView.setText(newSize + "/" + totalSize + "M");
			
			// A code below the previous report also counts as finished. Because lastCode is -1
			// until the first report, that first report can only finish by reaching 100.
			if(completeCode == 100 || completeCode < lastCode)
			{
				proBar.setProgress(100);
				proBar.setVisibility(ProgressBar.GONE);
				sizeView.setText(totalSize + "M");
				downloadBtn.setImageResource(R.drawable.download_check);
				downloadBtn.setEnabled(false);
				
				downloadBtn.setTag(R.string.download_key3, 1);
				
				recordCompleted(100);
				
				listener.invoke(1);
			}
			// -1 until the first report of each start. Status 3 saves this value, and getCompleted
			// returns it.
			lastCode = completeCode;
			break;
		case 3:
			// Saves the last reported progress, not a code from this callback.
			recordCompleted(lastCode);
			break;
		//标记为已下载完成
		case 4:
			proBar.setProgress(100);
			proBar.setVisibility(ProgressBar.GONE);
			downloadBtn.setImageResource(R.drawable.download_check);
			downloadBtn.setEnabled(false);
			
			sizeView.setText(totalSize + "M");
			downloadBtn.setTag(R.string.download_key3, 1);

			recordCompleted(100);

			listener.invoke(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 把下载进度记录到数据库中，下一次打开系统，才不会出现找不到已下载的对象
	 */
	public void recordCompleted(int completeCode)
	{
		// A code of zero or below is stored as 1, so a city saved before any progress report still
		// gets a row. The button's download_key4 tag is saved with it. Each call opens a new
		// database helper and then closes it.
		DownloadCity dc = new DownloadCity(cityName.getText().toString().trim(), completeCode <= 0 ? 1 : completeCode, downloadBtn.getTag(R.string.download_key4).toString());
		DownCityDbUtil dcdb = new DownCityDbUtil(mContext);
		dcdb.saveAndUpdate(dc);
		dcdb.closeConnection();
	}
}
