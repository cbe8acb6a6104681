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
        game.pointerPressed(200, 160);
        assertEquals(3, Phone.get(game, "screenState"));
        assertEquals(0, Phone.get(game, "soundChosen"));
        assertEquals(0, Phone.get(game, "soundEnabledFlag"));
        assertFalse((Boolean) Phone.get(game, "musicPending"));
        assertEquals(0, Phone.get(game, "splashIndex"));
        assertNotNull(((Image[]) Phone.get(game, "splashImages"))[0]);

        long skipped = System.currentTimeMillis();
        game.keyPressed(53);
        Phone.await(game, "splashIndex", 1);
        assertTrue("the logo was not skipped", System.currentTimeMillis() - skipped < 1500);
        assertNotNull(((Image[]) Phone.get(game, "splashImages"))[1]);
        Phone.await(game, "screenState", 1);
    }
}
