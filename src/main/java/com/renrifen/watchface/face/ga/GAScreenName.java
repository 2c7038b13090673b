package com.renrifen.watchface.face.ga;

/**
 * Strings reported to Analytics as screen names or event categories; changing one splits historic
 * reports.
 */
public final class GAScreenName {

    // google analytics
    public static final String WATCHFACE = "WatchFace";
    /**
     * The spaces are part of the reported names and must stay unchanged to keep reports
     * continuous.
     */
    public static final String FIRST_USE_WATCH = "FIRST USE WATCH";

    /**
     * first open application
     */
    public static final String FIRST_OPEN_APPLICATION = "FIRST OPEN APPLICATION";
    /**
     * open application except first
     */
    public static final String OPEN_APPLICATION = "OPEN APPLICATION";

    /**
     * open card
     */
    public static final String FIRST_OPEN_URL = "FIRST OPEN URL";
    public static final String OPEN_URL = "OPEN URL";

    public static final String NOTIFY_NOTIFICATION = "NOTIFY NOTIFICATION";

    /**
     * first open about
     */
    public static final String FIRST_OPEN_ABOUT = "FIRST OPEN ABOUT";
    /**
     * open about except first
     */
    public static final String OPEN_ABOUT = "OPEN ABOUT";
}
