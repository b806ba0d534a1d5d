/*
 * Manages app-owned entries in the Android calendar provider through ContentResolver: a calendar
 * identified by ACCOUNT_EMAIL, events in it, and alert reminders on those events.
 * addEventWithReminder drives the main path. It gets or creates the calendar with
 * getOrCreateCalendarId, reuses a matching event found by findEventId or inserts one with
 * insertEvent, and then adds the reminder, reporting results to a CalendarRemindListener instead
 * of returning them. Two delete helpers remove events by id or by matching title, description and
 * start time, and toEpochMillis builds the millisecond timestamps the other methods take.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarUtils {
    public static final String CALENDARS_URI = "content://com.android.calendar/calendars";
    public static final String EVENTS_URI = "content://com.android.calendar/events";
    public static final String REMINDERS_URI = "content://com.android.calendar/reminders";

    /**
     * These values are written into the calendar by insertCalendar, and ACCOUNT_EMAIL is also the
     * query filter in findCalendarId. Changing it makes existing calendars unfindable and leads
     * getOrCreateCalendarId to insert a new one.
     */
    public static final String CALENDAR_NAME = "sampleco";
    public static final String ACCOUNT_EMAIL = "sampleco@mail.example";
    public static final String ACCOUNT_TYPE = "com.sampleco.action";
    public static final String CALENDAR_DISPLAY_NAME = "示例活动";

    /**
     * 添加日历账户
     */
    public static long insertCalendar(Context context) {
        // The calendar's time zone is the device default at the moment of creation; this code
        // never updates it later.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);//日历名,随便定义的
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_EMAIL);//日历地址，用于同步
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);//账户类型，用于同步
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);//日历显示名字
        values.put(CalendarContract.Calendars.VISIBLE, 1); // 可见
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE); // 日历默认颜色
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER); // 权限
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1); // 是否同步
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID()); // 时区
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_EMAIL);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        // Inserting calendars requires acting as a sync adapter, which the provider checks through
        // CALLER_IS_SYNCADAPTER together with matching ACCOUNT_NAME and ACCOUNT_TYPE query
        // parameters. Without them the insert is rejected.
        Uri calendarUri = Uri.parse(CALENDARS_URI);
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_EMAIL)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        ACCOUNT_TYPE).build();

        Uri result = context.getContentResolver().insert(calendarUri, values);

        // A null result from a failed insert becomes -1; otherwise the new row id is read from the
        // last path segment of the returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 事件状态监听回调
     */
    public interface CalendarRemindListener {
        /**
         * Receives the stage that failed. onSuccess gets the event id from addEventWithReminder
         * and 0 from the delete methods.
         */
        void onError(Status state);

        void onSuccess(long id);

        enum Status {
            CALENDAR_ERROR, EVENT_ERROR, REMIND_ERROR,
        }
    }

    /**
     * 添加日历事件
     */
    public static void addEventWithReminder(Context context, @NonNull String title, String description,
                                           long startTime, long endTime,int minutes,
                                           CalendarRemindListener addCalendarEventListener //回调接口，返回事件的id
    ) {
        //获取日历
        long calendarId = getOrCreateCalendarId(context);
        // A negative id means neither lookup nor creation produced a calendar, so nothing is
        // inserted.
        if (calendarId < 0) {
            if (addCalendarEventListener != null) {
                addCalendarEventListener.onError(CalendarRemindListener.Status.CALENDAR_ERROR);
            }
            return;
        }
        //获取已经添加的日历事件的id
        String eventid = findEventId(context,calendarId,title,description,startTime,endTime);
            //如果重复添加，使用之前的事件id，不进行插入
        if(TextUtils.isEmpty(eventid)){
            //没有重复事件，插入日历事件
            Uri event = insertEvent(context,calendarId,title,description,startTime, endTime);
            // A null URI from insertEvent means the provider stored no event, so no reminder is
            // attempted.
            if (null == event) {
                if (addCalendarEventListener != null) {
                    addCalendarEventListener.onError(CalendarRemindListener.Status.EVENT_ERROR);
                }
                return;
            }
            //用于判断 reminder 是否正确的 eventid
            eventid = ContentUris.parseId(event)+"";
        } else {
            // The event exists: its reminders are replaced, so only the new lead time alerts.
            context.getContentResolver().delete(Uri.parse(REMINDERS_URI),
                    CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{eventid});
        }

        /******************添加日历事件提醒*****************************************/
        ContentValues values = new ContentValues();
        // The reminder refers to its event by EVENT_ID, which is why the event must exist first.
        // eventid is either the reused id string from findEventId or the new row id turned into
        // text.
        values.put(CalendarContract.Reminders.EVENT_ID, eventid);//提醒对应的事件id
        values.put(CalendarContract.Reminders.MINUTES, minutes);//提前minutes分钟有提醒

        // METHOD_ALERT asks for an on-device alert, and minutes is the lead time before the event
        // starts; for example, 15 fires a quarter hour early.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri result = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
        if (null == result) {
            if (addCalendarEventListener != null) {
                addCalendarEventListener.onError(CalendarRemindListener.Status.REMIND_ERROR);
            }
        } else {
            if (addCalendarEventListener != null) {
                // onSuccess receives the event id parsed back from the string, the same number
                // whether the event was new or reused.
                addCalendarEventListener.onSuccess(Long.parseLong(eventid));
            }
        }

    }

    /**
     * 获取日历ID
     */
    public static int getOrCreateCalendarId(Context context) {
        int calendarId = findCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        } else {
            // After a successful insert the id is looked up again rather than taken from
            // insertCalendar. The result therefore still follows findCalendarId's rules, and the
            // long from insertCalendar is never narrowed to int.
            long result = insertCalendar(context);

            if(result>=0){
                return findCalendarId(context);
            }else{
                return -1;
            }
        }
    }

    /**
     * 查询日历ID
     */
    @SuppressLint("Range")
    public static int findCalendarId(Context context) {
        // Only calendars whose account name is ACCOUNT_EMAIL are queried, sorted by access level
        // ascending. On Google devices the matching calendar is searched, otherwise -1. On other
        // devices the first matching row is returned.
        int calendarId = -1;
        Cursor cursor = context.getContentResolver().query(
                Uri.parse(CALENDARS_URI),
                null,
                CalendarContract.Calendars.ACCOUNT_NAME + " = ?",
                new String[]{ACCOUNT_EMAIL},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " ASC ");
        // A null cursor or zero rows gives -1, which getOrCreateCalendarId treats as missing.
        if (null == cursor) {
            return -1;
        }
        try {
            //获取查询的结果Cursor中的行数
            int count = cursor.getCount();
            KLog.debug("count = "+count);
            //判断是否查询到结果得到cousor
            if (count > 0) {
                //首先判断是不是Google的设备
                if (DeviceUtils.isGoogleDevice()) {
                    //Cursor默认位置位于第一个元素之前，moveToFirst()的意思是把cousor移动到第一个元素上
                    cursor.moveToFirst();
                    //判断自己创建的accout_name的日历在不在
                    if (cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                            .equals(ACCOUNT_EMAIL)) {
                        //如果存在就返回该id,即跳出整个方法
                        calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                    } else {
                        // Row 0 was checked above, so the scan starts at row 1; if nothing
                        // matches, calendarId stays -1.
                        for (int i = 1; i < count; i++) {
                            cursor.moveToNext();
                            if (cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))
                                    .equals(ACCOUNT_EMAIL)) {
                                //找到自己创建的账户就返回该id,即跳出整个方法
                                calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                                break;
                            }

                        }
                    }
                    //没有找到自己创建的账户时返回 -1
                    return calendarId;
                }
                // When isGoogleDevice() is false, the first row's id is returned without checking
                // ACCOUNT_NAME, relying on the query's selection.
                cursor.moveToFirst();
                calendarId = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            // The finally block closes the cursor on every exit, including the early return inside
            // the isGoogleDevice branch.
            cursor.close();
        }
        return calendarId;
    }

    /**
     * 删除日历事件
     *
     * @param id 事件id
     */
    public static void deleteEvent(Context context, long id, CalendarRemindListener deleteCalendarEventListener) {
        // Deletes through the events content URI with the id appended, so only that one event is
        // targeted; 0 rows means no event had that id.
        int rows = context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
        KLog.debug("rows = "+rows);
        // Both -1 and 0 are reported as REMIND_ERROR, and success reports 0 rather than the
        // deleted id.
        if (rows == -1||rows==0) {
            if (deleteCalendarEventListener != null) {
                deleteCalendarEventListener.onError(CalendarRemindListener.Status.REMIND_ERROR);
            }
        } else {
            if (deleteCalendarEventListener != null) {
                deleteCalendarEventListener.onSuccess(0);
            }
        }

    }

    /**
     * 删除标题、描述和开始时间都匹配的日历事件
     */
    @SuppressLint("Range")
    public static void deleteMatchingEvent(Context context, String title,String description,long startTime,
                                           CalendarRemindListener deleteCalendarEventListener) {
        // No selection is given, so every event in every calendar the provider exposes is read and
        // then filtered in Java.
        Cursor cursor= context.getContentResolver().query(
                Uri.parse(EVENTS_URI),
                null,
                null,
                null,
                null
        );
        if (null == cursor) {
            return;
        }
        try{

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String eventtitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String eventdescription = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long event_start_time = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));


                    // An empty or null title or description never matches, so events without a
                    // description cannot be removed here. The start time must match to the
                    // millisecond.
                    if (!TextUtils.isEmpty(title)&&title.equals(eventtitle)&&!TextUtils.isEmpty(description)&&description.equals(eventdescription)&&event_start_time==startTime) {
                        //如果重复，删除
                        int deleteid = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), deleteid);
                        int rows = context.getContentResolver().delete(deleteUri, null, null);
                        // Each matching event is deleted and reported separately, so onSuccess may
                        // fire several times or, with no match, never. A -1 result reports an
                        // error and stops the scan.
                        if (rows == -1) {
                            if (deleteCalendarEventListener != null) {
                                deleteCalendarEventListener.onError(CalendarRemindListener.Status.REMIND_ERROR);
                            }
                            return;
                        } else {
                            if (deleteCalendarEventListener != null) {
                                deleteCalendarEventListener.onSuccess(0);
                            }
                        }
                    }
                    //指向下一个日历事件
                    cursor.moveToNext();
                }
            }

        }finally{
            cursor.close();
        }

    }
    /**********************************补充的一些事件***************************************************/
    /**
     * 插入一次性事件 dtstart dtend 必须都存在
     */
    public static Uri insertEvent(Context context, long calId, String title, String desc, long startTime, long endTime) {
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.TITLE, title);//title 标题
        eventValues.put(CalendarContract.Events.DESCRIPTION, desc);//description 描述
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calId);//calendar_id 上面声明的id
        eventValues.put(CalendarContract.Events.DTSTART, startTime);//dtstart 开始时间
        eventValues.put(CalendarContract.Events.DTEND, endTime);//dtend 结束时间
        // HAS_ALARM marks the event as having reminders; addEventWithReminder adds the reminder
        // row itself.
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // The provider requires EVENT_TIMEZONE for one-time events, so the device default zone is
        // used. DTSTART and DTEND are epoch milliseconds.
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // Returns the new event's URI, or null if the provider did not insert it.
        Uri uri = context.getContentResolver().insert(Uri.parse(EVENTS_URI), eventValues);
        return uri;
    }

    /**
     * 查询事件id
     */
    @SuppressLint("Range")
    public static String findEventId(Context context, long calendarid,String title,String description,long startTime,long endTime) {
        // 构建要查询的URI
        Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes begin and end in epoch milliseconds as path segments. The
        // provider then returns every event instance overlapping that window across all calendars.
        ContentUris.appendId(uriBuilder, startTime);
        ContentUris.appendId(uriBuilder, endTime);
        Uri uri = uriBuilder.build();

        // 查询时间范围内的事件实例
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (null == cursor) {
            return "";
        }
        try {
            // 遍历查询结果
            if (cursor.moveToFirst()) {
                do {
                    String eventtitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String eventdescription = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long event_calendar_id = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID));
                    long event_start_time = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    // TextUtils.equals treats two nulls as equal, so a null description matches an
                    // event stored without one. Calendar id and exact start time must also match;
                    // the end time only narrows the window.
                    if(TextUtils.equals(title,eventtitle)
                            &&TextUtils.equals(description,eventdescription)
                            &&calendarid==event_calendar_id&&event_start_time==startTime){
                        // EVENT_ID is the id of the event itself, not of the instance row, and
                        // reminders reference the event id.
                        return cursor.getString(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                    }

                } while (cursor.moveToNext());

            }
        } finally {
            cursor.close();
        }
        // An empty string signals no match, which addEventWithReminder checks with
        // TextUtils.isEmpty.
        return "";
    }


    /*************************************************简单的小实现*************************/

    /**
     * 获取修改mills
     * @param year 例如现在是2022，那就是2022
     * @param mon     1-12
     * @param day     1-31
     * @param hour    0-23
     * @param minute  0-59
     */
    public static long toEpochMillis(int year, int mon, int day, int hour, int minute) {
        // Calendar is lenient by default, so out-of-range values roll over instead of failing; for
        // example, minute 60 becomes minute 0 of the next hour.
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so mon 3 becomes 2. Seconds and milliseconds are
        // cleared to zero. The default time zone applies.
        calendar.set(year,mon-1,day,hour,minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
