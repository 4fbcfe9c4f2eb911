/*
 * Handles clicks on week view items, acting only when the item's context is the week calendar
 * activity. That activity's swipe flag picks the path: reapply color and call the item's click
 * hook, or open the edit screen with the task id added to the extras, request code 1.
 */
package com.galletro.penocle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galletro.penocle.androidactivities.CalendarWeekAA;
import com.galletro.penocle.androidactivities.EditActivityAA;

class WeekViewItemClickListener implements View.OnClickListener {
	
	final WeekViewItem item;
	
	WeekViewItemClickListener( WeekViewItem item ) {
		
		this.item = item;
		
	}
	
	@Override
	public void onClick( View view ) {
		
		if( item.isClickable() ) {
			
			// only handled when shown in CalendarWeekAA
			if( item.context instanceof CalendarWeekAA ) {
				
				// With swipe disabled no edit screen opens, only the item's own click hook.
				if( !((CalendarWeekAA) item.context).isSwipeEnabled() ) {
					
					item.setColor( item.color );
					
					item.onItemClicked();
					
				} else {
					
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
		
	}

}
