/*
 * Checks the intro. MainActivity opens SplashActivity only on its first rooted start. Next walks
 * the slides to a terms slide that Done leaves only once agree is checked, and Skip jumps straight
 * to that slide.
 */
package me.beldeza.setdpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends DeviceTest {

    private static void press(SplashActivity intro, String button) {
        // Clicks the first view whose text contains the label; a label that is not on screen
        // throws NullPointerException.
        find(intro.getWindow().getDecorView(), button).performClick();
    }

    @Test
    public void firstStartOpensIntroOnlyOnce() throws Exception {
        root();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No run count is stored yet, so this start counts as the first.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The first start stored a run count, so the second one starts nothing.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void introWalksToTermsThatMustBeAgreed() {
        SplashActivity intro = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shows(intro, "Change your screen DPI"));
        // From the first slide, four presses of Next reach the permissions slide and a fifth
        // reaches the terms.
        for (int i = 0; i < 4; i++) {
            press(intro, "Next");
        }
        assertTrue(shows(intro, "Grant Permissions"));
        press(intro, "Next");

        // Agree is unchecked, so Done is blocked: the activity shows the prompt and stays open.
        press(intro, "Done");
        assertTrue(shows(intro, "Please agree to the conditions."));
        assertFalse(intro.isFinishing());

        ((CheckBox) intro.findViewById(R.id.agree)).setChecked(true);
        press(intro, "Done");
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipLandsOnTerms() {
        SplashActivity intro = Robolectric.buildActivity(SplashActivity.class).setup().get();

        press(intro, "Skip");

        assertNotNull(intro.findViewById(R.id.agree));
    }
}
