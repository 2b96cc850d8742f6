package com.jalrevio.DYHRepair.ui.visit;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the visit screens as their callers do and reads what they show. */
final class VisitScreens {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Destroys the started screens, so they leave EventBus before the next test. */
    static void destroyAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /** The JSON the screen sent as its requestData field. */
    static JSONObject requestData(server.StubServer.Request r) throws Exception {
        return new JSONObject(r.form.get("requestData"));
    }
}
