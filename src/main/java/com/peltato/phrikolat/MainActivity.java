/*
 * Android activity hosting Flutter content, with all behavior inherited unchanged from
 * FlutterActivity.
 */
package com.peltato.phrikolat;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
