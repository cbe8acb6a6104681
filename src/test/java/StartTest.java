/*
 * Checks the first screen: state 0, a canvas filling the whole 240 by 320 device that Phone.start
 * asks for, and the sound question's labels as set in TextTable.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void opensFullScreenAskingForSounds() throws Exception {
        MainCanvas game = Phone.start();
        assertEquals(0, Phone.get(game, "screenState"));
        assertEquals(240, game.getWidth());
        assertEquals(320, game.getHeight());
        assertEquals("Enable sounds?", Phone.get(game, "soundsLabel"));
        assertEquals("Yes", Phone.get(game, "yesLabel"));
        assertEquals("No", Phone.get(game, "noLabel"));
    }
}
