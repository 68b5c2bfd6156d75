package game;

import static game.EncounterTest.*;
import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BattleCommandsTest {

    /** Waits until whoever acts ({@code 1} the player, {@code 2} the monster) plays his action's animation. */
    static void awaitTurn(final int who) throws Exception {
        await("the turn of " + who, new Check() {
            public boolean ok() throws Exception {
                return at(7000, 7600) && num("GameCanvas", "subState") == 7620 && board("pendingResult") == who;
            }
        });
    }

    @Test
    public void eachCommandChangesItsNumbersAndTheMonsterAnswers() throws Exception {
        start();
        meet();
        int[] p = stats("PlayerHud"), m = stats("BattleUnits");
        byte[] costs = (byte[]) get("PlayerHud", "costs");
        byte[][] skills = (byte[][]) get("GameConstants", "skillTable");
        // HP (stat 3) and stat 9 at 1000 keep the player alive through every blow below. The
        // monster's stats 0 and 7 at 500 do the same for it, and its stat 0 is the HP that damage
        // is counted from.
        p[3] = p[9] = 1000;
        m[0] = m[7] = 500;

        // 防御 while the monster's gauge is full: it strikes at once, for half its damage; defending (forced
        // with OK after the blow, 强行出招) costs 6 MP
        setBoard("skillPercent", (byte) 100);
        setBoard("skillLimit", (byte) 100);
        choose(4);
        awaitTurn(2);
        assertEquals(5, board("actionType"));
        int hp = p[3];
        // This is the full damage of the monster's blow, divided in this order with integer
        // truncation. With m[1] at 10, a skill power of 20 and p[7] + p[16] at 6, 3000 / 6 / 100
        // gives 5, so a defended blow takes 2.
        int full = 100 * (m[1] + skills[m[4]][4]) / (p[7] + p[16]) / 100;
        // The HP is read again only at 7000/7700, once the blow has landed.
        awaitState(7000, 7700);
        assertEquals("halved", full / 2, hp - p[3]);
        press(OK);
        awaitMenu();
        // 44 is the MP left after defending, and the checks that follow count from it.
        assertEquals(44, p[4]);

        // 攻击, forced early with OK while the gauge charges (强行出招): damage by the gauge reached
        choose(1);
        await("the gauge charging", new Check() {
            public boolean ok() throws Exception {
                return at(7000, 7500) && num("GameCanvas", "subState") == 7520;
            }
        });
        press(OK);
        awaitTurn(1);
        int gauge = board("actionPercent"), monster = m[0];
        assertTrue("forced before the gauge is full", gauge < 100);
        awaitMenu();
        // The inner division truncates first. An attack of 20 + 5 against a defence m[2] of 5
        // gives 5, and a gauge of 60 then takes 60 * 5 / 100 = 3 HP.
        assertEquals(gauge * ((p[6] + p[15] + 5) / m[2]) / 100, monster - m[0]);
        // Attacking costs no MP.
        assertEquals(44, p[4]);

        // 技能 聪灵剑法: MP by its cost, the monster's HP by its power
        monster = m[0];
        choose(2);
        press(OK);
        awaitMenu();
        // Column 5 of a skill's row is its MP cost, and column 4 is its power.
        assertEquals(44 - skills[2][5], p[4]);
        assertEquals((p[6] + skills[2][4] + p[15]) / m[2], monster - m[0]);

        // too little MP: 内力不够啦, the skill not used
        p[4] = 5;
        monster = m[0];
        choose(2);
        press(OK);
        awaitMessage("内力不够啦");
        awaitMenu();
        assertEquals(5, p[4]);
        assertEquals(monster, m[0]);

        // 道具 续灵丹 (the second item): MP + its power (30) at a full gauge, one fewer
        choose(3);
        // This is the second entry of the list; its row in itemTable and its count in costs are
        // both at index 3.
        press(DOWN);
        press(OK);
        awaitMenu();
        assertEquals(5 + ((byte[][]) get("GameConstants", "itemTable"))[3][2], p[4]);
        // costs holds item counts: 续灵丹 drops by one, and the first item keeps its 10.
        assertEquals(9, costs[3]);
        assertEquals(10, costs[0]);

        // empty lists (no skill learned, no item left): OK uses nothing and the list stays open
        java.util.Arrays.fill((byte[]) get("PlayerHud", "learnedSkills"), (byte) 0);
        java.util.Arrays.fill(costs, (byte) 0);
        int mp = p[4];
        monster = m[0];
        for (int command = 2; command <= 3; command++) {
            choose(command);
            CharacterMenuTest.shows("列表为空");
            press(OK);
            // This gives the game time to act on OK before the list is checked again.
            Thread.sleep(1500);
            CharacterMenuTest.shows("列表为空");
            assertEquals(0, costs[0]);
            assertEquals(mp, p[4]);
            assertEquals(monster, m[0]);
            press(BACK);
        }
    }
}
