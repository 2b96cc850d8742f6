package com.jalrevio.DYHRepair;

import android.app.Application;
import android.content.Context;
import android.net.InetAddresses;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.alibaba.sdk.android.oss.ClientConfiguration;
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
        // The screen size is read once at start. A later rotation or resize does not update
        // Variable.WIDTH, HEIGHT or DESITY from here.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        // One queue serves the whole process. Each screen cancels only the requests carrying its
        // own tag when it is destroyed.
        mRequestQueue = Volley.newRequestQueue(this);
        initOSS(this);
    }

    /** (Re)builds {@link #oss} for the endpoint in {@link OSSConfig#ENDPOINT}. */
    public static void initOSS(Context context) {
        ClientConfiguration conf = ClientConfiguration.getDefaultConf();
        // Host names are not looked up through the client's HTTP DNS. The named endpoint set below
        // for an IP server is reached only through the proxy.
        conf.setHttpDnsEnable(false);
        String endpoint = OSSConfig.ENDPOINT;
        Uri uri = Uri.parse(endpoint);
        if (InetAddresses.isNumericAddress(uri.getHost())) {
            // The client would address a bare IP endpoint as "//objectKey"; a server at an IP
            // address is reached as the proxy for a named endpoint instead, with PUT /objectKey.
            conf.setProxyHost(uri.getHost());
            conf.setProxyPort(uri.getPort());
            endpoint = uri.getScheme() + "://oss.endpoint:" + uri.getPort();
        }
        // Each call replaces the static client. Code that already holds the previous client keeps
        // using it.
        oss = new OSSClient(context, endpoint,
                new OSSPlainTextAKSKCredentialProvider(OSSConfig.ACCESS_KEY_ID, OSSConfig.ACCESS_KEY_SECRET), conf);
    }

    /** The one request queue every screen adds its requests to. */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /** The logged-in user LoginActivity saved, or null before a login. */
    public UserInfo getUserInfo() {
        // Only the first stored row counts as the user. Any further rows are ignored.
        List<UserInfo> list = DBUtil.getDaoSession(this).getUserInfoDao().loadAll();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The session cookie the server gave at login ("" before a login). */
    public String getCookie() {
        UserInfo userInfo = getUserInfo();
        // The result is never null, so it can go straight into a request header.
        return userInfo == null || userInfo.getCookie() == null ? "" : userInfo.getCookie();
    }

    /** Registers this device with the push service under the alias (the device id). */
    public void registerJpushAlias(String alias) {
        // Every call uses sequence 0.
        JPushInterface.setAlias(this, 0, alias);
    }
}
