/*
 * Encodes, describes and schedules a note's start and finish reminders, each stored as one int
 * code. Code 0 means no reminder and 1 fires at the note's time. Codes 2 to 999999 fire that many
 * minutes minus one before it, negative codes fire that many months before, and codes above
 * 1000000 are an absolute time: 1000000 plus minutes since the epoch. toReminderValue and
 * decodeReminderOffset convert between codes and a count-and-unit pair, describeOffset turns codes
 * into localized text, and the scheduling methods turn a code into an alarm time and set or cancel
 * an AlarmManager broadcast to the reminder receiver.
 */
package com.galletro.penocle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galletro.penocle.receivers.PenocleActivityReminderReceiver;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class ReminderUtil {
    /**
     * Time units become total minutes plus one, so 2 hours gives 121 and 3 weeks gives 30241;
     * months are stored negated, so 2 months gives -2. An unknown unit gives 6, which decodes back
     * as 5 minutes.
     */
    public static int toReminderValue(int offset, int offsetType) {
        switch (offsetType) {
            case 0: // minutes
                return offset + 1;
            case 1: // hours
                return offset * 60 + 1;
            case 2: // days
                return offset * 60 * 24 + 1;
            case 3: // weeks
                return offset * 60 * 24 * 7 + 1;
            case 4: // months
                return -offset;
            default:
                return 6;

        }
    }

    /**
     * Builds the request code for the note's alarm PendingIntents. A plain numeric id is shifted,
     * so "42" gives 99990042. An id of four underscore-separated numbers folds the middle two into
     * (second - 1) * 31 + third and joins the result between the others, so "5_3_10_7" gives 72
     * and then 5727.
     */
    public static int notificationId(String id) {
        if (id != null) {
            if (!id.contains("_")) {
                try {
                    return Integer.parseInt(id) + 99990000;
                } catch (Exception ex) {
                    return id.hashCode() & Integer.MAX_VALUE;
                }
            } else {
                try {
                    String[] parts = id.split("_");
                    if (parts.length == 4) {
                        int test = ((Integer.valueOf(parts[1]) - 1) * 31 + Integer.valueOf(parts[2]));
                        // Integer.valueOf throws when the joined digits exceed int range, which
                        // leads to the hash-based id below.
                        return Integer.valueOf(parts[0] + String.valueOf(test) +parts[3]);
                    } else {
                        return id.hashCode() & Integer.MAX_VALUE;
                    }
                } catch (Exception ex) {
                    return id.hashCode() & Integer.MAX_VALUE;
                }
            }
        } else {
            // Null ids get a random non-negative id, different on every call. Malformed or
            // unparsable ids get a stable non-negative id from their hash.
            return new Random().nextInt(Integer.MAX_VALUE);
        }
    }

    /**
     * Converts a moment to the absolute reminder code, minutes since the epoch plus 1000000; five
     * minutes after the epoch gives 1000005. Results outside the open range from 1000000 to
     * Integer.MAX_VALUE give 0, the no-reminder code.
     */
    public static int calendarToMinuteCode(Calendar calendar) {
        int minuteNum = (int) ((calendar.getTimeInMillis() / 60000) + 1000000);
        if (minuteNum > 1000000 && minuteNum < Integer.MAX_VALUE) {
            return minuteNum;
        } else {
            return 0;
        }
    }

    /**
     * Returns the alarm time in epoch milliseconds, or 0 when the code is 0. Example: a note
     * starting at minute 600 of its day with code 16 gets base plus 600 minutes, then 1 - 16 = -15
     * minutes, so the alarm is 15 minutes before the start.
     */
    public static long getAlarmTime(Note note, boolean startNotification) {
        Calendar computedTime = getReminderBase(note, startNotification);

        int offset = startNotification ? note.getStartReminder() : note.getFinishReminder();

        if (offset < 0) {
            // Negative codes move the base back by that many months.
            computedTime.add(Calendar.MONTH, offset);
        }
        else if (offset == 0) {
            return 0;
        }
        else if (offset == 1) {
            //now
        } else if (offset >= 1000000) {
            // Absolute codes ignore the note's date: the time is rebuilt from the epoch plus the
            // decoded minute count.
            int minuteNumber = startNotification ? getStartNotificationMinutes(note) : getFinishNotificationMinutes(note);
            computedTime.setTimeInMillis(0);
            computedTime.add(Calendar.MINUTE, minuteNumber);
        }
        else {
            computedTime.add(Calendar.MINUTE, 1 - offset);
        }

        return computedTime.getTimeInMillis();
    }

    /**
     * With countBefore the text uses the before or none wording, otherwise the in or now wording,
     * where code 0 and absolute codes give an empty string. Integer division drops remainders, so
     * code 91 (90 minutes) shows as 1 with the hours label. Days and weeks are used only for exact
     * multiples: 2881 shows as 2 days, but 2941 shows as 49 hours.
     */
    public static String describeOffset(int code, boolean countBefore, Context context) {
        if (code > 1000000) {
            return countBefore ? context.getString(R.string.notification_none) : "";
        }
        else if (code == -1) {
            String label = "1 " + context.getString(R.string.month);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code < -1) {
            String label = -code + " " + context.getString(R.string.months);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code == 0) {
            return countBefore ? context.getString(R.string.notification_none) : "";
        } else if (code == 1) {
            return countBefore ? context.getString(R.string.notification_on_time) : context.getString(R.string.notification_now);
        } else if (code == 2) {
            String label = "1 " + context.getString(R.string.minute);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code < 61) {
            String label = (code - 1) + " " + context.getString(R.string.minutes);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code == 61) {
            String label = "1 " + context.getString(R.string.hour);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code < 1441) {
            String label = ((code - 1)/60) + " " + context.getString(R.string.hours);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code == 1441) {
            String label = "1 " + context.getString(R.string.day);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code < 10081) {
            if ((code - 1) % 1440 == 0) {
                String label = ((code - 1)/60/24) + " " + context.getString(R.string.days);
                return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
            } else {
                String label = ((code - 1)/60) + " " + context.getString(R.string.hours);
                return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
            }
        } else if (code == 10081) {
            String label = "1 " + context.getString(R.string.week);
            return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
        } else if (code > 10081) {
            if ((code - 1) % 10080 == 0) {
                String label = ((code - 1)/10080) + " " + context.getString(R.string.weeks);
                return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
            } else {
                String label = ((code - 1)/60/24) + " " + context.getString(R.string.days);
                return countBefore ? context.getString(R.string.time_before_pattern, label) : context.getString(R.string.time_in_pattern, label);
            }
        } else {
            return countBefore ? context.getString(R.string.notification_none) : "";
        }
    }

    /**
     * Returns empty whenever describeOffset does, so a note with code 0 or an absolute code gives
     * no text rather than a pattern wrapped around an empty label.
     */
    public static String describeStart(Note note, Context context) {
        if (note != null) {
            String formattedOffset = describeOffset(note.getStartReminder(), false, context);
            if(formattedOffset.isEmpty()) {
                return "";
            } else {
                return context.getString(R.string.starts_in_pattern, formattedOffset);
            }
        } else {
            return "";
        }
    }

    /**
     * Formats an absolute start reminder as a date and a time of day. The lenient MINUTE set rolls
     * the large count over into hours, days and months from the epoch. Hour and minute are then
     * packed as minutes of the day, so 14:05 gives 845.
     */
    public static String formatStartTime(Note note, Context context, boolean complexDate) {
        int minuteNum = getStartNotificationMinutes(note);
        if(minuteNum == 0) {
            return context.getString(R.string.notification_none);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(Calendar.MINUTE, minuteNum);
            int startTimeCode = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            return PenocleUtil.formatMonthDay(calendar.getTime(), complexDate, false) + ", " + PenocleUtil.formatTimeAuto(context, startTimeCode);
        }
    }

    /**
     * Inverse of toReminderValue, returning [count, unit] with the same unit codes; codes 0, 1 and
     * anything above 1000000 have no such pair and give null. Example: 2881 gives [2, 2] for 2
     * days, 10081 gives [1, 3] for 1 week, and 91 gives [1, 1] because the spare 30 minutes are
     * dropped.
     */
    public static ArrayList<Integer> decodeReminderOffset(int reminderOffset) {
        ArrayList<Integer> reminders = new ArrayList<Integer>();
        if (reminderOffset <= 1000000) {
            if (reminderOffset < 0) {
                reminders.add(-reminderOffset);
                reminders.add(4); //months
                return reminders;
            } else if (reminderOffset >= 2) {
                if (reminderOffset < 61) {
                    reminders.add(reminderOffset - 1);
                    reminders.add(0); //minutes
                    return reminders;
                }
                else if (reminderOffset < 1441) {
                    reminders.add((reminderOffset - 1)/60);
                    reminders.add(1); //hours
                    return reminders;
                }
                else if (reminderOffset < 10081) {
                    if ((reminderOffset - 1) % 1440 == 0) {
                        reminders.add((reminderOffset - 1)/60/24);
                        reminders.add(2); //days
                        return reminders;
                    } else {
                        reminders.add((reminderOffset - 1)/60);
                        reminders.add(1); //hours
                        return reminders;
                    }
                } else if (reminderOffset > 10080) {
                    if ((reminderOffset - 1) % 10080 == 0) {
                        reminders.add((reminderOffset - 1)/10080);
                        reminders.add(3); //weeks
                        return reminders;
                    } else {
                        reminders.add((reminderOffset - 1)/60/24);
                        reminders.add(2); //days
                        return reminders;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives null for a missing, untimed or undated note as well as for any code
     * decodeReminderOffset rejects.
     */
    public static ArrayList<Integer> decodeStartReminder(Note note) {
        if (note != null && !note.isUntimed() && !note.isUndated()) {

            int startCode = note.getStartReminder();
            return decodeReminderOffset(startCode);
        } else {
            return null;
        }
    }

    public static String describeStartBefore(Note note, Context context) {
        if(note != null) {
            return describeOffset(note.getStartReminder(), true, context);
        }
        else {
            return "";
        }
    }

    /**
     * Schedules the start alarm, then the finish alarm, both against the same reference time.
     */
    public static void scheduleReminders(Note note, Context context, long currentTimeMillis) {
        scheduleReminder(note, context, currentTimeMillis, true);
        scheduleReminder(note, context, currentTimeMillis, false);
    }

    /**
     * Cancelling first means a reminder whose code became 0, or whose time has passed, is left
     * with no alarm. The start alarm uses the positive notificationId as its request code and the
     * finish alarm its negation, so each note keeps two separate PendingIntents, and
     * cancelReminder rebuilds the same pair to match them.
     */
    public static void scheduleReminder(Note note, Context context, long currentTimeMillis, boolean startNotification) {
        cancelReminder(note, context, startNotification);

        long alarmTime = getAlarmTime(note, startNotification);
        if (alarmTime != 0) {
            Calendar currentTime = Calendar.getInstance();
            //compare against the current time when the given time is three or more days old
            if (!isWithinThreeDays(currentTime, currentTimeMillis)) {
                currentTimeMillis = currentTime.getTimeInMillis();
            }
            // Only future alarms are set; a time not after the reference time is skipped without
            // notice.
            if (currentTimeMillis < alarmTime) {
                Intent intent = new Intent(context, PenocleActivityReminderReceiver.class);
                intent.putExtra("taskId", note.getId());
                intent.putExtra("isStartNotification", startNotification);
                int factor = startNotification ? 1 : -1;

                PendingIntent sender = PendingIntent.getBroadcast(context, factor * notificationId(note.getId()), intent, 0);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
            }
        }
    }

    /**
     * True when the given time is less than three days (259200000 ms) behind the calendar's time,
     * which includes any time ahead of it.
     */
    public static boolean isWithinThreeDays(Calendar currentTime, long currentTimeMillis) {
        return currentTime.getTimeInMillis() - currentTimeMillis < (86400000 * 3);
    }

    public static String describeFinish(Note note, Context context) {
        if (note != null) {
            String formattedOffset = describeOffset(note.getFinishReminder(), false, context);

            if(formattedOffset.isEmpty()) {
                return "";
            } else {
                return context.getString(R.string.finishes_in_pattern, formattedOffset);
            }
        } else {
            return "";
        }
    }

    /**
     * Same steps as formatStartTime, applied to the finish reminder code.
     */
    public static String formatFinishTime(Note note, Context context, boolean complexDate) {
        int minuteNum = getFinishNotificationMinutes(note);
        if(minuteNum == 0) {
            return context.getString(R.string.notification_none);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(Calendar.MINUTE, minuteNum);
            int finishTimeCode = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            return PenocleUtil.formatMonthDay(calendar.getTime(), complexDate, false) + ", " + PenocleUtil.formatTimeAuto(context, finishTimeCode);
        }
    }

    public static ArrayList<Integer> decodeFinishReminder(Note note) {
        if (note != null && !note.isUntimed() && !note.isUndated()) {
            int finishCode = note.getFinishReminder();
            return decodeReminderOffset(finishCode);
        } else {
            return null;
        }
    }

    public static String describeFinishBefore(Note note, Context context) {
        if(note != null) {
            return describeOffset(note.getFinishReminder(), true, context);
        }
        else {
            return "";
        }
    }

    /**
     * Rounds now to the nearest minute, with 30 seconds or more rounding up, then adds the count
     * in the given unit; 12:00:40 with 2 hours gives 14:01:00. An unknown unit returns the rounded
     * time unchanged.
     */
    public static Calendar computeReminderTime(int valueToAdd, int typeInt) {
        //60 seconds ~ 1 minute
        int leewayMinutesSecond = 60;

        Calendar futureTime = Calendar.getInstance();
        futureTime.set(Calendar.MILLISECOND, 0);
        if (futureTime.get(Calendar.SECOND) >= leewayMinutesSecond/2) {
            futureTime.add(Calendar.MINUTE, 1);
        }
        futureTime.set(Calendar.SECOND, 0);


        switch (typeInt) {
            case 4: // months
                futureTime.add(Calendar.MONTH, valueToAdd);
                break;
            case 0: // minutes
                futureTime.add(Calendar.MINUTE, valueToAdd);
                break;
            case 1: // hours
                futureTime.add(Calendar.HOUR_OF_DAY, valueToAdd);
                break;
            case 2: // days
                futureTime.add(Calendar.DATE, valueToAdd);
                break;
            case 3: // weeks
                futureTime.add(Calendar.DATE, 7 * valueToAdd);
                break;
        }

        return futureTime;
    }

    /**
     * Timed, dated notes add the start or finish minute count to the parsed date key; other notes
     * use the parsed date key as it is.
     */
    public static Calendar getReminderBase(Note note, boolean startNotification) {
        Calendar computedTime = PenocleUtil.parseDateKey(note.getDateKey());
        if (!note.isUndated() && !note.isUntimed())
        {
            computedTime.add(Calendar.MINUTE, startNotification ? note.getStartTime() : note.getFinishTime());
        }
        return computedTime;
    }

    public static Calendar getStartReminderTime(Note note) {
        return getReminderBase(note, true);
    }

    public static Calendar getFinishReminderTime(Note note) {
        return getReminderBase(note, false);
    }

    /**
     * Turns an absolute code back into minutes since the epoch by removing the 1000000 offset.
     * Relative codes, exactly 1000000, and a null note all give 0.
     */
    public static int getStartNotificationMinutes(Note note) {
        int minuteNum = 0;
        if (note != null) {
            minuteNum = note.getStartReminder() > 1000000 ? note.getStartReminder() - 1000000 : 0;
        }
        return minuteNum;
    }

    public static int getFinishNotificationMinutes(Note note) {
        int minuteNum = 0;
        if (note != null) {
            minuteNum = note.getFinishReminder() > 1000000 ? note.getFinishReminder() - 1000000 : 0;
        }
        return minuteNum;
    }

    public static void rescheduleReminders(Note note, Context context) {
        rescheduleStartReminder(note, context, true);
        rescheduleStartReminder(note, context, false);
    }

    /**
     * Handles whichever alarm startNotification selects, with the same steps as scheduleReminder
     * but always comparing against the device clock.
     */
    public static void rescheduleStartReminder(Note note, Context context, boolean startNotification) {
        cancelReminder(note, context, startNotification);

        long alarmTime = getAlarmTime(note, startNotification);
        if (alarmTime != 0) {
            Calendar currentTime = Calendar.getInstance();
            if (currentTime.getTimeInMillis() < alarmTime) {
                Intent intent = new Intent(context, PenocleActivityReminderReceiver.class);
                intent.putExtra("taskId", note.getId());
                intent.putExtra("isStartNotification", startNotification);

                int factor = startNotification ? 1 : -1;
                PendingIntent sender = PendingIntent.getBroadcast(context, factor * notificationId(note.getId()), intent, 0);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
            }
        }
    }

    /**
     * The intent must match the scheduled one, with the same receiver and request code, for
     * AlarmManager to find and cancel it; PendingIntent matching ignores extras.
     */
    public static void cancelReminder(Note note, Context context, boolean startNotification) {
        Intent intent = new Intent(context, PenocleActivityReminderReceiver.class);
        intent.putExtra("taskId", note.getId());
        intent.putExtra("isStartNotification", startNotification);

        int factor = startNotification ? 1 : -1;
        PendingIntent sender = PendingIntent.getBroadcast(context,  factor * notificationId(note.getId()), intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
