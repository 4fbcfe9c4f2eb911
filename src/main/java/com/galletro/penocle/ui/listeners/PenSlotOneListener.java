/*
 * Handles the pen button: calls canvasView.a(1), then makes settingView calls that depend on which
 * button was selected, and finally marks the pen button as the only selected one.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class PenSlotOneListener implements View.OnClickListener {

    final NotePropertiesPanel editor;

    PenSlotOneListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){

            editor.canvasView.a(1);
            // Selection is read before clearPenSelection and selectView run, so this branch sees
            // the state from before the click: a repeat click or a switch from the other button.
            if(editor.penButton.isSelected()){
                if(editor.settingView.d(1)){
                    editor.settingView.e();
                }else{
                    editor.settingView.b(1);
                }
            }else{
                if(editor.settingView.d(2)){
                    editor.settingView.e();
                }
            }
            editor.clearPenSelection();
            editor.selectView(editor.penButton);
        }
    }
}
