package com.telnelor.fr.start;

import analytics.ApiCache;
import analytics.AppIntents;
import analytics.ChargeAlarmManager;
import analytics.UserPreferences;
import android.Manifest;
import android.app.Application;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.platform.AndroidUiDispatcher;
import app.di.LoginRepositoryProvider;
import com.telnelor.fr.R;
import com.telnelor.fr.product.ProductHomeActivity;
import kotlin.coroutines.ContinuationInterceptor;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import login.LoginRepository;
import network.ApiClient;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import stubs.server.StubServer;

/**
 * The device the app runs on, for the start command and the tests: installed from the Play store,
 * notifications allowed, its storage mounted, the stand-in server answering the app's hosts.
 */
public final class Device {
    private Device() {}

    public static StubServer prepare(Application app) {
        Shadows.shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        resumeComposeDispatcher();
        return StubServer.start();
    }

    /**
     * Compose's main dispatcher is one per process; when an earlier test's looper was reset with its
     * dispatch or frame still pending, it waits for them for good. Running its frame callback once, as
     * the display would, lets it dispatch again.
     */
    public static void resumeComposeDispatcher() {
        try {
            Object dispatcher = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
            java.lang.reflect.Field callback = AndroidUiDispatcher.class.getDeclaredField("dispatchCallback");
            callback.setAccessible(true);
            ((Choreographer.FrameCallback) callback.get(dispatcher)).doFrame(System.nanoTime());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in as the splash does after its UUID check, through the app's login repository. The
     * UUID is encrypted with a key from the app's native library, which this machine lacks; the
     * run begins behind that gate with the device id the server is given.
     */
    public static void signIn(String deviceId) throws Exception {
        LoginRepository repository = LoginRepositoryProvider.provideLoginRepository(ApiClient.getInstance(),
                UserPreferences.getInstance(), ChargeAlarmManager.getInstance(), ApiCache.getInstance(), Dispatchers.getIO());
        java.util.concurrent.Future<Object> login = java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> repository.loginByEncryptedUuid(deviceId, continuation)));
        while (!login.isDone()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        login.get();
    }

    /** The texts of the visible text views under v, trimmed. */
    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Taps v as a finger does: fails when v isn't shown, has no width or height, or another view
     * takes the touch at its centre; otherwise dispatches down and up at its centre through its window.
     */
    public static void tap(View v) {
        String name = v.getClass().getSimpleName() + (v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId()));
        if (!v.isShown()) throw new AssertionError(name + " is not shown");
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError(name + " has no size: " + v.getWidth() + "x" + v.getHeight());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        View taker = touched(root, x, y, v);
        if (taker != v) {
            throw new AssertionError(name + " at " + (int) x + "," + (int) y + " lies under "
                    + (taker == null ? "nothing that reaches it" : taker.getClass().getSimpleName()
                    + (taker.getId() == View.NO_ID ? "" : " " + taker.getResources().getResourceEntryName(taker.getId()))));
        }
        touch(root, x, y);
    }

    /** A finger's down and up at (x, y) of a window's root view. */
    public static void touch(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view a touch at (x, y) in v's coordinates goes to, as Android hands it down (top child first); target once reached. */
    private static View touched(View v, float x, float y, View target) {
        if (v == target) return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) children.add(group.getChildAt(i));
            children.sort(Comparator.comparingDouble(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = children.get(i);
                if (child.getVisibility() != View.VISIBLE) continue;
                float[] point = {x + group.getScrollX() - child.getLeft(), y + group.getScrollY() - child.getTop()};
                if (!child.getMatrix().isIdentity()) {
                    Matrix inverse = new Matrix();
                    child.getMatrix().invert(inverse);
                    inverse.mapPoints(point);
                }
                if (point[0] < 0 || point[1] < 0 || point[0] >= child.getWidth() || point[1] >= child.getHeight()) continue;
                View hit = touched(child, point[0], point[1], target);
                if (hit != null) return hit;
            }
        }
        boolean listens = org.robolectric.util.ReflectionHelpers.getField(v, "mListenerInfo") != null
                && org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(v, "mListenerInfo"), "mOnTouchListener") != null;
        boolean scrolls = v instanceof android.widget.ScrollView || v instanceof android.widget.HorizontalScrollView
                || v instanceof androidx.core.widget.NestedScrollView || v instanceof androidx.recyclerview.widget.RecyclerView
                || v instanceof android.widget.AbsListView || v instanceof androidx.viewpager.widget.ViewPager
                || v instanceof android.webkit.WebView;
        return v.isClickable() || v.isLongClickable() || listens || scrolls ? v : null;
    }

    /**
     * Lets background work (network on the stand-in server) and the main looper finish. Where frames
     * follow the clock (a paused choreographer, as in the start command), the clock runs 100 ms a
     * step with the wait, a frame's delay at a time, so the screen's frames come as a device shows
     * them (a frame each vsync), for a bounded time.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    private static void idle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        if (!ShadowChoreographer.isPaused()) looper.idle();
        else for (long t = 0; t < 100; t += ShadowChoreographer.getFrameDelay().toMillis()) looper.idleFor(ShadowChoreographer.getFrameDelay());
    }

    /**
     * Opens the product's home and taps its read button, as a reader starts an episode; the intent the
     * home starts for it is the application's next started activity.
     */
    public static ActivityController<ProductHomeActivity> readFromProductHome(Application app, long productId) throws InterruptedException {
        ActivityController<ProductHomeActivity> home = Robolectric.buildActivity(ProductHomeActivity.class,
                AppIntents.productHomeIntent(app).putExtra(AppIntents.productId, productId)).setup();
        settle();
        Shadows.shadowOf(app).clearNextStartedActivities();
        tap(home.get().findViewById(R.id.read_button));
        settle();
        return home;
    }
}
