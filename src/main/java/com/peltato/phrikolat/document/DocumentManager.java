/*
 * Opens a document by source and destination name, and clears stored data.
 */
package com.peltato.phrikolat.document;

import android.content.Context;

public interface DocumentManager {
   void open(Context context, CharSequence title, String srcFile, String dstFile);

   void cleanData(Context context);
}
