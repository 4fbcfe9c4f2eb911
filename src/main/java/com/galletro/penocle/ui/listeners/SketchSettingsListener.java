/*
 * Receives the ak settings callbacks and copies their values into the per-pen fields of
 * NotePropertiesPanel, chosen by editor.penMode. The pen-type callback sets penMode, so later
 * color and width callbacks land in that pen's fields. Nothing is stored before
 * editor.canvasLoaded is true. A false confirm callback opens ClearCanvasDialog, which reaches the
 * editor back through this listener's editor field.
 */
package com.galletro.penocle.ui.listeners;

import android.text.Layout;

import com.samsung.sdraw.ak;
import com.galletro.penocle.AlertDialogWindow;
import com.galletro.penocletrial.R;

class SketchSettingsListener implements ak{

    final NotePropertiesPanel editor;

    SketchSettingsListener(NotePropertiesPanel editor){
        this.editor = editor;
    }

    @Override
    public void a(Layout.Alignment textAlignment) {

    }

    @Override
    public void a(int penType) {
        // Pen type 4 never becomes penMode, so color and width changes made while it is active go
        // to the previous pen's fields.
        if(editor.canvasLoaded && penType != 4){
            editor.penMode = penType;
        }
    }

    @Override
    public void a(String file) {

    }

    @Override
    public void a(boolean confirm) {
        // Only a false flag prompts; the dialog gets this listener so it can reach the editor.
        if(confirm)
            return;

        AlertDialogWindow dialogWindow = new ClearCanvasDialog(this, editor.rootLayout, 1);
        dialogWindow.setTitle(R.string.dialog_clear_canvas_warning_message);
        dialogWindow.setFirstButton(R.string.delete_button);
        dialogWindow.setSecondButton(R.string.cancel_button);
    }

    @Override
    public void b(int color) {
        // Modes 0, 1, 2, 3 and 5 each own a color field, and any other mode, such as 4 or -1,
        // falls to defaultPenColor; for example, penMode 2 stores into pen2Color.
        if(editor.canvasLoaded)
            switch (editor.penMode){
                case 0:
                    editor.defaultPenColor = color;
                    break;
                case 1:
                    editor.pen1Color = color;
                    break;
                case 2:
                    editor.pen2Color = color;
                    break;
                case 3:
                    editor.pen3Color = color;
                    break;
                case 5:
                    editor.pen5Color = color;
                    break;
                default:
                    editor.defaultPenColor = color;
            }
    }

    @Override
    public void c(int width) {
        // Widths are kept only while canvasView.getMode() returns 1, using the same mode-to-field
        // mapping as the color callback.
        if(editor.canvasLoaded && editor.canvasView.getMode() == 1){
            switch (editor.penMode){
                case 0:
                    editor.defaultPenWidth = width;
                    break;
                case 1:
                    editor.pen1Width = width;
                    break;
                case 2:
                    editor.pen2Width = width;
                    break;
                case 3:
                    editor.pen3Width = width;
                    break;
                case 5:
                    editor.pen5Width = width;
                    break;
                default:
                    editor.defaultPenWidth = width;
            }
        }
    }

    @Override
    public void d(int alpha) {
        if(editor.canvasLoaded){
            // Alpha is chosen by the pen setting info's a() value rather than by penMode; only the
            // value 3 is stored, in pen3Alpha, and other values are dropped.
            switch (editor.canvasView.getPenSettingInfo().a()){
                case 3:
                    editor.pen3Alpha = alpha;
                    break;
            }
        }
    }

    @Override
    public void e(int eraserWidth) {
        // The eraser width is kept in canvasOption.
        if(editor.canvasLoaded)
            editor.canvasOption = eraserWidth;
    }

    @Override
    public void f(int  p) {

    }

    @Override
    public void g(int p) {

    }

    @Override
    public void h(int p) {

    }

    @Override
    public void i(int p) {

    }
}
