/*
 * Opens a full-screen status picker for a row's note when the row allows editing. It first saves a
 * copy of the task as the snapshot. The selector then writes the chosen status to the live task,
 * computeOption compares the task against that snapshot, and closing the popup refreshes the row
 * and re-fires alarms.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galletro.penocletrial.R;

class NoteStatusClickListener2 implements View.OnClickListener {

    final DayViewItem owner;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Set on each click. The selector passes it to the change dialog as the popup to dismiss.
     */
    PopupWindow popup;

    NoteStatusClickListener2(DayViewItem owner) {
        this.owner = owner;
        dismissListener = new NoteStatusDismissListener2(this);
    }

    final int computeOption(){
        return PenocleUtil.compareNotes(owner.task, owner.tagSnapshot);
    }

    @Override
    public void onClick(View v) {
        if (owner.canEdit()) {
            // Paired with fireAlarms in the dismiss listener.
            PenocleUtil.markAlarmsPending();
            //save persistent
            owner.tagSnapshot = PenocleUtil.copyNote(owner.task);

            //set up the window
            LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tagPopupMenu = li.inflate(R.layout.note_status_popup,
                    (LinearLayout) owner.rowView.findViewById(R.id.noteStatusPopupLayout));
            // Five options, starting from the task's current status.
            new NoteStatusOptionSelector(this,tagPopupMenu,owner.task.getStatus(),"noteStatusOption_",5);

            // initialize the popup window
            popup = new PopupWindow(
                    tagPopupMenu, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT,true);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popup.setOnDismissListener(dismissListener);

            BitmapDrawable bypassDrawable = new BitmapDrawable();
            // With a background drawable set, PopupWindow can close on the back key or an outside
            // touch.
            popup.setBackgroundDrawable(bypassDrawable);

            // show the popup at the center
            popup.showAtLocation(tagPopupMenu, Gravity.CENTER, 0, 0);

        }
    }
}
