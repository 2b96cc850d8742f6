package com.jalrevio.DYHRepair.util;

import android.os.Handler;

/**
 * Parses a server reply off the main thread ({@link ParseDataCallBack#executeParseData}) and
 * hands the result to {@link ParseDataCallBack#onResult} through the given handler.
 */
public class ParseDataHandler<T> extends Thread {
    private final Handler handler;
    private final String response;
    private ParseDataCallBack<T> callBack;

    public ParseDataHandler(Handler handler, String response) {
        this.handler = handler;
        this.response = response;
    }

    public void setParseDataCallBack(ParseDataCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Without a callback the thread ends at once and nothing is posted.
        if (callBack == null) {
            return;
        }
        // This runs on this background thread. The result then reaches onResult on the handler's
        // looper thread. If parsing throws, onResult never runs.
        final T result = callBack.executeParseData(response);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(result);
            }
        });
    }

    public interface ParseDataCallBack<T> {
        T executeParseData(String response);

        void onResult(T result);
    }
}
