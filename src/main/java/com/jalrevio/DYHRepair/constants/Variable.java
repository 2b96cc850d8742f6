package com.jalrevio.DYHRepair.constants;

/**
 * Values shared app-wide: the screen size (filled by MainApplication), whether the home screen
 * is running, and the WeChat app id.
 */
public class Variable {
    /** Screen width and height in pixels. */
    public static int WIDTH;
    public static int HEIGHT;
    /** Screen density (pixels per dp). */
    public static float DESITY;
    /**
     * Starts false. As a plain static it resets whenever the process restarts.
     */
    public static boolean APP_RUNNING = false;
    public static String WX_APPID = "wx_app_id";
}
