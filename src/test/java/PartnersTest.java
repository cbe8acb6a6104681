/*
 * Checks the choice of the two figures in the menu: key 54 (KEY_NUM6) moves the selection to the
 * right figure and key 56 (KEY_NUM8) changes its sex, while a tap on the left arrow selects the
 * left figure again and a tap over the figures changes its sex.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PartnersTest {
    /**
     * Compares by identity, so each shown figure must be the very image object held in the named
     * field.
     */
    private static void assertFigures(MainCanvas game, String left, String right) throws Exception {
        assertSame(Phone.get(game, left), Phone.get(game, "leftChoiceImage"));
        assertSame(Phone.get(game, right), Phone.get(game, "rightChoiceImage"));
    }

    @Test
    public void keysAndTapsChooseTheSexes() throws Exception {
        MainCanvas game = Phone.startInMenu(-7);
        assertFigures(game, "maleActiveImage", "femaleInactiveImage");

        game.keyPressed(54);
        assertEquals(1, Phone.get(game, "choiceMode"));
        assertFigures(game, "maleInactiveImage", "femaleActiveImage");
        // The right grey offset only reaches 3 after a wait, while the left one must stay at 0.
        Phone.await(game, "greyRightOffset", 3);
        assertEquals(0, Phone.get(game, "greyLeftOffset"));

        game.keyPressed(56);
        // Sex 0 shows the male images, so the right figure turns from female to male.
        assertEquals(0, Phone.get(game, "rightSex"));
        assertFigures(game, "maleInactiveImage", "maleActiveImage");

        // the pink left arrow, then over the middle of the figures
        int top = 40 + (Integer) Phone.get(game, "rowHeight");
        game.pointerPressed(15, top + 40);
        assertEquals(0, Phone.get(game, "choiceMode"));
        assertFigures(game, "maleActiveImage", "maleInactiveImage");
        // With the left figure selected, this tap changes leftSex from 0 to 1, the female image.
        game.pointerPressed(120, top + 5);
        assertEquals(1, Phone.get(game, "leftSex"));
        assertFigures(game, "femaleActiveImage", "maleInactiveImage");
    }
}
