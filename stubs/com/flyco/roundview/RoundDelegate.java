// Stand-in for FlycoRoundView's background delegate (library not served): paints the rounded
// background of a RoundTextView with a GradientDrawable.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor;

    RoundDelegate(View view, int backgroundColor, float cornerRadius) {
        this.view = view;
        this.backgroundColor = backgroundColor;
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        // A layout that sets no rv_backgroundColor keeps its own android:background, and a plain
        // colour there is the one getBackgroundColor reports.
        if (backgroundColor != 0 || view.getBackground() == null) {
            view.setBackground(background);
        } else if (view.getBackground() instanceof ColorDrawable) {
            this.backgroundColor = ((ColorDrawable) view.getBackground()).getColor();
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        background.setColor(color);
        view.setBackground(background);
    }
}
