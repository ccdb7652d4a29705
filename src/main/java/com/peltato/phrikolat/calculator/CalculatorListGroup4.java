/*
 * Menu for the fourth calculator group, holding calculators 20, 21 and 22. A tapped item's view id
 * is mapped to that number and to title and subtitle string ids, and Calculator is started with
 * them as int extras. Any other id throws AssertionError, which onClick catches and logs, so
 * nothing opens. The unit switch follows the same locale and preference rules as CalculatorList
 * and uses its shared listener.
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

public class CalculatorListGroup4 extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitle(CalculatorListGroup4.this, R.string.calculators);
		setContentView(R.layout.calculator_list_group4);
		setupSwitches();
	}
	
	/**
	 * All lookups finish before launchCalculator, so an unmapped id stops the tap before any
	 * Intent exists.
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
		final Intent calculator = new Intent(CalculatorListGroup4.this, Calculator.class);
		calculator.putExtra(Constants.CALC_INDEX_KEY, calcIndex);
		calculator.putExtra(Constants.VIEW_TITLE_KEY, viewTitleId);
		calculator.putExtra(Constants.VIEW_SUBTITLE_KEY, viewSubtitleId);
		startActivity(calculator);
	}
	
	/**
	 * Only items 20, 21 and 22 are accepted here; for example, item21 gives 21.
	 */
	private static int getIndex(final int id) {
		int ret;
		switch (id) {
		case R.id.item20:
			ret = 20;
			break;
		case R.id.item21:
			ret = 21;
			break;
		case R.id.item22:
			ret = 22;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}
	
	private static int getTitleId(final int id) {
		int ret;
		switch (id) {
		case R.id.item20:
			ret = R.string.calc20_title;
			break;
		case R.id.item21:
			ret = R.string.calc21_title;
			break;
		case R.id.item22:
			ret = R.string.calc22_title;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}
	
	/**
	 * Must accept the same three ids as getIndex and getTitleId for each item to launch.
	 */
	private static int getSubtitleId(final int id) {
		int ret;
		switch (id) {
		case R.id.item20:
			ret = R.string.calc20_subtitle;
			break;
		case R.id.item21:
			ret = R.string.calc21_subtitle;
			break;
		case R.id.item22:
			ret = R.string.calc22_subtitle;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}


    /**
     * German hides the switch and returns before the preference is read or the listener attached.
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
        final TypedArray calcSwitchNames = this.getResources().obtainTypedArray(R.array.calc_main_switches);

        if(calcSwitchNames.length() != 2) {
            throw new AssertionError("length mismatch");
        }

        ((CustomFontTextView)findViewById(R.id.switchLeft)).setText(calcSwitchNames.getString(0));

        final View unitSwitch = mainSwitch.findViewById(R.id.unitswitch);

        // The click precedes setOnClickListener, so syncing to a stored metric choice does not
        // write the preference again.
        if(!MyPrefs.isImperialUnits(mainSwitch.getContext())) {
            unitSwitch.performClick();
        }
        // Same static listener as the other calculator lists, so one preference holds the unit
        // choice.
        unitSwitch.setOnClickListener(CalculatorList.unitSwitchListener);

        calcSwitchNames.recycle();
    }
}
