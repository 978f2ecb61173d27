package com.sec.health.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.litesuits.http.LiteHttp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sec.health.health.Base.MyPreference;
import com.sec.health.health.util.HttpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import reha.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part of running the app under Robolectric: the replacement server behind the
 * proxy setting, the launcher activity, the activities the app starts, and the main looper.
 */
public class AppHost {

    private static ReplacementServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents of the activities started for a result, not yet finished. */
    private final List<Intent> forResult = new ArrayList<>();

    /** The replacement server, started once; the proxy setting points the app's addresses at it. */
    public static synchronized ReplacementServer server() throws IOException {
        if (server == null) {
            server = ReplacementServer.startAsProxy();
        }
        return server;
    }

    /**
     * A new device: each test's application is new, while the app's static state lives on in the
     * test JVM, so the preferences MyPreference holds are pointed at this application's. The
     * server starts again from its seed.
     */
    public AppHost() throws Exception {
        server().store.reset();
        Context app = RuntimeEnvironment.getApplication();
        Field settings = MyPreference.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE));
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** A later start (past the guide pages) on which the doctor logs in through the login screen. */
    public Activity logIn(String mobile, String password) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("firstStart", "false").commit();
        launch();
        Activity login = settle(500);
        ((EditText) login.findViewById(R.id.edit_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return settle(1000);
    }

    /** Creates, starts and resumes the activity an intent names, in front of the others. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == type) {
                    while (stack.size() > i) {
                        close(stack.get(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        return controller.get();
    }

    /** The activity in front. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper (its clock 100 ms a step, held still while one of the app's requests is
     * out, as next to the app's timers the network is quick) while the network threads work, starting the
     * activities the app asks for and closing those that finish (handing the result of one started
     * for a result to the activity below), until nothing has happened and
     * nothing is due within 3 s for {@code quietMillis} of the looper's clock, and the server has
     * answered nothing for 300 ms of real time.
     */
    public Activity settle(long quietMillis) throws Exception {
        long quiet = 0;
        boolean requesting = requestsPending();
        for (int step = 0; step < 600 && quiet < quietMillis; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(requesting ? 0 : 100));
            Thread.sleep(15);
            boolean changed = false;
            Intent next;
            ShadowActivity.IntentForResult asked;
            while (!stack.isEmpty() && (asked = shadowOf(front()).getNextStartedActivityForResult()) != null) {
                forResult.add(asked.intent);
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                start(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    Activity done = stack.get(i).get();
                    close(stack.get(i));
                    for (Intent asker : forResult) {
                        if (asker.filterEquals(done.getIntent()) && i > 0) {
                            forResult.remove(asker);
                            shadowOf(stack.get(i - 1).get()).receiveResult(asker, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                            break;
                        }
                    }
                    changed = true;
                }
            }
            if (changed && !stack.isEmpty()) {
                stack.get(stack.size() - 1).resume();
            }
            Duration nextTask = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            boolean due = !nextTask.isZero() && nextTask.toMillis() - SystemClock.uptimeMillis() <= 3000;
            requesting = requestsPending();
            quiet = changed || due || requesting || server.busyWithin(300) ? 0 : quiet + 100;
        }
        return front();
    }

    /**
     * True while the app's HTTP clients (its shared one, lite-http's) have a request that has not ended,
     * or a JSON answer is still parsed on the thread of its own that async-http starts for it, before
     * the answer is handed to the main looper.
     */
    private static boolean requestsPending() throws Exception {
        return pending(((AsyncHttpClient) field(null, HttpUtil.class, "client")).getThreadPool())
                || pending(field(null, LiteHttp.class, "EXECUTOR"))
                || answerParsing();
    }

    private static boolean answerParsing() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            if (frames.length == 0 && thread.getKey().getName().startsWith("Thread-")) {
                return true; // a plain new Thread, as the parse runs on, shows no frames until it runs
            }
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().startsWith(JsonHttpResponseHandler.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs a step while the server answers a path with another handler (a failure, another answer), then with its own again. */
    @SuppressWarnings("unchecked")
    public static <T> T whileServerAnswers(String path, ReplacementServer.Handler handler, Callable<T> step) throws Exception {
        Map<String, ReplacementServer.Handler> routes = (Map<String, ReplacementServer.Handler>) field(server(), ReplacementServer.class, "routes");
        ReplacementServer.Handler own = routes.put(path, handler);
        try {
            return step.call();
        } finally {
            routes.put(path, own);
        }
    }

    /** Runs a step while the server holds back its answers to a path, then lets them arrive as this answer and settles. */
    public Activity answerLater(String path, JsonObject answer, Callable<?> step) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        return whileServerAnswers(path, r -> {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return answer;
        }, () -> {
            try {
                step.call();
            } finally {
                done.countDown();
            }
            return settle(300);
        });
    }

    /** Reads a field the app keeps to itself (static ones with a null owner). */
    public static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static boolean pending(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getTaskCount() > pool.getCompletedTaskCount();
    }

    /** Saves a picture of the activity in front as PNG. */
    public void save(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Destroys an activity at once, as the system may while its requests are still out. */
    public void destroy(Activity activity) {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get() == activity) {
                close(controller);
            }
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        stack.remove(controller);
        controller.pause().stop().destroy();
    }
}
