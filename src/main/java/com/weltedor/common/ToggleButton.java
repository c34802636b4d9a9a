package com.weltedor.common;

import android.content.Context;

/**
 * A StateButton with an on state: it shows the checked image instead of the normal one while
 * checked. A click does not switch it; its listener calls setChecked.
 */
public class ToggleButton extends StateButton {
    public boolean checked = false;
    int normalImage;
    int pressedImage;
    int checkedImage;

    public ToggleButton(Context context) {
        super(context);
    }

    @Override
    public void setImages(int normal, int pressed, int checked) {
        normalImage = normal;
        pressedImage = pressed;
        checkedImage = checked;
        setChecked(this.checked);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        int image = checked ? checkedImage : normalImage;
        super.setImages(image, pressedImage, image);
    }
}
