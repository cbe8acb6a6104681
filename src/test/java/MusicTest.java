import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    private static Player music() throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("musicPlayer");
        field.setAccessible(true);
        return (Player) field.get(null);
    }

    // The music runs: its media time moves on.
    private static void assertPlaying() throws Exception {
        assertEquals(Player.STARTED, music().getState());
        long end = System.currentTimeMillis() + 5000;
        while (music().getMediaTime() <= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(music().getMediaTime() > 0);
    }

    @Test
    public void yesPlaysMusicInMenuOnly() throws Exception {
        MainCanvas game = Phone.startInMenu(-6);
        Phone.await(game, "musicPending", false);
        assertPlaying();

        game.keyPressed(53);
        assertNull(music());

        game.keyPressed(-7);
        Phone.await(game, "musicPending", false);
        assertPlaying();
    }
}
