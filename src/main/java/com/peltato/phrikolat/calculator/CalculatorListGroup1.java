/*
 * Menu for the first calculator group. Each item button's view id is turned into a calculator
 * number plus title and subtitle string ids, which go as int extras on an Intent that starts
 * Calculator. The three lookup methods must list the same ids, here items 1 and 10 to 17. An id
 * missing from any of them throws AssertionError, which onClick catches, so the tap only leaves a
 * debug log. Unit-switch setup matches CalculatorList and uses its static listener, so toggling
 * here updates the same imperial-units preference.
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

public class CalculatorListGroup1 extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitle(CalculatorListGroup1.this, R.string.calculators);
		setContentView(R.layout.calculator_list_group1);
		setupSwitches();
	}
	
	/**
	 * All three lookups run before launchCalculator, so an unmapped id stops the tap before any
	 * Intent is built.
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
		// Every item opens the same Calculator activity; only the three int extras differ between
		// items.
		final Intent calculator = new Intent(CalculatorListGroup1.this, Calculator.class);
		calculator.putExtra(Constants.CALC_INDEX_KEY, calcIndex);
		calculator.putExtra(Constants.VIEW_TITLE_KEY, viewTitleId);
		calculator.putExtra(Constants.VIEW_SUBTITLE_KEY, viewSubtitleId);
		startActivity(calculator);
	}
	
	/**
	 * The returned number matches the item's id name; for example, item14 gives 14, and this group
	 * covers 1 and 10 to 17.
	 */
	private static int getIndex(final int id) {
		int ret;
		switch (id) {
			case R.id.item01:
				ret = 1;
				break;
			case R.id.item10:
				ret = 10;
				break;
			case R.id.item11:
				ret = 11;
				break;
			case R.id.item12:
				ret = 12;
				break;
			case R.id.item13:
				ret = 13;
				break;
			case R.id.item14:
				ret = 14;
				break;
			case R.id.item15:
				ret = 15;
				break;
			case R.id.item16:
				ret = 16;
				break;
			case R.id.item17:
				ret = 17;
				break;
			default:
				throw new AssertionError();
		}
		return ret;
	}
	
	private static int getTitleId(final int id) {
		int ret;
		switch (id) {
			case R.id.item01:
				ret = R.string.calc01_title;
				break;
			case R.id.item10:
				ret = R.string.calc10_title;
				break;
			case R.id.item11:
				ret = R.string.calc11_title;
				break;
			case R.id.item12:
				ret = R.string.calc12_title;
				break;
			case R.id.item13:
				ret = R.string.calc13_title;
				break;
			case R.id.item14:
				ret = R.string.calc14_title;
				break;
			case R.id.item15:
				ret = R.string.calc15_title;
				break;
			case R.id.item16:
				ret = R.string.calc16_title;
				break;
			case R.id.item17:
				ret = R.string.calc17_title;
				break;
			default:
				throw new AssertionError();
		}
		return ret;
	}
	
	/**
	 * Must cover the same ids as getIndex and getTitleId, or a listed item fails in onClick.
	 */
	private static int getSubtitleId(final int id) {
		int ret;
		switch (id) {
			case R.id.item01:
				ret = R.string.calc01_subtitle;
				break;
			case R.id.item10:
				ret = R.string.calc10_subtitle;
				break;
			case R.id.item11:
				ret = R.string.calc11_subtitle;
				break;
			case R.id.item12:
				ret = R.string.calc12_subtitle;
				break;
			case R.id.item13:
				ret = R.string.calc13_subtitle;
				break;
			case R.id.item14:
				ret = R.string.calc14_subtitle;
				break;
			case R.id.item15:
				ret = R.string.calc15_subtitle;
				break;
			case R.id.item16:
				ret = R.string.calc16_subtitle;
				break;
			case R.id.item17:
				ret = R.string.calc17_subtitle;
				break;
			default:
				throw new AssertionError();
		}
		return ret;
	}

    /**
     * Same locale rule as CalculatorList: German hides the unit switch and leaves the preference
     * alone.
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

        // Clicking before the listener is attached syncs the switch to a stored metric choice
        // without writing the preference back.
        if(!MyPrefs.isImperialUnits(mainSwitch.getContext())) {
            unitSwitch.performClick();
        }
        // Shares CalculatorList's static listener, so a toggle here changes the one preference
        // every calculator list reads at setup.
        unitSwitch.setOnClickListener(CalculatorList.unitSwitchListener);

        calcSwitchNames.recycle();
    }
}
