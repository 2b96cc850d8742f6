package com.jalrevio.DYHRepair.constants;

/**
 * The server every request goes to. Set by the system property {@code dyh.server.url}
 * (default {@code http://localhost:8080}); tests point it at their stand-in server.
 */
public class HttpHelper {
    /**
     * Read once when the class loads. A property set later has no effect unless this field is
     * reassigned.
     */
    public static String HTTP_URL = System.getProperty("dyh.server.url", "http://localhost:8080");
}
