/*
 * Checks the roll screen with sounds on: after keys 50, 54 and 56 in the menu, key 53 opens state
 * 2 with four dealt cards, a second 53 starts a roll that closes a still-playing effect player and
 * deals new card images, and a tap near the bottom right corner returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

public class RollTest {
    /**
     * Linear search that is true when any entry, boxed as an Integer, equals value, and false for
     * an empty table or a value of another type.
     */
    private static boolean holds(int[] table, Object value) {
        for (int i = 0; i < table.length; i++) {
            if (Integer.valueOf(table[i]).equals(value)) {
                return true;
            }
        }
        return false;
    }

    // The four cards: a pair from one row of the tables, an action card for each that differs from it.
    private static void assertCards(MainCanvas game) throws Exception {
        // cardIndex picks one row, and the two base cards must be that row's entries in LevelData.
        int row = (Integer) Phone.get(game, "cardIndex");
        assertEquals(LevelData.leftCardIds[row], Phone.get(game, "cardLeftIndex"));
        assertEquals(LevelData.rightCardIds[row], Phone.get(game, "cardRightIndex"));
        // The action cards need only appear somewhere in their tables, but each must differ from
        // the base card on its side.
        assertTrue(holds(LevelData.leftUpCardIds, Phone.get(game, "cardLeftUpIndex")));
        assertTrue(holds(LevelData.rightUpCardIds, Phone.get(game, "cardRightUpIndex")));
        assertNotEquals(Phone.get(game, "cardLeftIndex"), Phone.get(game, "cardLeftUpIndex"));
        assertNotEquals(Phone.get(game, "cardRightIndex"), Phone.get(game, "cardRightUpIndex"));
        // The prefixes follow from the sexes set by the keys pressed in the menu.
        assertEquals("z", Phone.get(game, "leftPrefix"));
        assertEquals("m", Phone.get(game, "rightPrefix"));
        assertNotNull(Phone.get(game, "cardLeftImage"));
        assertNotNull(Phone.get(game, "cardRightImage"));
        assertNotNull(Phone.get(game, "cardLeftUpImage"));
        assertNotNull(Phone.get(game, "cardRightUpImage"));
    }

    // Stands for the last effect's player, still playing; records the calls it gets.
    private static Player playing(Vector<String> calls) {
        // A dynamic proxy logs every call by method name; getState answers STARTED so the player
        // looks busy, and any other method returns null.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getState") ? (Object) Player.STARTED : null;
                });
    }

    @Test
    public void rollDealsCardsForTheChosenSexes() throws Exception {
        MainCanvas game = Phone.startInMenu(-6);
        game.keyPressed(50);
        game.keyPressed(54);
        game.keyPressed(56);

        // Key 53 (KEY_NUM5) in the menu deals at once, with no wait before the checks.
        game.keyPressed(53);
        assertEquals(2, Phone.get(game, "screenState"));
        assertCards(game);

        Object first = Phone.get(game, "cardLeftImage");
        // A roll while the last effect still plays closes that effect's player.
        Vector<String> calls = new Vector<>();
        // Put in place before the roll, so the roll's sound code meets a player that still plays.
        Phone.set(SoundPlayer.class, "sfxPlayer", playing(calls));
        game.keyPressed(53);
        // rolling is already true when keyPressed returns.
        assertTrue((Boolean) Phone.get(game, "rolling"));
        // The close may come from another thread, so it is polled for five seconds, and the
        // message lists the calls logged so far.
        assertTrue(calls.toString(), Phone.within(5000, () -> calls.contains("close")));
        // The roll counts as done once buttonFrame is back at 0 and rolling is false.
        Phone.await(game, "buttonFrame", 0);
        Phone.await(game, "rolling", false);
        // A new image object for the left card shows the cards were dealt again.
        assertNotSame(first, Phone.get(game, "cardLeftImage"));
        assertCards(game);

        // A tap near the bottom right corner of the 240 by 320 screen leads back to the menu,
        // state 1.
        game.pointerPressed(230, 318);
        assertEquals(1, Phone.get(game, "screenState"));
    }
}
