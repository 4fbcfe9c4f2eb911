/*
 * Draws an ordinary TextView layout turned a quarter turn counter-clockwise. Text, padding, colour
 * and drawable state still come from the TextView.
 */
package com.galletro.penocle;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text reads bottom to top, used for the week labels of the month screen.
 * It is measured as a plain TextView and then has its width and height swapped.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed in as the width so the text wraps against the space it will
        // run along once it is turned.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.save();
        // Moving the origin to the bottom-left corner and rotating by -90 degrees makes the canvas
        // x axis run up the view. The paddings are then applied in that turned frame, so the
        // layout draws from bottom to top.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
