/*
 * Top-level calculator menu where each of four group buttons is mapped by view id to a group
 * number and two string ids, and the matching group activity is started with them as int extras.
 * getIndex, getTitleId and getSubtitleId must accept the same ids. An unknown id throws
 * AssertionError, which onClick catches and logs, so nothing starts. Outside German locales the
 * unit switch is set from the stored imperial-units preference and wired to unitSwitchListener,
 * which the four group screens reuse. In German the switch is hidden.
 */
package com.peltato.phrikolat.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.util.Util;
import com.peltato.phrikolat.widget.CustomFontTextView;

import java.util.Locale;

public class CalculatorList extends Activity {

	/**
	 * Stores the unit that a tap on the unit switch chooses; the checked switch means metric.
	 */
	static final View.OnClickListener unitSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			MyPrefs.setImperialUnits(v.getContext(), !((Checkable) v).isChecked());
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitle(CalculatorList.this, R.string.calculators);
		setContentView(R.layout.calculator_list);
		setupSwitches();
	}
	
	public void onClick(final View v) {
		try {
			final int id = v.getId();
			final int calcIndex = getIndex(id);
			final int viewTitleId = getTitleId(id);
			final int viewSubtitleId = getSubtitleId(id);
            launchCalculator(calcIndex, viewTitleId, viewSubtitleId);
		} catch (AssertionError e) {
			try {
				Log.d("Error", e.getMessage());
			} catch (Exception ex) {
				// the message may be null
			}
		}
	}
	
	/**
	 * calcIndex comes from getIndex, so only 1 to 4 arrive. For example, 3 starts
	 * CalculatorListGroup3 with 3 and the group's string ids as extras.
	 */
	private void launchCalculator(final int calcIndex, final int viewTitleId, final int viewSubtitleId) {
		final Class<?> groupClass;
		switch (calcIndex) {
			case 1:
				groupClass = CalculatorListGroup1.class;
				break;
			case 2:
				groupClass = CalculatorListGroup2.class;
				break;
			case 3:
				groupClass = CalculatorListGroup3.class;
				break;
			case 4:
				groupClass = CalculatorListGroup4.class;
				break;
			default:
				groupClass = null;
		}
		final Intent calculator = new Intent(CalculatorList.this, groupClass);
		calculator.putExtra(Constants.CALC_INDEX_KEY, calcIndex);
		calculator.putExtra(Constants.VIEW_TITLE_KEY, viewTitleId);
		calculator.putExtra(Constants.VIEW_SUBTITLE_KEY, viewSubtitleId);
		startActivity(calculator);
	}
	
	/**
	 * Group button id to group number 1 to 4; this number selects the group activity in
	 * launchCalculator.
	 */
	private static int getIndex(final int id) {
		switch (id) {
			case R.id.group01:
				return 1;
			case R.id.group02:
				return 2;
			case R.id.group03:
				return 3;
			case R.id.group04:
				return 4;
			default:
				throw new AssertionError();
		}
	}
	
	private static int getTitleId(final int id) {
		switch (id) {
			case R.id.group01:
				return R.string.group01_title;
			case R.id.group02:
				return R.string.group02_title;
			case R.id.group03:
				return R.string.group03_title;
			case R.id.group04:
				return R.string.group04_title;
			default:
				throw new AssertionError();
		}
	}
	
	private static int getSubtitleId(final int id) {
		switch (id) {
			case R.id.group01:
				return R.string.group01_title;
			case R.id.group02:
				return R.string.group02_title;
			case R.id.group03:
				return R.string.group03_title;
			case R.id.group04:
				return R.string.group04_title;
			default:
				throw new AssertionError();
		}
	}

    /**
     * In German the whole switch container is hidden, and the method returns before the preference
     * is read or the listener attached.
     */
    private void setupSwitches() {
        if(Locale.getDefault().getLanguage().equals("de")) {
            final View mainSwitch = findViewById(R.id.imperialswitch);
            mainSwitch.setVisibility(View.GONE);
            return;
        }

        final View mainSwitch = findViewById(R.id.imperialswitch);

        doSetupSwitches(mainSwitch);
    }

    private void doSetupSwitches(final View mainSwitch) {
        System.out.println("do setup switches");
        // The resource array must hold exactly two entries, otherwise AssertionError is thrown out
        // of onCreate; only entry 0 is used, as the left label.
        final TypedArray calcSwitchNames = this.getResources().obtainTypedArray(R.array.calc_main_switches);

        if(calcSwitchNames.length() != 2) {
            throw new AssertionError("length mismatch");
        }

        ((CustomFontTextView)findViewById(R.id.switchLeft)).setText(calcSwitchNames.getString(0));

        final View unitSwitch = mainSwitch.findViewById(R.id.unitswitch);

        // When the stored choice is metric, a programmatic click toggles the switch. It runs
        // before setOnClickListener, so this click does not reach unitSwitchListener and rewrite
        // the preference.
        if(!MyPrefs.isImperialUnits(mainSwitch.getContext())) {
            unitSwitch.performClick();
        }
        unitSwitch.setOnClickListener(unitSwitchListener);

        calcSwitchNames.recycle();
    }
}
