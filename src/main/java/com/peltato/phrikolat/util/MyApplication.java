package com.peltato.phrikolat.util;

import android.app.Application;
import android.content.Context;

/**
 * Application class named in the manifest; keeps the application context for static callers.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
