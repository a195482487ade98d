/*
 * The start command's host: Robolectric stands in for the device. It starts the activity the
 * manifest names as launcher, with the app's Application, lets the app go on as it would for a
 * user, taps the views whose texts -Dtap="A,B" names (in order; -Dadscreen=true has the
 * ad-config stand-in answer "YES"; -Doverlay=true lets the app draw over others), prints what each screen shows
 * and saves a screenshot of it in target/screens/. Run: see the README.
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int screens;
    private String toast;

    @Test
    public void start() throws Exception {
        Host.start();
        Host.ads.setAdScreenActive(Boolean.getBoolean("adscreen"));
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && screens < 30) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            final Activity shown = activity;
            Host.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null, 3000);
            show(activity);
            startServices(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && !taps.isEmpty()) {
                String tap = taps.poll();
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? Host.find(dialog.getWindow().getDecorView(), tap) : null;
                if (view == null) view = Host.find(activity.getWindow().getDecorView(), tap);
                if (view == null) break;
                System.out.println("-- tap: " + ((TextView) view).getText());
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                Host.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null, 3000);
                startServices(app);
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) show(activity);
            }
        }
    }

    /** Runs each service the app started, as the device would. */
    private void startServices(Application app) throws Exception {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("-- service: " + service.getComponent().getClassName());
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
            Host.waitFor(() -> false, 2000);
            List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
            for (View window : windows) {
                // Activities and dialogs have decor views; what else stands is the service's own.
                if (!window.getClass().getSimpleName().equals("DecorView")) show("window of " + service.getComponent().getShortClassName(), window);
            }
        }
    }

    private void show(Activity activity) throws Exception {
        show(activity.getClass().getName(), activity.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + (++screens) + ": " + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("   dialog:\n");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(texts);
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("   toast: " + toast);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, screens + "-" + name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
