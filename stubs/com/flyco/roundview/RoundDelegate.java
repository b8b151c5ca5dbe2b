// Stand-in for FlycoRoundView's background delegate (library not served): paints the rounded
// background of a RoundTextView with a GradientDrawable.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundDelegate {

    private final View view;
    private final GradientDrawable background = new GradientDrawable();

    RoundDelegate(View view, int backgroundColor, float cornerRadius) {
        this.view = view;
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        // A layout that sets no rv_backgroundColor keeps its own android:background.
        if (backgroundColor != 0 || view.getBackground() == null) {
            view.setBackground(background);
        }
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
        view.setBackground(background);
    }
}
