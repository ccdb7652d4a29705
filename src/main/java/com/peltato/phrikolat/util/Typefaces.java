/*
 * Loads font assets once and reuses them through two separate caches. The INSTANCE method keys
 * fonts by index into a fixed name list, while the static get keys them by full asset path. Each
 * cache stays locked for its whole check, load and store sequence, so concurrent callers create at
 * most one Typeface per key.
 */
package com.peltato.phrikolat.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class Typefaces {

    public static final Typefaces INSTANCE = new Typefaces();
    /**
     * Map from a path inside the assets dir to a Typeface object
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();
    private static final String TAG = "Typefaces";

    /**
     * Map from a position in NAMES to a Typeface object
     */
    private final Map<Integer, Typeface> typefaceMap = Util.newHashMap();
    private static final String[] NAMES = new String[] {
            "Univers LT 45 Light",
            "Univers LT 47 Condensed Light",
            "Univers LT 57 Condensed",
            "Univers LT 65 Bold",
    };

    private Typefaces() {
    }

    public Typeface getTypeface(Context context, int filePosition) {
        synchronized (typefaceMap) {
            Typeface tf = typefaceMap.get(filePosition);
            if (tf == null) {
                // filePosition must be 0 to 3, since any other value throws
                // ArrayIndexOutOfBoundsException. Index 2, for example, loads the third name with
                // a "fonts/" prefix and ".ttf" suffix.
                tf = Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + NAMES[filePosition] + ".ttf");
                typefaceMap.put(filePosition, tf);
            }
            return tf;
        }
    }

    public static Typeface get(Context c, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            name);
                    cache.put(name, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + name
                            + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(name);
        }
    }
}
