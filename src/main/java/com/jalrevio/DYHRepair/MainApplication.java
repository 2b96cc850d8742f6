package com.jalrevio.DYHRepair;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.jpush.android.api.JPushInterface;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.Variable;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.util.DBUtil;

import java.util.List;

/**
 * The app: holds the shared request queue and the object storage client, and knows the
 * logged-in user.
 */
public class MainApplication extends Application {
    /** Object storage client for image uploads. */
    public static OSS oss;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        mRequestQueue = Volley.newRequestQueue(this);
        initOSS(this);
    }

    /** (Re)builds {@link #oss} for the endpoint in {@link OSSConfig#ENDPOINT}. */
    public static void initOSS(Context context) {
        oss = new OSSClient(context, OSSConfig.ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(OSSConfig.ACCESS_KEY_ID, OSSConfig.ACCESS_KEY_SECRET));
    }

    /** The one request queue every screen adds its requests to. */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /** The logged-in user LoginActivity saved, or null before a login. */
    public UserInfo getUserInfo() {
        List<UserInfo> list = DBUtil.getDaoSession(this).getUserInfoDao().loadAll();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The session cookie the server gave at login ("" before a login). */
    public String getCookie() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null || userInfo.getCookie() == null ? "" : userInfo.getCookie();
    }

    /** Registers this device with the push service under the alias (the device id). */
    public void registerJpushAlias(String alias) {
        JPushInterface.setAlias(this, 0, alias);
    }
}
