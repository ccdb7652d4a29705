/*
 * Home screen activity that clears stored document data on creation. On German-language devices
 * only, it also saves the installed version code to preferences and then shows an alert built by
 * Util. Its three buttons share onClick, which maps the tapped view's id to the activity to start.
 */
package com.peltato.phrikolat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.peltato.phrikolat.calculator.CalculatorList;
import com.peltato.phrikolat.contact.Contact;
import com.peltato.phrikolat.document.DocumentList;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.util.Util;

import java.util.Locale;

public class Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		DocumentList.documentManager.cleanData(Start.this);

		if(Locale.getDefault().getLanguage().equals("de")) {
			try {
				// A lookup failure only prints the stack trace; the alert below is still shown.
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName() , 0);
				MyPrefs.setVersion(this, pinfo.versionCode);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			Util.createAlert(Start.this);
		}
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

	public void onClick(final View v) {
		Intent toLaunch = new Intent(Start.this, getActivityToLaunch(v));
		startActivity(toLaunch);
	}
	
	/**
	 * Any button bound to onClick needs a case here; otherwise AssertionError is thrown and
	 * escapes onClick uncaught.
	 */
	private static Class<?> getActivityToLaunch(final View v) {
		switch (v.getId()) {
			case R.id.documents:
				return DocumentList.class;
			case R.id.calculators:
				return CalculatorList.class;
			case R.id.contact:
				return Contact.class;
				
			default:
				throw new AssertionError();
		}
	}
}
