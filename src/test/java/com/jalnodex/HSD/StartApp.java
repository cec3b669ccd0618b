/*
 * Walks one launch path as a single JUnit test. It starts the server, resolves and opens the
 * launcher activity, lets the welcome delay pass, steps through the guide if it appears, then
 * clicks each bottom tab. open builds each activity and runs any services it started, next opens
 * the activity started from the previous one, and show drains the main looper before recording
 * text and a screenshot. The screens counter is the only state, and it numbers the output lines
 * and files in order.
 */
package com.jalnodex.HSD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a launcher does, in Robolectric, against the replacement server: the
 * activity the manifest declares MAIN/LAUNCHER, through that intent. It prints each screen it
 * reaches (activity and visible text) and writes its picture to target/screens/.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screens;

    @Test
    public void start() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first matching launcher activity is used; if there is none, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Makes the intent explicit, because open reads the class name from its component.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity screen = open(launcher);
        // the welcome screen waits 2 s, then opens the guide (first run) or the main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        screen = next(screen);
        // Only the guide has btn_entry; clicking it starts the main screen, which next then opens.
        if (screen.findViewById(R.id.btn_entry) != null) {
            screen.findViewById(R.id.btn_entry).performClick();
            screen = next(screen);
        }
        // Clicks the tabs in this order, ending on main_menu, and takes a screenshot of the same
        // activity after each click.
        for (int tab : new int[] {R.id.food_menu, R.id.user_menu, R.id.more_menu, R.id.main_menu}) {
            screen.findViewById(tab).performClick();
            show(screen);
        }
    }

    /** Builds the activity an intent names, runs the services it starts, and shows it. */
    private Activity open(Intent intent) throws Exception {
        // The intent must name a component. If nothing was started, next passes null, which fails
        // here with NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume and makes it visible, so it
        // has a window to draw.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the services started during setup one by one, each created and given startCommand
        // with flags 0 and start id 1, until none are left.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> serviceType = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceType, service).create().startCommand(0, 1);
        }
        show(activity);
        return activity;
    }

    private Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(intent);
    }

    /** Prints the activity and its visible text after the answers it waits for, and writes its PNG. */
    private void show(Activity activity) throws Exception {
        // Twenty-five rounds of idle plus a 20 ms sleep give Volley's threads at least half a
        // second to answer and give their deliveries time to run.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        screens++;
        System.out.println("Screen " + screens + ": " + activity.getClass().getSimpleName() + " " + texts);
        // The decor view must have been laid out, since a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The screen number is padded to two digits, so screen 3 showing MainActivity is saved as
        // "03-MainActivity.png" and the files sort in visit order.
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d-%s.png", screens, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
