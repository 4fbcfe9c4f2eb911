/*
 * Opens the screen that a notification points to. notificationActionID 1, 2 or 3 selects the
 * undated, non-editable daily or edit activity, and the notification's extras are passed on. This
 * activity finishes once the child returns, or at once when there are no extras, alarms are
 * pending, or the action id is unknown.
 */
package com.galletro.penocle.androidactivities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galletro.penocle.PenocleDB;
import com.galletro.penocle.PenocleUtil;
import com.galletro.penocletrial.R;

public class NotificationRouterAA extends Activity {

    private Bundle extras;
	
	private void routeNotification() {
		extras = getIntent().getExtras();
		// While alarms are pending, the notification is dropped and the activity finishes.
		if ((extras != null) && (!PenocleUtil.getAlarmsPending())) {
			boolean invokeActivity = true;
	        // Removes the notification's id from the scheduled set before routing.
	        PenocleUtil.removeScheduledId(extras.getInt("notificationId"));
			Intent containerActivity;
			switch (extras.getInt("notificationActionID")) {
			case 1:
				containerActivity = new Intent(this, UndatedScreenAA.class);
				break;
			case 2:
				containerActivity = new Intent(this, DailyNotEditableAA.class);
				break;
			case 3:
				containerActivity = new Intent(this, EditActivityAA.class);
				break;
			default:
				invokeActivity = false;
				containerActivity = null;
				break;
			}
			if (invokeActivity) {
				containerActivity.putExtras(extras);
		        startActivityForResult(containerActivity, 28678);
			}
			else
				finish();
		}
		else
			finish();
    }
    
    @Override
    protected void onActivityResult(int resultCode,
		int resultValue, Intent data) {
    	super.onActivityResult(resultCode, resultValue, data);
		// Runs after the child closes; the database is released unless the holiday-activity flag
		// is set.
		PenocleUtil.setHasAppointment(true);
		
        if (!PenocleUtil.getHasHolidayActivity())
            PenocleDB.release();
		finish();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
   	super.onCreate(savedInstanceState);
   	requestWindowFeature(Window.FEATURE_NO_TITLE);
   	setContentView(R.layout.empty_layout);
   	routeNotification();
    }
	
}
