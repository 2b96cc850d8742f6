package com.jalrevio.DYHRepair.ui.visit;

import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Intents and request data of the visit screens. */
final class VisitScreens {
    /**
     * A bare intent for the screen, built on the application context, with no extras.
     */
    static Intent intent(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /** The JSON the screen sent as its requestData field. */
    static JSONObject requestData(server.StubServer.Request r) throws Exception {
        // Fails if the field is absent or is not a JSON object.
        return new JSONObject(r.form.get("requestData"));
    }
}
