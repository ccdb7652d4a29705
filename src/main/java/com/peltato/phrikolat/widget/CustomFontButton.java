/*
 * A Button whose constructors all chain into the three-argument one, which after normal inflation
 * passes the view, its attributes, default style and the CustomFontButton styleable to
 * Util.setCustomFont.
 */
package com.peltato.phrikolat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        this(context, null);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Util.setCustomFont(this, context, attrs, defStyle,
                R.styleable.CustomFontButton, 0);
    }
}
