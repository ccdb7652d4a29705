/*
 * Builds the contact screen: two web views show local HTML pages, German ones when the default
 * locale's language is "de" and English ones otherwise, and five text views are made clickable.
 * Each click starts an intent that Util.createIntent built once in onCreate from a string
 * resource, after getLink has cut off that string's text up to its first colon.
 */
package com.peltato.phrikolat.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

import java.util.Locale;

public class Contact extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Util.setTitle(this, R.string.contact);
      setContentView(R.layout.contact);

      // Any language other than "de" gets the pages with the _en suffix.
      if (!Locale.getDefault().getLanguage().equals("de")) {
         loadUrl(R.id.webview1, "phrikolat1_en.html");
         loadUrl(R.id.webview2, "phrikolat2_en.html");
      } else {
         loadUrl(R.id.webview1, "phrikolat1.html");
         loadUrl(R.id.webview2, "phrikolat2.html");
      }

      linkify(R.id.website1, R.string.contact_table1_2_url, 1);
      linkify(R.id.address, R.string.contact_table1_3_url, 8);
      linkify(R.id.phone, R.string.contact_table1_4_url, 4);
      linkify(R.id.email, R.string.contact_table1_5_url, 2);
      linkify(R.id.website2, R.string.contact_table1_6_url, 1);
   }

   private void loadUrl(int id, String url) {
      WebView view = findViewById(id);
      view.setBackgroundColor(Color.TRANSPARENT);
      //noinspection Annotator
      view.loadUrl("file:///android_asset/html/" + url);
      view.setBackgroundColor(Color.TRANSPARENT);
   }

   /**
    * The intent is built once here, when the screen is set up, and the same instance is reused on
    * every click.
    */
   private void linkify(int textViewId, int stringId, int intentId) {
      final Intent intent = Util.createIntent(this, intentId, getLink(stringId));
      findViewById(textViewId).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startActivity(intent);
         }
      });
   }

   /**
    * Only the first colon counts: "a:b:c" gives "b:c", ":x" gives "x", and a string with no colon
    * comes back unchanged; any space after the colon is kept.
    */
   private String getLink(int stringId) {
      String text = getResources().getString(stringId);
      int startPos = text.indexOf(':');
      if (startPos != -1) {
         text = text.substring(startPos + 1);
      }

      return text;
   }
}
