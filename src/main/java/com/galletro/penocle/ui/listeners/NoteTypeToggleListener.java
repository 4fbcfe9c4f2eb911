/*
 * Switches between the text and graphic note views based on the label of the clicked TextView.
 */
package com.galletro.penocle.ui.listeners;

import android.view.View;
import android.widget.TextView;

import com.galletro.penocletrial.R;

class NoteTypeToggleListener implements View.OnClickListener{

    final NotePropertiesPanel editor;

    NoteTypeToggleListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        String noteType = (String)editor.rootLayout.getResources().getText(R.string.note_type_text);
        TextView tempView = (TextView)view;
        // A label equal to the note_type_text string, ignoring case, shows the graphic note; any
        // other label, including an empty one, shows the text note.
        if(noteType.equalsIgnoreCase(tempView.getText().toString())){
            editor.showGraphicNote();
        }else{
            editor.showTextNote();
        }
    }
}
