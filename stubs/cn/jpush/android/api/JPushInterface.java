/* Stand-in for the JPush push service SDK (not served): the alias and lifecycle calls do nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onKillProcess(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
