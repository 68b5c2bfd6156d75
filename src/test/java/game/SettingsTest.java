package game;

import static game.GameHarness.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

public class SettingsTest {

    /** The texts the host's paint of the current screen draws. */
    static List<String> screen() throws Exception {
        final List<String> texts = new ArrayList<String>();
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) image.getImage().getGraphics();
        g2.setClip(0, 0, 176, 208);
        Graphics g = new J2SEDisplayGraphics(g2, image) {
            public void drawString(String s, int x, int y, int anchor) {
                texts.add(s);
                super.drawString(s, x, y, anchor);
            }
        };
        MIDletBridge.getMIDletAccess().getDisplayAccess().paint(g);
        return texts;
    }

    static void assertShows(String... texts) throws Exception {
        List<String> seen = screen();
        for (String t : texts) {
            assertTrue(t + " not in " + seen, seen.contains(t));
        }
    }

    static void assertSettings(int respawn, int charge, int difficulty, String... texts) throws Exception {
        assertEquals("monster respawn", respawn, num("UiRenderer", "tickCounter"));
        assertEquals("charge speed", charge, num("UiRenderer", "frameCounter"));
        assertEquals("difficulty", difficulty, num("UiRenderer", "cursorPos"));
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
        press(RIGHT);
        assertSettings(2, 2, 2, "怪物重生: 开", "积气速度: 中", "游戏难度: 正常");
        press(LEFT);
        assertSettings(1, 2, 2, "怪物重生: 关");
        press(RIGHT);
        press(DOWN);
        press(RIGHT);
        assertSettings(2, 3, 2, "怪物重生: 开", "积气速度: 慢", "游戏难度: 正常");
        press(RIGHT);
        assertSettings(2, 1, 2, "积气速度: 快");
        press(DOWN);
        press(LEFT);
        assertSettings(2, 1, 1, "积气速度: 快", "游戏难度: 容易");
        press(LEFT);
        assertSettings(2, 1, 3, "游戏难度: 因难");
        press(DOWN);
        assertEquals("down from the last row wraps to the first", 1, num("GameCanvas", "cursor"));
        press(UP);
        press(UP);
        press(RIGHT);
        assertSettings(2, 2, 3, "积气速度: 中");
        press(BACK);
        awaitState(2000, 2200);
        assertEquals(3, num("GameCanvas", "cursor"));
        assertShows("设 置");
    }
}
