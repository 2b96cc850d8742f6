package com.jalrevio.DYHRepair.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalrevio.DYHRepair.MainApplication;
import com.jalrevio.DYHRepair.config.OSSConfig;
import com.jalrevio.DYHRepair.constants.HttpHelper;
import com.jalrevio.DYHRepair.info.UserInfo;
import com.jalrevio.DYHRepair.util.DBUtil;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the server stand-in (server.StubServer) on a free loopback port for one test and points
 * the app at it (HttpHelper.HTTP_URL and the OSS endpoint). Each test gives its own replies.
 */
public class ServerRule extends ExternalResource {
    private File dataDir;
    private StubServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        // Replies are stored as files under a new temp folder, so one test's replies never reach
        // another.
        dataDir = Files.createTempDirectory("stub-server").toFile();
        server = new StubServer(dataDir);
        // Port 0 asks for any free port; start returns the port it bound.
        String url = "http://127.0.0.1:" + server.start(0);
        HttpHelper.HTTP_URL = url;
        OSSConfig.ENDPOINT = url;
        OSSConfig.IMAGE_URL_PRE = url + "/";
        // OSS is set up again after its endpoint changes, so uploads go to this test's server.
        MainApplication.initOSS(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        // Order matters: screens are torn down first, then the server and its files, then the
        // app-wide state the screens may have left registered.
        destroyScreens();
        server.stop();
        delete(dataDir);
        forgetAppWideState();
    }

    /**
     * A test's screens stay alive after it: their pending requests, EventBus subscriptions and
     * local broadcast receivers must not reach into the next test, nor may FileProvider keep the
     * storage folders of the test it first served.
     */
    @SuppressWarnings("unchecked")
    private static void forgetAppWideState() {
        RequestQueue queue = ((MainApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
        // Cancels every queued request, then stops the queue, so no late reply lands in a later
        // test.
        queue.cancelAll(request -> true);
        queue.stop();
        try {
            // Clearing the singleton makes the next getInstance build a new manager, which drops
            // every receiver the screens registered.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            Map<Object, ?> registered = (Map<Object, ?>) subscribers.get(EventBus.getDefault());
            // The keys are copied first because unregister changes this map while it is being
            // walked.
            for (Object subscriber : new ArrayList<>(registered.keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
            // Clearing this cache makes the next FileProvider use read this test's storage
            // folders.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // If a library renames one of these private fields, every test fails here.
            throw new RuntimeException(e);
        }
    }

    /** Starts screen c with the intent its caller gives; it is destroyed after the test. */
    public <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller;
    }

    /** Destroys the screens that start() started so far. */
    public void destroyScreens() {
        for (ActivityController<?> controller : started) {
            // Pause, stop, then destroy, in lifecycle order, so each screen's teardown callbacks
            // run.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** The server answers path (e.g. "/app/matn/user/login") with json from now on. */
    public void reply(String path, String json) {
        // path starts with "/", so "/app/x" becomes dataDir/app/x.json. Replying again overwrites
        // the file, and later requests get the new reply.
        File file = new File(dataDir, path + ".json");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stops the server: the next requests get a network error. */
    public void down() {
        server.stop();
    }

    /** The requests the server got for path, in order. */
    public List<StubServer.Request> requests(String path) {
        List<StubServer.Request> list = new ArrayList<>();
        for (StubServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Runs the main looper and waits until cond holds; fails after about 10 s. */
    public void await(BooleanSupplier cond) {
        // The deadline is 10 000 ms from now. The check runs after each idle, so a condition that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            sleep();
        }
    }

    /** Runs the main looper a few rounds, letting pending replies arrive. */
    public void idle() {
        // About 10 × 20 ms of wall time for replies from other threads, then one last idle to run
        // whatever the last arrival posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a logged-in user as LoginActivity does (cookie "token=test"); returns it. */
    public UserInfo login() {
        UserInfo user = new UserInfo();
        user.setCookie("token=test");
        user.setUserName("测试员");
        user.setUserImage("head.png");
        user.setMonthOrderNum("3");
        user.setMonthCommision("120.5");
        user.setAccountBalance("88");
        user.setEnablePayPassword("1");
        // Saved through the same DAO the app reads, so screens started afterwards see a logged-in
        // user.
        DBUtil.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().save(user);
        return user;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed; the caller's loop keeps going.
            Thread.currentThread().interrupt();
        }
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a folder must be empty to be deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
