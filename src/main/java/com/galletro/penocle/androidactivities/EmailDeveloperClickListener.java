/*
 * Closes the contact popup, then starts an app chooser for a plain-text send intent that has one
 * fixed recipient and a subject taken from string resources.
 */
package com.galletro.penocle.androidactivities;

import android.content.Intent;
import android.view.View;

import com.galletro.penocletrial.R;

class EmailDeveloperClickListener implements View.OnClickListener {
    final ContactDeveloperPopup owner;

    EmailDeveloperClickListener(ContactDeveloperPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.popup.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("plain/text");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"developer@mail.example"});
        intent.putExtra("android.intent.extra.SUBJECT", this.owner.host.calendarMonth.getResources().getString(R.string.email_subject_email_developer));
        // Wrapping the intent in a chooser with its own title lets the user pick the mail app each
        // time, instead of a saved default being used.
        this.owner.host.calendarMonth.startActivity(Intent.createChooser(intent, this.owner.host.calendarMonth.getResources().getString(R.string.chooser_title_email_developer)));
    }
}
