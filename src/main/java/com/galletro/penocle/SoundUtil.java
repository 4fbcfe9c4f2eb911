package com.galletro.penocle;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * helper class for retrieving Android ringtones
 */

public class SoundUtil {
	
	/**
	 * Process-wide cache shared by all callers. loadSounds fills it and releaseCursors empties it,
	 * both under lock.
	 */
	private static ArrayList<Ringtone> shortSounds = new ArrayList<Ringtone>();
	private static ArrayList<Ringtone> longSounds = new ArrayList<Ringtone>();
	private static HashMap<String, Ringtone> shortSoundMap = new HashMap<String, Ringtone>();
	private static HashMap<String, Ringtone> longSoundMap = new HashMap<String, Ringtone>();

	private static RingtoneManager notificationManager;
	private static RingtoneManager alarmManager;
	private static RingtoneManager ringtoneManager;
	/**
	 * Counts stay -1 until the first loadSounds.
	 */
	private static int notificationCount = -1;
	private static int alarmCount = -1;
	private static int ringtoneCount = -1;
	private static Cursor notificationCursor;
	private static Cursor alarmCursor;
	private static Cursor ringtoneCursor;
	private static Ringtone defaultNotification;
	private static Ringtone defaultAlarm;
	private static Ringtone defaultRingtone;
	private static boolean initialized = false;
	private static final Object lock = new Object();
	

	//get RingtoneManager object for only notifications
	public static RingtoneManager getNotificationManager(Context context) {
		loadSounds(context);
		return notificationManager;
	}
	
	//get RingtoneManager object for only ringtones
	public static RingtoneManager getRingtoneManager(Context context) {
		loadSounds(context);
		return ringtoneManager;
	}
	
	//get RingtoneManager object for only alarms
	public static RingtoneManager getAlarmManager(Context context) {
		loadSounds(context);
		return alarmManager;
	}
	
	//free memory of this class
	public static void releaseCursors() {
		synchronized(lock) {
			try {
				if(notificationCursor != null && !notificationCursor.isClosed()) {
					notificationCursor.close();
				} 
				if(ringtoneCursor != null && !ringtoneCursor.isClosed()) {
					ringtoneCursor.close();
				}
				if(alarmCursor != null && !alarmCursor.isClosed()) {
					alarmCursor.close();
				}
				shortSounds.clear();
				longSounds.clear();
				shortSoundMap.clear();
				longSoundMap.clear();
				initialized = false;
			} catch(Exception ex) {
				ErrorLog.logException("SoundUtil.cleanup", ex);
			}
		}
	}
	
	//get the count of Android notification sounds 
	public static int getShortSoundCount(Context context) {
		loadSounds(context);
		return notificationCount;
	}
	
	//get the count of Android alarm sounds
	public static int getAlarmCount(Context context) {
		loadSounds(context);
		return alarmCount;
	}
	
	//get the list of Android notification sounds
	public static ArrayList<Ringtone> getShortSounds(Context context) {
		loadSounds(context);
		return shortSounds;
	}
	
	//get Uri of an Android sound to play for notifications by position in list of short sounds
	public static Uri getShortSoundUri(int positionOfSound, Context context) {
		// Takes a 0-based position in the notification manager, without the +1 offset
		// getShortSoundPosition adds.
		return getNotificationManager(context).getRingtoneUri(positionOfSound);
	}
	
	//get the position of a notification sound in the list of Android notification sounds
	public static int getShortSoundPosition(String uriStrSound, Context context) {
		// Position 0 stands for the system default. It covers null, "defaultnotification", unknown
		// URIs and lookup failures. Found sounds are shifted by one: manager position 4 gives 5.
		int pos = 0;
		if(uriStrSound != null && !"defaultnotification".equals(uriStrSound)) {
			try {
				Uri uriSound = Uri.parse(uriStrSound);
				int notificationPos = getNotificationManager(context).getRingtonePosition(uriSound);
				if(notificationPos > -1 && notificationPos < getShortSoundCount(context)) {
					pos = notificationPos + 1;
				}
			} catch(Exception ex) {
				ErrorLog.logException("SoundUtil.getShortSoundPosition", ex);
			}
		}
		
		return pos;
	}
	
	//get the title of a notification sound
	public static String getShortSoundTitle(String uriStrSound, Context context) {
		String title;
		if(uriStrSound == null || uriStrSound.length() == 0 || "defaultnotification".equals(uriStrSound)) {
			title = context.getString(R.string.default_notification_sound_system_default_notification);
		} else {
			Ringtone sound = SoundUtil.getSoundFromString(uriStrSound, context);
			if(sound == null) {
				title = context.getString(R.string.default_notification_sound_system_default_notification);
			} else {
				title = sound.getTitle(context);
			}
		}
		return title;
	}
	
	//get the Ringtone object of an Uri, or if not found, the default notification sound
	public static Ringtone getShortSoundOrDefault(Uri uriSound, Context context) {
		Ringtone sound = getRingtoneFromUri(uriSound, context);
		if(sound == null) {
			sound = getDefaultNotification(context);
		}
		return sound;
	}
	
	//get the Uri of a notification sound
	public static Uri resolveShortSoundUri(String uriStrSound, String notificationTitle, Context context) {
		loadSounds(context);
		Uri uri;
		if(uriStrSound == null || uriStrSound.length() == 0 || "defaultnotification".equals(uriStrSound)) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {
			if(shortSoundMap.containsKey(uriStrSound)) {
				String title = shortSoundMap.get(uriStrSound).getTitle(context);
				if(title.equals(notificationTitle)) {
					uri = Uri.parse(uriStrSound);
				} else {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
			} else {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}
		return uri;
	}

	//get the position of an alarm sound or Android ringtone in the list of Android alarm sounds
	public static int getLongSoundPosition(String uriStrSound, Context context) {
		// Positions: 0 default alarm, 1 default ringtone, then alarms, then ringtones. With 10
		// alarms, alarm 0 gives 2 and ringtone 3 gives 10 + 3 + 2 = 15.
		int pos = 0;
		if(uriStrSound != null && !("defaultalarm".equals(uriStrSound))) {
			if("defaultringtone".equals(uriStrSound)) {
				pos = 1;
			} else {
				try {
					Uri uriSound = Uri.parse(uriStrSound);
					int alarmPos = getAlarmManager(context).getRingtonePosition(uriSound);
					if(alarmPos > -1 && alarmPos < getAlarmCount(context)) {
						pos = alarmPos + 2;
					} else {
						int ringtonePos = getRingtoneManager(context).getRingtonePosition(uriSound);
						if(ringtonePos > -1 && ringtonePos < getRingtoneCount(context)) {
							pos = getAlarmCount(context) + ringtonePos + 2;
						}
					}
				} catch(Exception ex) {
					ErrorLog.logException("SoundUtil.getLongSoundPosition", ex);
				}
			}
		}
		return pos;
	}
	
	//get the Uri of an Android sound to play for alerts by position in list of long sounds
	public static Uri getLongSoundUri(int positionOfSound, Context context) {
		Uri uri;
		try { 
			if(positionOfSound < getAlarmCount(context)) {
				uri = getAlarmManager(context).getRingtoneUri(positionOfSound);
			} else {
				uri = getRingtoneManager(context).getRingtoneUri(positionOfSound - getAlarmCount(context));
			}
		} catch(Exception ex) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		}
		return uri;
	}
	
	//get the Uri of an alarm sound by title
	public static Uri resolveLongSoundUri(String uriStrSound, String popupTitle, Context context) {
		loadSounds(context);
		Uri uri;
		if(uriStrSound == null || uriStrSound.length() == 0 || "defaultalarm".equals(uriStrSound)) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		} else if("defaultringtone".equals(uriStrSound)) {
			uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		} else {
			if(longSoundMap.containsKey(uriStrSound)) {
				String title = longSoundMap.get(uriStrSound).getTitle(context);
				if(title.equals(popupTitle)) {
					uri = Uri.parse(uriStrSound);
				} else {
					uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
				}
			} else {
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}
		return uri;
	}
	
	//get the title of an alarm sound or Android ringtone
	public static String getLongSoundTitle(String uriStrSound, Context context) {
		String title;
		Ringtone sound = SoundUtil.getSoundFromString(uriStrSound, context);
		if(sound == null) {
			if("defaultringtone".equals(uriStrSound)) {
				title = context.getString(R.string.default_notification_sound_system_default_ringtone);
			} else {
				title = context.getString(R.string.default_notification_sound_system_default_alarm);
			}
		} else if("defaultalarm".equals(uriStrSound)) {
			title = context.getString(R.string.default_notification_sound_system_default_alarm);
		} else if("defaultringtone".equals(uriStrSound)) {
			title = context.getString(R.string.default_notification_sound_system_default_ringtone);
		} else {
			title = sound.getTitle(context);
		}
		return title;
	}
	
	//Get the Ringtone object of an Uri, or if not found, the default sound for 'alerts' (could be either an alarm sound or a ringtone)
	public static Ringtone getLongSoundOrDefault(Uri uriSound, Context context) {
		Ringtone sound = null;
		if(uriSound != null) {
			sound = getRingtoneFromUri(uriSound, context);
		}
		if(sound == null) {
			sound = getDefaultAlarm(context);
		}
		if(sound == null) {
			sound = getDefaultRingtone(context);
		}
		return sound;
	}
	
	//get the Android Ringtone object for a string of an Uri
	public static Ringtone getSoundFromString(String uriStrSound, Context context) {
		Ringtone sound;
		if(uriStrSound == null || uriStrSound.length() == 0) {
			sound = null;
		} else {
			try {
				Uri uriSound = Uri.parse(uriStrSound);
				sound = getRingtoneFromUri(uriSound, context);
			} catch(Exception ex) {
				sound = null;
			}
		}
		return sound;
	}
	
	//get the Android Ringtone object for an Uri
	public static Ringtone getRingtoneFromUri(Uri uriSound, Context context) {
		Ringtone ret;
		if(uriSound == null) {
			ret = null;
		} else {
			ret = getRingtoneByUri(uriSound.toString(),context);
		}
		return ret;
	}
	
	//Get the Ringtone object of an Uri
	public static Ringtone getRingtoneByUri(String uriStrSound, Context context) {
		loadSounds(context);
		Ringtone sound;
		if(uriStrSound == null) {
			sound = null;
		} else {
			if(shortSoundMap.containsKey(uriStrSound)) {
				sound = shortSoundMap.get(uriStrSound);
			} else if(longSoundMap.containsKey(uriStrSound)) {
				sound = longSoundMap.get(uriStrSound);
			} else {
				sound = RingtoneManager.getRingtone(context, Uri.parse(uriStrSound));
			}
		}
		return sound;
	}
	
	//get the list of Android alarm and ringtones
	public static ArrayList<Ringtone> getLongSounds(Context context) {
		loadSounds(context);
		return longSounds;
	}
	
	//get the default notification sound of this device
	public static Ringtone getDefaultNotification(Context context) {
		loadSounds(context);
		return defaultNotification;
	}
	
	//get the default Android alarm of this device
	public static Ringtone getDefaultAlarm(Context context) {
		loadSounds(context);
		return defaultAlarm;
	}
	
	//get the default Android ringtone of this device
	public static Ringtone getDefaultRingtone(Context context) {
		loadSounds(context);
		return defaultRingtone;
	}
	
	//initialize static variables for Android ringtones 
	public static void loadSounds(Context context) {
		synchronized(lock) {
			if(!initialized) {
				notificationManager = new RingtoneManager(context);
				notificationManager.setType(RingtoneManager.TYPE_NOTIFICATION);
				alarmManager = new RingtoneManager(context);
				alarmManager.setType(RingtoneManager.TYPE_ALARM);
				ringtoneManager = new RingtoneManager(context);
				ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
				notificationCursor = notificationManager.getCursor();
				// On an empty cursor isAfterLast is true at once, so the loop doesn't run.
				notificationCursor.moveToFirst();
				while(!notificationCursor.isAfterLast()) {
					int pos = notificationCursor.getPosition();
					Ringtone ringtone = notificationManager.getRingtone(pos);
					Uri uri = notificationManager.getRingtoneUri(pos);
					String strUri;
					if(uri!=null) {
						strUri = uri.toString();
					} else {
						strUri = null;
					}
					// The list gets every entry so its index matches the cursor position. The map
					// only gets entries with a URI.
					shortSounds.add(ringtone);
					if(strUri != null) {
						shortSoundMap.put(strUri, ringtone);
					}
					notificationCursor.moveToNext();
				}
				notificationCount = notificationCursor.getCount();
				
				// Alarms are appended before ringtones, so longSounds index matches
				// getLongSoundUri positions. A ringtone with the same URI string as an alarm
				// replaces it in the map.
				alarmCursor = alarmManager.getCursor();
				ringtoneCursor = ringtoneManager.getCursor();
				alarmCursor.moveToFirst();
				while(!alarmCursor.isAfterLast()) {
					int pos = alarmCursor.getPosition();
					Ringtone ringtone = alarmManager.getRingtone(pos);
					Uri uri = alarmManager.getRingtoneUri(pos);
					String strUri;
					if(uri!=null) {
						strUri = uri.toString();
					} else {
						strUri = null;
					}
					longSounds.add(ringtone);
					if(strUri != null) {
						longSoundMap.put(strUri, ringtone);
					}
					alarmCursor.moveToNext();
				}
				alarmCount = alarmCursor.getCount();
				ringtoneCursor.moveToFirst();
				while(!ringtoneCursor.isAfterLast()) {
					int pos = ringtoneCursor.getPosition();
					Ringtone ringtone = ringtoneManager.getRingtone(pos);
					Uri uri = ringtoneManager.getRingtoneUri(pos);
					String strUri;
					if(uri!=null) {
						strUri = uri.toString();
					} else {
						strUri = null;
					}
					longSounds.add(ringtone);
					if(strUri != null) {
						longSoundMap.put(strUri, ringtone);
					}
					ringtoneCursor.moveToNext();
				}
				ringtoneCount = ringtoneCursor.getCount();
				defaultNotification = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				defaultAlarm = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				defaultRingtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				// Set last, so an exception above leaves it false and the next call loads again.
				initialized = true;
			}
		}
	}


	//get the count of Android current ringtones
	public static int getRingtoneCount(Context context) {
		loadSounds(context);
		return ringtoneCount;
	}
}
