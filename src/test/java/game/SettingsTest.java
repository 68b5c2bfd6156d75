/*
 * Checks the main menu's settings screen. Each row cycles its own setting, with left and right and
 * wrapping at both ends, and down from the last row wraps to the first. The values read by
 * reflection and the label on screen must agree after every press. assertShows and assertSettings
 * are shared with other menu checks.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class SettingsTest {

    static void assertShows(String... texts) throws Exception {
        // contains uses equals, so each text must match a whole drawn string exactly, not part of
        // one.
        List<String> seen = screen().texts;
        for (String t : texts) {
            assertTrue(t + " not in " + seen, seen.contains(t));
        }
    }

    static void assertSettings(int respawn, int charge, int difficulty, String... texts) throws Exception {
        assertEquals("monster respawn", respawn, num("UiRenderer", "monsterRespawn"));
        assertEquals("charge speed", charge, num("UiRenderer", "chargeSpeed"));
        assertEquals("difficulty", difficulty, num("UiRenderer", "gameDifficulty"));
        assertShows(texts);
    }

    @Test
    public void eachRowChangesTheSettingItShows() throws Exception {
        start();
        press(RIGHT);
        press(RIGHT);
        assertShows("设 置");
        press(OK);
        awaitState(2000, 2500);
        assertSettings(1, 2, 2, "游 戏 设 置", "怪物重生: 关", "积气速度: 中", "游戏难度: 正常");
        // Monster respawn toggles between 1 (关) and 2 (开), both left and right.
        press(RIGHT);
        assertSettings(2, 2, 2, "怪物重生: 开", "积气速度: 中", "游戏难度: 正常");
        press(LEFT);
        assertSettings(1, 2, 2, "怪物重生: 关");
        press(RIGHT);
        press(DOWN);
        // Right cycles charge speed 2, 3, 1: 中, then 慢, then 快.
        press(RIGHT);
        assertSettings(2, 3, 2, "怪物重生: 开", "积气速度: 慢", "游戏难度: 正常");
        press(RIGHT);
        assertSettings(2, 1, 2, "积气速度: 快");
        press(DOWN);
        // Left cycles difficulty 2, 1, 3: 正常, then 容易, then wraps to 困难.
        press(LEFT);
        assertSettings(2, 1, 1, "积气速度: 快", "游戏难度: 容易");
        press(LEFT);
        assertSettings(2, 1, 3, "游戏难度: 困难");
        press(DOWN);
        assertEquals("down from the last row wraps to the first", 1, num("GameCanvas", "cursor"));
        // Two ups from row 1 wrap to row 3 and then reach row 2, where right takes charge speed
        // from 1 back to 2.
        press(UP);
        press(UP);
        press(RIGHT);
        assertSettings(2, 2, 3, "积气速度: 中");
        press(BACK);
        awaitState(2000, 2200);
        // Back returns to the main menu with the cursor still on entry 3, settings.
        assertEquals(3, num("GameCanvas", "cursor"));
        assertShows("设 置");
    }
}
