package com.weltedor.common;

import android.content.Context;
import android.view.View;

/**
 * A number shown in a fixed count of digits; score is the value last set.
 */
public class NumberView extends View {
    public int digits = 1;
    public int score = 0;

    public NumberView(Context context) {
        super(context);
    }

    public final void setValue(int value) {
        score = value;
        invalidate();
    }
}
