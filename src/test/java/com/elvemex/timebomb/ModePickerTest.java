/*
 * Tests ModePicker: its opening state (hidden action bar, half-transparent wall, animated bomb),
 * the start screen each button or label opens, and the Space Game window reached from three views.
 * The bomb animation runs on a real-time timer, so the first test polls with real sleeps and idles
 * the looper between them.
 */
package com.elvemex.timebomb;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModePickerTest {

    @Test
    public void startShowsTheWallAndAnimatesTheBomb() throws Exception {
        ActivityController<ModePicker> controller = Robolectric.buildActivity(ModePicker.class).setup();
        ModePicker picker = controller.get();
        assertFalse(picker.getActionBar().isShowing());
        ImageView wall = (ImageView) picker.findViewById(R.id.bg_image_view);
        assertEquals(0.5f, wall.getAlpha(), 0f);
        assertEquals(R.drawable.wall, shadowOf(wall.getDrawable()).getCreatedFromResId());

        // The timer steps in real time every 200 ms.
        ImageView bomb = (ImageView) picker.findViewById(R.id.bomb2);
        Set<Integer> shown = new HashSet<>();
        // Up to 100 polls of 20 ms, about 2 s, wait until three different bomb images have been
        // seen, well over the three 200 ms steps needed.
        for (int i = 0; i < 100 && shown.size() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(shadowOf(bomb.getDrawable()).getCreatedFromResId());
        }
        assertTrue(shown.contains(R.drawable.bomb2));
        assertTrue(shown.contains(R.drawable.bomb2_2));
        assertTrue(shown.contains(R.drawable.bomb2_3));

        // Leaving the picker stops the timer.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(450);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    private String opens(ModePicker picker, int id) {
        picker.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the click
        // just made.
        return shadowOf(picker).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void classicAndDisarmOpenTheirGames() {
        ModePicker picker = Robolectric.buildActivity(ModePicker.class).setup().get();
        assertEquals(TimeBomb.class.getName(), opens(picker, R.id.play_timebomb_classic));
        assertEquals(TimeBomb.class.getName(), opens(picker, R.id.classic_tv));
        assertEquals(TimeBombDisarm.class.getName(), opens(picker, R.id.play_timebomb_disarm));
        assertEquals(TimeBombDisarm.class.getName(), opens(picker, R.id.disarm_tv));
    }

    @Test
    public void blockRocketAndLabelShowTheSpaceGameWindow() {
        for (int id : new int[]{R.id.space_game, R.id.rocket_view, R.id.more_tv}) {
            // A fresh picker for each view keeps a SpaceGame fragment added by an earlier click
            // from being the one found by tag.
            ModePicker picker = Robolectric.buildActivity(ModePicker.class).setup().get();
            picker.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment window = (DialogFragment) picker.getFragmentManager().findFragmentByTag("SpaceGame");
            assertTrue(window.getDialog().isShowing());
        }
    }
}
