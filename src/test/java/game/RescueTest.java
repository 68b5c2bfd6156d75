/*
 * Checks the talk with 绿竹翁 on map 23 after the level-15 gate is opened. The talk must name its
 * speakers, teach 紫霞神功 and add 60 to max HP. After it, a rescue menu lets up, down and OK pick
 * whom to rescue, and choosing 救盈盈 sets the story to level 20 with its target and quest.
 */
package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RescueTest {

    @Test
    public void greenBambooTeachesZixiaThenUpDownAndOkChooseWhomToRescue() throws Exception {
        start();
        loadAt(15, 2, 22, 125);
        assertEquals(23, num("MapScreen", "mapId"));
        // the level-15 gate: a composed skill (提生命上限), given through the game's own reward code
        call(null, "GameCanvas", "unlockPet", new Class<?>[] {int.class}, 20);
        // The player walks out to map 22 and back into 23, then 12 steps up and 3 left, which ends
        // in the talk with 绿竹翁 (NPC 110).
        press(DOWN);
        MapExitTest.awaitMap(22);
        press(UP);
        MapExitTest.awaitMap(23);
        for (int i = 0; i < 12; i++) {
            press(UP);
        }
        for (int i = 0; i < 3; i++) {
            press(LEFT);
        }
        // Max HP is read before the talk so that the skill's bonus can be measured.
        int maxHp = ints("PlayerHud", "stats")[9];
        assertEquals(0, ints("PlayerHud", "learnedSkills")[1]);
        TalkTest.awaitPage();
        assertEquals("绿竹翁", 110, num("UiRenderer", "talkNpc"));
        String text = (String) TalkTest.box("sceneText");
        assertTrue(text.contains("得到紫霞神功秘笈"));
        // the third line is 绿竹翁's (W): the name the talk composes before it is his
        press(DOWN);
        TalkTest.awaitPage();
        // textPos indexes the speaker's code letter in the scene text, and speakerLabel turns that
        // letter into the name shown.
        char speaker = text.charAt((Integer) TalkTest.box("textPos"));
        assertEquals('W', speaker);
        assertEquals("绿竹翁:", call(get("GameCanvas", "dialogPanel"), "DialogueBox", "speakerLabel", new Class<?>[] {char.class}, speaker));
        TalkTest.readToLastPage();
        assertEquals("紫霞神功 learned", 1, ints("PlayerHud", "learnedSkills")[1]);
        assertEquals("and its max HP", maxHp + 60, ints("PlayerHud", "stats")[9]);
        awaitMessage("学到新技能");
        // Phase 5000 shows that the new-skill message is drawn inside the talk, not on the map.
        assertEquals("shown in the talk", 5000, num("GameCanvas", "phase"));

        press(DOWN);
        // The rescue menu runs as subState 9530 within the map range, so this waits for both as
        // well as for input.
        await("the rescue menu", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9500) && num("GameCanvas", "subState") == 9530 && bool("GameCanvas", "inputEnabled");
            }
        });
        assertEquals("救师妹", 1, num("GameCanvas", "cursor"));
        press(DOWN);
        assertEquals("救盈盈", 2, num("GameCanvas", "cursor"));
        press(UP);
        assertEquals(1, num("GameCanvas", "cursor"));
        press(DOWN);
        press(OK);
        awaitMessage("任务更新");
        // The four story values are level, target map, talk NPC and quest.
        assertArrayEquals("level 20, target 东方不败 on 51, quest 救盈盈", new int[] {20, 51, 110, 15}, TalkTest.story());
    }
}
