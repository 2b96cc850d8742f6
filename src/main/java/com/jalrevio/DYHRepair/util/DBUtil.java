package com.jalrevio.DYHRepair.util;

import android.content.Context;

import com.jalrevio.DYHRepair.info.DaoMaster;
import com.jalrevio.DYHRepair.info.DaoSession;

/**
 * The app's local database (greenDAO): the logged-in user, their modules, the login to fill in
 * next time, and the lists screens keep between visits.
 */
public class DBUtil {
    private static final String DB_NAME = "dyh_repair.db";
    private static DaoSession sDaoSession;
    private static Context sContext;

    /** The session on the app's database, opened on first use. */
    public static DaoSession getDaoSession(Context context) {
        Context app = context.getApplicationContext();
        // The session is reopened when the call comes with another application context, so a
        // session never outlives its app instance.
        if (sDaoSession == null || sContext != app) {
            if (sDaoSession != null) {
                sDaoSession.getDatabase().close(); // another app instance (tests make one each)
            }
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, DB_NAME);
            // greenDAO's DevOpenHelper drops and recreates all tables when the schema version
            // changes, so local data does not survive that change.
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
            sContext = app;
        }
        return sDaoSession;
    }

    /** Drops the cached session (the app is exiting). */
    public static void destoryStaticData() {
        if (sDaoSession != null) {
            // clear() empties the session's entity cache. Nothing here closes the database itself.
            sDaoSession.clear();
        }
        sDaoSession = null;
        sContext = null;
    }
}
