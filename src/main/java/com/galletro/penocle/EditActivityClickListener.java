/*
 * Starts the edit screen for a tapped result. It passes the note id, the list position and, for
 * dated notes only, the date key as extras.
 */
package com.galletro.penocle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galletro.penocle.androidactivities.EditActivityAA;
import com.galletro.penocle.androidactivities.SearchAA;

/**
 * 
 * An OnClickListener that opens an EditActivityAA activity
 * for the clicked item
 *
 */
class EditActivityClickListener implements View.OnClickListener {
	
	final SearchResultAdapter host;
	
	final Note item;
	final int position;
	
	EditActivityClickListener(SearchResultAdapter host, Note item, int position) {
		this.host = host;
		this.item = item;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// host.context must be a SearchAA activity, since the launch below casts it; request code
		// 1 is returned to its onActivityResult.
		Intent intent = new Intent(host.context, EditActivityAA.class);
		Bundle extras = new Bundle();
		extras.putString("taskId", item.getId());
		extras.putInt("searchItemLastPosition", position);
		// Undated notes carry no date extra.
		if (!item.isUndated()) {
    		extras.putString("date", item.getDateKey());
    	}
		intent.putExtras(extras);
		((SearchAA) host.context).startActivityForResult(intent, 1);
	}
}
