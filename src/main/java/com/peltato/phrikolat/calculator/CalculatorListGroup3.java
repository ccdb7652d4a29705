/*
 * Menu for the third calculator group, holding only calculators 18, 19 and 23. Each tapped item's
 * view id is mapped to that number and to title and subtitle string ids, which are sent as int
 * extras to Calculator. An id outside these three throws AssertionError, which onClick catches and
 * logs, so no activity starts. The unit switch follows the same locale and preference rules as
 * CalculatorList and uses its shared listener.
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

public class CalculatorListGroup3 extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTitle(CalculatorListGroup3.this, R.string.calculators);
		setContentView(R.layout.calculator_list_group3);
		setupSwitches();
	}
	
	/**
	 * The lookups run before launchCalculator, so a rejected id ends the tap before any Intent is
	 * built.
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
		final Intent calculator = new Intent(CalculatorListGroup3.this, Calculator.class);
		calculator.putExtra(Constants.CALC_INDEX_KEY, calcIndex);
		calculator.putExtra(Constants.VIEW_TITLE_KEY, viewTitleId);
		calculator.putExtra(Constants.VIEW_SUBTITLE_KEY, viewSubtitleId);
		startActivity(calculator);
	}
	
	/**
	 * Only items 18, 19 and 23 belong here; for example, item23 gives 23.
	 */
	private static int getIndex(final int id) {
		int ret;
		switch (id) {
		case R.id.item18:
			ret = 18;
			break;
		case R.id.item19:
			ret = 19;
			break;
		case R.id.item23:
			ret = 23;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}
	
	private static int getTitleId(final int id) {
		int ret;
		switch (id) {
		case R.id.item18:
			ret = R.string.calc18_title;
			break;
		case R.id.item19:
			ret = R.string.calc19_title;
			break;
		case R.id.item23:
			ret = R.string.calc23_title;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}
	
	/**
	 * Must list the same three ids as getIndex and getTitleId for every item to launch.
	 */
	private static int getSubtitleId(final int id) {
		int ret;
		switch (id) {
		case R.id.item18:
			ret = R.string.calc18_subtitle;
			break;
		case R.id.item19:
			ret = R.string.calc19_subtitle;
			break;
		case R.id.item23:
			ret = R.string.calc23_subtitle;
			break;
		default:
			throw new AssertionError();
		}
		return ret;
	}

    /**
     * In German the switch is hidden and the method returns before the preference is touched.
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

        // The click comes before the listener is set, so syncing to a stored metric choice does
        // not rewrite the preference.
        if(!MyPrefs.isImperialUnits(mainSwitch.getContext())) {
            unitSwitch.performClick();
        }
        // Reuses CalculatorList's static listener, so this screen saves to the same unit
        // preference.
        unitSwitch.setOnClickListener(CalculatorList.unitSwitchListener);

        calcSwitchNames.recycle();
    }
}
