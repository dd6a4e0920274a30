/*
 * Checks that the about and help menu items start their screens and that each screen shows its
 * text.
 */
package me.beldeza.setdpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends DeviceTest {

    /**
     * Clicks the item on a started MainActivity, checks that the started intent names the screen,
     * then builds that screen from the same intent.
     */
    private Activity open(int item, Class<? extends Activity> screen) throws Exception {
        MainActivity activity = start(new Intent());
        shadowOf(activity).clickMenuItem(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aboutMenuOpensAbout() throws Exception {
        assertTrue(shows(open(R.id.about, About.class), "changes the screen density"));
    }

    @Test
    public void helpMenuOpensRestoreSteps() throws Exception {
        assertTrue(shows(open(R.id.help, Help.class), "wm density reset"));
    }
}
