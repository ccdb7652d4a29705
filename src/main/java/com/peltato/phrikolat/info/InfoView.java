/*
 * Displays one information screen. onCreate reads an entry index and title and subtitle ids from
 * the launching intent, then maps the index through three parallel switch methods to string
 * resources for the title, subtitle and message views. The three methods accept the same ten
 * indices (4, 5, 8, 10, 11, 16, 17, 21, 26, 28) and throw AssertionError for any other. An intent
 * without the index extra yields -1 and so fails at the title lookup. For index 5 the message
 * lookup also measures the text against getDisplayWidth and logs the result, without changing the
 * returned resource.
 */
package com.peltato.phrikolat.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.MyApplication;
import com.peltato.phrikolat.util.Typefaces;
import com.peltato.phrikolat.util.Util;

/**
 * Shows the title, subtitle and message for one info entry chosen by the CALC_INDEX_KEY intent
 * extra.
 */
public class InfoView extends Activity {

    private int index;
    private int titleId;
    private int subtitleId;
    private TextView message;
    protected MyApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApplication) getApplicationContext();
        Intent intent = getIntent();
        index = intent.getIntExtra(Constants.CALC_INDEX_KEY, -1);
        titleId = intent.getIntExtra(Constants.VIEW_TITLE_KEY, -1);
        subtitleId = intent.getIntExtra(Constants.VIEW_SUBTITLE_KEY, -1);

        // The intent's title id, not the entry title, goes to Util.setTitle, and -1 is passed on
        // when that extra is missing.
        Util.setTitle(this, titleId);

        // This must come before the findViewById calls below, because those look up views in this
        // layout.
        setContentView(R.layout.info_view);

        TextView tv = findViewById(R.id.infoTitle);
        tv.setText(getInfoTitle(index));

         tv = findViewById(R.id.infoSubTitle);
        tv.setText(getInfoSubTitle(index));
        // An empty subtitle is set to GONE rather than INVISIBLE, so entries without a subtitle
        // leave no blank gap above the message.
        if (tv.getText().equals("")){
            tv.setVisibility(View.GONE);
        }

         message = findViewById(R.id.infoLegend);
        message.setText(getInfoMessage(index));
    }

    private static int getInfoTitle(int index) {
        switch(index) {
            case 4:
                return R.string.info04_title;
            case 5:
                return R.string.info05_title;
            case 8:
                return R.string.info08_title;
            case 10:
                return R.string.info10_title;
            case 11:
                return R.string.info11_title;
            case 16:
                return R.string.info16_title;
            case 17:
                return R.string.info17_title;
            case 21:
                return R.string.info21_title;
            case 26:
                return R.string.info26_title;
            case 28:
                return R.string.info28_title;
            default:
                throw new AssertionError();
        }
    }

    private static int getInfoSubTitle(int index) {
        switch(index) {
            case 4:
                return R.string.info04_subtitle;
            case 5:
                return R.string.info05_subtitle;
            case 8:
                return R.string.info08_subtitle;
            case 10:
                return R.string.info10_subtitle;
            case 11:
                return R.string.info11_subtitle;
            case 16:
                return R.string.info16_subtitle;
            case 17:
                return R.string.info17_subtitle;
            case 21:
                return R.string.info21_subtitle;
            case 26:
                return R.string.info26_subtitle;
            case 28:
                return R.string.info28_subtitle;
            default:
                throw new AssertionError();
        }
    }

    private static int getInfoMessage(int index) {


        switch(index) {
            case 4:
                return R.string.info04_message;
            case 5:

                // The font is loaded through the path-keyed cache in Typefaces.get, which returns
                // null if the asset cannot be opened. In that case the paint keeps the default
                // typeface, and the measurement still runs.
                Typeface type = Typefaces.get(MyApplication.getAppContext(),"assets/fonts/Univers LT 57 Condensed.ttf");
                Paint paint = new Paint();
                paint.setTypeface(type);
                // Paint sizes are raw pixels, not scaled units, so the measured width does not
                // follow the user's font scale.
                paint.setTextSize(18);

                String text = MyApplication.getAppContext().getString(R.string.info05_message);

                // Logs whether the message is wider than the display minus a margin
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int boundsWidth = bounds.width();
                // Example: a 720-pixel-wide display leaves 570, so a text bounds width of 600 logs
                // "too big" and 500 logs "not big". Because the test is strict, equal widths also
                // log "too big".
                int availableWidth = getDisplayWidth()-150;

                if (availableWidth > boundsWidth){
                    Log.i("big","not big");
                }else {
                    Log.i("big","too big");
                }

              // Whatever the measurement gives, the same resource id is returned.
              return R.string.info05_message;
            case 8:
                return R.string.info08_message;
            case 10:
                return R.string.info10_message;
            case 11:
                return R.string.info11_message;
            case 16:
                return R.string.info16_message;
            case 17:
                return R.string.info17_message;
            case 21:
                return R.string.info21_message;
            case 26:
                return R.string.info26_message;
            case 28:
                return R.string.info28_message;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Reads the default display's width in pixels through the application context, so static code
     * can call it without an Activity.
     */
    public static int getDisplayWidth(){

        Display display = ((WindowManager) MyApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        int width;
        // getSize exists from API 13 (HONEYCOMB_MR2), and older devices fall back to
        // Display.getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth(); // Deprecated
        }
        return width;
    }
}
