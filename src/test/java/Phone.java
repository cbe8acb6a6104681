import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

// Starts the MIDlet DiceMidlet in MicroEmulator's headless mode, as a phone would, and reads the game's state.
final class Phone {
    /**
     * Unlike Runnable, holds may throw, so reflective reads fit in a lambda.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    // Waits up to the given time for the condition to hold, and tells whether it did.
    static boolean within(long millis, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before the clock, so one that already holds returns at once,
        // even with 0 ms.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    static MainCanvas start() throws Exception {
        // The system class loader makes DiceMidlet.instance here the same static the emulator
        // sets; 240 by 320 is the screen size StartTest expects.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "DiceMidlet"});
        // Polls, as the canvas need not be current when main returns.
        assertTrue("the MIDlet did not show its canvas", within(10000,
                () -> DiceMidlet.instance != null && Display.getDisplay(DiceMidlet.instance).getCurrent() instanceof MainCanvas));
        return (MainCanvas) Display.getDisplay(DiceMidlet.instance).getCurrent();
    }

    // Starts the game, answers the sound question with the given soft key and skips the logo.
    static MainCanvas startInMenu(int softKey) throws Exception {
        MainCanvas game = start();
        // -6 answers Yes to sounds, -7 answers No.
        game.keyPressed(softKey);
        // Key 53 skips the logo; screenState 1 is the menu.
        game.keyPressed(53);
        await(game, "screenState", 1);
        return game;
    }

    private static Field declared(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static Object field(Class<?> owner, Object target, String name) throws Exception {
        // Pass null as target for a static field.
        return declared(owner, name).get(target);
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        // Only for static fields, as the target is always null.
        declared(owner, name).set(null, value);
    }

    static Object get(MainCanvas game, String name) throws Exception {
        return field(MainCanvas.class, game, name);
    }

    static void await(MainCanvas game, String name, Object value) throws Exception {
        // The result of within is ignored so that the assertion below reports the field's name and
        // last value.
        within(10000, () -> value.equals(get(game, name)));
        // Ints read back boxed as Integer, so an expected Long or Short never matches.
        assertEquals(name, value, get(game, name));
    }
}
