/*
 * Typed getters and setters for a few app settings, each stored under a fixed key in the default
 * preferences file from AVSharedPreferences. Setters write synchronously with commit(), so a
 * getter called right after sees the new value.
 */
package com.peltato.phrikolat.util;

import android.content.Context;

public class MyPrefs {

    private static final String AD_TIME = "AD_TIME";
    private static final String POPUP_SHOW_COUNT = "POPUP_SHOW_COUNT";
    private static final String APP_VERSION = "VERSION";
    private static final String UNIT = "UNIT";


    public static void setPopupShowCount(Context context, int popup, int show){

        // Each popup gets its own key by suffixing its number, so popup 3 uses
        // "POPUP_SHOW_COUNT__3"; an unset count reads as 0.
        AVSharedPreferences.getPrefsEditor(context).putInt(
                POPUP_SHOW_COUNT + "__" + popup, show).commit();
    }

    public static int getPopupShowCount(int popup, Context context){
        return AVSharedPreferences.getSharedPreferences(context).getInt(
                POPUP_SHOW_COUNT + "__" + popup, 0); }

    public static void setVersion(Context context, int version){
        AVSharedPreferences.getPrefsEditor(context).putInt(APP_VERSION, version).commit(); }

    public static int getVersion(Context context){
        // When nothing has been stored, the version reads as 1.
        return AVSharedPreferences.getSharedPreferences(context).getInt (APP_VERSION, 1); }


    public static void setImperialUnits(Context context, Boolean imperial){
        AVSharedPreferences.getPrefsEditor(context).putBoolean(UNIT, imperial).commit(); }

    public static Boolean isImperialUnits(Context context){
        // When nothing has been stored, this reads as false, meaning non-imperial units.
        return AVSharedPreferences.getSharedPreferences(context).getBoolean (UNIT, false); }

}
