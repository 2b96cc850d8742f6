package com.jalrevio.DYHRepair.config;

import com.jalrevio.DYHRepair.constants.HttpHelper;

/**
 * Object storage (Aliyun OSS) settings. The endpoint is the same setting as the server URL
 * ({@link HttpHelper#HTTP_URL}); with an IP endpoint the client sends plain {@code PUT /objectKey},
 * and an uploaded image is read back from {@link #IMAGE_URL_PRE} + objectKey.
 */
public class OSSConfig {
    /**
     * Copied from HttpHelper.HTTP_URL when the class loads. initOSS reads it on each call, so
     * change it and then call initOSS.
     */
    public static String ENDPOINT = HttpHelper.HTTP_URL;
    public static String IMAGE_URL_PRE = HttpHelper.HTTP_URL + "/";
    public static final String OSS_BUCKET = "dyhrepair";
    public static final String PATH = "app/";
    public static final String ACCESS_KEY_ID = "access-key-id";
    public static final String ACCESS_KEY_SECRET = "access-key-secret";
}
