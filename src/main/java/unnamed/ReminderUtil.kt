/*
 * Adds a calendar event with an alert through the calendar content provider. schedule gets a
 * calendar id, inserts a ten-minute event starting at time, and then inserts a reminder pointing
 * at the new event's row id. calendarId uses the first calendar found, or else creates a local
 * calendar named after ACCOUNT. Both steps need the calendar read and write permissions. When any
 * query or insert yields null, schedule returns without doing anything.
 */
package unnamed

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import java.util.TimeZone

/** Reminders in the device's calendar: an event at the time given, with an alert when it starts. */
object ReminderUtil {
    /**
     * Serves as the account name, calendar name, display name and owner of the calendar the app
     * creates.
     */
    private const val ACCOUNT = "reward_video"

    fun schedule(context: Context, title: String, desc: String, time: Long) {
        val resolver = context.contentResolver
        val calendarId = calendarId(context) ?: return
        val event = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, title)
            put(Events.DESCRIPTION, desc)
            put(Events.DTSTART, time)
            // Ten minutes in milliseconds: a start of 1,000,000 ends at 1,600,000.
            put(Events.DTEND, time + 10 * 60 * 1000)
            put(Events.HAS_ALARM, 1)
            // The provider requires a time zone for non-recurring events, so the device's default
            // zone is used.
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = resolver.insert(Events.CONTENT_URI, event) ?: return
        resolver.insert(Reminders.CONTENT_URI, ContentValues().apply {
            // The new event's row id is the last path segment of the URI the insert returned.
            put(Reminders.EVENT_ID, ContentUris.parseId(eventUri))
            // Zero minutes means the alert fires at the event's start.
            put(Reminders.MINUTES, 0)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        })
    }

    /** The first calendar on the device, else a local one made for the app. */
    private fun calendarId(context: Context): Long? {
        // Takes the first row in whatever order the provider returns it, which may belong to any
        // account on the device.
        context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        // Inserting a calendar must be done as a sync adapter, with the account name and type
        // passed as query parameters. The local account type needs no real account on the device.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        val calendar = ContentValues().apply {
            put(Calendars.ACCOUNT_NAME, ACCOUNT)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.NAME, ACCOUNT)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
        }
        // Null when the insert fails, which makes schedule return early.
        return context.contentResolver.insert(uri, calendar)?.let { ContentUris.parseId(it) }
    }
}
