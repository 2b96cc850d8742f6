package com.jalrevio.DYHRepair.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small helpers shared by the screens: request headers and parameters, files and images,
 * the app's version, dates and colours.
 */
public class Utils {

    /** The headers of a request: the session cookie, when there is one. */
    public static Map<String, String> getHttpHeader(Context context, String cookie) {
        // TreeMap keeps header names sorted. With no cookie the map is empty, not null.
        Map<String, String> headers = new TreeMap<>();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /** The form fields of a request, as the caller put them. */
    public static <V> Map<String, V> getParams(Map<String, V> params) {
        // The same map instance comes back; nothing is added or copied.
        return params;
    }

    /** The app's folder for cached and compressed images, ending in "/". */
    public static String getPath() {
        // mkdirs does nothing when the folder already exists. Every call still rebuilds the path.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DYHRepair/";
        new File(path).mkdirs();
        return path;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Android 7 (N) or later: files are shared through the FileProvider. */
    public static boolean hasN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** A new object key for an image the user uploads. */
    public static String getImageObjectKey(String userName) {
        // The key is a 17-digit millisecond timestamp in the device's time zone, then "_", the hex
        // hash of the user name, and ".jpg". A null name hashes as "null". Two uploads by one user
        // in the same millisecond get the same key.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + "_"
                + Integer.toHexString(String.valueOf(userName).hashCode()) + ".jpg";
    }

    /**
     * Scales the image at filePath down to fit maxWidth x maxHeight and saves it as a JPEG of at
     * most about maxKb kilobytes under getPath()/compress/.
     */
    public static File compressImageToFile(String filePath, int maxWidth, int maxHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample doubles while halving again would still leave a side at or above its limit.
        // For 4000x3000 with limits of 1000x1000 it stops at 4, giving 1000x750. A side can end up
        // at almost twice its limit: 1999 wide with maxWidth 1000 stays at sample 1. An unreadable
        // file leaves bitmap null, and compress then fails and is rethrown as RuntimeException.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        File dir = new File(getPath() + "compress/");
        dir.mkdirs();
        // The file is named by the current milliseconds, so two calls in the same millisecond
        // write the same file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality starts at 90 and drops by 10, down to 10 at least. The 10 version is written
            // even if it is still over maxKb. Integer division lets up to 1023 bytes over the
            // limit pass, e.g. 205,823 bytes with maxKb 200.
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() / 1024 > maxKb && quality > 10) {
                out.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(out.toByteArray());
            fos.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Opens the dialer with the number filled in. */
    public static void dialPhone(String phoneNumber, Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // NEW_TASK lets a non-activity context, such as the application, start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The day of the week of a date, e.g. 星期一. */
    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 is 星期日.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** White with the given opacity (0 transparent to 1 opaque). */
    public static int colorTransparenToWhite(float fraction) {
        return Color.argb(alpha(fraction), 255, 255, 255);
    }

    /** Black with the given opacity (0 transparent to 1 opaque). */
    public static int colorTransparenToBlack(float fraction) {
        return Color.argb(alpha(fraction), 0, 0, 0);
    }

    private static int alpha(float fraction) {
        // The fraction is clamped to 0..1, then truncated: 0.5 gives 127 and 1 gives 255.
        return (int) (Math.max(0f, Math.min(1f, fraction)) * 255);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Bytes used by a folder and everything in it. */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles is null for a plain file or an unreadable folder. In that case the file's own
        // length is counted.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** A size in bytes as text, e.g. 1.5MB. */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // The loop stops at TB. Bytes get no decimals ("512B"); other units get two, e.g. 1572864
        // gives "1.50MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new BigDecimal(size).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /** The device's id, used as its push alias. */
    public static String getDeviceToken(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") as the device shows times: the time for today,
     * otherwise the date. Text that is no such time is returned as it is.
     */
    public static String formatDateTime(Context context, String time) {
        try {
            // The text is parsed in the device's default time zone, and isToday compares it with
            // the device clock. Null or other text is returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            int flags = DateUtils.isToday(date.getTime()) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE;
            return DateUtils.formatDateTime(context, date.getTime(), flags);
        } catch (Exception e) {
            return time;
        }
    }
}
