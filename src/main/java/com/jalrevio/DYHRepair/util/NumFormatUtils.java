package com.jalrevio.DYHRepair.util;

/**
 * Turns the numbers the server sends as text into numbers; empty or unparsable text gives 0.
 */
public class NumFormatUtils {

    public static double stringToDouble(String s) {
        try {
            // trim() on null throws inside the try, so null gives 0, as do "12abc" and values out
            // of range.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int stringToInt(String s) {
        try {
            // Out-of-range text such as "3000000000" also gives 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long stringToLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
