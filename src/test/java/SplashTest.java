/*
 * Checks the path without sounds: a tap at (200, 160) on the question leaves sounds off with no
 * music pending and opens state 3 with the first splash image loaded; key 53 then skips the logo,
 * so the second image must load within a second and a half, and the menu, state 1, follows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SplashTest {
    @Test
    public void noLeavesSoundsOffThenLogoSplashAndMenu() throws Exception {
        MainCanvas game = Phone.start();
        // The tap lands on the right half, where the No answer is expected.
        game.pointerPressed(200, 160);
        assertEquals(3, Phone.get(game, "screenState"));
        assertEquals(0, Phone.get(game, "soundChosen"));
        assertEquals(0, Phone.get(game, "soundEnabledFlag"));
        assertFalse((Boolean) Phone.get(game, "musicPending"));
        assertEquals(0, Phone.get(game, "splashIndex"));
        assertNotNull(((Image[]) Phone.get(game, "splashImages"))[0]);

        game.keyPressed(53);
        assertTrue("the logo was not skipped",
                Phone.within(1500, () -> ((Image[]) Phone.get(game, "splashImages"))[1] != null));
        assertEquals(1, Phone.get(game, "splashIndex"));
        Phone.await(game, "screenState", 1);
    }
}
