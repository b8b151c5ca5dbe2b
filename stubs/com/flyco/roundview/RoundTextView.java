// Stand-in for FlycoRoundView's RoundTextView (library not served): a TextView whose background is a
// rounded rectangle. Layouts may set app:rv_backgroundColor and app:rv_cornerRadius
// (res/values/attrs_stubs.xml); code changes the colour through getDelegate().setBackgroundColor(int).
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branolor.app.R;

public class RoundTextView extends TextView {

    private final RoundDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int backgroundColor = 0;
        float cornerRadius = 0;
        if (attrs != null) {
            // obtainStyledAttributes wants the ids in ascending order.
            boolean colorFirst = R.attr.rv_backgroundColor < R.attr.rv_cornerRadius;
            int[] ids = colorFirst
                    ? new int[]{R.attr.rv_backgroundColor, R.attr.rv_cornerRadius}
                    : new int[]{R.attr.rv_cornerRadius, R.attr.rv_backgroundColor};
            TypedArray ta = context.obtainStyledAttributes(attrs, ids);
            backgroundColor = ta.getColor(colorFirst ? 0 : 1, 0);
            cornerRadius = ta.getDimension(colorFirst ? 1 : 0, 0);
            ta.recycle();
        }
        delegate = new RoundDelegate(this, backgroundColor, cornerRadius);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }
}
