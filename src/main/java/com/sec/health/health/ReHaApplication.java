/*
 * Builds the app-wide objects once at process start and hands them out through static getters.
 * These are the application context, one writable greenDAO database with its master and session,
 * and the chat context.
 */
package com.sec.health.health;

import android.app.Application;
import android.content.Context;

import com.sec.health.health.beans.DateBaseInfo;
import com.sec.health.health.dataBase.beans.DaoMaster;
import com.sec.health.health.dataBase.beans.DaoSession;
import com.sec.health.health.rongyun.DemoContext;

public class ReHaApplication extends Application {

    private static Context context;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // MyPreference reads this in its static block, so it is set before anything else runs.
        context = getApplicationContext();
        // The database is opened writable here, on the main thread, using DevOpenHelper. The
        // single DaoMaster and DaoSession made here are shared by every caller.
        daoMaster = new DaoMaster(new DaoMaster.DevOpenHelper(context, DateBaseInfo.DB_NAME, null).getWritableDatabase());
        daoSession = daoMaster.newSession();
        DemoContext.init(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the instance built in onCreate. It is null if called before the application's
     * onCreate.
     */
    public static DaoMaster getDaoMaster(Context context) {
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        return daoSession;
    }
}
