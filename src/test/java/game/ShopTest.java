/*
 * Checks buying and selling at the merchant on map 71. A purchase needs enough silver and room for
 * the item. A sale pays 80 percent of the price, rounded down by integer division, and selling an
 * item with none left is refused. talkToTrade pages through the talk until the trade menu takes
 * input, and choose opens a list from that menu; the pet storage check uses both as well.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ShopTest {

    /** Turns the talk's pages until the shop or pet storage menu (6300) takes keys. */
    static void talkToTrade() throws Exception {
        // The 30-second deadline turns a talk that never reaches trading into a failure that
        // reports the phase and state, instead of a hang.
        long end = System.currentTimeMillis() + 30000;
        while (!(at(6000, 6300) && bool("GameCanvas", "inputEnabled"))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no trade menu (phase " + num("GameCanvas", "phase") + ", state " + num("GameCanvas", "state") + ")");
            }
            // Down is pressed only while a talk page is up and input is on, so no key is pressed
            // while the game is busy.
            if (at(5000, 5500) && bool("GameCanvas", "inputEnabled")) {
                press(DOWN);
            }
            Thread.sleep(20);
        }
    }

    /** OK on the trade menu, then waits until the list it opens is built. */
    static void choose(final int state) throws Exception {
        press(OK);
        await("list " + state, new Check() {
            public boolean ok() throws Exception {
                return at(6000, state) && num("GameCanvas", "counter") == 1;
            }
        });
    }

    static int silver() throws Exception {
        return ints("PlayerHud", "stats")[5];
    }

    @Test
    public void theMerchantBuysAndSellsForSilverAndRefusesWhatCannotBe() throws Exception {
        start();
        loadAt(9, 7, 72, 125);
        // Four steps left bring the player to (4,16), next to the merchant.
        for (int i = 0; i < 4; i++) {
            press(LEFT);
        }
        assertArrayEquals(new int[] {4, 16}, playerCell());
        talkToTrade();
        assertEquals("the shop's pair 买入 卖出", 1, num("GameCanvas", "subState"));
        byte[] costs = (byte[]) get("PlayerHud", "costs");
        int[] stats = (int[]) get("PlayerHud", "stats");
        assertEquals(10, silver());
        assertEquals(10, costs[0]);

        // The two downs wrap back to the buy entry, which opens list 6400.
        press(DOWN);
        press(DOWN);
        choose(6400);
        press(OK);
        awaitMessage("没有银两啦");
        // 止血草 costs 21, so 10 silver cannot buy it.
        assertEquals("止血草 costs 21", 10, silver());
        assertEquals(10, costs[0]);

        press(BACK);
        press(DOWN);
        choose(6500);
        press(OK);
        await("the sale", new Check() {
            public boolean ok() throws Exception {
                // 21 * 80 / 100 = 16 by integer division, so 10 + 16 = 26.
                return silver() == 10 + 21 * 80 / 100;
            }
        });
        assertEquals(9, costs[0]);

        press(BACK);
        press(UP);
        choose(6400);
        press(OK);
        await("the purchase", new Check() {
            public boolean ok() throws Exception {
                return silver() == 26 - 21;
            }
        });
        assertEquals(10, costs[0]);

        // A count of 120 leaves no room for one more, so the purchase is refused even with enough
        // silver.
        costs[0] = 120;
        stats[5] = 100;
        press(OK);
        awaitMessage("没有空间了");
        assertEquals(120, costs[0]);
        assertEquals(100, silver());

        costs[1] = 1;
        press(BACK);
        press(DOWN);
        choose(6500);
        // Down selects 消淤散, the second item, after its count was set to 1.
        press(DOWN);
        press(OK);
        await("the last 消淤散 sold", new Check() {
            public boolean ok() throws Exception {
                // 48 * 80 / 100 = 38, so 100 + 38 = 138.
                return silver() == 100 + 48 * 80 / 100;
            }
        });
        assertEquals(0, costs[1]);
        // OK again on the item now at 0 is refused, and the silver stays at 138.
        press(OK);
        awaitMessage("没有物品");
        assertEquals(138, silver());

        // Two backs leave the list and the trade menu and return to the map on the same cell.
        press(BACK);
        press(BACK);
        awaitState(9000, 9200);
        assertArrayEquals(new int[] {4, 16}, playerCell());
    }
}
