import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RollTest {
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
        int row = (Integer) Phone.get(game, "cardIndex");
        assertEquals(LevelData.groupIds[row], Phone.get(game, "cardLeftIndex"));
        assertEquals(LevelData.itemIds[row], Phone.get(game, "cardRightIndex"));
        assertTrue(holds(LevelData.typeIds, Phone.get(game, "cardLeftUpIndex")));
        assertTrue(holds(LevelData.typeLevels, Phone.get(game, "cardRightUpIndex")));
        assertNotEquals(Phone.get(game, "cardLeftIndex"), Phone.get(game, "cardLeftUpIndex"));
        assertNotEquals(Phone.get(game, "cardRightIndex"), Phone.get(game, "cardRightUpIndex"));
        assertEquals("z", Phone.get(game, "leftPrefix"));
        assertEquals("m", Phone.get(game, "rightPrefix"));
        assertNotNull(Phone.get(game, "cardLeftImage"));
        assertNotNull(Phone.get(game, "cardRightImage"));
        assertNotNull(Phone.get(game, "cardLeftUpImage"));
        assertNotNull(Phone.get(game, "cardRightUpImage"));
    }

    @Test
    public void rollDealsCardsForTheChosenSexes() throws Exception {
        MainCanvas game = Phone.startInMenu(-7);
        game.keyPressed(50);
        game.keyPressed(54);
        game.keyPressed(56);

        game.keyPressed(53);
        assertEquals(2, Phone.get(game, "screenState"));
        assertCards(game);

        Object first = Phone.get(game, "cardLeftImage");
        game.keyPressed(53);
        assertTrue((Boolean) Phone.get(game, "gameRunning"));
        Phone.await(game, "buttonFrame", 0);
        Phone.await(game, "gameRunning", false);
        assertNotSame(first, Phone.get(game, "cardLeftImage"));
        assertCards(game);

        game.pointerPressed(230, 318);
        assertEquals(1, Phone.get(game, "screenState"));
    }
}
