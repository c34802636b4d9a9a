package com.weltedor.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * A button drawn from images: normal, pressed and, optionally, disabled. The image follows the
 * view's own pressed and enabled states.
 */
public class StateButton extends View {

    public StateButton(Context context) {
        super(context);
    }

    // Without a disabled image the normal one is shown while disabled.
    public void setImages(int normal, int pressed) {
        setImages(normal, pressed, normal);
    }

    public void setImages(int normal, int pressed, int disabled) {
        Resources resources = getResources();
        StateListDrawable images = new StateListDrawable();
        images.addState(new int[] {-android.R.attr.state_enabled}, resources.getDrawable(disabled));
        images.addState(new int[] {android.R.attr.state_pressed}, resources.getDrawable(pressed));
        images.addState(new int[0], resources.getDrawable(normal));
        setBackgroundDrawable(images);
    }

    public final void setEnabledState(boolean enabled) {
        setEnabled(enabled);
    }
}
