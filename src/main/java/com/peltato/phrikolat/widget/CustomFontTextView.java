/*
 * A TextView whose constructors all chain into the three-argument one, defaulting to
 * textViewStyle, which after normal inflation passes the view, attributes, style and the
 * CustomFontTextView styleable to Util.setCustomFont.
 */
package com.peltato.phrikolat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Util.setCustomFont(this, context, attrs, defStyle,
                R.styleable.CustomFontTextView, 0);
    }
}
