/*
 * Mirrors the undo and redo availability reported by the bl callback into the editor's enabled
 * states and button images.
 */
package com.galletro.penocle.ui.listeners;

import com.samsung.sdraw.bl;
import com.galletro.penocletrial.R;

class UndoRedoStateListener implements bl{

    final NotePropertiesPanel editor;

    UndoRedoStateListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void a(boolean canUndo, boolean canRedo) {
        // For a hidden note every callback marks the canvas as changed, whatever the flags say; a
        // null note skips this step.
        if(editor.note != null && editor.note.isHidden())
            editor.canvasChanged = true;
        // Each flag sets both the enabled state and the matching enabled or disabled image.
        editor.setUndoEnabled(canUndo);
        if(canUndo)
            editor.undoButton.setImageResource(R.drawable.undo_button_enabled);
        else
            editor.undoButton.setImageResource(R.drawable.undo_button_disabled);
        editor.setRedoEnabled(canRedo);
        if(canRedo)
            editor.redoButton.setImageResource(R.drawable.redo_button_enabled);
        else
            editor.redoButton.setImageResource(R.drawable.redo_button_disabled);
    }
}
