/*
 * Intent extra keys; the calculator lists send index, title and subtitle ids under the first
 * three.
 */
package com.peltato.phrikolat;

public interface Constants {
    String CALC_INDEX_KEY = "calcIndexKey";
    String VIEW_TITLE_KEY = "viewTitleKey";
    String VIEW_SUBTITLE_KEY = "viewSubtitleKey";
    String FILE_NAME_KEY = "fileNameKey";
    String APP_VERSION_KEY = "appVersionKey";
}
