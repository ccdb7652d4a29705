/*
 * Static helpers used across the app: small checks and arithmetic over the first n array entries,
 * comma-decimal number parsing and formatting, round axis-tick spacing, and view, dialog, intent
 * and stream utilities. None of the methods keeps state, so they can be called in any order.
 */
package com.peltato.phrikolat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peltato.phrikolat.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the screens.
 */
public final class Util {

    private static final String LOG_TAG = "Util";

    /**
     * The private constructor keeps the class from being instantiated, so it is only used through
     * its static methods.
     */
    private Util() {
    }

    /**
     * Logs the view's bounds each time it is laid out.
     */
    public static void addLayoutListener(final View v) {
        // The listener stays attached for the view's lifetime, so a line is logged on every layout
        // pass, not just the first one.
        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(LOG_TAG, "layout 0x" + Integer.toHexString(view.getId()) + ": "
                        + left + "," + top + " - " + right + "," + bottom);
            }
        });
    }

    /**
     * Only the first n entries are checked; n = 0 gives true, and an n larger than the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static boolean areAllTrue(boolean[] values, int n) {
        for (int i = 0; i < n; i++) {
            if (!values[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the first n entries; n = 0 gives false.
     */
    public static boolean isAnyNaN(double[] values, int n) {
        for (int i = 0; i < n; i++) {
            if (Double.isNaN(values[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array of n copies of value; a negative n throws NegativeArraySizeException.
     */
    public static double[] take(int n, double value) {
        double[] values = new double[n];
        Arrays.fill(values, value);
        return values;
    }

    public static String toString(double[] values, int n) {
        // If n is larger than the array, copyOf pads with zeros, so {1.5} with n = 2 prints "[1.5,
        // 0.0]".
        return Arrays.toString(Arrays.copyOf(values, n));
    }

    public static int sum(int[] values) {
        // This is int arithmetic, so a total past Integer.MAX_VALUE wraps around without any
        // error.
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    public static double sq(double x) {
        return x * x;
    }

    /**
     * Reads a number typed with a comma or a dot as decimal separator; text that is no number
     * gives NaN.
     */
    public static double parseDouble(String text) {
        try {
            // "1,5" becomes "1.5" and parses to 1.5, while "1.234,5" becomes "1.234.5" and gives
            // NaN. Only NumberFormatException is caught, so a null text throws
            // NullPointerException from replace.
            return Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Fixed number of decimals with a comma as decimal separator, as the input fields show.
     */
    public static NumberFormat createFloatFormat(int decimals) {
        // Starting from Locale.ROOT keeps the output the same on every device; only the separator
        // is changed to a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat("0", symbols);
        format.setMinimumFractionDigits(decimals);
        // Minimum and maximum are both set, so with 2 decimals 3.14159 prints "3,14" and 2.5
        // prints "2,50". The pattern "0" has no grouping, so 1234 prints "1234,00".
        format.setMaximumFractionDigits(decimals);
        return format;
    }

    public static void setText(View parent, int viewId, int textId) {
        ((TextView) parent.findViewById(viewId)).setText(textId);
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<T> list, Class<T> type) {
        // Array.newInstance gives an array of the real element type, so callers get a T[] rather
        // than an Object[]; this is why the unchecked cast is sound.
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    /**
     * A round interval (1, 2 or 5 times a power of ten) near range / n, for axis ticks.
     */
    public static double checkOrder(double range, int n) {
        // Example: range 100 and n 4 give raw 25, magnitude 10 and fraction 2.5, so the result is
        // 2 × 10 = 20. A zero range gives magnitude 0 and fraction NaN; every comparison then
        // fails, so nice is 10 and the result is 0.
        double raw = range / n;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction < 1.5 ? 1 : fraction < 3 ? 2 : fraction < 7 ? 5 : 10;
        return nice * magnitude;
    }

    public static Float[] getAbsMinMax(float[] values) {
        // An empty array returns these starting values unchanged. Math.min and Math.max pass NaN
        // through, so a single NaN makes both results NaN. Signs are kept; no absolute value is
        // taken.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float value : values) {
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return new Float[]{min, max};
    }

    public static float[] concat(float[] first, float[] second) {
        // copyOf already fills the tail with zeros, and arraycopy then writes the second array
        // over that space.
        float[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Applies the font whose position in Typefaces the styleable attribute at index gives; a view
     * without that attribute keeps its font.
     */
    public static void setCustomFont(View view, Context context, AttributeSet attrs, int defStyle,
                                     int[] styleable, int index) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyle, 0);
        // -1 is the default for an absent attribute, which the check below uses to leave the font
        // alone. The int has been read before recycle, so recycling first is fine.
        int font = a.getInt(index, -1);
        a.recycle();
        if (font >= 0) {
            Typeface typeface = Typefaces.INSTANCE.getTypeface(context, font);
            ((TextView) view).setTypeface(typeface);
        }
    }

    /**
     * Puts the title into the custom title bar; must run before setContentView.
     */
    public static void setTitle(Activity activity, int titleId) {
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        View decor = activity.getWindow().getDecorView();
        // The title view is looked up through the decor view because the custom title layout goes
        // into the window's title area, not into the activity's content.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        ((TextView) decor.findViewById(R.id.title)).setText(titleId);
    }

    public static void showWarningDialog(Context context, int titleId, int messageId) {
        // The OK button has a null listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void createAlert(Activity activity) {
        showWarningDialog(activity, R.string.alert_title, R.string.alert_message);
    }

    /**
     * 1 opens a web page, 2 writes an e-mail, 4 dials a number, 8 shows an address on a map.
     */
    public static Intent createIntent(Context context, int intentId, String link) {
        // The ids are separate powers of two, but combined values are not supported: 3 or any
        // other id throws AssertionError. For the map case, Uri.encode turns "a b" into "a%20b".
        String value = link.trim();
        switch (intentId) {
            case 1:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(value));
            case 2:
                return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
            case 4:
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
            case 8:
                return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value)));
            default:
                throw new AssertionError();
        }
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Returns when read reports -1. The streams are not closed here, so the caller remains
        // responsible for closing them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal. Otherwise a's equals method decides, so an asymmetric equals in a's
        // class changes the result.
        return a == null ? b == null : a.equals(b);
    }
}
