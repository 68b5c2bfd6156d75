package game;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Runs Xiao2 in MicroEmulator, in-process and headless, presses keys as the phone does and reads the
 * game's state through the MIDlet's own class loader. Each test class runs in a JVM of its own.
 */
public class GameHarness {

    /**
     * These are the key codes the game reads for the soft keys, OK and the arrows.
     */
    public static final int OK = -5, LEFT_SOFT = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Set by launch; every reflective read goes through this MIDlet's class loader.
     */
    public static MIDlet midlet;

    /** Starts the MIDlet in the host and waits for its main menu. */
    public static void start() throws Exception {
        launch();
        await("main menu", new Check() {
            public boolean ok() throws Exception {
                return at(2000, 2200) && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    public static void launch() throws Exception {
        // The emulator runs on its own daemon thread, which does not keep the JVM alive after the
        // tests.
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"game.Xiao2MIDlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        long end = System.currentTimeMillis() + 60000;
        // Both the MIDlet and its access must exist, because press sends keys through
        // getMIDletAccess. This polls every 5 ms for up to 60 s.
        while ((midlet = MIDletBridge.getCurrentMIDlet()) == null || MIDletBridge.getMIDletAccess() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the MIDlet did not start");
            }
            Thread.sleep(5);
        }
    }

    public interface Check {
        boolean ok() throws Exception;
    }

    public static void await(String what, Check check) throws Exception {
        // This polls every 20 ms for up to 30 s, and a failure names the phase, state and subState
        // as they stand.
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (phase " + num("GameCanvas", "phase")
                        + ", state " + num("GameCanvas", "state") + ", subState " + num("GameCanvas", "subState") + ")");
            }
            Thread.sleep(20);
        }
    }

    public static void awaitState(final int phase, final int state) throws Exception {
        await(phase + "/" + state, new Check() {
            public boolean ok() throws Exception {
                return at(phase, state);
            }
        });
    }

    /** Waits for the message, then for it to go: a key pressed while one shows dismisses it and may drop the next. */
    public static void awaitMessage(final String text) throws Exception {
        // The message must still be showing when this first checks; if it has already gone, this
        // times out.
        await(text, new Check() {
            public boolean ok() throws Exception {
                return text.equals(get("GameCanvas", "messageText"));
            }
        });
        await("the message gone", new Check() {
            public boolean ok() throws Exception {
                return get("GameCanvas", "messageText") == null;
            }
        });
    }

    /** Waits until the game takes keys again, then presses and releases one. */
    public static void press(int key) throws Exception {
        // Keys are sent only while inputEnabled is true.
        await("input enabled", new Check() {
            public boolean ok() throws Exception {
                return bool("GameCanvas", "inputEnabled");
            }
        });
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
        // The pause gives the game time to take the key before the next press or read.
        Thread.sleep(120);
    }

    /** 开始 on the main menu, the intro skipped, the first talk read to its end: back on map 11. */
    public static void newGame() throws Exception {
        press(OK);
        skipIntro();
    }

    /** Waits for a new game's intro, skips it with BACK and reads the first talk to its end: back on map 11. */
    public static void skipIntro() throws Exception {
        await("intro", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9300) && num("GameCanvas", "subState") == 9340 && bool("GameCanvas", "inputEnabled");
            }
        });
        // BACK skips the intro and opens the first talk (5000/5500).
        press(BACK);
        awaitState(5000, 5500);
        readTalk();
    }

    /** Turns the talk's pages with the down key until the game is back on the map. */
    public static void readTalk() throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // DOWN is pressed only while the talk takes keys. The loop ends back on the map, or fails
        // after 60 s.
        while (!(at(9000, 9200) && bool("GameCanvas", "inputEnabled"))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the talk did not end");
            }
            if (at(5000, 5500) && bool("GameCanvas", "inputEnabled")) {
                press(DOWN);
            }
            Thread.sleep(20);
        }
    }

    /**
     * From the main menu: a new game's player at story level {@code level} (with that level's target, as the
     * story sets it), standing where MapScreen.enterLevel puts him on coming from map {@code fromMap} through
     * exit {@code exit}; written to slot 1 by the game's own MenuScreen.saveGame and loaded with 加载.
     */
    public static void loadAt(int level, int fromGroup, int fromMap, int exit) throws Exception {
        // The player is placed first, then startLevel is set to level - 1 and event 3 runs. The
        // save overwrites slot 1.
        newPlayerAt(fromGroup, fromMap, exit);
        set("UiRenderer", "startLevel", (byte) (level - 1));
        Field canvas = midlet.getClass().getDeclaredField("gameCanvas");
        canvas.setAccessible(true);
        call(canvas.get(midlet), "GameCanvas", "triggerEvent", new Class<?>[] {int.class}, 3);
        save(1);
        loadSlot(1);
        await("the loaded game", new Check() {
            public boolean ok() throws Exception {
                return at(9000, 9200) && bool("GameCanvas", "inputEnabled");
            }
        });
    }

    /** A new game's player, standing where MapScreen.enterLevel puts him on coming from map {@code fromMap}. */
    public static void newPlayerAt(int fromGroup, int fromMap, int exit) throws Exception {
        // Arrays are allocated before the resets, and a MapScreen is made before enterLevel places
        // the player.
        call(null, "PlayerHud", "allocArrays", new Class<?>[0]);
        call(null, "PlayerHud", "resetState", new Class<?>[0]);
        call(null, "MapScreen", "resetState", new Class<?>[0]);
        type("MapScreen").getConstructor().newInstance();
        call(null, "MapScreen", "enterLevel", new Class<?>[] {int.class, int.class, int.class}, fromGroup, fromMap, exit);
    }

    /** 加载 on the main menu, then slot 1 (进度一) or 2 (进度二) with OK. */
    public static void loadSlot(int slot) throws Exception {
        // RIGHT moves from 开始 to 加载, and any slot but 2 loads slot 1.
        press(RIGHT);
        press(OK);
        awaitState(2000, 2400);
        if (slot == 2) {
            press(DOWN);
        }
        press(OK);
    }

    /** MenuScreen.saveGame of the running game's menu object, or of a new one in game. */
    public static void save(int slot) throws Exception {
        Object menu = get("GameCanvas", "menu");
        if (menu == null) {
            // When no menu exists yet, one is made with a null GameCanvas just to call saveGame.
            menu = type("MenuScreen").getConstructor(type("GameCanvas")).newInstance(new Object[] {null});
        }
        call(menu, "MenuScreen", "saveGame", new Class<?>[] {int.class}, slot);
    }

    public static int[] playerCell() throws Exception {
        // The row is one below originY + offsetRow: originX 0, offsetCol 1, originY 14 and
        // offsetRow 1 give (1,16).
        return new int[] {num("MapScreen", "originX") + num("PlayerHud", "offsetCol"),
            num("MapScreen", "originY") + num("PlayerHud", "offsetRow") + 1};
    }

    public static boolean at(int phase, int state) throws Exception {
        return num("GameCanvas", "phase") == phase && num("GameCanvas", "state") == state;
    }

    public static Class<?> type(String name) throws Exception {
        // Classes load through the MIDlet's own loader, because the same class loaded by the
        // test's loader would be a separate class with its own statics.
        return midlet.getClass().getClassLoader().loadClass("game." + name);
    }

    public static Field field(String cls, String name) throws Exception {
        Field f = type(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String cls, String name) throws Exception {
        // This reads static fields only, since get(null) fails on an instance field.
        return field(cls, name).get(null);
    }

    public static int num(String cls, String name) throws Exception {
        // This widens any number type, so byte and short fields read as int.
        return ((Number) get(cls, name)).intValue();
    }

    public static boolean bool(String cls, String name) throws Exception {
        return ((Boolean) get(cls, name)).booleanValue();
    }

    public static int[] ints(String cls, String name) throws Exception {
        Object a = get(cls, name);
        // This returns an int[] copy of any primitive array. The copy does not follow later
        // changes, which lets a test compare before and after.
        int[] r = new int[java.lang.reflect.Array.getLength(a)];
        for (int i = 0; i < r.length; i++) {
            r[i] = ((Number) java.lang.reflect.Array.get(a, i)).intValue();
        }
        return r;
    }

    public static void set(String cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }

    public static Object call(Object target, String cls, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = type(cls).getDeclaredMethod(name, types);
        m.setAccessible(true);
        // target is null for a static method.
        return m.invoke(target, args);
    }

    /** What the game's paint() draws: the texts with their colours, and the filled rectangles {x, y, w, h, colour}. */
    static class Screen extends Graphics {
        ArrayList<String> texts = new ArrayList<String>();
        ArrayList<Integer> colours = new ArrayList<Integer>();
        ArrayList<int[]> rects = new ArrayList<int[]>();
        int colour;
        public void drawString(String s, int x, int y, int a) { texts.add(s); colours.add(colour); }
        public void fillRect(int x, int y, int w, int h) { rects.add(new int[] {x, y, w, h, colour}); }
        /**
         * Alpha is dropped, so colours compare as 0xRRGGBB.
         */
        public void setColor(int c) { colour = c & 0xFFFFFF; }
        public int getColor() { return colour; }
        public void setGrayScale(int v) { colour = v << 16 | v << 8 | v; }
        public void setFont(Font f) {}
        public void setClip(int x, int y, int w, int h) {}
        public void clipRect(int x, int y, int w, int h) {}
        public void drawImage(Image i, int x, int y, int a) {}
        public void drawRegion(Image i, int a, int b, int c, int d, int e, int f, int g, int h) {}
        public void drawRect(int x, int y, int w, int h) {}
        public void drawLine(int x, int y, int w, int h) {}
        public void fillArc(int a, int b, int c, int d, int e, int f) {}
        public void fillTriangle(int a, int b, int c, int d, int e, int f) {}
        /**
         * Any colour other than black counts as grey. The last drawing of the text decides, and a
         * text that was not drawn throws.
         */
        boolean grey(String text) { return colours.get(texts.lastIndexOf(text)) != 0; }
    }

    /**
     * Paints the current frame through the game's own paint(), on the display's event thread between the game's
     * own frames (through a method handle: reflection fails past 15 calls in the MIDlet's class loader).
     */
    static Screen screen() throws Exception {
        final Screen s = new Screen();
        java.lang.reflect.Field f = midlet.getClass().getDeclaredField("gameCanvas");
        f.setAccessible(true);
        final Object canvas = f.get(midlet);
        java.lang.reflect.Method m = type("GameCanvas").getDeclaredMethod("paint", Graphics.class);
        m.setAccessible(true);
        final java.lang.invoke.MethodHandle paint = java.lang.invoke.MethodHandles.lookup().unreflect(m);
        final Throwable[] error = {null};
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // paint runs on the display's event thread through callSerially. The test thread waits up
        // to 10 s and rethrows whatever paint threw.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    paint.invoke(canvas, s);
                } catch (Throwable t) {
                    error[0] = t;
                }
                done.countDown();
            }
        });
        if (!done.await(10, java.util.concurrent.TimeUnit.SECONDS)) {
            throw new AssertionError("not painted");
        }
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        return s;
    }
}
