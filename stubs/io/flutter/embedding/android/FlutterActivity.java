/*
 * Stand-in for the Flutter engine's FlutterActivity, which no package registry here serves. It is
 * a plain Activity with no engine, Dart code or UI of its own; it only lets MainActivity, an
 * entry of another version of the app, compile, be declared and start.
 */
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
