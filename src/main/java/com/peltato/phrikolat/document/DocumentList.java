/*
 * Shows a list of document entries and opens the one tapped through a shared PDFDocumentManager.
 * onClick takes the tapped view's id and maps it twice: to an asset base name, which depends on
 * the locale, and to a string resource whose text becomes the destination file name. German maps
 * nineteen items, item01 to item19, to the names doc00 to doc18, while other languages map only
 * item01 to item11 to descriptive names. For that reason onCreate hides items 12 to 19 for
 * non-German locales, because tapping them there would reach the AssertionError branch.
 */
package com.peltato.phrikolat.document;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;
import com.peltato.phrikolat.widget.CustomFontTextView;

import java.util.Locale;

public class DocumentList extends Activity {
   /**
    * One static instance is shared by every DocumentList and lives as long as the process; the
    * shown implementation keeps no fields besides its log tag.
    */
   public static final DocumentManager documentManager = new PDFDocumentManager();

   /**
    * These fields are only assigned and used in onCreate, for the non-German case.
    */
   private CustomFontTextView item12;
   private CustomFontTextView item13;
   private CustomFontTextView item14;
   private CustomFontTextView item15;
   private CustomFontTextView item16;
   private CustomFontTextView item17;
   private CustomFontTextView item18;
   private CustomFontTextView item19;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Util.setTitle(this, R.string.documents);
      setContentView(R.layout.document_list);

      if (!Locale.getDefault().getLanguage().equals("de")) {
         // non-German languages: items 12 to 19 are hidden
         item12 = findViewById(R.id.item12);
         item13 = findViewById(R.id.item13);
         item14 = findViewById(R.id.item14);
         item15 = findViewById(R.id.item15);
         item16 = findViewById(R.id.item16);
         item17 = findViewById(R.id.item17);
         item18 = findViewById(R.id.item18);
         item19 = findViewById(R.id.item19);
         // findViewById returns null when the layout lacks an id; the catch then stops the hiding
         // at that item, and the items after it stay visible.
         try {
            item12.setVisibility(View.GONE);
            item13.setVisibility(View.GONE);
            item14.setVisibility(View.GONE);
            item15.setVisibility(View.GONE);
            item16.setVisibility(View.GONE);
            item17.setVisibility(View.GONE);
            item18.setVisibility(View.GONE);
            item19.setVisibility(View.GONE);
         } catch (NullPointerException e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * The view must be a TextView, or the cast throws ClassCastException; its shown text is passed
    * on as the title.
    */
   public void onClick(View view) {
      int viewId = view.getId();
      CharSequence title = ((TextView) view).getText();

      // Example: tapping item03 in German gives "doc02" as the source and the text of doc03_title
      // as the destination name; in other languages the source is "2_mixingchart". The source
      // numbers run one below the item and title numbers.
      String srcBaseName = getSourceFileBaseName(viewId);
      String dstBaseName = getResources().getString(getTargetFileBaseNameId(viewId));
      documentManager.open(this, title, srcBaseName, dstBaseName);
   }

   /**
    * The locale is read on each call, so the mapping follows the default locale at click time, not
    * the one at creation.
    */
   private static String getSourceFileBaseName(int id) {
      if (Locale.getDefault().getLanguage().equals("de")) {
         switch (id) {
            case R.id.item01:
               return "doc00";
            case R.id.item02:
               return "doc01";
            case R.id.item03:
               return "doc02";
            case R.id.item04:
               return "doc03";
            case R.id.item05:
               return "doc04";
            case R.id.item06:
               return "doc05";
            case R.id.item07:
               return "doc06";
            case R.id.item08:
               return "doc07";
            case R.id.item09:
               return "doc08";
            case R.id.item10:
               return "doc09";
            case R.id.item11:
               return "doc10";
            case R.id.item12:
               return "doc11";
            case R.id.item13:
               return "doc12";
            case R.id.item14:
               return "doc13";
            case R.id.item15:
               return "doc14";
            case R.id.item16:
               return "doc15";
            case R.id.item17:
               return "doc16";
            case R.id.item18:
               return "doc17";
            case R.id.item19:
               return "doc18";
            default:
               // Only item ids are valid here; any other view id is treated as impossible.
               throw new AssertionError();
         }
      } else {
         switch (id) {
            case R.id.item01:
               return "0_basic_mixing_chart";
            case R.id.item02:
               return "1_phrikolat_products";
            case R.id.item03:
               return "2_mixingchart";
            case R.id.item04:
               return "3_functions_of_products";
            case R.id.item05:
               return "4_special_products";
            case R.id.item06:
               return "5_hole_capacity";
            case R.id.item07:
               return "6_hdpe_pipes";
            case R.id.item08:
               return "7_hole_opener";
            case R.id.item09:
               return "8_iadc_bit_classification";
            case R.id.item10:
               return "9_conversion_table";
            case R.id.item11:
               return "10_hdd_formulas";
            default:
               // In non-German locales items 12 to 19 land here, which is why onCreate hides them.
               throw new AssertionError();
         }
      }
   }

   /**
    * One mapping serves every locale; the string resources themselves supply any per-language
    * titles.
    */
   private static int getTargetFileBaseNameId(int id) {
      switch (id) {
         case R.id.item01:
            return R.string.doc01_title;
         case R.id.item02:
            return R.string.doc02_title;
         case R.id.item03:
            return R.string.doc03_title;
         case R.id.item04:
            return R.string.doc04_title;
         case R.id.item05:
            return R.string.doc05_title;
         case R.id.item06:
            return R.string.doc06_title;
         case R.id.item07:
            return R.string.doc07_title;
         case R.id.item08:
            return R.string.doc08_title;
         case R.id.item09:
            return R.string.doc09_title;
         case R.id.item10:
            return R.string.doc10_title;
         case R.id.item11:
            return R.string.doc11_title;
         case R.id.item12:
            return R.string.doc12_title;
         case R.id.item13:
            return R.string.doc13_title;
         case R.id.item14:
            return R.string.doc14_title;
         case R.id.item15:
            return R.string.doc15_title;
         case R.id.item16:
            return R.string.doc16_title;
         case R.id.item17:
            return R.string.doc17_title;
         case R.id.item18:
            return R.string.doc18_title;
         case R.id.item19:
            return R.string.doc19_title;
         default:
            throw new AssertionError();
      }
   }
}
