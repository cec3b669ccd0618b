/*
 * Robolectric tests of MainActivity's bottom menu and its Back key. One test clicks the four menu
 * buttons in turn and checks that exactly the matching fragment, found by its tag, is shown and
 * that only that button's label is selected. The other test presses Back and checks the exit
 * toast, then checks that a second press within 2 s finishes the activity, stops HSDService and
 * kills the process.
 */
package com.jalnodex.HSD.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.jalnodex.HSD.R;
import com.jalnodex.HSD.TestServer;
import com.jalnodex.HSD.app.HSDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theFourMenuButtonsShowHomeFoodMyAndMoreOneAtATime() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] menus = {R.id.food_menu, R.id.user_menu, R.id.more_menu, R.id.main_menu};
        // Tags match the menus by index, so tags[j] is the fragment shown by menus[j].
        String[] tags = {"FOOD", "", "MORE", "MAIN"};
        for (int i = 0; i < menus.length; i++) {
            main.findViewById(menus[i]).performClick();
            // Runs the fragment change the click posted before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < menus.length; j++) {
                // The expected value is i == j: only the clicked menu's fragment is shown and only
                // its label is selected.
                assertEquals(tags[j], i == j, main.getSupportFragmentManager().findFragmentByTag(tags[j]).getView().isShown());
                assertEquals(tags[j], i == j, main.findViewById(menus[j]).findViewById(R.id.menu_name).isSelected());
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsStopsTheServiceAndEndsTheApp() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first Back only shows the out_tips toast.
        pressBack(main);
        assertEquals(main.getString(R.string.out_tips), ShadowToast.getTextOfLatestToast());
        // the app times the presses on the wall clock: a second Back after 2 s only tells again
        Thread.sleep(2100);
        // Clears the first toast, so the next assertion can only pass on a toast shown by the
        // second press.
        ShadowToast.reset();
        pressBack(main);
        assertEquals(main.getString(R.string.out_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // This press comes right after the previous one, well within 2 s, so the app finishes,
        // stops HSDService and kills its own process.
        pressBack(main);
        assertTrue(main.isFinishing());
        assertEquals(HSDService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
