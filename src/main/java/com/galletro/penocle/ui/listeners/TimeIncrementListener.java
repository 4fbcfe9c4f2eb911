/*
 * Steps the start or finish hour of a TimePropertiesEditor up by one. It wraps within a 24-hour or
 * 12-hour clock and flips AM/PM on the step from 11 to 12. A start change also passes the earlier
 * start minutes to adjustFinishTime. The delta label and summary are refreshed after either row.
 * Clicks are ignored while the editor's picker flag is set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TimeIncrementListener implements View.OnClickListener {
    final TimePropertiesEditor editor;

    TimeIncrementListener(TimePropertiesEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (editor.getPickerFlag()) return;
        // Any view other than startHourPlus is handled as the finish row.
        if (v == editor.startHourPlus) {
            // Only the start row reads the start first and moves the finish by the change
            // afterwards.
            int pos = editor.getStartMinutes();
            int h = Integer.parseInt(editor.startHourText.getText().toString());
            String hr;
            if (editor.use24HourClock) {
                // 24-hour example: "23" wraps to "00", "08" gives "09" and "14" gives "15".
                if (h == 23) {
                    hr = "00";
                } else {
                    if (h + 1 < 10) {
                        hr = "0" + String.valueOf(h + 1);
                    } else {
                        hr = String.valueOf(h + 1);
                    }
                }
            } else {
                // 12-hour: "11" steps to "12" and flips AM/PM, so 11 AM becomes 12 PM, while "12"
                // wraps to "1" with no flip.
                if (h < 12) {
                    hr = String.valueOf(h + 1);
                    if (h == 11) editor.toggleStartAmPm();
                } else {
                    hr = "1";
                }
            }
            editor.startHourText.setText(hr);
            editor.setStartHour(hr);
            editor.adjustFinishTime(pos, false);
        } else {
            int h = Integer.parseInt(editor.finishHourText.getText().toString());
            String hr;
            if (editor.use24HourClock) {
                // Same stepping as the start row; only the finish text and finish AM/PM are
                // touched.
                if (h == 23) {
                    hr = "00";
                } else {
                    if (h + 1 < 10) {
                        hr = "0" + String.valueOf(h + 1);
                    } else {
                        hr = String.valueOf(h + 1);
                    }
                }
            } else {
                if (h < 12) {
                    hr = String.valueOf(h + 1);
                    if (h == 11) editor.toggleFinishAmPm();
                } else {
                    hr = "1";
                }
            }
            editor.finishHourText.setText(hr);
            editor.setFinishHour(hr);
        }
        // Runs for both rows, after the hour text and dial are set.
        editor.updateDeltaLabel();
        editor.updateSummary();
    }
}
