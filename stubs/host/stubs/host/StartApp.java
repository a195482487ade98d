/*
 * The start command's host: Robolectric stands in for the device. It starts the activity the
 * manifest names as launcher, with the app's Application, lets the app go on as it would for a
 * user, taps the views whose texts or content descriptions -Dtap="A,B" names, in turn, in the
 * windows the app shows, topmost first ("back" presses back; -Dadscreen=true has the ad-config
 * stand-in answer "YES"; -Doverlay=true lets the app draw over others), runs the services the app
 * starts as the device would, prints what each screen shows and saves a screenshot of each window
 * in target/screens/. Run: see the README.
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final List<Activity> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The kinds of window, by layer; FLOATING is the floating player's. */
    private static final String[] KINDS = {"menu", "window", "dialog", "activity"};
    private static final int FLOATING = 1;
    private int screens;
    private int startId;
    private String toast;

    @Test
    public void start() throws Exception {
        Host.start();
        // Ten minutes, so that the taps after a video starts find it playing.
        Host.mediaDuration = 600000;
        Host.ads.setAdScreenActive(Boolean.getBoolean("adscreen"));
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.trim().isEmpty()) taps.add(tap.trim());
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // This stops after 30 screens have been built, whereas a device keeps opening screens as
        // long as the app starts them.
        while (activities.size() < 30) {
            // An intent with no component, or one naming another package, is dropped here and the
            // app's current screen stays shown; Android would resolve it and open the matching
            // activity.
            if (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("-- opens outside the app, then comes back: " + intent);
                intent = null;
            }
            if (intent != null) {
                String name = intent.getComponent().getClassName();
                // CLEAR_TASK closes every open screen; CLEAR_TOP an open one of this class and those above it.
                boolean closing = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
                for (Activity open : activities) {
                    closing |= (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                            && open.getClass().getName().equals(name) && !open.isFinishing();
                    if (closing) open.finish();
                }
                // Every intent builds a new instance through Robolectric, so the manifest's launch
                // modes, and flags other than the two clear flags handled above, have no effect,
                // unlike on Android.
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                activities.add(activity);
                Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 3000);
            } else if (activity != null && activity.isFinishing()) {
                // The screen below comes back, as on a device; with none, what the app still shows.
                activity = null;
                for (Activity below : activities) {
                    if (!below.isFinishing()) activity = below;
                }
            }
            runServices(app);
            List<View> windows = windows(activity);
            if (windows.isEmpty()) {
                System.out.println("-- the app has closed");
                break;
            }
            show(activity, windows);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null || activity != null && activity.isFinishing()) continue;
            if (taps.isEmpty()) break;
            String tap = taps.poll();
            if (tap.equals("back")) {
                System.out.println("-- back");
                View top = windows.get(0);
                for (View window : windows) {
                    // The floating player's window takes no keys; back goes to what is below it.
                    if (layer(window) != FLOATING) {
                        top = window;
                        break;
                    }
                }
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                View view = null;
                for (int i = 0; view == null && i < windows.size(); i++) {
                    view = Host.find(windows.get(i), tap);
                }
                if (view == null) {
                    System.out.println("-- not found on this screen: " + tap);
                    break;
                }
                System.out.println("-- tap: " + tap);
                click(view);
            }
            // A second back within the app's double-press time must still count as one.
            final boolean back = tap.equals("back");
            final long settle = SystemClock.uptimeMillis() + 500;
            final Activity shown = activity;
            Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null
                    || shown != null && shown.isFinishing() || back && SystemClock.uptimeMillis() >= settle, 3000);
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** Clicks view, or the nearest clickable view or list row that holds it. */
    private static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Runs the services the app started or stopped as the device would: one instance a service,
     * which gets each new start command; a service that was stopped is destroyed.
     */
    private void runServices(Application app) throws Exception {
        Intent intent;
        do {
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                destroy(intent.getComponent().getClassName());
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) destroy(name);
            }
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) {
                String name = intent.getComponent().getClassName();
                System.out.println("-- service started: " + name);
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(
                            Class.forName(name).asSubclass(Service.class), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, ++startId);
                Host.waitFor(() -> false, 2000);
            }
        } while (intent != null);
    }

    private void destroy(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) {
            System.out.println("-- service stopped: " + name);
            service.destroy();
        }
    }

    /** The windows the app shows on this screen, topmost first: menus, floating player, dialogs, activity. */
    private List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            boolean otherScreen = false;
            for (Activity other : activities) {
                otherScreen |= other != activity && other.getWindow().getDecorView() == window;
            }
            if (window.isShown() && !otherScreen) windows.add(0, window);
        }
        // As the device stacks them: by layer, and the newest first within one layer.
        Collections.sort(windows, Comparator.comparingInt(StartApp::layer));
        return windows;
    }

    /** The window's layer, topmost 0: an index into KINDS. */
    private static int layer(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        // System-type windows such as the floating player sort below the app's menus and
        // sub-windows here, whereas Android draws an application overlay above all of the app's
        // own windows, its popups included.
        return type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? FLOATING
                : type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? 0
                : type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 3 : 2;
    }

    /** Prints the screen's windows, bottom first, and saves a screenshot of each. */
    private void show(Activity activity, List<View> topmostFirst) throws Exception {
        String name = activity == null ? "no screen of the app" : activity.getClass().getSimpleName();
        System.out.println("== screen " + (++screens) + ": " + (activity == null ? name : activity.getClass().getName()));
        List<View> windows = new ArrayList<>(topmostFirst);
        Collections.reverse(windows);
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            String kind = KINDS[layer(window)];
            StringBuilder texts = new StringBuilder("   " + kind + ":\n");
            collect(window, texts);
            System.out.print(texts);
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                    Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File file = new File(dir, screens + "-" + i + "-" + name.replace(' ', '-') + "-" + kind + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file.getPath());
        }
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            toast = ShadowToast.getTextOfLatestToast();
            System.out.println("   toast: " + toast);
        }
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
