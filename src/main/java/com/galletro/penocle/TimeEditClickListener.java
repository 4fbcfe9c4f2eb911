/*
 * Opens the time editing popup for a row's note. Each click snapshots the task, builds a
 * TimePropertiesEditor over both the task and the snapshot, and wires up Save and Cancel. The
 * saved flag decides what happens on dismissal: while it is true, the dismiss listener copies the
 * snapshot back into the task. Save clears the flag unless the computed option is 0.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.galletro.penocle.ui.listeners.TimePropertiesEditor;
import com.galletro.penocletrial.R;

class TimeEditClickListener implements View.OnClickListener {
    final DayViewItem owner;

    private TimePropertiesEditor timeEditor;
    private OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    PopupWindow popup;
    /**
     * True means a dismissal discards edits. It is reset to true on each open.
     */
    boolean saved;

    TimeEditClickListener(DayViewItem owner) {
        this.owner = owner;
        saved = true;
        dismissListener = new TimeEditDismissListener(this);
        touchListener = new ButtonHighlightTouchListener2(this);
    }

    /**
     * Returns 0 once the editor popup is no longer showing, and otherwise the task-versus-snapshot
     * comparison. Only onClick sets timeEditor, so this must be called after a click.
     */
    final int computeSelectedOption() {
        if (!timeEditor.isPopupShowing()) {
            return 0;
        } else {
            return PenocleUtil
                    .compareNotes(owner.task, owner.tagSnapshot);
        }
    }

    final void highlight(View v) {
        v.setBackgroundResource(R.drawable.bg_button_selected);
    }

    final void unhighlight(View v) {
        v.setBackgroundResource(R.drawable.bg_button);
    }

    @Override
    public void onClick(View v) {
        if (owner.canEdit()) {
            PenocleUtil.markAlarmsPending();
            //save persistent
            owner.tagSnapshot = PenocleUtil.copyNote(owner.task);
            // Reset here so a flag cleared by an earlier Save cannot carry into this edit.
            saved = true;
            //set up the window
            LayoutInflater li = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout editTimeLayout = (LinearLayout) li.inflate(R.layout.edit_activity_time_popup,
                    (LinearLayout) owner.rowView.findViewById(R.id.timeViewPopupLayout));
            editTimeLayout.findViewById(R.id.timeLayoutStub).setVisibility(View.VISIBLE);
            timeEditor = new TimePropertiesEditor(editTimeLayout,owner.task,owner.tagSnapshot);
            TextView bsave = ((TextView) editTimeLayout.findViewById(R.id.timeViewSaveBtn));
            // Both buttons share one touch listener, which only changes their background.
            bsave.setOnTouchListener(touchListener);
            bsave.setOnClickListener(new TimeSaveClickListener2(this));
            TextView bcancel = ((TextView) editTimeLayout.findViewById(R.id.timeViewCancelBtn));
            bcancel.setOnTouchListener(touchListener);
            bcancel.setOnClickListener(new TimeCancelClickListener2(this));

            // initialize the popup window
            popup = new PopupWindow(
                    editTimeLayout, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT,true);
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popup.setOnDismissListener(dismissListener);

            BitmapDrawable bypassDrawable = new BitmapDrawable();
            // A background drawable lets PopupWindow close on the back key or an outside touch.
            popup.setBackgroundDrawable(bypassDrawable);

            // show the popup at the center
            popup.showAtLocation(editTimeLayout, Gravity.CENTER, 0, 0);

        }
    }
}
