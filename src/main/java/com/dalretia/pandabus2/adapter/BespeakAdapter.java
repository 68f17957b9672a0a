/*
 * Lists bus reminders with an on or off icon per row and switches them on click, keeping the
 * database row, the list item and a system alarm in step. Turning one on first checks the database
 * that no reminder is already on, then schedules the alarm through addBespeak, and only then
 * stores the enabled flag. Turning one off stores the flag and cancels the alarm. Every alarm uses
 * one PendingIntent, action ELITOR_CLOCK with request code 0, so at most one reminder alarm is
 * pending at a time.
 */
package com.dalretia.pandabus2.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretia.fhbus.ui.hefei.R;
import com.dalretia.pandabus2.db.BespeakDb;
import com.dalretia.pandabus2.vo.BespeakVo;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class BespeakAdapter extends ArrayAdapter<BespeakVo> implements
        OnClickListener {
    private Context context;
    private LayoutInflater listContainer;
    /**
     * Opened on the adapter's context; onClick uses it to read and store each reminder's enabled
     * flag.
     */
    private BespeakDb bespeakDb;

    public BespeakAdapter(Context context, int resource, List<BespeakVo> list) {
        super(context, resource, list);
        this.context = context;
        listContainer = LayoutInflater.from(context);
        bespeakDb = new BespeakDb(getContext());
    }

    class ViewHolder {
        TextView name;
        TextView describe;
        ImageView open;
        ImageView close;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = listContainer.inflate(R.layout.bespeak_list_item,
                    null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.open = (ImageView) convertView.findViewById(R.id.open);
            holder.close = (ImageView) convertView.findViewById(R.id.close);

            // Both icons share this adapter as listener and carry the holder as tag, so onClick
            // can reach the row's name view and, through it, the reminder.
            holder.close.setOnClickListener(this);
            holder.open.setOnClickListener(this);

            holder.close.setTag(holder);
            holder.open.setTag(holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BespeakVo speak = getItem(position);
        holder.name.setText(speak.getStopName());
        // The reminder rides on the name view's tag and is rebound on every call, because rows
        // are recycled. onClick reads it back and keeps its isEnable in step with the database.
        holder.name.setTag(speak);
        holder.describe.setText(speak.getDesc());
        // An isEnable of 1 shows the open icon, and any other value shows the close icon; exactly
        // one of the two is visible.
        if (speak.getIsEnable() == 1) {
            holder.open.setVisibility(View.VISIBLE);
            holder.close.setVisibility(View.GONE);
        } else {
            holder.open.setVisibility(View.GONE);
            holder.close.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is one of the two icons, and its tag is the holder set when the row was inflated.
        ViewHolder holder = (ViewHolder) v.getTag();
        BespeakVo item = (BespeakVo) holder.name.getTag();
        int id = item.getId();
        // Tapping the open icon turns the reminder off in this order: database flag, list item,
        // alarm, then icons.
        if (v.getId() == R.id.open) {
            bespeakDb.updateBespeak(id, 0);
            item.setIsEnable(0);
            // must match the intent used when the alarm was set
            Intent intent = new Intent("ELITOR_CLOCK");
            // PendingIntent matching ignores extras, so this bare intent with the same action and
            // request code finds the alarm set in addBespeak.
            PendingIntent sender = PendingIntent.getBroadcast(this.getContext(), 0, intent, 0);
            AlarmManager mAlarmManager = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
            mAlarmManager.cancel(sender);
            holder.close.setVisibility(View.VISIBLE);
            holder.open.setVisibility(View.GONE);
        } else if (v.getId() == R.id.close) {
            // Any reminder already enabled in the database blocks this one, with a toast saying
            // only one reminder can be on.
            BespeakVo vo = bespeakDb.getBespeakByEnable(1);
            if (vo != null) {
                Toast.makeText(context, "只能开启一个预约提醒",Toast.LENGTH_SHORT).show();
                return;
            }
            // The reminder is read again from the database by id rather than taken from the list
            // item.
            BespeakVo bespeak = bespeakDb.getBespeakById(id);
            // The alarm is scheduled before the enabled flag is stored. A one-off time already
            // past sets none, and the reminder stays off.
            if (!addBespeak(bespeak)) {
                return;
            }
            bespeakDb.updateBespeak(id, 1);
            item.setIsEnable(1);
            holder.close.setVisibility(View.GONE);
            holder.open.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A repeat value containing "0" is a one-off reminder; its time is parsed as the month before
     * 月, the day between 月 and the last character, then HH:mm after a space. "3月5日 08:30" gives
     * month 3, day 5, 08:30. Any other repeat value is a daily reminder. Returns false, with no
     * alarm set, for a one-off time already past.
     */
    private boolean addBespeak(BespeakVo vo) {
        // Route and stop names go to standard output.
        System.out.println(vo.getRouteName());
        System.out.println(vo.getStopName());
        if (vo.getRepeat().contains("0")) {
            //单次提醒
            String dateTime[] = TextUtils.split(vo.getTime(), " ");
            String yue = dateTime[0].substring(0, dateTime[0].indexOf("月"));
            String tian = dateTime[0].substring(dateTime[0].indexOf("月") + 1, dateTime[0].length() - 1);

            // Splits the HH:mm after the space, so hourMinute[0] is the hour and hourMinute[1] the
            // minute.
            String hourMinute[] = TextUtils.split(dateTime[1], ":");

            Intent intent = new Intent("ELITOR_CLOCK");
            intent.putExtra("stopName", vo.getStopName());
            intent.putExtra("stopSeq",vo.getStopSeq());
            intent.putExtra("routeId", vo.getRouteId());
            intent.putExtra("routeName", vo.getRouteName());
            intent.putExtra("repeatrepeat", vo.getRepeat());
            intent.putExtra("stopId", vo.getStopId());
            // Same action and request code 0 as every reminder, so setting it replaces any alarm
            // already pending for this PendingIntent; FLAG_UPDATE_CURRENT gives it these extras.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Taken before the calendar is built; this is the instant the target time is compared
            // against.
            long systemTime = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // A target month earlier than the current one moves to next year, so in November a
            // time of 2月1日 08:30 means next February. The same month is never rolled, so an
            // earlier day in this month falls into the past check below.
            if(calendar.get(Calendar.MONTH)+1>Integer.valueOf(yue)){
            	calendar.add(Calendar.YEAR, 1);
            }
            
            // Fields set after this are read as GMT+8 wall-clock time when selectTime is computed,
            // whatever the device's zone.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MONTH, Integer.valueOf(yue) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(tian));
            calendar.set(Calendar.MINUTE, Integer.valueOf(hourMinute[1]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourMinute[0]));
            // Seconds and milliseconds are zeroed so the alarm falls exactly on the minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long selectTime = calendar.getTimeInMillis();

            // The toast tells the user the chosen time is earlier than the current time.
            if (systemTime > selectTime) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);

                calendar.getTimeInMillis();
                Toast.makeText(this.getContext(), "设置的时间小于当前时间",Toast.LENGTH_SHORT).show();
                return false;
            } else {
                AlarmManager mAlarmManager = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP takes the wall-clock millis of selectTime directly and fires once,
                // waking the device.
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, selectTime, sender);
            }
        } else {
            //周期提醒
            String hourMinute[] = TextUtils.split(vo.getTime(), ":");

            Intent intent = new Intent("ELITOR_CLOCK");
            intent.putExtra("stopName", vo.getStopName());
            intent.putExtra("stopSeq",vo.getStopSeq());
            intent.putExtra("routeId", vo.getRouteId());
            intent.putExtra("routeName", vo.getRouteName());
            intent.putExtra("repeatrepeat", vo.getRepeat());
            intent.putExtra("stopId", vo.getStopId());
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The daily alarm runs on the elapsed-realtime clock, so the wall-clock delay to the
            // target is later added to this elapsedRealtime base.
            long firstTime = SystemClock.elapsedRealtime();
            long systemTime = System.currentTimeMillis();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.MINUTE, Integer.valueOf(hourMinute[1]));
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourMinute[0]));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long selectTime = calendar.getTimeInMillis();

            // A time already passed today moves to tomorrow, so at 09:00 a time of 08:30 lands
            // 23.5 hours from now.
            if (systemTime > selectTime) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                selectTime = calendar.getTimeInMillis();
            }
            // This is the wall-clock delay in ms, and in the example above 84,600,000 is added to
            // firstTime.
            long time = selectTime - systemTime;
            firstTime += time;

            //开启闹钟
            AlarmManager mAlarmManager = (AlarmManager) this.getContext().getSystemService(Context.ALARM_SERVICE);
            // Fires first at firstTime and then every 24 hours (INTERVAL_DAY) on the
            // elapsed-realtime clock, waking the device.
            mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, sender);
        }
        return true;
    }
}
