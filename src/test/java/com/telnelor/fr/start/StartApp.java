package com.telnelor.fr.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: under Robolectric, creates the Application from the manifest, launches the
 * launcher activity (or the one named with --activity, or a deep link given with --link), follows
 * the activities it starts, then prints the visible texts of the screen reached and saves a PNG.
 * Arguments: [--activity FQCN] [--link URI] [--extra key=value]... [--extra-long key=n]... [--extra-video key=scheme,logo,sub,video]...
 * [--hops N] [--out file.png]
 * [--signed-in DEVICE_ID] (signs in first, as the splash does behind its UUID check) [--log on]
 */
public class StartApp {
    public static void main(String[] argv) {
        // Robolectric loads this class again in its sandbox: the arguments travel as a property.
        System.setProperty("start.args", String.join("\n", argv));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The stand-in server's TLS runs on the JDK's provider (Robolectric's Conscrypt breaks it).
        System.setProperty("robolectric.conscryptMode", "OFF");
        Result result = new JUnitCore().run(Run.class);
        result.getFailures().forEach(f -> {
            System.err.println(f.getMessage());
            System.err.println(f.getTrace());
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static String arg(String name, String fallback) {
        String[] args = System.getProperty("start.args", "").split("\n");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals(name)) return args[i + 1];
        return fallback;
    }

    /** Runs the app once; not a test of its own (the suite runs classes named *Test). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            if (arg("--log", null) != null) {
                org.robolectric.shadows.ShadowLog.stream = System.out;
                System.setProperty("stubs.server.log", "true");
            }
            // A device draws a frame at its next vsync as the clock moves; unpaused, Robolectric runs a
            // requested frame at once, so a screen that asks for one after each layout never lets the
            // looper idle. Device.settle() runs the clock.
            ShadowChoreographer.setPaused(true);
            android.app.Application app = ApplicationProvider.getApplicationContext();
            System.out.println("Application: " + app.getClass().getName());
            Device.prepare(app);
            String deviceId = arg("--signed-in", null);
            if (deviceId != null) Device.signIn(deviceId);
            Intent intent;
            String name = arg("--activity", null);
            if (name != null) {
                intent = new Intent().setClassName(app, name);
            } else {
                intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
            }
            String link = arg("--link", null);
            if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
            String[] args = System.getProperty("start.args", "").split("\n");
            for (int i = 0; i + 1 < args.length; i++) {
                if (args[i].equals("--extra")) {
                    String[] kv = args[i + 1].split("=", 2);
                    intent.putExtra(kv[0], kv[1]);
                } else if (args[i].equals("--extra-long")) {
                    String[] kv = args[i + 1].split("=", 2);
                    intent.putExtra(kv[0], Long.parseLong(kv[1]));
                } else if (args[i].equals("--extra-video")) {
                    // key=scheme,logoPath,logoSubPath,videoPath: one promotion video added to the list extra key
                    String[] kv = args[i + 1].split("=", 2);
                    String[] f = kv[1].split(",", 4);
                    @SuppressWarnings("unchecked") ArrayList<model.VideoItem> videos = intent.hasExtra(kv[0])
                            ? (ArrayList<model.VideoItem>) intent.getSerializableExtra(kv[0]) : new ArrayList<>();
                    videos.add(new model.VideoItem(f[0], f[1], f[2], f[3]));
                    intent.putExtra(kv[0], videos);
                }
            }
            int hops = Integer.parseInt(arg("--hops", "4"));
            Activity activity = launch(intent);
            for (int i = 0; i < hops; i++) {
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                System.out.println("-> " + next.getComponent().getClassName());
                activity = launch(next);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            // a dialog shown over the screen is a window of its own: its texts and drawing go on top
            Dialog dialog = ShadowDialog.getLatestDialog();
            View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
            if (top != null) collectTexts(top, texts);
            for (String t : texts) System.out.println("  | " + t);
            String out = arg("--out", "target/screen.png");
            int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (top != null) {
                canvas.drawColor(0x99000000);
                canvas.translate((w - top.getWidth()) / 2f, (h - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out);
        }

        private static Activity launch(Intent intent) throws Exception {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Device.settle();
            return controller.get();
        }

        private static void collectTexts(View view, List<String> out) {
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
