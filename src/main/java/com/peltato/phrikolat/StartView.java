/*
 * Start-screen layout root. Once its children are inflated, it enables dithering on the
 * backgrounds of the three start buttons and registers a layout listener on each through Util.
 */
package com.peltato.phrikolat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltato.phrikolat.util.Util;

public class StartView extends RelativeLayout {

	private static final String LOG_TAG = "StartView";
	
	public StartView(Context context) {
		this(context, null);
	}

	public StartView(Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d(LOG_TAG, "onFinishInflate()");

        fixView(findViewById(R.id.documents));
        fixView(findViewById(R.id.calculators));
        fixView(findViewById(R.id.contact));
	}
	
	private static void fixView(final View v) {
		// A button missing from the inflated layout is skipped rather than failing.
		if (v == null) {
			return;
		}
		
		v.getBackground().setDither(true);
		Util.addLayoutListener(v);
	}

}
