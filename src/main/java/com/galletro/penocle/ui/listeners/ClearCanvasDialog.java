/*
 * Confirmation dialog for clearing the sketch, built by SketchSettingsListener and reaching the
 * editor through that listener's editor field.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

import com.galletro.penocle.AlertDialogWindow;

class ClearCanvasDialog extends AlertDialogWindow{

    final SketchSettingsListener listener;

    ClearCanvasDialog(SketchSettingsListener listener, View context, int type) {
        super(context, type);
        this.listener = listener;
    }

    @Override
    public void onFirstButton() {
        // Confirming calls c(false) and turns undo back on before running the same setting-view
        // step that the cancel button runs.
        listener.editor.canvasView.c(false);
        listener.editor.setUndoEnabled(true);
        if(listener.editor.settingView.isShown())
            listener.editor.settingView.e();
    }

    @Override
    public void onSecondButton() {
        // Cancelling only calls settingView.e(), and only while the setting view is shown.
        if(listener.editor.settingView.isShown())
            listener.editor.settingView.e();
    }
}
