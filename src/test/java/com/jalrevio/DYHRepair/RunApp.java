/*
 * Drives the app end to end under Robolectric against a local StubServer. The app's static address
 * fields are pointed at the server before initOSS and before any screen starts. The launcher
 * activity is then built from the manifest's launch intent, the login form is filled and clicked,
 * and the main looper is polled until the login screen starts another activity. That activity is
 * built from the recorded intent. Each of the two screens has its visible texts printed and its
 * pixels written as a PNG. The server is stopped in finally, even when a step throws.
 */
package com.jalrevio.DYHRepair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * The README's start command (mvn -B test -Dtest=RunApp): runs the server stand-in on
 * stubs/server/data, starts the app from its manifest's launcher, logs in with a sample number,
 * and prints the texts of each screen and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(new File("stubs/server/data"));
        // The port comes back from start(0), and every address below is built from this base.
        String url = "http://127.0.0.1:" + server.start(0);
        // These static fields are set before initOSS and before any screen starts, so code that
        // reads them afterwards sees the local server's address.
        HttpHelper.HTTP_URL = url;
        OSSConfig.ENDPOINT = url;
        OSSConfig.IMAGE_URL_PRE = url + "/";
        MainApplication.initOSS(RuntimeEnvironment.getApplication());
        try {
            // The first screen is resolved from the manifest's launcher entry instead of being
            // named here.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity login = start(launch);
            show(login, "login");

            ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            login.findViewById(R.id.login_button).performClick();
            Intent next = null;
            // This polls for up to 500 rounds of 20 ms of looper time, with real sleeps in
            // between, so that the reply to the login request can arrive.
            for (int i = 0; i < 500 && next == null; i++) {
                run(20);
                next = shadowOf(login).getNextStartedActivity();
            }
            // Robolectric only records activities that were started, so the test builds the next
            // screen itself from the recorded intent.
            Activity home = start(next);
            run(1500);
            show(home, "home");
            System.out.println("Requests the app sent: " + server.requests());
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the component named in the intent is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, and the extra 300 ms lets its
        // first requests get answers.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        run(300);
        return activity;
    }

    /** Runs the main looper for about ms milliseconds, letting replies from the server arrive. */
    private static void run(long ms) {
        // Each 20 ms step advances the main looper's clock and then sleeps 20 ms of real time, so
        // replies from the network threads can be posted. For example, 1500 ms gives 75 steps.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored instead of being swallowed.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": texts on the screen");
        printTexts(root, root);
        // The bitmap has the size of the decor view. NATIVE graphics mode lets draw produce real
        // pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Views that are not visible, are fully transparent or lie wholly outside the root's
        // bounds are skipped with their whole subtree. A view at x=1080 in a root 1080 wide is one
        // such case.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f || at[0] >= root.getWidth()
                || at[1] >= root.getHeight() || at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A non-empty text is printed as is. An empty EditText prints its hint in brackets
            // instead.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(root, group.getChildAt(i));
            }
        }
    }
}
