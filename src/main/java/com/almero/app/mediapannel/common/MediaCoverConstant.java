/*
 * Holds the preference file name, preference keys and default values for the media cover. They are
 * grouped in the nested Constant class, and both classes have private constructors so they are
 * never instantiated.
 */
package com.almero.app.mediapannel.common;

public final class MediaCoverConstant {
    private MediaCoverConstant( ) {}
    public static final class Constant {
        public static final String PREFERENCE_NAME          = "media_cover_preference";
        public static final String PREFERENCE_KEY_COUNT     = "preference_count";
        public static final String PREFERENCE_KEY_LASTSIMPLEMODE = "preference_lastSimpleMode";
        public static final String PREFERENCE_SIMPLE_HOME_PACKAGE = "ef63skl_download simple home from AppsPlay";
        /**
         * The suffixes 0 to 4 give five package keys, matching the five activity keys and the five
         * default entries below.
         */
        public static final String PREFERENCE_KEY_PACKAGE_ONE    = "PACKAGE_0";
        public static final String PREFERENCE_KEY_PACKAGE_TWO    = "PACKAGE_1";
        public static final String PREFERENCE_KEY_PACKAGE_THREE  = "PACKAGE_2";
        public static final String PREFERENCE_KEY_PACKAGE_FOUR   = "PACKAGE_3";
        public static final String PREFERENCE_KEY_PACKAGE_FIVE   = "PACKAGE_4";

        public static final String PREFERENCE_KEY_ACTIVITY_ONE    = "ACTIVITY_0";
        public static final String PREFERENCE_KEY_ACTIVITY_TWO    = "ACTIVITY_1";
        public static final String PREFERENCE_KEY_ACTIVITY_THREE  = "ACTIVITY_2";
        public static final String PREFERENCE_KEY_ACTIVITY_FOUR   = "ACTIVITY_3";
        public static final String PREFERENCE_KEY_ACTIVITY_FIVE   = "ACTIVITY_4";
        /**
         * This string spells a resource field name as text and is not the int id held in
         * R.drawable.
         */
        public static final String PREFERENCE_DEFAULT_DRAWABLE_ADD =  "R.drawable.shortcuts_addbtn";

        /**
         * IntentReceiver writes this key on headset plug, storing either the headset or the
         * headphone device string.
         */
        public static final String PREFERENCE_KEY_WIRED_DEVICE = "preference_wiredDevice";

        /**
         * The defaults pair up by ordinal with the default activities below, and the fifth names
         * this app's own package.
         */
        public static final String PREFERENCE_DEFAULT_PACKAGE_ONE    = "com.almero.app.music";
        public static final String PREFERENCE_DEFAULT_PACKAGE_TWO    = "com.almero.app.movie";
        public static final String PREFERENCE_DEFAULT_PACKAGE_THREE  = "com.almero.app.tdmb";
        public static final String PREFERENCE_DEFAULT_PACKAGE_FOUR   = "com.google.android.youtube";
        public static final String PREFERENCE_DEFAULT_PACKAGE_FIVE   = "com.almero.app.mediapannel";

        public static final String PREFERENCE_DEFAULT_ACTIVITY_ONE   = "com.almero.app.music.MusicStarter";
        public static final String PREFERENCE_DEFAULT_ACTIVITY_TWO   = "com.almero.app.video.ui.playlist.VideoListActivity";
        public static final String PREFERENCE_DEFAULT_ACTIVITY_THREE = "com.almero.app.tdmb.DMBPlayer";
        /**
         * The $ marks a nested class in its binary name, the form that a component class name
         * requires.
         */
        public static final String PREFERENCE_DEFAULT_ACTIVITY_FOUR  = "com.google.android.youtube.app.honeycomb.Shell$HomeActivity";
        public static final String PREFERENCE_DEFAULT_ACTIVITY_FIVE  = "com.almero.app.mediapannel.common.MediaPannel";

        private Constant() {}
    }
}
