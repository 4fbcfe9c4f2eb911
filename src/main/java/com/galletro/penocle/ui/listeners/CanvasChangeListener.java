/*
 * Reacts to the bm callback a() by having the editor reload its canvas data first and its pen
 * settings after.
 */
package com.galletro.penocle.ui.listeners;

import com.samsung.sdraw.bm;

class CanvasChangeListener implements bm{

    final NotePropertiesPanel editor;

    CanvasChangeListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void a() {
        editor.loadCanvasData();
        editor.loadPenSettings();
    }
}
