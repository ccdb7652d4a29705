/*
 * An EditText that passes its attributes, default style and the CustomFontEditText styleable to
 * Util.setCustomFont, except when built from a context alone, and that hides the soft keyboard
 * when the back key arrives before the input method handles it.
 */
package com.peltato.phrikolat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

public class CustomFontEditText extends EditText {

    /**
     * Kept so onKeyPreIme can look up the input method service.
     */
    Context context;

    public CustomFontEditText(Context context) {
        super(context);

        this.context = context;
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Uses editTextStyle as the default style, the same one the two-argument EditText
        // constructor applies.
        Util.setCustomFont(this, context, attrs, android.R.attr.editTextStyle,
                R.styleable.CustomFontEditText, 0);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        Util.setCustomFont(this, context, attrs, defStyle,
                R.styleable.CustomFontEditText, 0);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        System.out.println("pre ime "+keyCode);
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getWindowToken(), 0);
            // Returning false on both paths leaves the event unconsumed, so normal back handling
            // still runs after the keyboard is hidden.
            return false;
        }
        return false;
    }
}
