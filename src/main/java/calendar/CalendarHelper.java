/*
 * Turns one CalendarModel into a calendar change. operate checks its arguments and the write
 * permission, then chooses deleteEvent or addEvent by the model's flag and reports through
 * Callback. addEvent writes into the first calendar the provider lists and attaches an alert at
 * the event's start. Both helpers catch every Throwable and return plain false, so callers learn
 * only success or failure.
 */
package calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.bo.hooked.common.biz.api.caleandar.CalendarModel;

import java.util.TimeZone;

/**
 * Adds and deletes the app's reminder events in the device calendar (the first calendar account),
 * matching events by title.
 */
public class CalendarHelper {

    /**
     * Called once per operate call, synchronously, on the caller's thread.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Adds or deletes the event as its flag says; the caller is told the outcome.
     */
    public static void operate(Activity activity, CalendarModel model, Callback callback) {
        // callback is used on every path, this one included, so it must not be null.
        if (activity == null || model == null) {
            callback.onFailure("activity or event is null");
            return;
        }
        // Only write permission is checked, though both are requested with request code 0. The
        // failure is reported at once, so the caller must call operate again after a grant.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
            callback.onFailure("no calendar permission");
            return;
        }
        // Any flag other than FLAG_DELETE means add.
        boolean done = model.getFlag() == CalendarModel.FLAG_DELETE
                ? deleteEvent(activity, model.getTitle()) : addEvent(activity, model);
        if (done) {
            callback.onSuccess();
        } else {
            callback.onFailure("calendar operation failed");
        }
    }

    /**
     * Inserts the event with a reminder at its start; false without a calendar account or on failure.
     */
    public static boolean addEvent(Context context, CalendarModel model) {
        try {
            long calendarId = firstCalendarId(context);
            if (calendarId < 0) {
                return false;
            }
            long start = model.getReminderTime();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, model.getTitle());
            event.put(CalendarContract.Events.DESCRIPTION, model.getDescription());
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // Recurring events take DURATION instead of DTEND, as the calendar provider expects.
            // The length is at least one minute, so duration 0 gives "PT1M" and 30 gives "PT30M".
            if (model.isRepeat()) {
                event.put(CalendarContract.Events.RRULE, model.getRepeatRule());
                event.put(CalendarContract.Events.DURATION, "PT" + Math.max(model.getDuration(), 1) + "M");
            } else {
                // The same one-minute floor applies here: duration 30 ends the event 1,800,000 ms
                // after start.
                event.put(CalendarContract.Events.DTEND, start + Math.max(model.getDuration(), 1) * 60000L);
            }
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The event id is the last segment of the URI. A non-numeric segment throws and ends
            // in false.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            // Zero minutes before start. This insert's result is not checked, so true means the
            // event itself was inserted.
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Deletes every event with this title; false when none was deleted.
     */
    public static boolean deleteEvent(Context context, String title) {
        try {
            // Matches events in every calendar whose title equals the given one exactly.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
            return rows > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    private static long firstCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // The query has no selection or sort order, so which calendar comes first is the
            // provider's choice. The finally closes the cursor on both outcomes.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
