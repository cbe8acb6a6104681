import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

// Starts the MIDlet X in MicroEmulator's headless mode, as a phone would, and reads the game's state.
final class Phone {
    static MainCanvas start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "X"});
        long end = System.currentTimeMillis() + 10000;
        while (X.instance == null || !(Display.getDisplay(X.instance).getCurrent() instanceof MainCanvas)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not show its canvas");
            }
            Thread.sleep(20);
        }
        return (MainCanvas) Display.getDisplay(X.instance).getCurrent();
    }

    // Starts the game, answers the sound question with the given soft key and skips the logo.
    static MainCanvas startInMenu(int softKey) throws Exception {
        MainCanvas game = start();
        game.keyPressed(softKey);
        game.keyPressed(53);
        await(game, "screenState", 1);
        return game;
    }

    static Object get(MainCanvas game, String name) throws Exception {
        Field field = MainCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    static void await(MainCanvas game, String name, Object value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!value.equals(get(game, name)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(name, value, get(game, name));
    }
}
