/*
 * Checks that soft key -7 pressed in the menu ends the MIDlet, so the emulator's current MIDlet is
 * no longer DiceMidlet.instance.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void rightSoftKeyInMenuEndsMidlet() throws Exception {
        MainCanvas game = Phone.startInMenu(-7);
        assertSame(DiceMidlet.instance, MIDletBridge.getCurrentMIDlet());
        game.keyPressed(-7);
        assertNotSame(DiceMidlet.instance, MIDletBridge.getCurrentMIDlet());
    }
}
