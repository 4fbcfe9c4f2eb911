/*
 * Puts the search screen into its busy state. It hides the error text and the paging area, blanks
 * the items-found label, then shows the progress spinner and starts its animation.
 * HideProgressRunnable undoes the spinner part.
 */
package com.galletro.penocle.androidactivities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galletro.penocletrial.R;

class ShowProgressRunnable implements Runnable {

	final SearchAA activity;

	ShowProgressRunnable(SearchAA activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.errorText.setVisibility(View.GONE);
		activity.pagingArea.setVisibility(View.GONE);
		activity.itemsFoundLabel.setText("");
		activity.progressSpinner.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.progressspinner);
		// The spinner is made visible either way; it is only animated if the animation resource
		// loaded.
		if (anim != null) {
			activity.progressSpinner.startAnimation(anim);
		}
	}
}
