/*
 * Steps the start or finish hour of a TimePropertiesEditor down by one. It wraps within a 24-hour
 * or 12-hour clock and flips AM/PM on the step from 12 to 11. A start change also passes the
 * earlier start minutes to adjustFinishTime. The delta label and summary are refreshed after
 * either row. Clicks are ignored while the editor's picker flag is set.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class TimeDecrementListener implements View.OnClickListener {
    final TimePropertiesEditor editor;

    TimeDecrementListener(TimePropertiesEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        if (editor.getPickerFlag()) return;
        // Any view other than startHourMinus is handled as the finish row.
        if (v == editor.startHourMinus) {
            // Only the start row reads the start first and moves the finish by the change
            // afterwards.
            int pos = editor.getStartMinutes();
            int h = Integer.parseInt(editor.startHourText.getText().toString());
            String hr;
            if (editor.use24HourClock) {
                // 24-hour example: "00" wraps to "23", "10" gives "09" and "15" gives "14".
                if (h == 0) {
                    hr = "23";
                } else {
                    if (h - 1 < 10) {
                        hr = "0" + String.valueOf(h - 1);
                    } else {
                        hr = String.valueOf(h - 1);
                    }
                }
            } else {
                // 12-hour: "1" wraps to "12" with no AM/PM change, while "12" steps to "11" and
                // flips AM/PM, so 12 PM becomes 11 AM.
                if (h < 2) {
                    hr = "12";
                } else {
                    hr = String.valueOf(h - 1);
                    if (h == 12) editor.toggleStartAmPm();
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
                if (h == 0) {
                    hr = "23";
                } else {
                    if (h - 1 < 10) {
                        hr = "0" + String.valueOf(h - 1);
                    } else {
                        hr = String.valueOf(h - 1);
                    }
                }
            } else {
                if (h < 2) {
                    hr = "12";
                } else {
                    hr = String.valueOf(h - 1);
                    if (h == 12) editor.toggleFinishAmPm();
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
