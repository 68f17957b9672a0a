/*
 * Static helpers for journey-planner screens. They hold shared plan results and walking endpoints,
 * animate one view into another's place, and convert between microdegree GeoPoints and LatLng.
 * They also log in to the speech service and record the result in Session, and they format
 * distances, durations and text that overflows its width. All state lives in static fields, so
 * every caller reads and writes the same values.
 */
package com.dalretia.pandabus2.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.amap.api.location.core.GeoPoint;
import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus.protocol.vo.LatLng;
import com.dalretia.pandabus.protocol.vo.NavigationInfo;
import com.dalretia.pandabus.protocol.vo.NavigationRouteStop;
import com.dalretia.pandabus2.app.Session;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JourneyPlannerHelper {
    /**
     * The same map instance is returned by getNavigationLineCache, so callers change this shared
     * cache directly.
     */
    private static Map<Integer,List<NavigationRouteStop>> navigationLineCache = new HashMap<Integer,List<NavigationRouteStop>>();
    public static final String PLANNER_ACTION = "planner_location";
    public static final String MY_LOCATION = "mylocation";
    public static final String REPLACE_SIGNAL = "@";
    public static final String SEPERATOR_TOTAL = "，";//用于字符串截取信息的分割符号。
    public static final String SEPERATOR_HALF = ",";
    public static final String RESULT = "result";
    
    /**
     * Holds the last plan results set by setRgniList; it stays null until set.
     */
    private static List<NavigationInfo> rgniList;
    private static LatLng footStartLatLng;
    private static LatLng footEndLatLng;
    
    public static void setRgniList(List<NavigationInfo> rgniList){
        JourneyPlannerHelper.rgniList = rgniList;
    }

    public static Map<Integer, List<NavigationRouteStop>> getNavigationLineCache() {
        return JourneyPlannerHelper.navigationLineCache;
    }
    public static void setFootStartLatLng(LatLng beginLatLng) {
        JourneyPlannerHelper.footStartLatLng  = beginLatLng;
    }
    public static LatLng getFootStartLatLng() {
        return JourneyPlannerHelper.footStartLatLng;
    }
    public static void setFootEndLatLng(LatLng endLatLng) {
        JourneyPlannerHelper.footEndLatLng = endLatLng;
    }
    public static LatLng getFootEndLatLng() {
        return JourneyPlannerHelper.footEndLatLng;
    }
    public static List<NavigationInfo> getRgniList() {
        return JourneyPlannerHelper.rgniList;
    }
    
    /**
     * The Y deltas are the two views' top positions, so the caller must start the returned 250 ms
     * linear animation on fromview itself.
     */
    public static TranslateAnimation switchView(final View fromview,final View toView){
        int from = fromview.getTop();
        int to = toView.getTop();
        final TranslateAnimation animation = new TranslateAnimation(0, 0, from, to);
        animation.setDuration(250);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener () {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end, the animation is cleared and fromview is laid out at toView's top
                // with its own left, right and height, so it stays where the animation left it.
                int l = fromview.getLeft();  
                int r = fromview.getRight();  
                int t = to;  
                int b = fromview.getHeight();  
                fromview.clearAnimation();  
                fromview.layout(l, t, r, t+b);  
            }

        });
        return animation;


    }
    
    public static LatLng convertGeoPoint(GeoPoint gp){        
        // Microdegrees become degrees: 31820000 gives 31.82.
        double lat = gp.getLatitudeE6() * 1.0/1000000;
        double lon = gp.getLongitudeE6()* 1.0/1000000;
        return new LatLng(lat,lon);
    }
    
    public static GeoPoint convertLatLng(LatLng latLng){
        
        // The int cast truncates toward zero: 31.8200009 becomes 31820000.
        return new GeoPoint((int)(latLng.getLatitude()*1000000),(int)(latLng.getLongitude()*1000000));
    }

    /**
     * A null error in onEnd counts as a successful login; any error marks voice as disconnected.
     */
    private static SpeechListener loginListener = new SpeechListener() {
        @Override
        public void onEvent(int eventType, Bundle param) {

        }

        @Override
        public void onData(byte[] buffer) {

        }

        @Override
        public void onEnd(SpeechError error) {
            if (error != null)
            { 
                Session.voiceConnected = false;
            }else{
                Session.voiceConnected = true;
            }
        }
    };
    
    /**
     * The outcome is reported only through loginListener, so Session.voiceConnected keeps its old
     * value until onEnd runs.
     */
    public static void registerSpeecher(Context context){
        SpeechUser su = SpeechUser.getUser();
        su.login(context, null, null, "appid=YOUR_IFLYTEK_APPID", loginListener);
    }
    public static void logoutSpeecher(){
        SpeechUser su = SpeechUser.getUser();
        su.logout();
    }
    
    /**
     * 获得大约距离，以米为单位，精确到10米
     * @param distance 待格式化距离
     * @return 格式化后的距离
     */
    public static String getAboutDistance(Resources res, int distance, boolean cut, boolean shortu){
        String about = res.getString(R.string.about);
        
        // Spaces around the "about" word and before the unit are added only when the language
        // resource reads "en".
        boolean shouldPad = "en".equals(res.getString(R.string.language));
        
        // Above 1000 the distance is shown in kilometres with one decimal, so 1234 gives 1.2.
        // Exactly 1000 stays in the metre branch.
        if(distance > 1000){
            float dis = distance / 1000f;
            DecimalFormat fnum = new DecimalFormat("##0.0");    
            String dstr = fnum.format(dis);
            String kilo = res.getString(shortu ? R.string.kilo_brief :R.string.kilo);
            if(shouldPad){
                about = " " + about +" ";
                kilo = " " + kilo;
            }
            // cut decides whether the "about" prefix is included. shortu picks the brief unit
            // string.
            return cut ? about+dstr+kilo : (dstr+kilo);
        }else{
            // Metres are truncated to a multiple of 10, so 987 gives 980. Anything that truncates
            // to 0, including 0 itself, is shown as 10.
            int dis = distance/10 * 10 ;
            if(dis == 0)
                dis = 10;
            String meter = res.getString(shortu ? R.string.meter_brief :R.string.meter);
            if(shouldPad){
                about = " " + about +" ";
                meter = " " + meter;
            }
            return cut ? about + dis+meter: ( dis+meter);
        }
    }
    /**
     * Unlike getAboutDistance, 0 stays 0. Values 1 to 9 become 10, and 57 becomes 50.
     */
    public static int getAboutIntDistance(int distance){
        if(distance == 0)
            return 0;
        int dis = distance/10 * 10 ;
        if(dis == 0)
            dis = 10;
        return dis;
    }
    
    /**
     * 当文字超出可用宽度时，缩小指定部分的字号，使其一行能够显示完整。
     * @param limit 用于SpannableStringBuilder中处理，前面部分不用格式化的字符的标点。
     * @param maxImageW 可用的最大宽度
     */
    public static SpannableStringBuilder buildSpan(Context context, TextView view, int limit, int maxImageW) {
        Paint paint = view.getPaint();
        float testSize = view.getTextSize();//单位是PX
        // Measuring is done at the view's current size in pixels.
        paint.setTextSize(view.getTextSize());
        
        String s = view.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);

       
        String limitString = "";
        // A limit of -1 leaves the prefix empty, so the whole text is measured and the default
        // case applies.
        if(limit != -1)//进行字符串切割。
            limitString = context.getString(limit);
        // The text is split at the length of the limit string. The prefix width is then subtracted
        // from maxImageW: with 300 available and a 60 px prefix, the rest must fit in 240.
        String limitAfter = s.substring(0,limitString.length());
        String invarianStr = s.substring(limitString.length());
        
        float before_subWidth_withoutImage = paint.measureText(limitAfter);
        
        float subWidth_withoutImage = paint.measureText(invarianStr);
        float subWidth = maxImageW - before_subWidth_withoutImage;
        // When the remainder already fits, the builder is returned with no spans.
        if ( subWidth < subWidth_withoutImage ) {
            float desize = decrease(context,invarianStr,testSize,subWidth );
            
        // The limit resource id chooses which part of the text gets the smaller size.
        switch(limit){
        // Two parts shrink: from the end of the "from" word to "upto", and after "upto" to the
        // last "down". In English the second part always runs to the end of the text.
        case R.string.fromto_sentence:
        	
        	int upto = s.indexOf(context.getString(R.string.upto));
            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize) ,context.getString(R.string.from).length(),
                    upto
            		, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = upto+context.getString(R.string.upto).length();
            int end = s.lastIndexOf(context.getString(R.string.down));
            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize) , start
            		,"en".equals( context.getString(R.string.language)) ?
            				s.length():( (end>start)?end:s.length())
            		, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	break;     
        // Shrinks from the start to the first occurrence of the des text, or the whole text if it
        // is absent.
        case R.string.des:
            int dd = s.indexOf(context.getString(R.string.des));
            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize) , 0, dd==-1?s.length():dd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        	break;
        case R.string.start:    

            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize) , 0,s.indexOf(context.getString(R.string.start)),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        	break;
        // Shrinks everything after the signal_arrive marker.
        case R.string.walkto_sentence:
            
            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize), s.indexOf(context.getString(R.string.signal_arrive))+context.getString(R.string.signal_arrive).length(), 
                    s.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        default:
            ssb.setSpan(  new AbsoluteSizeSpan( (int)desize) ,0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            break;
        }
        }
        return ssb;
    }
    
    /**
     * Lowers the size one pixel per recursive call until the measured width fits or the size is 1
     * px, and always returns at least one pixel less than the input. For example, starting at 40 px
     * with a fit at 36 px takes four steps and returns 36.
     */
    private static float decrease(Context context ,String invarianStr, float desize, float availableWidth) {
        desize -=1  ;          
        // A fresh TextView is built on each step so its paint measures at the candidate pixel
        // size.
        TextView tv_div = new TextView(context);
        tv_div.setText(invarianStr);
        tv_div.setTextSize(TypedValue.COMPLEX_UNIT_PX,desize);
        Paint p = tv_div.getPaint();
        float measuredWidth = p.measureText(invarianStr);
        if( measuredWidth > availableWidth && desize > 1 )
         desize = decrease(context,invarianStr,desize,availableWidth);
        return desize;
    }
    
    /**
     * Returns null if the asset cannot be opened or decoded. The stream is closed in either case.
     */
    public static Bitmap getBitmapFromAssets(Resources resource, String assetSource){
        
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is= resource.getAssets().open(assetSource);
            bitmap = BitmapFactory.decodeStream(is);
         } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    /**
     * value is in seconds. 5400 gives 1 hour 30 minutes, and 7200 gives 2 hours with no minutes.
     */
    public static String getFriendlyTime(Resources res, long value){
        String re ;
        if(value >= 3600){
            int h = (int) (value / 3600);
            int m = (int) ((value - h * 3600) / 60);
            
            if( m == 0){
                re = res.getString(R.string.navi_hour, h);
            }else{
                re = res.getString(R.string.navi_hour_min, h, m);
            }
        }else{
            // Under an hour, minutes are truncated with a floor of 1: 30 gives 1 and 150 gives 2.
            int m = (int) (value / 60);
            if(m == 0)
                m = 1;
            re = res.getString(R.string.navi_min, m);
        }
        return re;
    }
}
