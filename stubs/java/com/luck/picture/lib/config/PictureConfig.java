// Stand-in for the PictureSelector 2.x picker (com.luck.picture.lib): request code, selection modes and the intent
// keys the picker uses.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /** Intent extra holding the PictureSelectionConfig of a picker start. */
    public static final String EXTRA_CONFIG = "picture_selection_config";
    /** Intent extra holding the chosen items (an ArrayList of LocalMedia). */
    public static final String EXTRA_RESULT_SELECTION = "picture_result_selection";

    private PictureConfig() {
    }
}
