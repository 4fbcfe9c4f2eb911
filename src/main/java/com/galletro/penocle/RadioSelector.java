/*
 * Abstract radio-button group built from ImageViews, each the first child of a LinearLayout row.
 * Binding tags each radio, and optionally its row siblings, with one shared list holding the index
 * and a checked flag, and registers this object as their click and touch listener. Touch handling
 * draws the pressed image and commits the checked images on release. The click that follows reads
 * the index from the tag and reports it through onIndexSelected, which subclasses implement.
 */
package com.galletro.penocle;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletro.penocletrial.R;

import java.util.ArrayList;

public abstract class RadioSelector implements View.OnClickListener, View.OnTouchListener {

    /**
     * Radio of the row being pressed, or null between gestures; a touch on another row resets the
     * press state.
     */
    private View pressedView;
    private Rect touchBounds;
    private boolean wasSelected = false;
    private boolean moved = false;

    private int selectedIndex;

    private ArrayList<ImageView> radioButtons = new ArrayList<>();

    /**
     * Looks up radios by the resource id named idPrefix plus the index, for indexes 0 to count
     * minus one.
     */
    public RadioSelector(View view, int selectedIndex, String idPrefix, int count) {
        this.selectedIndex = selectedIndex;

        bindRadios(view, idPrefix, count, null);
    }

    /**
     * Rows whose index is in alsoPressIndexes keep their siblings unbound, so only the radio
     * itself reacts there.
     */
    public RadioSelector(View view, int selectedIndex, String idPrefix, int count, ArrayList<Integer> alsoPressIndexes) {
        this.selectedIndex = selectedIndex;

        bindRadios(view, idPrefix, count, alsoPressIndexes);
    }

    /**
     * Takes ready-made radios and binds the one view after each radio in its row as an extra touch
     * target.
     */
    public RadioSelector(ArrayList<ImageView> allToBind, int defaultSelected) {
        selectedIndex = defaultSelected;
        radioButtons = allToBind;
        bindChildTargets(1);
    }

    public RadioSelector(ArrayList<ImageView> allToBind, int selectedIndex, int targets) {
        this.selectedIndex = selectedIndex;
        radioButtons = allToBind;
        bindChildTargets(targets);
    }

    private void resetPress() {
        pressedView = null;
        touchBounds = new Rect();
        moved = false;
    }

    private void resetIfOtherView(View view) {
        if(view != pressedView) {
            resetPress();
        }
    }

    /**
     * Siblings start at child 1 because child 0 is taken to be the radio itself, as onTouch also
     * assumes.
     */
    private void bindRadios(View rootView, String idPrefix, int itemsCount, ArrayList<Integer> alsoPress) {

        for(int i = 0; i < itemsCount; i++) {
            int id = rootView.getResources().getIdentifier(idPrefix + i, "id", rootView.getContext().getPackageName());
            ImageView radio = rootView.findViewById(id);
            // The same list object is set on the radio and its siblings, so the checked flag
            // written later through the radio can be read from any view in the row.
            ArrayList<Integer> tag = new ArrayList<Integer>();
            tag.add(i);
            radio.setTag(tag);
            radio.setOnClickListener(this);
            radio.setOnTouchListener(this);

            if (alsoPress == null || !alsoPress.contains(i)) {
                for (int j = 1; j < ((LinearLayout) radio.getParent()).getChildCount(); j++) {
                    View child = ((LinearLayout) radio.getParent()).getChildAt(j);
                    if(child != null && child.getId() != id) {
                        child.setTag(tag);
                        child.setOnClickListener(this);
                        child.setOnTouchListener(this);
                    }
                }
            }

            if(i == selectedIndex) {
                setRadioChecked(radio, true);
            } else {
                setRadioChecked(radio, false);
            }
            radioButtons.add(radio);
        }
    }

    /**
     * Keeps the tag as [index, flag]: a fresh tag [2] becomes [2, 1], and an existing [2, 1]
     * becomes [2, 0] by dropping and re-adding the second entry.
     */
    private void setRadioChecked(ImageView radio, boolean isChecked) {
        ArrayList<Integer> tag = (ArrayList<Integer>)radio.getTag();
        if (tag.size() == 2) {
            tag.remove(1);
        }
        tag.add(isChecked ? 1 : 0);
        if (isChecked) {
            radio.setImageResource(R.drawable.radio_selected);
        } else {
            radio.setImageResource(R.drawable.radio_unselected);
        }
    }

    private boolean wasChecked(View radio) {

        return radio.getTag() != null &&
                        (((ArrayList<Integer>)radio.getTag())).get(1) == 1;
    }

    /**
     * Binds child views 1 through children of each radio's row, so each row must hold at least
     * that many views after the radio.
     */
    private void bindChildTargets(int children) {
        for (int i = 0; i < radioButtons.size(); i++) {
            ImageView radio = radioButtons.get(i);
            ArrayList<Integer> tag = new ArrayList<Integer>();
            tag.add(i);
            radio.setTag(tag);
            radio.setOnClickListener(this);
            radio.setOnTouchListener(this);
            if (children > 0) {
                for (int j = 1; j <= children; j++) {
                    View item = ((LinearLayout) radio.getParent()).getChildAt(j);
                    item.setTag(tag);
                    item.setOnClickListener(this);
                    item.setOnTouchListener(this);
                }
            }

            if(i == selectedIndex) {
                setRadioChecked(radio, true);
            } else {
                setRadioChecked(radio, false);
            }
        }
    }

    public abstract void onIndexSelected(int index);

    /**
     * Updates the images first; performClick then runs onClick, which stores the index and calls
     * onIndexSelected. The index must be within the bound radios.
     */
    public void selectIndex(int index) {
        ImageView toClick = radioButtons.get(index);
        for (ImageView radio: radioButtons) {
            setRadioChecked(radio, false);
        }
        setRadioChecked(toClick, true);

        toClick.performClick();
    }

    @Override
    public void onClick(View v) {
        selectedIndex = ((ArrayList<Integer>)v.getTag()).get(0);
        onIndexSelected(selectedIndex);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View radioButton = v;
        // A touch on a sibling is redirected to child 0 of the row, so the pressed and checked
        // images go to the radio.
        if (v != ((LinearLayout)v.getParent()).getChildAt(0)) {
            radioButton = ((LinearLayout)v.getParent()).getChildAt(0);
        }
        // The first touch differs from the null pressedView, so touchBounds is created before any
        // ACTION_DOWN stores into it.
        resetIfOtherView(radioButton);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedView = radioButton;
            wasSelected = wasChecked(radioButton);
            ((LinearLayout)radioButton.getParent()).getLocalVisibleRect(touchBounds);
            ((ImageView)radioButton).setImageResource(R.drawable.radio_pressed);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // This checks that the finger is still inside
            // the view's bounds.
            if (!touchBounds.contains((int) event.getX(), (int) event.getY())) {
                moved = true;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release that never left the bounds commits the press: every radio is unchecked and
            // this one checked, before the click listener reports the index.
            if(!moved && event.getAction() == MotionEvent.ACTION_UP) {
                for (ImageView radio: radioButtons) {
                    setRadioChecked(radio, false);
                }
                setRadioChecked(((ImageView) radioButton), true);
            } else {
                // A cancelled or dragged-off press restores the image recorded at ACTION_DOWN and
                // changes no flags.
                if (wasSelected) {
                    ((ImageView) radioButton).setImageResource(R.drawable.radio_selected);
                } else {
                    ((ImageView) radioButton).setImageResource(R.drawable.radio_unselected);
                }
            }

            resetPress();
        }

        // Returning false leaves the event to the view, so its own click handling still fires
        // onClick after release.
        return false;
    }
}
