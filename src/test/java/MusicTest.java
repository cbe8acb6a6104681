/*
 * Checks that answering the sound question with soft key -6 plays music in the menu, that leaving
 * the menu with key 53 leaves no music player, and that soft key -7 brings back the menu with
 * music playing again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
    /**
     * Reads SoundPlayer's static musicPlayer field by reflection, so a null result means no player
     * exists.
     */
    private static Player music() throws Exception {
        return (Player) Phone.field(SoundPlayer.class, null, "musicPlayer");
    }

    // The music runs: its media time moves on.
    private static void assertPlaying() throws Exception {
        assertEquals(Player.STARTED, music().getState());
        // The media time is polled for up to five seconds, since it may still read 0 right after
        // the start.
        assertTrue(Phone.within(5000, () -> music().getMediaTime() > 0));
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
