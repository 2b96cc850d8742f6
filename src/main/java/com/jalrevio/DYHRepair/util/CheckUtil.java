package com.jalrevio.DYHRepair.util;

import java.util.regex.Pattern;

public class CheckUtil {
    /**
     * The match is anchored: exactly 11 digits, a first digit of 1 and a second of 3 to 9. Spaces
     * or "+86" fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Whether the text is a mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean checkMOBILE(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
