/*
 * Menu for the second calculator group. A tapped item's view id is mapped to a calculator number
 * and its title and subtitle string ids, and Calculator is started with these as int extras. This
 * group holds calculators 2 to 9 and 24 to 28. An id that getIndex or getTitleId rejects throws
 * AssertionError, which onClick catches and logs, so nothing opens. Outside German locales the
 * unit switch mirrors the stored imperial-units preference and uses CalculatorList's shared
 * listener; in German it is hidden.
 */
package com.peltato.phrikolat.calculator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.util.Util;
import com.peltato.phrikolat.widget.CustomFontTextView;

import java.util.Locale;

public class CalculatorListGroup2 extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitle(CalculatorListGroup2.this, R.string.calculators);
		setContentView(R.layout.calculator_list_group2);
		setupSwitches();
	}
	
	/**
	 * The lookups run in order before launching, so the first one to reject an id ends the tap
	 * with only a debug log.
	 */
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
	
	private void launchCalculator(final int calcIndex, final int viewTitleId, final int viewSubtitleId) {
		// All items start the same Calculator activity and differ only in the three int extras.
		final Intent calculator = new Intent(CalculatorListGroup2.this, Calculator.class);
		calculator.putExtra(Constants.CALC_INDEX_KEY, calcIndex);
		calculator.putExtra(Constants.VIEW_TITLE_KEY, viewTitleId);
		calculator.putExtra(Constants.VIEW_SUBTITLE_KEY, viewSubtitleId);
		startActivity(calculator);
	}
	
	/**
	 * For example, item25 gives 25. The numbers here are not contiguous (2 to 9, then 24 to 28),
	 * so a new item needs its own case.
	 */
	private static int getIndex(final int id) {
		int ret;
		switch (id) {
			case R.id.item02:
				ret = 2;
				break;
			case R.id.item03:
				ret = 3;
				break;
			case R.id.item04:
				ret = 4;
				break;
			case R.id.item05:
				ret = 5;
				break;
			case R.id.item06:
				ret = 6;
				break;
			case R.id.item07:
				ret = 7;
				break;
			case R.id.item08:
				ret = 8;
				break;
			case R.id.item09:
				ret = 9;
				break;
			case R.id.item24:
				ret = 24;
				break;
			case R.id.item25:
				ret = 25;
				break;
			case R.id.item26:
				ret = 26;
				break;
			case R.id.item27:
				ret = 27;
				break;
			case R.id.item28:
				ret = 28;
				break;
			default:
				throw new AssertionError();
		}
		return ret;
	}
	
	/**
	 * Title ids follow the same numbering; for example, item07 gives calc07_title.
	 */
	private static int getTitleId(final int id) {
		int ret;
		switch (id) {
			case R.id.item02:
				ret = R.string.calc02_title;
				break;
			case R.id.item03:
				ret = R.string.calc03_title;
				break;
			case R.id.item04:
				ret = R.string.calc04_title;
				break;
			case R.id.item05:
				ret = R.string.calc05_title;
				break;
			case R.id.item06:
				ret = R.string.calc06_title;
				break;
			case R.id.item07:
				ret = R.string.calc07_title;
				break;
			case R.id.item08:
				ret = R.string.calc08_title;
				break;
			case R.id.item09:
				ret = R.string.calc09_title;
				break;
			case R.id.item24:
				ret = R.string.calc24_title;
				break;
			case R.id.item25:
				ret = R.string.calc25_title;
				break;
			case R.id.item26:
				ret = R.string.calc26_title;
				break;
			case R.id.item27:
				ret = R.string.calc27_title;
				break;
			case R.id.item28:
				ret = R.string.calc28_title;
				break;
			default:
				throw new AssertionError();
		}
		return ret;
	}
	
	/**
	 * Runs after getIndex and getTitleId in onClick, so it is only reached for ids those two
	 * accept.
	 */
	private static int getSubtitleId(final int id) {
		int ret;
		switch (id) {
			case R.id.item02:
				ret = R.string.calc02_subtitle;
				break;
			case R.id.item03:
				ret = R.string.calc03_subtitle;
				break;
			case R.id.item04:
				ret = R.string.calc04_subtitle;
				break;
			case R.id.item05:
				ret = R.string.calc05_subtitle;
				break;
			case R.id.item06:
				ret = R.string.calc06_subtitle;
                break;
            case R.id.item07:
                ret = R.string.calc07_subtitle;
                break;
            case R.id.item08:
                ret = R.string.calc08_subtitle;
                break;
            case R.id.item09:
                ret = R.string.calc09_subtitle;
                break;
            case R.id.item10:
                ret = R.string.calc10_subtitle;
                break;
            case R.id.item24:
                ret = R.string.calc24_subtitle;
                break;
            case R.id.item25:
                ret = R.string.calc25_subtitle;
                break;
			case R.id.item26:
				ret = R.string.calc26_subtitle;
				break;
			case R.id.item27:
				ret = R.string.calc27_subtitle;
				break;
			case R.id.item28:
				ret = R.string.calc28_subtitle;
				break;

			default:
				throw new AssertionError();
		}
		return ret;
	}

    /**
     * German hides the switch and returns before the preference is read or the listener set.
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
        // Exactly two entries are required; any other count throws out of onCreate and the screen
        // fails to open.
        final TypedArray calcSwitchNames = this.getResources().obtainTypedArray(R.array.calc_main_switches);

        if(calcSwitchNames.length() != 2) {
            throw new AssertionError("length mismatch");
        }

        ((CustomFontTextView)findViewById(R.id.switchLeft)).setText(calcSwitchNames.getString(0));

        final View unitSwitch = mainSwitch.findViewById(R.id.unitswitch);

        // The click comes before setOnClickListener, so syncing the switch to a stored metric
        // choice does not write the preference back.
        if(!MyPrefs.isImperialUnits(mainSwitch.getContext())) {
            unitSwitch.performClick();
        }
        // Same listener object as the other calculator lists, so all of them save the unit choice
        // to one preference.
        unitSwitch.setOnClickListener(CalculatorList.unitSwitchListener);

        calcSwitchNames.recycle();
    }
}
