/*
 * Opens the edit screen for a clicked task item: adds its task id as "taskId" to its extras bundle
 * in place, starts the edit activity with request code 1, and reapplies its color. The context
 * must be an Activity because of the cast.
 */
package com.galletro.penocle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galletro.penocle.androidactivities.EditActivityAA;

class TaskViewItemClickListener implements View.OnClickListener {
	
	final TaskViewItem item;
	
	TaskViewItemClickListener( TaskViewItem item ) {
		
		this.item = item;
		
	}
	
	@Override
	public void onClick( View view ) {
		
		if( item.isClickable() ) {
			
			// create intent
			Intent intent = new Intent( item.context, EditActivityAA.class );
			
			// add calendar task id
			item.extras.putString( "taskId", item.taskId );
			
			// add extras
			intent.putExtras( item.extras );
			
			// start edit activity
			((Activity) item.context).startActivityForResult( intent, 1 );
			
			item.setColor( item.color );
			
		}
		
	}

}
