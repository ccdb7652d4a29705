/*
 * Turns on-screen keyboard presses into key events for the activity's focused EditText. It handles
 * two custom codes itself, one clearing the field and one toggling a leading minus sign. All other
 * listener callbacks are empty.
 */
package com.peltato.phrikolat.util;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class BaseKeyboardListener implements KeyboardView.OnKeyboardActionListener {

	/**
	 * These custom codes are compared with primaryCode in onKey, and the dispatched event still
	 * carries them after they are handled.
	 */
	public final static int CodeClear = 55006;
	public final static int CodeMinus = 55005;

	private Activity mTargetActivity;

	public BaseKeyboardListener(Activity context) {
		mTargetActivity = context;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		long eventTime = System.currentTimeMillis();
		KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
				primaryCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

		View focusCurrent = mTargetActivity.getWindow().getCurrentFocus();
		// The class check is exact, so subclasses of EditText and other focused views are ignored
		// and no event is dispatched for them.
		if (focusCurrent == null || focusCurrent.getClass() != EditText.class)
			return;

		EditText edittext = (EditText) focusCurrent;
		Editable editable = edittext.getText();
		if (primaryCode == CodeClear) {
			if (editable != null)
				editable.clear();
		} else if (primaryCode == CodeMinus) {
			if (editable != null && editable.length() > 0) {
				// Example: "12" becomes "-12" and "-12" becomes "12"; an empty field is left
				// unchanged.
				if (editable.charAt(0) == '-')
					edittext.setText(editable.toString().substring(1));//remove
				else
					edittext.setText("-" + editable.toString());//prepend
			}
		}

		// This runs for every code that reaches it, including the two custom ones after their
		// edits.
		mTargetActivity.dispatchKeyEvent(event);
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

}
