/*
 * Handles the eraser button the same way the pen slot does, with 2 and 1 swapped, and ends with
 * the eraser button as the only selected one.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;

class PenSlotTwoListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    PenSlotTwoListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        if(!editor.activity.confirmed){

            editor.canvasView.a(2);
            // Selection is read before it is reset below, so this branch tells a repeat click from
            // a switch away from the pen button.
            if(editor.eraserButton.isSelected()){
                if(editor.settingView.d(2)){
                    editor.settingView.e();
                }else{
                    editor.settingView.b(2);
                }
            }else{
                if(editor.settingView.d(1)){
                    editor.settingView.e();
                }
            }
            editor.clearPenSelection();
            editor.selectView(editor.eraserButton);
        }
    }
}
