package com.galletro.penocle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galletro.penocle.analytics.EventTracker;
import com.galletro.penocletrial.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static, so the flags, caches and alarm collections here are shared by all
 * callers in the process.
 */
public class PenocleUtil {

	public static final Locale usLocale = Locale.US;
	
	public static final boolean samsungSdrawSupported = com.samsung.sdraw.di.a();
	
	/**
	 * Raised by markAlarmsPending and lowered by fireAlarms or resetState; read through
	 * getAlarmsPending.
	 */
	private static boolean alarmsPending = false;

	/**
	 * Ids are kept as decimal strings, so isScheduled and removeScheduledId convert their int
	 * argument the same way; the list allows duplicates, and each removal drops just one
	 * occurrence.
	 */
	private static ArrayList<String> scheduledIds = new ArrayList<String>();
	/**
	 * Keyed by the same index that addPendingIntent also appends to pendingIntentIds; registering
	 * an index twice replaces the map entry but leaves two strings in the id list.
	 */
	private static HashMap<Integer, PendingIntent> pendingIntents = new HashMap<Integer, PendingIntent>();
	private static ArrayList<String> pendingIntentIds = new ArrayList<String>();
	/**
	 * Plain value set and read by the accessors below; resetState puts it back to 0.
	 */
	private static long lastSyncTime;

	/**
	 * Both flags are only set and read through their accessors here, and resetState clears both.
	 */
	private static boolean hasAppointment = false;
	private static boolean hasHolidayActivity = false;

	/**
	 * These pixel sizes are computed on first use from the default display and resources, with 0
	 * meaning not yet computed, so a size that really works out to 0 is recomputed on every call.
	 */
	private static int screenHeight = 0;
	private static int screenWidth = 0;
	private static int usableHeight = 0;

	private static int twoColumnWidth = 0;
	private static int threeColumnWidth = 0;

	private static int calendarContentHeight = 0;

	private static int reservedCounter = 0;
	
	/**
	 * Monitor for scheduledIds, pendingIntents and pendingIntentIds; Java monitors are re-entrant,
	 * which lets fireAlarms call removeScheduledId while already holding it.
	 */
	private static final Object lock = new Object();

	/**
	 * Reads the default display height once and caches it in screenHeight; later calls return the
	 * cached value even if the display changes, since nothing here clears it.
	 */
	public static int getScreenHeight(Context context) {
		if (PenocleUtil.screenHeight == 0) {
			WindowManager windowManager =
				(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display screen = windowManager.getDefaultDisplay();
			PenocleUtil.screenHeight = screen.getHeight();
		}
		return PenocleUtil.screenHeight;
	}

	/**
	 * Maps a stored sort code to a sort method that reorders and returns the same array; null
	 * input returns null. Code 0 puts the earliest date and start time first and 1 the latest; 4
	 * and 5 order by the integer value of the id, ascending then descending; 2 groups tagged notes
	 * by name with the earliest first inside a tag; 6 and 7 group by tag over ascending and
	 * descending id order; 3 and any unlisted code group by tag with the latest first.
	 */
	public static Note[] sortNotes(Note[] sortable, int sortOrder) {
		Note[] out = null;
		if (sortable != null) {
			switch (sortOrder) {
		        case 0: {
		            out = sortByModified(sortable, false);
		            break;
		        }
		        case 1: {
		            out = sortByModified(sortable, true);
		            break;
		        }
		        case 2: {
					out = sortByTagThenModified(sortable, true);
		            break;
		        }
		        case 4: {
					out = sortByCreationTime(sortable, false);
		            break;
		        }
		        case 5: {
					out = sortByCreationTime(sortable, true);
		            break;
		        }
		        case 6: {
					out = sortByTagThenCreated(sortable, true);
		            break;
		        }
		        case 7: {
					out = sortByTagThenCreated(sortable, false);
		            break;
		        }
				default: {
					out = sortByTagThenModified(sortable, false);
				}
			}
		}
		return out;
	}

	/**
	 * Result codes: 8 when differsByEndDate holds, which is checked first and overrides everything
	 * else. For an original with no attachment, a blank note and no tag: 1 if changed, 5 if not.
	 * For any other original: 4 if unchanged, otherwise 7, 2, 6 or 3 in that order of precedence.
	 */
	public static int compareNotes(Note origNote, Note updatedNote) {
		int result = 1;
		boolean changeDetected = false;
		if (differsByEndDate(origNote, updatedNote)) {
			result = 8;
		} else {
			// A null original is treated as unchanged; otherwise notesMatch decides, and that
			// includes its recurrence comparison.
			if (origNote == null || notesMatch(origNote, updatedNote)) {
				changeDetected = false;
			} else {
				changeDetected = true;
			}
			// The original counts as having content when it is null or has an attachment,
			// non-blank text or a tag, so a null original lands here with no change detected and
			// yields 4.
			if (origNote == null || origNote.getAttachment() != null ||
				(origNote.getNote() != null && !origNote.getNote().trim().equals("")) ||
				origNote.getTag() != null) {
				if (changeDetected) {
					// 7 marks an undated original whose update now carries both a recurrence and a
					// series id; 2 an original that already has both; 6 an update that has both
					// when the original does not; 3 any other edit.
					if (origNote.isUndated() && updatedNote.getRecurrence() != null &&
						updatedNote.getSeriesId() != null) {
						result = 7;
					} else if (origNote.getRecurrence() != null && origNote.getSeriesId() != null) {
						result = 2;
					} else if (updatedNote.getRecurrence() != null && updatedNote.getSeriesId() != null) {
						result = 6;
					} else {
						result = 3;
					}
				} else {
					result = 4;
				}
			} else { // Original note is empty
				if (changeDetected) {
					result = 1;
				} else {
					result = 5;
				}
			}
		}
		return result;
	}

	/**
	 * Only colour strings starting with '#' reach Color.parseColor, so a name such as "red" keeps
	 * the default even though that method accepts some names; a malformed hex string throws there,
	 * the exception is swallowed, and the default is returned as well.
	 */
	public static int parseColor(ItemRecord tag, int defaultColor) {
		int color = defaultColor;
		if (tag != null && tag.getColor() != null) {
			if (tag.getColor().startsWith("#")) {
				try {
					color = Color.parseColor(tag.getColor());
				} catch (Exception e) {
					// absorb
				}
			}
		}
		return color;
	}

	/**
	 * Counts minutes since midnight from HOUR_OF_DAY and MINUTE, ignoring seconds: 14:30 gives
	 * 870. A null calendar gives -1.
	 */
	public static int toMinutes(Calendar time) {
		int minutes = -1;
		if (time != null) {
			int hours = time.get(Calendar.HOUR_OF_DAY);
			minutes = (int) (60 * hours + time.get(Calendar.MINUTE));
		}
		return minutes;
	}

    /**
     * Returns a Calendar day constant chosen by the stored setting: 1 forces Monday, 2 Saturday
     * and 3 Sunday, while 0 or any other value uses currentDate's own first day of week. A null
     * date returns -1 without reading the database.
     */
    public static int getFirstDayOfWeek(Calendar currentDate, Context context) {
		int firstDay = -1;
		if (currentDate == null) {
			firstDay = -1;
		} else {
			int setting = PenocleDB.getInstance(context).getFirstDayOfWeek();
			switch (setting) {
				case 0: {
					firstDay = currentDate.getFirstDayOfWeek();
					break;
				}
				case 1: {
					firstDay = Calendar.MONDAY;
					break;
				}
				case 2: {
					firstDay = Calendar.SATURDAY;
					break;
				}
				case 3: {
					firstDay = Calendar.SUNDAY;
					break;
				}
				default: {
					firstDay = currentDate.getFirstDayOfWeek();
				}
			}
		}
		return firstDay;
    }

	/**
	 * Compares year, month, day, hour and minute in turn and stops at the first field that
	 * differs: 1 means date1 is later, 2 means date2 is later, 0 means equal to the minute, and -1
	 * means either argument was null, so the result is not a signed comparator value. Seconds and
	 * milliseconds are ignored. Example: 10:05 against 10:07 on the same day gives 2.
	 */
	public static int compareDates(Calendar date1, Calendar date2) {
		int result = 1;
		if (date1 == null || date2 == null) {
			result = -1;
		} else {
			int year1 = date1.get(Calendar.YEAR);
			int year2 = date2.get(Calendar.YEAR);
			if (year1 > year2) {
				result = 1;
			} else if (year2 > year1) {
				result = 2;
			} else {
				int month1 = date1.get(Calendar.MONTH);
				int month2 = date2.get(Calendar.MONTH);
				if (month1 > month2) {
					result = 1;
				} else if (month2 > month1) {
					result = 2;
				} else {
					int day1 = date1.get(Calendar.DATE);
					int day2 = date2.get(Calendar.DATE);
					if (day1 > day2) {
						result = 1;
					} else if (day2 > day1) {
						result = 2;
					} else {
						int hour1 = date1.get(Calendar.HOUR_OF_DAY);
						int hour2 = date2.get(Calendar.HOUR_OF_DAY);
						if (hour1 > hour2) {
							result = 1;
						} else if (hour2 > hour1) {
							result = 2;
						} else {
							int minute1 = date1.get(Calendar.MINUTE);
							int minute2 = date2.get(Calendar.MINUTE);
							if (minute1 > minute2) {
								result = 1;
							} else if (minute2 > minute1) {
								result = 2;
							} else {
								result = 0;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds a new Note field by field. The recurrence is rebuilt from its serialized form into a
	 * new SemicolonRecord, so the copy holds its own recurrence object, while every other field
	 * goes straight through its setter. The hidden flag is not set here, unlike copyNoteInto, and
	 * a null original returns null.
	 */
	public static Note copyNote(Note original) {
		Note newNote = null;
		if (original != null) {
			newNote = new Note();
			newNote.setId(original.getId());
			newNote.setDateKey(original.getDateKey());
			newNote.setStartTime(original.getStartTime());
			newNote.setFinishTime(original.getFinishTime());
			newNote.setUndated(original.isUndated());
			newNote.setUntimed(original.isUntimed());
			newNote.setTag(original.getTag());
			newNote.setStartReminder(original.getStartReminder());
			newNote.setStartReminderOptions(original.getStartReminderOptions());
			newNote.setFinishReminder(original.getFinishReminder());
			newNote.setFinishReminderOptions(original.getFinishReminderOptions());
			if (original.getRecurrence() != null) {
				String serial = original.getRecurrence().toSerializedIfValid(true);
				newNote.setRecurrence(new SemicolonRecord(serial));
			} else {
				newNote.setRecurrence(original.getRecurrence());
			}
			newNote.setSeriesId(original.getSeriesId());
			newNote.setStatus(original.getStatus());
			newNote.setAttachment(original.getAttachment());
			newNote.setNote(original.getNote());
		}
		return newNote;
	}

	/**
	 * Splits endMinutes minus beginMinutes into days, hours and minutes, appending the one-letter
	 * unit strings from resources with no spaces and omitting a zero hour or minute part. Example:
	 * 1500 gives 1 day and 60 minutes left, so 1, the day letter, 1 and the hour letter; exactly
	 * 1440 is not over the threshold and prints as 24 hours; a negative span falls to the last
	 * branch, so -30 prints as -30 with the minute letter.
	 */
	public static String formatDuration(int beginMinutes, int endMinutes, Context context) {
		String result = null;
		int durationMinutes = endMinutes - beginMinutes;
		if (durationMinutes > 1440) { // Days, hours and minutes
			int days = durationMinutes / 24 / 60;
			int hours = (durationMinutes - (days * 24 * 60)) / 60;
			int minutes = (durationMinutes - (days * 24 * 60)) % 60;
			StringBuilder builder = new StringBuilder();
			builder.append(days).
				append(context.getString(R.string.day_one_letter));
			if (hours > 0) {
				builder.append(hours).append(context.getString(R.string.hour_one_letter));
			}
			if (minutes > 0) {
				builder.append(minutes).append(context.getString(R.string.minute_one_letter));
			}
			result = builder.toString();
		} else if (durationMinutes > 59) { // Hours and minutes
			int hours = durationMinutes / 60;
			int minutes = durationMinutes % 60;
			if (minutes == 0) {
				result = hours + context.getString(R.string.hour_one_letter);
			} else {
				result = hours + context.getString(R.string.hour_one_letter) + minutes +
					context.getString(R.string.minute_one_letter);
			}
		} else { // Just minutes
			result = durationMinutes + context.getString(R.string.minute_one_letter);
		}
		return result;
	}

	/**
	 * Writes a spelled-out span using singular or plural unit words from resources. Below 60 only
	 * minutes are shown, so zero and negative values also come out as minutes. From 60 up, a zero
	 * minute part is dropped: 120 gives "2" plus the hours word, 61 gives "1" plus the hour word
	 * then "1" plus the minute word.
	 */
	public static String formatMinutes(int rawMinutes, Context context) {
		StringBuilder timeStamp = new StringBuilder();
		String minutesOut;

		if (rawMinutes < 60) {
			if (rawMinutes == 1) {
				minutesOut = "1 " + context.getString(R.string.minute);
			} else {
				minutesOut = rawMinutes + " " + context.getString(R.string.minutes);
			}
			timeStamp.append(minutesOut);
		} else {
			int hVal = rawMinutes / 60;
			int mVal = rawMinutes % 60;
			int durationHrs = hVal + (mVal / 60);
			int durationMins = mVal % 60;
			String hrsOut;
			if (durationHrs == 1) {
				String hour = context.getString(R.string.hour);
				hrsOut = hour;
			} else {
				String hours = context.getString(R.string.hours);
				hrsOut = hours;
			}
			if (durationMins == 1) {
				String minute = context.getString(R.string.minute);
				minutesOut = minute;
			} else {
				String minutes = context.getString(R.string.minutes);
				minutesOut = minutes;
			}
			if (durationHrs > 0) {
				timeStamp.append(durationHrs).append(" ").append(hrsOut);
			}
			if (durationMins > 0) {
				if (timeStamp.length() > 0) {
					timeStamp.append(" ");
				}
				timeStamp.append(durationMins).append(" ").append(minutesOut);
			}
		}
		return timeStamp.toString();
	}

	/**
	 * Chooses 24-hour or AM/PM output through is24HourMode, which reads the app setting and may
	 * defer to the system.
	 */
	public static String formatTimeAuto(Context context, int militaryTime) {
		return is24HourMode(context) ? formatTime24Hour(militaryTime) :
			formatTimeAmPm(context, militaryTime);
	}

	/**
	 * Same output as formatTimeAuto, but the caller picks the clock style, so no database read
	 * happens here.
	 */
	public static String formatTimeWith24h(Context context, int militaryTime,
		boolean use24hTime) {

		return use24hTime ? formatTime24Hour(militaryTime) :
			formatTimeAmPm(context, militaryTime);
	}

	/**
	 * Parses a "year_month_day" key with a one-based month and steps back one day with
	 * Calendar.add, so month and year boundaries roll over: the first of a month gives the last
	 * day of the previous month. The calendar keeps the current time of day, which toDateKey
	 * ignores. A key without three numeric parts throws.
	 */
	public static String previousDayKey(String dateKey) {
		Calendar calendar = Calendar.getInstance();
		String[] dateComponents = dateKey.split("_");
		int year = Integer.valueOf(dateComponents[0]).intValue();
		int month = Integer.valueOf(dateComponents[1]).intValue() - 1;
		int date = Integer.valueOf(dateComponents[2]).intValue();
		calendar.set(year, month, date);
		calendar.add(Calendar.DATE, -1);
		return toDateKey(calendar);
	}

	/**
	 * Acts only on three-character abbreviations in the caller's locale when the device language
	 * is French. Date.getMonth is zero-based, so 5 and 6 are June and July; their French names
	 * share the first three letters, and each gets a distinct fixed abbreviation instead. Any
	 * exception is logged, and the name passes through unchanged.
	 */
	private static String fixFrenchMonth(String monthName, Date date, int maxChars,
		boolean specifiedLocale) {
		try {
			if (specifiedLocale && maxChars == 3 &&
				Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage())) {
				if (date.getMonth() == 5) {
					monthName = "jun";
				} else if (date.getMonth() == 6) {
					monthName = "jul";
				}
			}
		} catch (Exception e) {
			ErrorLog.logException("PenocleUtil.checkFrenchJuneJuly", e);
		}
		return monthName;
	}

	/**
	 * Formats a "year_month_day" key for display. Without specifiedLocale the output is always US
	 * "MMM d, yyyy". With it, the device's MEDIUM date pattern is used when that pattern contains
	 * d, MM and y; otherwise the default-locale "MMM d, yyyy" is used. Null or empty input gives
	 * an empty string, and a parse or format failure is logged and the input returned unchanged.
	 */
	public static String formatEndDate(String endDateDoubleQuote, boolean specifiedLocale) {

		if (endDateDoubleQuote == null || endDateDoubleQuote.length() == 0) {
			return "";
		}
		String endDate = endDateDoubleQuote;
		try {
			String[] parts = endDateDoubleQuote.split("_");
			int year = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]);
			int day = Integer.parseInt(parts[2]);
			Calendar endDateCal = Calendar.getInstance();
			endDateCal.set(Calendar.YEAR, year);
			endDateCal.set(Calendar.MONTH, month - 1);
			endDateCal.set(Calendar.DATE, day);
			SimpleDateFormat endDateFormat = specifiedLocale ?
				new SimpleDateFormat("MMM d, yyyy") : 
				new SimpleDateFormat("MMM d, yyyy", usLocale);
			java.text.DateFormat dateFormat = specifiedLocale ?
				java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM) : 
				java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, usLocale);
			if (dateFormat instanceof SimpleDateFormat) {
				SimpleDateFormat simpleDateFormat = (SimpleDateFormat)dateFormat;
				// toLocalizedPattern returns pattern letters in the locale's own symbols, so a
				// locale that uses other letters fails the checks below and keeps the fallback
				// pattern.
				String monthDayYear = simpleDateFormat.toLocalizedPattern();
				boolean dateAvailable = monthDayYear.contains("d");
				boolean monthAvailable = monthDayYear.contains("MM");
				boolean yearAvailable = monthDayYear.contains("y");
				if (dateAvailable && monthAvailable && yearAvailable && specifiedLocale) {
					endDateFormat = new SimpleDateFormat(monthDayYear);
				}
			}
			endDate = endDateFormat.format(endDateCal.getTime());
		} catch(Exception e) {
			ErrorLog.logException("PenocleUtil.getEndDateFromDateString", e);
		}
		return endDate;
	}

	public static String formatYear(Date date) {
		// Four-digit year in the default locale.
		SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy");
		return yearDateFormat.format(date);
	}

	/**
	 * LLL is the stand-alone month abbreviation. The result is cut to maxChars before the French
	 * June/July adjustment: maxChars 2 gives "Ja" for January in the US locale.
	 */
	public static String formatMonthAbbrev(Date date, int maxChars, boolean specifiedLocale) {
		SimpleDateFormat sdf = specifiedLocale ? new SimpleDateFormat("LLL") :
			new SimpleDateFormat("LLL", usLocale);
		String monthName = sdf.format(date);
		String result = monthName.length() > maxChars ?
			monthName.substring(0, maxChars) : monthName;
		return fixFrenchMonth(result, date, maxChars, specifiedLocale);
	}

	/**
	 * On any formatting failure the name falls back to a three-letter US abbreviation.
	 */
	public static String formatWeekday(Date date, boolean specifiedLocale) {
		String weekday;
		try {
			SimpleDateFormat sdf = specifiedLocale ? new SimpleDateFormat("EEEE") :
				new SimpleDateFormat("EEEE", usLocale);
			weekday = sdf.format(date);
		} catch (Exception e) {
			weekday = formatWeekdayShort(date, 3, false);
		}
		return weekday;
	}

	/**
	 * Returns month and day in the order the locale's own date pattern uses: LONG for a full
	 * month, MEDIUM otherwise. If d comes before MM in that pattern, the day goes first; otherwise
	 * the month does. The formatted text is split on spaces, and for short months the month token
	 * is cut to three characters after the French June/July adjustment, so in a day-first locale a
	 * five-letter month token keeps only its first three letters.
	 */
	public static String formatMonthDay(Date date, boolean specifiedLocale, boolean fullMonth) {
		String monthAndDate = null;
		try {
			SimpleDateFormat sdf = null;
			if (specifiedLocale) {
				sdf = fullMonth ? new SimpleDateFormat("MMMM d") : new SimpleDateFormat("MMM d");
			} else {
				sdf = fullMonth ? new SimpleDateFormat("MMMM d", usLocale) :
					new SimpleDateFormat("MMM d", usLocale);	
			}
			DateFormat dateFormat = null;
			if (specifiedLocale) {
				dateFormat = fullMonth ? DateFormat.getDateInstance(DateFormat.LONG) :
					DateFormat.getDateInstance(DateFormat.MEDIUM);
			} else {
				dateFormat = fullMonth ? DateFormat.getDateInstance(DateFormat.LONG, usLocale) :
					DateFormat.getDateInstance(DateFormat.MEDIUM, usLocale);
			}
			boolean dateSpecifier1 = true;
			if (dateFormat instanceof SimpleDateFormat) {
				SimpleDateFormat simpleDateFormat = (SimpleDateFormat)dateFormat;
				String monthDay = simpleDateFormat.toLocalizedPattern();
				int dateIndex = monthDay.indexOf("d");
				int monthIndex = monthDay.indexOf("MM");
				if (dateIndex > -1 && monthIndex > -1 && dateIndex < monthIndex) {
					dateSpecifier1 = false;
					if (specifiedLocale) {
						sdf = fullMonth ? new SimpleDateFormat("d MMMM") : new SimpleDateFormat("d MMM");
					}
				}
			}
			String[] dateStrings = sdf.format(date).split(" ");
			if (dateSpecifier1) {
				StringBuilder builder = new StringBuilder();
				if (fullMonth) {
					builder.append(dateStrings[0]);
				} else {
					dateStrings[0] = fixFrenchMonth(dateStrings[0], date, 3, specifiedLocale);
					if (dateStrings[0].length() > 3) {
						builder.append(dateStrings[0].substring(0, 3));
					} else {
						builder.append(dateStrings[0]);
					}
				}
				builder.append(" ").append(dateStrings[1]);
				monthAndDate = builder.toString();
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(dateStrings[0]).append(" ");
				if (fullMonth) {
					builder.append(dateStrings[1]);
				} else {
					dateStrings[1] = fixFrenchMonth(dateStrings[1], date, 3, specifiedLocale);
					if (dateStrings[1].length() > 3) {
						builder.append(dateStrings[1].substring(0, 3));
					} else {
						builder.append(dateStrings[1]);
					}
				}
				monthAndDate = builder.toString();
			}
			
		} catch (Exception e) {
			// Any failure, including formatted text with fewer than two space-separated parts, is
			// logged and replaced by a default-locale "MMM dd" string with a zero-padded day.
			ErrorLog.logException("PenocleUtil.getMonthDateString(Date, boolean, boolean)",
				e);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd");
			monthAndDate = sdf.format(date);
		}
		return monthAndDate;
	}

	/**
	 * Selection sort on finish time that rearranges the given list and returns it. With ascending
	 * true, each pass brings forward the largest remaining finish time, so the list ends in
	 * decreasing order; false gives increasing order. A tie never replaces the current candidate.
	 * Null returns null.
	 */
	public static ArrayList<Note> sortByDate(ArrayList<Note> dates, boolean ascending) {
		if (dates != null) {
			int smallestIndex = 0;
			Note smallest;
			for (int i = 0; i < dates.size(); i++) {
				smallest = dates.get(i);
				smallestIndex = i;
				for (int j = i + 1; j < dates.size(); j++) {
					if ((ascending && (dates.get(j).getFinishTime() > smallest.getFinishTime())) ||
						(!ascending && (dates.get(j).getFinishTime() < smallest.getFinishTime()))) {
						smallest = dates.get(j);
						smallestIndex = j;
					}
				}
				if (i != smallestIndex) {
					Collections.swap(dates, i, smallestIndex);
				}
			}
		}
		return dates;
	}

	/**
	 * Only raises the flag; fireAlarms lowers it when it runs.
	 */
	public static void markAlarmsPending() {
		alarmsPending = true;
	}

	/**
	 * Records the index as a decimal string; isScheduled looks for it, and fireAlarms removes it
	 * when it fires the intent registered under the same index.
	 */
	public static void addScheduledId(int index) {
		synchronized (lock) {
			scheduledIds.add(String.valueOf(index));
		}
	}

	/**
	 * Adds or replaces the intent for this index and appends the index to pendingIntentIds as
	 * well; both stay filled until fireAlarms or resetState clears them.
	 */
	public static void addPendingIntent(int index, PendingIntent intent) {
		synchronized (lock) {
			pendingIntents.put(Integer.valueOf(index), intent);
			pendingIntentIds.add(String.valueOf(index));
		}
	}

	public static void setLastSyncTime(long lastSync) {
		lastSyncTime = lastSync;
	}

	/**
	 * Hands every registered PendingIntent to AlarmManager as an RTC_WAKEUP alarm set for the
	 * current time, so each fires straight away, after dropping its index from scheduledIds. When
	 * activityIdFilter is given and its notification id, with either sign, is among the fired
	 * keys, the matching note is reloaded and its reminders rescheduled. Both pending collections
	 * are then cleared; with nothing registered, only the pending flag changes.
	 */
	public static void fireAlarms(Context context, String activityIdFilter) {
		synchronized (lock) {
			alarmsPending = false;
			if (!pendingIntents.isEmpty()) {
				AlarmManager alarmManager =
					(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Iterator<Map.Entry<Integer, PendingIntent>> entryIterator = pendingIntents.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<Integer, PendingIntent> entry = entryIterator.next();
					removeScheduledId(entry.getKey().intValue());
					alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), entry.getValue());
				}
				// This lookup has to run before the clear below, because it checks pendingIntents
				// for the filter's id.
				if (activityIdFilter != null) {
					int activityDBId = ReminderUtil.notificationId(activityIdFilter);
					if (PenocleUtil.pendingIntents.containsKey(activityDBId) ||
						PenocleUtil.pendingIntents.containsKey(-activityDBId)) {
						PenocleDB dbAgent = PenocleDB.getInstance(context);
						Note activity = dbAgent.getActivity(activityIdFilter);
						if (activity != null) {
							ReminderUtil.rescheduleReminders(activity, context);
						}
					}
				}
				pendingIntents.clear();
				pendingIntentIds.clear();
			}
		}
	}

	public static void setHasAppointment(boolean flagHasAppointment) {
		hasAppointment = flagHasAppointment;
	}

	/**
	 * Exchange sort in place: each slot swaps with any later tag whose name compares lower
	 * ignoring case, leaving names in case-insensitive ascending order. Starting j at i compares a
	 * slot with itself, which gives 0 and no swap. A null array is left alone; a null tag or name
	 * throws.
	 */
	public static void sortByName(ItemRecord[] sortedTags) {
		ItemRecord temp = null;
		if (sortedTags != null) {
			for (int i = 0; i < sortedTags.length; i++) {
				for (int j = i; j < sortedTags.length; j++) {
					if (sortedTags[i].getName().compareToIgnoreCase(sortedTags[j].getName()) > 0) {
						temp = sortedTags[j];
						sortedTags[j] = sortedTags[i];
						sortedTags[i] = temp;
					}
				}
			}
		}
	}

	/**
	 * Returns true while the database holds fewer than 5 activities. At 5 or more it builds a
	 * PaidVersionAction for the given layout, sets its title and two buttons from string
	 * resources, sends an EventTracker event and returns false.
	 */
	public static boolean checkRecordLimit(Context context, LinearLayout myLayout,
		String screenId) {
		boolean outcome = true;
		PenocleDB dbAgent = PenocleDB.getInstance(context);
		boolean isRecordLimitReached = (dbAgent.getActivityCount(null) >= 5) ?
			true : false;
		if (isRecordLimitReached) {
			outcome = false;
			AlertDialogWindow dialog = new PaidVersionAction(myLayout, 1, context);

			dialog.setTitle(R.string.dialog_no_more_notes_in_trial_version_warning_message);
			dialog.setFirstButton(R.string.get_full_version_button);
			dialog.setSecondButton(R.string.ok_button);
			EventTracker.sendEvent("Penocle Trial limit: records",
				"Penocle Trial limit: records",
				"Penocle Trial limit: records");
		}
		return outcome;
	}

	/**
	 * Null-safe text equality: two nulls match, one null does not, and an empty string is not
	 * treated as null.
	 */
	private static boolean sameNotes(Note origNote, Note updatedNote) {
		boolean result = true;
		if (origNote.getNote() != null || updatedNote.getNote() != null) {
			if (origNote.getNote() == null || updatedNote.getNote() == null ||
				!origNote.getNote().equals(updatedNote.getNote())) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Compares two option objects by their toString output, null-safe in the same way as
	 * sameNotes.
	 */
	private static boolean sameText(NoteDisplayOptions reminder1, NoteDisplayOptions reminder2) {
		boolean result = true;
		if (reminder1 != null || reminder2 != null) {
			if (reminder1 == null || reminder2 == null ||
				!reminder1.toString().equals(reminder2.toString())) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Field set used for undated notes: date, times, recurrence, series and finish reminder are
	 * left out.
	 */
	private static boolean matchesCore(Note origNote, Note updatedNote) {
		return sameTag(origNote, updatedNote) &&
			sameStatus(origNote, updatedNote) &&
			sameAttachment(origNote, updatedNote) &&
			sameNotes(origNote, updatedNote) &&
			sameReminder(origNote, updatedNote);
	}

	/**
	 * Field set for untimed notes whose id, flags and date already match. Start time counts only
	 * when the original's is negative and the updated note has an id. Recurrence is compared only
	 * when compareImage is true, and finish time and finish reminder are never compared here.
	 * Example: original start -1 against updated start 600 with an id fails; the same with a null
	 * id passes.
	 */
	private static boolean matchesAll(Note origNote, Note updatedNote, boolean compareImage) {
		return (origNote.getStartTime() >= 0 || sameStartTime(origNote, updatedNote) || updatedNote.getId() == null) &&
			sameTag(origNote, updatedNote) &&
			sameStatus(origNote, updatedNote) &&
			(!compareImage || sameRecurrence(origNote, updatedNote)) &&
			sameSeries(origNote, updatedNote) &&
			sameAttachment(origNote, updatedNote) &&
			sameNotes(origNote, updatedNote) &&
			sameReminder(origNote, updatedNote);
	}

	/**
	 * Exchange sort on start time in place, largest first: slot i keeps swapping with any later
	 * note that starts later. Example: starts 30, 90, 60 become 90, 30, 60 after the first slot
	 * and 90, 60, 30 after the second.
	 */
	public static Note[] sortByPosition(Note[] sortable) {
		Note temp = null;
		if (sortable != null) {
			for (int i = 0; i < sortable.length; i++) {
				temp = sortable[i];
				for (int j = i + 1; j < sortable.length; j++) {
					if (sortable[j].getStartTime() > temp.getStartTime()) {
						Note larger = sortable[j];
						sortable[i] = sortable[j];
						sortable[j] = temp;
						temp = larger;
					}
				}
			}
		}
		return sortable;
	}

	/**
	 * Selection sort on the Calendar built from each note's date key and start time. The calendar
	 * array and the note array are swapped together so their indexes stay aligned. goForward true
	 * brings the latest forward, false the earliest. compareDates gives -1 for a null calendar, so
	 * such an entry never wins a comparison, and while it is the current candidate nothing
	 * displaces it.
	 */
	public static Note[] sortNotesByDateTime(Note[] sortable, boolean goForward) {
		Calendar[] sortedCalendars = null;
		int smallestIndex = 0;
		Calendar smallest = null;
		if (sortable != null) {
			sortedCalendars = new Calendar[sortable.length];
			for (int d = 0; d < sortedCalendars.length; d++) {
				sortedCalendars[d] = toCalendar(sortable[d]);
			}
			for (int i = 0; i < sortedCalendars.length; i++) {
				smallest = sortedCalendars[i];
				smallestIndex = i;
				for (int j = i + 1; j < sortedCalendars.length; j++) {
					if ((goForward && compareDates(sortedCalendars[j], smallest) == 1) ||
						(!goForward && compareDates(sortedCalendars[j], smallest) == 2)) {
						smallest = sortedCalendars[j];
						smallestIndex = j;
					}
				}
				if (i != smallestIndex) {
					Calendar temp = sortedCalendars[i];
					sortedCalendars[i] = sortedCalendars[smallestIndex];
					sortedCalendars[smallestIndex] = temp;
					Note tempActivity = sortable[i];
					sortable[i] = sortable[smallestIndex];
					sortable[smallestIndex] = tempActivity;
				}
			}
		}
		return sortable;
	}

	/**
	 * Steps a Calendar forward from today, at most six days, until it reaches firstDayOfWeek (a
	 * Calendar day constant), then formats seven consecutive full names. Any exception falls back
	 * to three-letter US abbreviations in the same order.
	 */
	public static String[] getWeekdayNames(int firstDayOfWeek, boolean specifiedLocale) {
		String[] weekdayNames = new String[7];
		try {
			java.text.Format weekdayFormat = specifiedLocale ?
					new SimpleDateFormat("EEEE") :
					new SimpleDateFormat("EEEE", usLocale);
			Calendar anchorDate = Calendar.getInstance();
			// Start week on first day
			while (anchorDate.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
				anchorDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			for (int i = 0; i < 7; i++) {
				weekdayNames[i] = weekdayFormat.format(anchorDate.getTime());
				anchorDate.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (Exception e) {
			weekdayNames = getAbbrevWeekdayNames(firstDayOfWeek, 3, false);
		}
		return weekdayNames;
	}

	/**
	 * Uses a pattern of maxChars E letters, which SimpleDateFormat renders as the short name for
	 * up to three and the full name for four or more; each result is then cut to maxChars.
	 * Example: 2 builds "EE", which formats Monday as "Mon" in the US locale and is stored as
	 * "Mo". On an exception it retries with the US locale.
	 */
	public static String[] getAbbrevWeekdayNames(int firstDayOfWeek, int maxChars,
		boolean specifiedLocale) {
		String[] weekdayNames = new String[7];
		try {
			// Make format specifier for desired number of characters
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < maxChars; i++) {
				builder.append("E");
			}
			java.text.Format weekdayFormat = specifiedLocale ?
				new SimpleDateFormat(builder.toString()) : 
				new SimpleDateFormat(builder.toString(), usLocale);
			Calendar anchorDate = Calendar.getInstance();
			// Start week on first day
			while (anchorDate.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
				anchorDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			for (int i = 0; i < 7; i++) {
				String weekdayName = weekdayFormat.format(anchorDate.getTime());
				if (weekdayName.length() > maxChars) {
					weekdayName = weekdayName.substring(0, maxChars);
				}
				weekdayNames[i] = weekdayName;
				anchorDate.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (Exception e) {
			weekdayNames = getAbbrevWeekdayNames(firstDayOfWeek, maxChars, false);
		}
		return weekdayNames;
	}

	/**
	 * Screen height minus the framework status_bar_height dimension, cached once found. If that
	 * resource is missing the cache stays 0, so this call returns 0 and the next call tries again.
	 */
	public static int getUsableHeight(Context context) {
		if (PenocleUtil.usableHeight == 0) {
			int statusHeight = 0;
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				statusHeight = context.getResources().getDimensionPixelSize(resourceId);
				PenocleUtil.usableHeight = getScreenHeight(context) - statusHeight;
			}
		}
		return PenocleUtil.usableHeight;
	}

	/**
	 * Turns minutes since midnight into h:mm followed directly by the AM or PM resource text.
	 * Values over 1440 lose one day, so 1500 gives 1:00 with the AM text. 1440 itself is hour 24,
	 * which counts as AM and prints as 12:00; 720 gives 12:00 PM, and 780 gives 1:00 PM.
	 */
	private static String formatTimeAmPm(Context context, int minutes) {
		int adjustedMinutes = 0;
		if (minutes > 1440) {
			adjustedMinutes = minutes - 1440;
		} else {
			adjustedMinutes = minutes;
		}
		String halfDay = context.getString(R.string.pm_uppercase);
		int hours = adjustedMinutes / 60;
		int mins = adjustedMinutes % 60;
		if (hours < 12 || hours == 24) {
			halfDay = context.getString(R.string.am_uppercase);
		}
		if (hours == 0) {
			hours = 12;
		} else if (hours > 12) {
			hours = hours - 12;
		}
		String minuteString = mins < 10 ? "0" + mins : String.valueOf(mins);
		StringBuilder output = new StringBuilder();
		output.append(String.valueOf(hours)).append(":").append(minuteString).append(halfDay);
		return output.toString();
	}

	/**
	 * Zero-padded HH:mm. Values over 1440 lose one day, and hour 24 becomes 00, so 1440 gives
	 * 00:00 and 1500 gives 01:00.
	 */
	private static String formatTime24Hour(int minutes) {
		int adjustedMinutes = 0;
		if (minutes > 1440) {
			adjustedMinutes = minutes - 1440;
		} else {
			adjustedMinutes = minutes;
		}
		int hours = adjustedMinutes / 60;
		if (hours == 24) {
			hours = 0;
		}
		int mins = adjustedMinutes % 60;
		String hourString = hours < 10 ? "0" + hours : String.valueOf(hours);
		String minuteString = mins < 10 ? "0" + mins : String.valueOf(mins);
		return hourString + ":" + minuteString;
	}

	/**
	 * Builds the "year_month_day" key from the calendar's fields, with the month made one-based
	 * and month and day padded to two digits; the year is written as is. Example: the fifth day of
	 * the third month gives the year, then _03_05. Null gives null.
	 */
	public static String toDateKey(Calendar dateCalendar) {
		String key = null;
		if (dateCalendar == null) {
			key = null;
		} else {
			int year = dateCalendar.get(Calendar.YEAR);
			int month = dateCalendar.get(Calendar.MONTH) + 1;
			int day = dateCalendar.get(Calendar.DATE);
			String monthOut = "";
			String dayOut = "";
			if (month < 10) {
				monthOut = "0" + month;
			} else {
				monthOut = String.valueOf(month);
			}
			if (day < 10) {
				dayOut = "0" + day;
			} else {
				dayOut = String.valueOf(day);
			}
			StringBuilder builder = new StringBuilder();
			builder.append(year).append("_").append(monthOut).append("_").append(dayOut);
			key = builder.toString();
		}
		return key;
	}

	/**
	 * Same E repetition and truncation as getAbbrevWeekdayNames, for a single date; an exception
	 * retries with the US locale.
	 */
	public static String formatWeekdayShort(Date date, int maxChars, boolean specifiedLocale) {
		String weekday = null;
		try {
			StringBuilder formatBuilder = new StringBuilder();
			for (int i = 0; i < maxChars; i++) {
				formatBuilder.append("E");
			}
			SimpleDateFormat weekdayFormat = specifiedLocale ?
				new SimpleDateFormat(formatBuilder.toString()) :
				new SimpleDateFormat(formatBuilder.toString(), usLocale);
			weekday = weekdayFormat.format(date);
			if (weekday.length() > maxChars) {
				weekday = weekday.substring(0, maxChars);
			}
		} catch (Exception e) {
			weekday = formatWeekdayShort(date, maxChars, false);
		}
		return weekday;
	}

	/**
	 * Starts at midnight of the note's date key, then, when startTime is zero or more, moves to
	 * that many minutes past midnight with seconds cleared: 615 gives 10:15. A negative start
	 * leaves midnight, and a null note gives null.
	 */
	public static Calendar toCalendar(Note activity) {
		Calendar activityCalc = null;
		if (activity != null) {
			activityCalc = parseDateKey(activity.getDateKey());
			int startRaw = activity.getStartTime();
			if (startRaw >= 0) {
				int startHrs = startRaw / 60;
				int startMins = startRaw % 60;
				activityCalc.set(Calendar.HOUR_OF_DAY, startHrs);
				activityCalc.set(Calendar.MINUTE, startMins);
				activityCalc.set(Calendar.SECOND, 0);
				activityCalc.set(Calendar.MILLISECOND, 0);
			}
		}
		return activityCalc;
	}

	/**
	 * Parses "year_month_day" (one-based month) into a Calendar at midnight with milliseconds
	 * cleared. Null or empty input gives null, but a malformed key throws; parseDateKeySafe
	 * catches that case instead.
	 */
	public static Calendar parseDateKey(String dateKey) {
		Calendar date = null;
		if (dateKey == null || dateKey.length() == 0) {
			date = null;
		} else {
			String[] parts = dateKey.split("_");
			date = Calendar.getInstance();
			date.set(Integer.valueOf(parts[0]),
				Integer.valueOf(parts[1]) - 1,
				Integer.valueOf(parts[2]),
				0, 0, 0);
			date.set(Calendar.MILLISECOND, 0);
		}
		return date;
	}

	public static void setHasHolidayActivity(boolean hasHoliday) {
		hasHolidayActivity = hasHoliday;
	}

	public static boolean getAlarmsPending() {
		return alarmsPending;
	}

	public static boolean isScheduled(int id) {
		synchronized (lock) {
			return scheduledIds.contains(String.valueOf(id));
		}
	}

	/**
	 * Full equality test for an edit. Checks run from identity and flags down to content and stop
	 * at the first difference. Undated notes are compared on core fields only, untimed notes
	 * through matchesAll including recurrence, and timed notes on every listed field, including
	 * finish time and finish reminder.
	 */
	public static boolean notesMatch(Note origNote, Note updatedNote) {
		boolean match = false;
		if (origNote == null && updatedNote == null) {
			match = true;

		} else if (origNote == null || updatedNote == null) {
			match = false;

		} else if (!sameId(origNote, updatedNote)) {
			// Titles differ, so not the same
			match = false;

		} else if (!sameUndatedFlag(origNote, updatedNote)) {
			// Archived status doesn't match, so notes have been updated
			match = false;

		} else if (origNote.isUndated()) {
			match = matchesCore(origNote, updatedNote);

		} else if (!sameDate(origNote, updatedNote)) {
			// Dates do not match, so notes have been updated
			match = false;

		} else if (!sameUntimedFlag(origNote, updatedNote)) {
			// Pinned status has changed, so notes have been updated
			match = false;

		} else if (origNote.isUntimed()) {
			match = matchesAll(origNote, updatedNote, true);

		} else if (!sameStartTime(origNote, updatedNote)) {
			// Start time doesn't match, so notes have been updated
			match = false;

		} else if (!sameEndTime(origNote, updatedNote)) {
			// End time doesn't match, so notes have been updated
			match = false;

		} else if (!sameTag(origNote, updatedNote)) {
			// Tag has been changed, so notes have been updated
			match = false;

		} else if (!sameReminder(origNote, updatedNote)) {
			match = false;

		} else if (!sameFinishReminder(origNote, updatedNote)) {
			match = false;

		} else if (!sameRecurrence(origNote, updatedNote)) {
			match = false;

		} else if (!sameSeries(origNote, updatedNote)) {
			match = false;

		} else if (!sameStatus(origNote, updatedNote)) {
			match = false;

		} else if (!sameAttachment(origNote, updatedNote)) {
			match = false;

		} else if (!sameNotes(origNote, updatedNote)) {
			match = false;

		} else {
			match = true;
		}
		return match;
	}

	/**
	 * Cached like getScreenHeight; the column, content and bitmap-size helpers below build on this
	 * value.
	 */
	public static int getScreenWidth(Context context) {
		if (PenocleUtil.screenWidth == 0) {
			WindowManager windowManager =
				(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display screen = windowManager.getDefaultDisplay();
			PenocleUtil.screenWidth = screen.getWidth();
		}
		return PenocleUtil.screenWidth;
	}

	/**
	 * Orders notes by each note's date key and start time through parallel Calendar and note
	 * arrays. goForward true puts the latest first, false the earliest. Equal minutes are broken
	 * by the integer value of the id, larger first when goForward is true: ids "12" and "7" at the
	 * same minute come out 12 then 7. An id that is not an integer is logged and leaves that
	 * pair's order as it was.
	 */
	public static Note[] sortByModified(Note[] source, boolean goForward) {
		Calendar[] sortedCalendars = null;
		int smallestIndex = 0;
		Calendar smallest = null;
		if (source != null) {
			sortedCalendars = new Calendar[source.length];
			// Get calendars for sorting into date-time order
			for (int d = 0; d < sortedCalendars.length; d++) {
				sortedCalendars[d] = toCalendar(source[d]);
			}
			for (int i = 0; i < sortedCalendars.length; i++) {
				smallest = sortedCalendars[i];
				smallestIndex = i;
				for (int j = i + 1; j < sortedCalendars.length; j++) {
					if ((goForward && compareDates(sortedCalendars[j], smallest) == 1) ||
						(!goForward && compareDates(sortedCalendars[j], smallest) == 2)) {
						smallest = sortedCalendars[j];
						smallestIndex = j;
					} else if (compareDates(sortedCalendars[j], smallest) == 0) {
						try {
							int modifiedParent1 = Integer.parseInt(source[j].getId());
							int modifiedParent2 = Integer.parseInt(source[smallestIndex].getId());
							if ((goForward && modifiedParent1 > modifiedParent2) ||
								(!goForward && modifiedParent1 < modifiedParent2)) {
								smallest = sortedCalendars[j];
								smallestIndex = j;
							}
						} catch (Exception e) {
							ErrorLog.logException("PenocleUtil.sortNotesByModificationDateTime",
								e);
						}
					}
				}
				if (i != smallestIndex) {
					Calendar temp = sortedCalendars[i];
					sortedCalendars[i] = sortedCalendars[smallestIndex];
					sortedCalendars[smallestIndex] = temp;
					Note tempActivity = source[i];
					source[i] = source[smallestIndex];
					source[smallestIndex] = tempActivity;
				}
			}
		}
		return source;
	}

	/**
	 * Lenient counterpart of parseDateKey: input without an underscore, or with missing or
	 * non-numeric parts, gives null instead of throwing. Only year, month and day are set, so the
	 * result keeps the current time of day.
	 */
	public static Calendar parseDateKeySafe(String dateKey) {
		Calendar date = null;
		if (dateKey != null && dateKey.contains("_")) {
			try {
				String[] parts = dateKey.split("_");
				date = Calendar.getInstance();
				date.set(Calendar.YEAR, Integer.parseInt(parts[0]));
				date.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
				date.set(Calendar.DATE, Integer.parseInt(parts[2]));
			} catch (Exception e) {
				date = null;
			}
		} else {
			date = null;
		}
		return date;
	}

	/**
	 * Usable height minus the header button height, the week header height and six line widths,
	 * computed once and cached.
	 */
	public static int getCalendarContentHeight(Context context) {
		if (PenocleUtil.calendarContentHeight == 0) {
			int contentHeight = getUsableHeight(context) -
				context.getResources().getDimensionPixelSize(
					R.dimen.calendar_header_button_size) -
				context.getResources().getDimensionPixelSize(
					R.dimen.calendar_month_week_header_section_height) -
				context.getResources().getDimensionPixelSize(
					R.dimen.calendar_line_width) * 6;
			PenocleUtil.calendarContentHeight = contentHeight;
		}
		return PenocleUtil.calendarContentHeight;
	}

	/**
	 * Selection sort on the integer value of each note's id: forwards true brings the largest id
	 * first, false the smallest. A pair whose ids do not parse is logged and skipped, so in that
	 * comparison the note neither gets picked nor displaces the current candidate.
	 */
	public static Note[] sortByCreationTime(Note[] original, boolean forwards) {
		if (original != null) {
			int smallestIndex = 0;
			Note smallest;
			for (int i = 0; i < original.length; i++) {
				smallest = original[i];
				smallestIndex = i;
				for (int j = i + 1; j < original.length; j++) {
					try {
						int parent1Modified = 0;
						int parent2Modified = 0;
						parent1Modified = Integer.parseInt(original[j].getId());
						parent2Modified = Integer.parseInt(smallest.getId());
						if ((forwards && parent1Modified > parent2Modified) ||
							(!forwards && parent2Modified > parent1Modified)) {
							smallest = original[j];
							smallestIndex = j;
						}
					} catch (Exception e) {
						ErrorLog.logException("PenocleUtil.sortNotesByCreationDateTime", e);
					}
				}
				if (i != smallestIndex) {
					Note temp = original[i];
					original[i] = original[smallestIndex];
					original[smallestIndex] = temp;
				}
			}
		}
		return original;
	}

	/**
	 * Removes one occurrence of the index; duplicates added earlier stay.
	 */
	public static void removeScheduledId(int index) {
		synchronized (lock) {
			String indexString = String.valueOf(index);
			if (scheduledIds.contains(indexString)) {
				scheduledIds.remove(indexString);
			}
		}
	}

	public static boolean getHasAppointment() {
		return hasAppointment;
	}

	/**
	 * Same chain as notesMatch, except that recurrence is never compared: timed notes skip
	 * sameRecurrence, and untimed notes call matchesAll with compareImage false. differsByEndDate
	 * depends on this, since it calls here only after finding the recurrence end dates different.
	 */
	public static boolean notesMatchLoose(Note origNote, Note updatedNote) {
		boolean match = false;
		if (origNote == null && updatedNote == null) {
			match = true;

		} else if (origNote == null || updatedNote == null) {
			match = false;

		} else if (!sameId(origNote, updatedNote)) {
			match = false;

		} else if (!sameUndatedFlag(origNote, updatedNote)) {
			match = false;

		} else if (origNote.isUndated()) {
			match = matchesCore(origNote, updatedNote);

		} else if (!sameDate(origNote, updatedNote)) {
			match = false;

		} else if (!sameUntimedFlag(origNote, updatedNote)) {
			match = false;

		} else if (origNote.isUntimed()) {
			// Disregard image differences
			match = matchesAll(origNote, updatedNote, false);

		} else if (!sameStartTime(origNote, updatedNote)) {
			match = false;

		} else if (!sameEndTime(origNote, updatedNote)) {
			match = false;

		} else if (!sameTag(origNote, updatedNote)) {
			match = false;

		} else if (!sameReminder(origNote, updatedNote)) {
			match = false;

		} else if (!sameFinishReminder(origNote, updatedNote)) {
			match = false;

		} else if (!sameSeries(origNote, updatedNote)) {
			match = false;

		} else if (!sameStatus(origNote, updatedNote)) {
			match = false;

		} else if (!sameAttachment(origNote, updatedNote)) {
			match = false;

		} else if (!sameNotes(origNote, updatedNote)) {
			match = false;

		} else {
			match = true;
		}
		return match;
	}

	/**
	 * Groups tagged notes by case-insensitive tag name ahead of untagged notes. Within a tag, and
	 * among untagged notes, the order follows the creation pass, which gives ascending id when
	 * goForward is true. The result is written back into the array the first pass returned.
	 */
	public static Note[] sortByTagThenCreated(Note[] original, boolean goForward) {
		// Same two-pass scheme as sortByTagThenModified, but the first pass orders by the integer
		// value of the title.
		Note[] sortedByCreated = sortByCreationTime(original, !goForward);
		if (sortedByCreated != null) {
			ArrayList<Note> tagged = new ArrayList<Note>();
			ArrayList<Note> untagged = new ArrayList<Note>();
			for (Note activity : sortedByCreated) {
				if (activity.getTag() != null) {
					tagged.add(activity);
				} else {
					untagged.add(activity);
				}
			}
			ArrayList<Note> tagSorted = new ArrayList<Note>();
			if (tagged.size() > 0) {
				Note smallest = null;
				int smallestIndex = 0;
				for (int i = 0; i < tagged.size(); i++) {
					smallest = tagged.get(i);
					smallestIndex = i;
					for (int j = i + 1; j < tagged.size(); j++) {
						int tagCompare = smallest.getTag().getName().compareToIgnoreCase(tagged.get(j).getTag().getName());
						// Ties keep the first pass's creation order.
						if (tagCompare > 0) {
							smallest = tagged.get(j);
							smallestIndex = j;
						}
					}
					tagSorted.add(smallest);
					// Moving the chosen note to slot i, instead of swapping, shifts the skipped
					// notes right without reordering them, which keeps equal tags in first-pass
					// order.
					tagged.add(i, tagged.remove(smallestIndex));
				}
			}
			ArrayList<Note> unified = new ArrayList<Note>();
			unified.addAll(tagSorted);
			unified.addAll(untagged);
			// The list holds exactly as many notes as the array, so toArray fills the given array
			// instead of allocating a new one.
			unified.toArray(sortedByCreated);
		}
		return sortedByCreated;
	}

	/**
	 * Removes one occurrence from the id list only; the pendingIntents entry stays until
	 * fireAlarms or resetState.
	 */
	public static void removePendingIntentId(int index) {
		synchronized (lock) {
			String indexString = String.valueOf(index);
			if (pendingIntentIds.contains(indexString)) {
				pendingIntentIds.remove(indexString);
			}
		}
	}

	public static boolean getHasHolidayActivity() {
		return hasHolidayActivity;
	}

	/**
	 * Setting 1 means 24-hour, 0 follows the system's 24-hour preference, and 2 or any other value
	 * means the 12-hour clock.
	 */
	public static boolean is24HourMode(Context context) {
		int hourSetting = PenocleDB.getInstance(context).getHourFormat();
		if (hourSetting == 0) { // Follow the system setting
			if (android.text.format.DateFormat.is24HourFormat(context)) {
				hourSetting = 1;
			} else {
				hourSetting = 2;
			}
		}
		return hourSetting == 1;
	}

	/**
	 * True only when both notes have a series id and a recurrence with a non-null end date, those
	 * dates differ, and notesMatchLoose, which skips the image, finds some other difference too.
	 */
	public static boolean differsByEndDate(Note origNote, Note updatedNote) {
		boolean match = true;
		if (origNote == null && updatedNote == null) {
			match = false;
		} else {
			if (origNote == null || updatedNote == null) {
				match = false;
			} else {
				if (origNote.getSeriesId() == null || updatedNote.getSeriesId() == null) {
					match = false;
				} else {
					if (origNote.getRecurrence() == null || updatedNote.getRecurrence() == null) {
						match = false;
					} else {
						if (origNote.getRecurrence().getEndDate() == null ||
							updatedNote.getRecurrence().getEndDate() == null) {
							match = false;
						} else {
							if (!origNote.getRecurrence().getEndDate().equals(
								updatedNote.getRecurrence().getEndDate())) {
								match = true;
								if (notesMatchLoose(origNote, updatedNote)) {
									match = false;
								}
							} else {
								match = false;
							}
						}
					}
				}
			}
		}
		return match;
	}

	/**
	 * Two passes. sortByModified with the opposite flag first gives the earliest first when
	 * forwards is true; then tagged notes are grouped by case-insensitive tag name ahead of
	 * untagged ones. Inside one tag, the swap-based selection re-sorts by date through
	 * compareNotesByDate: forwards picks the earlier note, otherwise the later, and when not
	 * forwards an equal minute also switches to the later list position. Untagged notes keep
	 * first-pass order.
	 */
	public static Note[] sortByTagThenModified(Note[] original, boolean forwards) {
		Note[] sortedByModified = sortByModified(original, !forwards);
		if (sortedByModified != null) {
			ArrayList<Note> tagged = new ArrayList<Note>();
			ArrayList<Note> untagged = new ArrayList<Note>();
			for (Note activity : sortedByModified) {
				if (activity.getTag() != null) {
					tagged.add(activity);
				} else {
					untagged.add(activity);
				}
			}
			ArrayList<Note> tagSorted = new ArrayList<Note>();
			if (tagged.size() > 0) {
				Note smallest = null;
				int smallestIndex = 0;
				for (int i = 0; i < tagged.size(); i++) {
					smallest = tagged.get(i);
					smallestIndex = i;
					for (int j = i + 1; j < tagged.size(); j++) {
						int tagCompare = smallest.getTag().getName().compareToIgnoreCase(tagged.get(j).getTag().getName());
						// Example with forwards true: tags named "b", "A" and "a" come out as the
						// two "a" notes in earliest-first order, then "b".
						if (tagCompare > 0 ||
							tagCompare == 0 && forwards && compareNotesByDate(smallest, tagged.get(j)) < 0 ||
							tagCompare == 0 && !forwards && compareNotesByDate(smallest, tagged.get(j)) > 0) {
							smallest = tagged.get(j);
							smallestIndex = j;
						}
					}
					tagSorted.add(smallest);
					Collections.swap(tagged, i, smallestIndex);
				}
			}
			ArrayList<Note> unified = new ArrayList<Note>();
			unified.addAll(tagSorted);
			unified.addAll(untagged);
			unified.toArray(sortedByModified);
		}
		return sortedByModified;
	}

	/**
	 * Looks for the decimal string of the index in pendingIntentIds.
	 */
	public static boolean isPendingIntentId(int index) {
		return pendingIntentIds.contains(String.valueOf(index));
	}

	public static long getLastSyncTime() {
		return lastSyncTime;
	}

	/**
	 * Screen width minus the horizontal padding on both sides, plus 2 pixels: width 720 with
	 * padding 16 gives 690.
	 */
	public static int getNoteContentWidth(Context context) {
		return getScreenWidth(context) - context.getResources().getDimensionPixelSize(
			R.dimen.graphic_note_padding_horizontal) * 2 + 2;
	}

	/**
	 * Clears alarm bookkeeping, both flags and the sync time under the lock; cached screen
	 * dimensions are not reset.
	 */
	public static void resetState() {
		synchronized (lock) {
			alarmsPending = false;
			hasAppointment = false;
			hasHolidayActivity = false;
			scheduledIds.clear();
			pendingIntents.clear();
			pendingIntentIds.clear();
			lastSyncTime = 0L;
		}
	}

	/**
	 * Overwrites target with source's fields as copyNote does, including a fresh recurrence
	 * record, and also clears target's hidden flag; a null argument throws.
	 */
	public static void copyNoteInto(Note target, Note source) {
		target.setId(source.getId());
		target.setDateKey(source.getDateKey());
		target.setStartTime(source.getStartTime());
		target.setFinishTime(source.getFinishTime());
		target.setUndated(source.isUndated());
		target.setUntimed(source.isUntimed());
		target.setTag(source.getTag());
		target.setStartReminder(source.getStartReminder());
		target.setStartReminderOptions(source.getStartReminderOptions());
		target.setFinishReminder(source.getFinishReminder());
		target.setFinishReminderOptions(source.getFinishReminderOptions());
		if (source.getRecurrence() != null) {
			String serial = source.getRecurrence().toSerializedIfValid(true);
			target.setRecurrence(new SemicolonRecord(serial));
		} else {
			target.setRecurrence(source.getRecurrence());
		}
		target.setSeriesId(source.getSeriesId());
		target.setStatus(source.getStatus());
		target.setAttachment(source.getAttachment());
		target.setHidden(false);
		target.setNote(source.getNote());
	}

	/**
	 * With forwards true the first pass puts the earliest date and start time first, and the
	 * tie-break inside each tag keeps the earliest first as well.
	 */
	public static Note[] sortByDateTimeTitle(Note[] original, boolean forwards) {
		// Same two-pass scheme as sortByTagThenModified, but the first pass orders by date and start
		// time.
		Note[] sortedByDateTime = sortNotesByDateTime(original, !forwards);
		if (sortedByDateTime != null) {
			ArrayList<Note> tagged = new ArrayList<Note>();
			ArrayList<Note> untagged = new ArrayList<Note>();
			for (Note activity : sortedByDateTime) {
				if (activity.getTag() != null) {
					tagged.add(activity);
				} else {
					untagged.add(activity);
				}
			}
			ArrayList<Note> tagSorted = new ArrayList<Note>();
			if (tagged.size() > 0) {
				Note smallest = null;
				int smallestIndex = 0;
				for (int i = 0; i < tagged.size(); i++) {
					smallest = tagged.get(i);
					smallestIndex = i;
					for (int j = i + 1; j < tagged.size(); j++) {
						int tagCompare = smallest.getTag().getName().compareToIgnoreCase(tagged.get(j).getTag().getName());
						if (tagCompare > 0 ||
							tagCompare == 0 && forwards && compareNotesByDate(smallest, tagged.get(j)) < 0 ||
							tagCompare == 0 && !forwards && compareNotesByDate(smallest, tagged.get(j)) > 0) {
							smallest = tagged.get(j);
							smallestIndex = j;
						}
					}
					tagSorted.add(smallest);
					Collections.swap(tagged, i, smallestIndex);
				}
			}
			ArrayList<Note> unified = new ArrayList<Note>();
			unified.addAll(tagSorted);
			unified.addAll(untagged);
			unified.toArray(sortedByDateTime);
		}
		return sortedByDateTime;
	}

	/**
	 * Horizontal note padding plus one pixel for the line.
	 */
	public static int getNoteGutterWidth(Context context) {
		int width = 0;
		int lineWidth = 1;
		width = (context.getResources().getDimensionPixelSize(
			R.dimen.graphic_note_padding_horizontal) + lineWidth);
		return width;
	}

	/**
	 * Collapses compareDates into -1 when note1 is later and 1 otherwise, which includes equal
	 * minutes and a missing calendar on either side, so it never returns 0. The tag sorts' tie
	 * handling follows from this.
	 */
	public static int compareNotesByDate(Note note1, Note note2) {
		int result = 1;
		Calendar cal1 = toCalendar(note1);
		Calendar cal2 = toCalendar(note2);
		int detailedResult = compareDates(cal1, cal2);
		switch (detailedResult) {
			case 1: {
				result = -1;
				break;
			}
			case 0: {
				result = 1;
				break;
			}
			case 2: {
				result = 1;
				break;
			}
		}
		return result;
	}

	/**
	 * Saves the installed versionCode in default shared preferences under penocleAppVersionCode
	 * and commits synchronously; getStoredAppVersionCode reads it back and gives -1 before the
	 * first store.
	 */
	public static void storeAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("penocleAppVersionCode", versionCode);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLog.logException("PenocleGA.storeAppVersion", e);
		}
	}

	/**
	 * Installed versionCode, or -1 if the package lookup fails.
	 */
	public static int getAppVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ErrorLog.logException("PenocleGA.storeAppVersion", e);
		}
		return versionCode;
	}

	/**
	 * Same selection as sortNotesByDateTime, but only the Calendar array is sorted and returned,
	 * and notes stays untouched. Null notes gives null.
	 */
	public static Calendar[] getSortedCalendars(Note[] notes, boolean sortForwards) {
		Calendar[] sortedCalendars = null;
		int smallestIndex = 0;
		Calendar smallest = null;
		if (notes != null) {
			sortedCalendars = new Calendar[notes.length];
			// Get calendars for sorting into date-time order
			for (int d = 0; d < sortedCalendars.length; d++) {
				sortedCalendars[d] = toCalendar(notes[d]);
			}
			for (int i = 0; i < sortedCalendars.length; i++) {
				smallest = sortedCalendars[i];
				smallestIndex = i;
				for (int j = i + 1; j < sortedCalendars.length; j++) {
					if ((sortForwards && compareDates(sortedCalendars[j], smallest) == 1) ||
						(!sortForwards && compareDates(sortedCalendars[j], smallest) == 2)) {
						smallest = sortedCalendars[j];
						smallestIndex = j;
					}
				}
				if (i != smallestIndex) {
					Calendar temp = sortedCalendars[i];
					sortedCalendars[i] = sortedCalendars[smallestIndex];
					sortedCalendars[smallestIndex] = temp;
				}
			}
		}
		return sortedCalendars;
	}

	public static int getStoredAppVersionCode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("penocleAppVersionCode", -1);
	}

	public static int getTwoColumnWidth(Context context) {
		if (PenocleUtil.twoColumnWidth == 0) {
			int rawWidthPerColumn = (getScreenWidth(context) - context.getResources().getDimensionPixelSize(
				R.dimen.calendar_line_width)) / 2;

			PenocleUtil.twoColumnWidth = rawWidthPerColumn -
				context.getResources().getDimensionPixelSize(
					R.dimen.activity_2_column_week_view_margin_horizontal) * 2 - 2;
		}
		return PenocleUtil.twoColumnWidth;
	}

	/**
	 * Selection sort on start time in place: goForward true brings the largest start first, false
	 * the smallest.
	 */
	public static Note[] sortByStartTime(Note[] original, boolean goForward) {
		Note smallest = null;
		int smallestIndex = 0;
		if (original != null) {
			for (int i = 0; i < original.length; i++) {
				smallest = original[i];
				smallestIndex = i;
				for (int j = i + 1; j < original.length; j++) {
					if ((goForward && original[j].getStartTime() > smallest.getStartTime()) ||
						(!goForward && original[j].getStartTime() < smallest.getStartTime())) {
						smallest = original[j];
						smallestIndex = j;
					}
				}
				if (i != smallestIndex) {
					Note temp = original[i];
					original[i] = original[smallestIndex];
					original[smallestIndex] = temp;
				}
			}
		}
		return original;
	}

	/**
	 * Screens wider than 1070 pixels get the larger constant; others get 20 times 1048576.
	 */
	public static int getMaxBitmapSize(Context context) {
		return getScreenWidth(context) > 1070 ? 34603008 :
			20 * 1048576;
	}

	public static int getThreeColumnWidth(Context context) {
		if (PenocleUtil.threeColumnWidth == 0) {
			int rawWidthPerColumn = (getScreenWidth(context) - context.getResources().getDimensionPixelSize(
				R.dimen.calendar_line_width) * 2) / 3;
			PenocleUtil.threeColumnWidth = rawWidthPerColumn -
				context.getResources().getDimensionPixelSize(
					R.dimen.activity_3_column_week_view_margin_horizontal) * 2 - 2;
		}
		return PenocleUtil.threeColumnWidth;
	}

	/**
	 * Ids match when they are equal strings or both null; a null on one side only fails every
	 * clause.
	 */
	private static boolean sameId(Note origNote, Note updatedNote) {
		return (origNote.getId() != null && origNote.getId().equals(
				updatedNote.getId())) ||
			(updatedNote.getId() != null && updatedNote.getId().equals(
				origNote.getId())) ||
			(origNote.getId() == null && updatedNote.getId() == null);
	}

	/**
	 * Selection sort on finish time in place: goForward true brings the largest first, false the
	 * smallest.
	 */
	public static Note[] sortByFinishTime(Note[] original, boolean goForward) {
		Note smallest = null;
		int smallestIndex = 0;
		if (original != null) {
			for (int i = 0; i < original.length; i++) {
				smallest = original[i];
				smallestIndex = i;
				for (int j = i + 1; j < original.length; j++) {
					if ((goForward && original[j].getFinishTime() > smallest.getFinishTime()) ||
						(!goForward && original[j].getFinishTime() < smallest.getFinishTime())) {
						smallest = original[j];
						smallestIndex = j;
					}
				}
				if (i != smallestIndex) {
					Note temp = original[i];
					original[i] = original[smallestIndex];
					original[smallestIndex] = temp;
				}
			}
		}
		return original;
	}

	/**
	 * Half of (twice the horizontal padding minus the time mark width), truncated toward zero:
	 * padding 10 and width 14 give 3, and a wider mark gives a negative offset.
	 */
	public static int getTimeMarkOffset(Context context) {
		double difference = 0.5 * (context.getResources().getDimensionPixelSize(
			R.dimen.graphic_note_padding_horizontal) * 2 - context.getResources().getDimensionPixelSize(
			R.dimen.time_mark_layout_width));

		return (int)difference;
	}

	private static boolean sameUndatedFlag(Note origNote, Note updatedNote) {
		boolean result = origNote.isUndated() == updatedNote.isUndated();
		return result;
	}

	private static boolean sameUntimedFlag(Note origNote, Note updatedNote) {
		boolean result = origNote.isUntimed() == updatedNote.isUntimed();
		return result;
	}

	private static boolean sameStartTime(Note origNote, Note updatedNote) {
		return origNote.getStartTime() == updatedNote.getStartTime();
	}

	private static boolean sameEndTime(Note origNote, Note updatedNote) {
		return origNote.getFinishTime() == updatedNote.getFinishTime();
	}

	/**
	 * Tags match on id alone, so a renamed or recoloured tag with the same id still counts as
	 * unchanged.
	 */
	private static boolean sameTag(Note origNote, Note updatedNote) {
		return (origNote.getTag() == null && updatedNote.getTag() == null) ||
			(origNote.getTag() != null && updatedNote.getTag() != null &&
				origNote.getTag().getId() == updatedNote.getTag().getId());
	}

	/**
	 * The start reminder values are compared with ==, and their options by text.
	 */
	private static boolean sameReminder(Note origNote, Note updatedNote) {
		return origNote.getStartReminder() == updatedNote.getStartReminder() &&
			sameText(origNote.getStartReminderOptions(), updatedNote.getStartReminderOptions());
	}

	private static boolean sameFinishReminder(Note origNote, Note updatedNote) {
		return origNote.getFinishReminder() == updatedNote.getFinishReminder() &&
			sameText(origNote.getFinishReminderOptions(), updatedNote.getFinishReminderOptions());
	}

	/**
	 * Compares recurrences by serialized form; two records that both serialize to null count as
	 * equal, as do two null recurrences.
	 */
	private static boolean sameRecurrence(Note origNote, Note updatedNote) {
		boolean result = true;
		if (origNote.getRecurrence() != null || updatedNote.getRecurrence() != null) {
			if (origNote.getRecurrence() == null || updatedNote.getRecurrence() == null) {
				result = false;
			} else {
				if (origNote.getRecurrence().toSerializedIfValid(true) != null ||
					updatedNote.getRecurrence().toSerializedIfValid(true) != null) {
					if (origNote.getRecurrence().toSerializedIfValid(true) == null ||
						updatedNote.getRecurrence().toSerializedIfValid(true) == null ||
						!origNote.getRecurrence().toSerializedIfValid(true).equals(
						updatedNote.getRecurrence().toSerializedIfValid(true))) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Same null-safe equality as sameId, applied to series ids.
	 */
	private static boolean sameSeries(Note origNote, Note updatedNote) {
		return (origNote.getSeriesId() != null && origNote.getSeriesId().equals(updatedNote.getSeriesId())) ||
			(updatedNote.getSeriesId() != null && updatedNote.getSeriesId().equals(origNote.getSeriesId())) ||
			(origNote.getSeriesId() == null && updatedNote.getSeriesId() == null);
	}

	private static boolean sameStatus(Note origNote, Note updatedNote) {
		return origNote.getStatus() == updatedNote.getStatus();
	}

	/**
	 * Attachment contents are not compared: two present attachments match unless the original is
	 * hidden, in which case the pair counts as different.
	 */
	private static boolean sameAttachment(Note origNote, Note updatedNote) {
		boolean result = true;
		if (origNote.getAttachment() == null && updatedNote.getAttachment() == null) {
			result = true;
		} else if (origNote.getAttachment() == null || updatedNote.getAttachment() == null) {
			result = false;
		} else {
			if (origNote.isHidden()) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Null-safe string equality of the two date keys.
	 */
	public static boolean sameDate(Note origNote, Note updatedNote) {
		return (origNote.getDateKey() != null && origNote.getDateKey().equals(updatedNote.getDateKey())) ||
			(updatedNote.getDateKey() != null && updatedNote.getDateKey().equals(origNote.getDateKey())) ||
			(origNote.getDateKey() == null && updatedNote.getDateKey() == null);
	}

}
