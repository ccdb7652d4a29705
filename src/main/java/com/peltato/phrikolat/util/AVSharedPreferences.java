/*
 * Static helpers that open an app-private SharedPreferences file, by default the one named
 * "prefs", and hand out an editor on it; MyPrefs reads and writes its settings through these.
 */
package com.peltato.phrikolat.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AVSharedPreferences {

	private static final String FILENAME = "prefs";
	private static Context mContext;

	public AVSharedPreferences(Context context){
		mContext = context;
	}
	
	public static SharedPreferences getSharedPreferences(Context context, 
			String filename){
		return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSharedPreferences(Context context){
		return getSharedPreferences(context, FILENAME);
	}

	public static SharedPreferences.Editor getPrefsEditor(Context context){
		return getSharedPreferences(context).edit();
	}

}
