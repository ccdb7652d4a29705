package com.peltato.phrikolat.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFDocumentManager implements DocumentManager {
   private final static String LOG_TAG = "PDFDocumentManager";

   @Override
   public void open(Context context, CharSequence dialogTitle, String srcFile, String dstFile) {
      // Example: srcFile "doc02" and dstFile "Title" copy the asset documents/doc02.pdf to
      // <external files dir>/Title.pdf.
      String fileName = srcFile + ".pdf";
      File dstDir = getExternalFilesDir(context);
      // getExternalFilesDir has already shown the warning dialog when it returns null.
      if (dstDir == null) {
         return;
      }
      if (!checkExternalStorage(context)) {
         return;
      }
      File dstFilename = new File(dstDir, dstFile + ".pdf");
      // An existing file is used without checking its content; only cleanData removes outdated
      // copies.
      if (!dstFilename.exists()) {
         if (!dstDir.exists()) {
            Log.i(LOG_TAG, "creating data dir = " + dstDir + "; state = " + Environment.getExternalStorageState());
            if (!dstDir.mkdirs()) {
               Log.w(LOG_TAG, "Could not create data directory");
               Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_copy_msg);
               return;
            }
         }
         try {
            copy(context, fileName, dstFilename);
         } catch (IOException e) {
            Log.e(LOG_TAG, "Error extracting PDF file: " + fileName, e);
            Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_copy_msg);
            return;
         }
      }
      Log.i(LOG_TAG, "Opening " + dstFilename);
      //noinspection Annotator
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         // NO_HISTORY keeps the viewer out of the back stack, and the read grant lets the viewer
         // open the content URI.
         int flags = Intent.FLAG_ACTIVITY_NO_HISTORY;
         flags |= Intent.FLAG_GRANT_READ_URI_PERMISSION;
         //noinspection Annotator
         Uri dstFileUri = FileProvider.getUriForFile(
              context,
              "com.peltato.phrikolat.fileprovider",
              dstFilename
         );
         Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
         pdfIntent.setDataAndType(dstFileUri, "application/pdf");
         pdfIntent.setFlags(flags);
         // A viewer is looked up before starting, so a missing PDF app shows a dialog instead of
         // throwing.
         if (pdfIntent.resolveActivity(context.getPackageManager()) == null) {
            Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_noPDFReader_msg);
         } else {
            context.startActivity(pdfIntent);
         }
      } else {
         Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
         // The older path starts the viewer directly and handles a missing viewer through the
         // caught exception.
         pdfIntent.setDataAndType(Uri.parse("file://" + dstFilename), "application/pdf");
         try {
            context.startActivity(pdfIntent);
         } catch (ActivityNotFoundException e) {
            Log.w(LOG_TAG, "No PDF viewer found");
            Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_noPDFReader_msg);
         }
      }
   }

   /**
    * Copies a single asset to dstFile, whose parent directory must already exist.
    */
   private static void copy(Context context, String srcFile, File dstFile) throws IOException {
      Log.i(LOG_TAG, "Extracting " + srcFile + " to " + dstFile);
      InputStream in = context.getAssets().open("documents/" + srcFile);
      OutputStream out = null;
      boolean copied = false;
      // Both streams are closed in finally; a copy that fails is deleted, so a later open copies
      // again instead of reusing a partial file.
      try {
         out = new FileOutputStream(dstFile);
         Util.copyFile(in, out);
         out.flush();
         copied = true;
      } finally {
         in.close();
         if (out != null) {
            out.close();
         }
         if (!copied) {
            //noinspection ResultOfMethodCallIgnored
            dstFile.delete();
         }
      }
   }

   @Override
   public void cleanData(Context context) {
      // Preferences are stored in a file named after the package, and the last seen version is
      // kept under APP_VERSION_KEY.
      String pkgName = context.getPackageName();
      SharedPreferences prefs = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
      // lastVersion is null when the key has never been written.
      String lastVersion = prefs.getString(Constants.APP_VERSION_KEY, null);
      Log.i(LOG_TAG, "last version = " + lastVersion);
      // newVersion stays null if the package lookup fails.
      String newVersion = null;
      try {
         PackageManager packageManager = context.getPackageManager();
         newVersion = packageManager.getPackageInfo(pkgName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         Log.e(LOG_TAG, "Error retrieving external version", e);
      }
      if (!Util.equals(lastVersion, newVersion)) {
         Log.i(LOG_TAG, "new version = " + newVersion + "; deleting files");
         File dstDir = getExternalFilesDir(context);
         if (dstDir == null) {
            return;
         }
         // listFiles returns null when the directory does not exist or cannot be read. Only
         // top-level entries are deleted, and a subdirectory that is not empty stays.
         File[] files = dstDir.listFiles();
         if (files != null) {
            for (File file : files) {
               //noinspection ResultOfMethodCallIgnored
               file.delete();
            }
         }
         // The new version is saved only after deletion; when the directory is missing the method
         // returns first, so the next call compares again.
         SharedPreferences.Editor editor = prefs.edit();
         editor.putString(Constants.APP_VERSION_KEY, newVersion);
         editor.apply();
      }
   }

   /**
    * Returns null and shows a dialog when external storage is unavailable, so callers only need
    * the null check.
    */
   private static File getExternalFilesDir(Context context) {
      File externalFilesDir = context.getExternalFilesDir(null);
      Log.d(LOG_TAG, "external files dir = " + externalFilesDir);
      if (externalFilesDir == null) {
         Log.w(LOG_TAG, "No external files directory");
         Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_missing_msg);
      }
      return externalFilesDir;
   }

   private static boolean checkExternalStorage(Context context) {
      // Only MEDIA_MOUNTED passes; a read-only mount or missing media makes open stop with a
      // dialog.
      if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         Log.w(LOG_TAG, "Non-writable external files directory");
         Util.showWarningDialog(context, R.string.dialog_pdf_title, R.string.dialog_notWritable_msg);
         return false;
      }
      return true;
   }
}
