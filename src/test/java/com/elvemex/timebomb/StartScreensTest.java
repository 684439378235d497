/*
 * Checks that each start screen's Start button opens its game while the start screen stays open,
 * and that Quit finishes it. One helper serves both modes because both layouts use the ids
 * btn_start and btn_quit.
 */
package com.elvemex.timebomb;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    private void startOpensAndQuitCloses(Class<? extends Activity> screen, Class<? extends Activity> game) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(game.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Start must not finish the start screen; only Quit does.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void classicStartOpensGameAndQuitCloses() {
        startOpensAndQuitCloses(TimeBomb.class, Game.class);
    }

    @Test
    public void disarmStartOpensGameDisarmAndQuitCloses() {
        startOpensAndQuitCloses(TimeBombDisarm.class, GameDisarm.class);
    }
}
