/*
 * Draws the main menu label strip and the help, about, settings, load, save and tips screens on a
 * 176 by 208 screen, and saves or restores the game state through RecordStore. Each drawing method
 * gets the page number or cursor row from its caller and works out every position from it, so the
 * class keeps no drawing state besides the settings image, which is loaded once, and the label
 * string. saveGame collects static fields of MapScreen, PlayerHud and UiRenderer into one int
 * array and writes each value as its own four-byte record. loadGame reads the records back and
 * assigns them in the same order, so the two field lists must stay in step. release drops the
 * image and the label string once the screen is no longer needed.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen implements GameConstants {
    /**
     * Image drawn on all three settings rows. drawSettings loads it on its first call, release
     * sets it back to null, and drawSettings loads it again whenever it finds null.
     */
    private Image indicatorImage = null;
    /**
     * Six menu labels of three characters each (two glyphs with a space between them), stored end
     * to end so that drawMenuButtons can cut label n out at offset (n - 1) * 3.
     */
    private String menuLabels = "开 始加 载设 置帮 助关 于退 出";
    /**
     * Number of values saveGame wrote on its last call (129 with the current field list). loadGame
     * does not read this field; it counts the records in the store instead.
     */
    int recordCount = 0;

    public MenuScreen(GameCanvas gameCanvas) {
    }

    /**
     * Draws the label for menuState with an arrow on each side. menuState must be 1 to 6: a value
     * of 2 takes characters 3 to 5, the second label, and any value outside 1 to 6 makes substring
     * throw.
     */
    public void drawMenuButtons(Graphics g, int menuState) {
        int labelX = 4;
        int style = 2;
        UiRenderer.drawLabel(g, this.menuLabels.substring((menuState - 1) * 3, (menuState - 1) * 3 + 3), labelX, 177, style);
        // With labelX 4 the strip is (4 + 2) * 16 = 96 pixels wide, centred in 176, so it starts
        // at x 40. The left arrow goes at 40 + 8 = 48 and the right arrow at 40 + 5 * 16 - 4 =
        // 116, both at y 185.
        UiRenderer.drawArrow(g, (176 - (labelX + 2) * 16) / 2 + 8, 177 + 16 - 8, style);
        UiRenderer.drawArrow(g, (176 - (labelX + 2) * 16) / 2 + (labelX + 1) * 16 - 4, 177 + 16 - 8, 3);
    }

    /**
     * Draws the help screen. When side is 0 it shows the topic list and row picks the highlighted
     * topic. When side is 1 to 5 it shows that topic, and row is the page number, starting at 1.
     */
    public void drawHelp(Graphics g, int side, int row) {
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        // Resets the clip to the whole screen so the frame header and arrows are drawn before a
        // topic narrows the clip to its text window.
        g.setClip(0, 0, 176, 208);
        int top = 73;
        int lineHeight = 16 + 2;
        // Each page holds five lines of 18 pixels, so page n moves the text up by 5 * 18 * (n - 1)
        // pixels. Page 2, for example, gives a scroll of -90.
        int scroll = -(lineHeight * 5 * (row - 1));
        // Only the topic pages get arrows in both top corners; the topic list does not.
        if (side != 0) {
            UiRenderer.drawArrow(g, 8, 6, 0);
            UiRenderer.drawArrow(g, 156, 6, 1);
        }
        switch (side) {
            case 0: {
                UiRenderer.drawStyledText(g, "帮 助 说 明", 88, 6, 1 | 16, 0, true);
                int textX = 16 * 2;
                // The clip starts at y 73 with a height of 208 - 73 - 45 = 90 pixels, which is
                // exactly five 18-pixel lines, so only the lines of the current page show.
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "引子", textX, top, 0, 1, true);
                UiRenderer.drawStyledText(g, "按键说明", textX, top + lineHeight, 0, 1, true);
                UiRenderer.drawStyledText(g, "战斗系统", textX, top + lineHeight * 2, 0, 1, true);
                UiRenderer.drawStyledText(g, "宠物系统", textX, top + lineHeight * 3, 0, 1, true);
                UiRenderer.drawStyledText(g, "武功合成", textX, top + lineHeight * 4, 0, 1, true);
                // The hand is drawn 16 pixels left of the text, on the line of the chosen topic;
                // row 3, for example, puts it at y 73 + 36 = 109.
                UiRenderer.drawHand(g, textX - 16, (row - 1) * lineHeight + top);
                return;
            }
            case 1: {
                UiRenderer.drawStyledText(g, "引 子", 88, 6, 1 | 16, 0, true);
                // The counter shows a total of 5 pages, but nothing here checks row against it.
                // The 23 text rows fill page 5 only partly.
                UiRenderer.drawStyledText(g, row + "/5", 160, 6 + 22, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "五岳争霸后，野心勃", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "勃的左青松落败后，", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "正准备东山再起。而", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "伪君子韶华真人又因", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "与魔教勾结而为正派", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "人士所不容。", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "伪君子韶华真人将会", textX, top + lineHeight * 7 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "以何诡计向天下武林", textX, top + lineHeight * 8 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "同道解释？又以什么", textX, top + lineHeight * 9 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "手段来取得五岳盟主", textX, top + lineHeight * 10 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "之位？及怎样对待我", textX, top + lineHeight * 11 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "们的主人公呢？", textX, top + lineHeight * 12 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 13 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "自古红颜多薄命，多", textX, top + lineHeight * 14 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "情的主人公会抱恨终", textX, top + lineHeight * 15 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "生吗？", textX, top + lineHeight * 16 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 17 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "目前江湖呈现出“山", textX, top + lineHeight * 18 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "雨欲来风满楼”之势", textX, top + lineHeight * 19 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "，有谁能够站出来，", textX, top + lineHeight * 20 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "力挽狂澜，还江湖太", textX, top + lineHeight * 21 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "平呢？", textX, top + lineHeight * 22 + scroll, 0, 1, true);
                return;
            }
            case 2: {
                UiRenderer.drawStyledText(g, "按 键", 88, 6, 1 | 16, 0, true);
                // The sixteen text rows of the key guide fit on four pages of five.
                UiRenderer.drawStyledText(g, row + "/4", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "[确定键]", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "左键、OK键、5、1", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[返回键]", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "右键、3", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[方向键]", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "上、下、左、右", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "2、4、6、8", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 7 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[系统菜单]", textX, top + lineHeight * 8 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "返回键", textX, top + lineHeight * 9 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[角色菜单]", textX, top + lineHeight * 10 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "左软键、1", textX, top + lineHeight * 11 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[功能菜单]", textX, top + lineHeight * 12 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "OK键、5", textX, top + lineHeight * 13 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "[对话]", textX, top + lineHeight * 14 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "下方向键", textX, top + lineHeight * 15 + scroll, 0, 1, true);
                return;
            }
            case 3: {
                UiRenderer.drawStyledText(g, "战 斗", 88, 6, 1 | 16, 0, true);
                // The nineteen text rows of the combat topic fit on four pages.
                UiRenderer.drawStyledText(g, row + "/4", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "华丽的技能特效、丰", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "富的技能类型、相辅", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "相成的技能附加属性", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "，这一切，不仅让你", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "大饱眼福，更要求你", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "研究出克敌致胜的战", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "斗策略，做一成功的", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "护花使者...", textX, top + lineHeight * 7 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 8 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "完善的“气力槽”设", textX, top + lineHeight * 9 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "计，颠覆了你来我往", textX, top + lineHeight * 10 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "的回合战斗，把敌人", textX, top + lineHeight * 11 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "打得没有还手之力成", textX, top + lineHeight * 12 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "为可能。", textX, top + lineHeight * 13 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 14 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "“先发制人”、“以退", textX, top + lineHeight * 15 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "为进”等战术理念，将", textX, top + lineHeight * 16 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "由你通过“强行出招”", textX, top + lineHeight * 17 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "来演绎。", textX, top + lineHeight * 18 + scroll, 0, 1, true);
                return;
            }
            case 4: {
                UiRenderer.drawStyledText(g, "宠 物", 88, 6, 1 | 16, 0, true);
                // The fourteen rows of the pet topic fit on three pages of five.
                UiRenderer.drawStyledText(g, row + "/3", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "有了可爱的宠物的陪", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "伴，你的江湖路不再", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "寂寞。", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "良禽都知道择木而栖", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "，宠物可不是事事顺", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "着你的，可要小心侍", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "候了，不要让它跑了", textX, top + lineHeight * 7 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "哦!", textX, top + lineHeight * 8 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 9 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "还要提醒下，宠物也", textX, top + lineHeight * 10 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "不能劳累过度哦；还", textX, top + lineHeight * 11 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "有，锇了就要及时给", textX, top + lineHeight * 12 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "它食物。", textX, top + lineHeight * 13 + scroll, 0, 1, true);
                return;
            }
            case 5: {
                UiRenderer.drawStyledText(g, "技 能", 88, 6, 1 | 16, 0, true);
                // The twelve rows of the skill topic fit on three pages of five.
                UiRenderer.drawStyledText(g, row + "/3", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "所谓“以无法为有法", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "，以无限为有限”；", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "没有一成不变的事物", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "，也就没有一成不变", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "的方法，从而没有一", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "成不变的招数。", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 7 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "游戏中的不少怪物，", textX, top + lineHeight * 8 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "绝非泛泛之辈，通过", textX, top + lineHeight * 9 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "合理的武功合成，方", textX, top + lineHeight * 10 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "能克敌致胜。", textX, top + lineHeight * 11 + scroll, 0, 1, true);
                return;
            }
            // For any other side value only the frame is drawn, plus the corner arrows when side
            // is not 0.
            default:
                return;
        }
    }

    /**
     * Uses the same layout as drawHelp. When side is 0 it lists four sections and puts the hand on
     * row. When side is 1 to 4 it shows that section, paged by row in steps of five 18-pixel
     * lines.
     */
    public void drawAbout(Graphics g, int side, int row) {
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        g.setClip(0, 0, 176, 208);
        int top = 73;
        int lineHeight = 16 + 2;
        int scroll = -(lineHeight * 5 * (row - 1));
        if (side != 0) {
            UiRenderer.drawArrow(g, 8, 6, 0);
            UiRenderer.drawArrow(g, 156, 6, 1);
        }
        switch (side) {
            case 0: {
                UiRenderer.drawStyledText(g, "关 于", 88, 6, 1 | 16, 0, true);
                // Text on the list page is clipped from y 28 to the bottom edge, which is taller
                // than the 90-pixel text window used on the section pages.
                g.setClip(0, 28, 176, 208 - 28);
                UiRenderer.drawStyledText(g, "运营商", 32, 73, 0, 1, true);
                UiRenderer.drawStyledText(g, "开发商", 32, 73 + 16 + 2, 0, 1, true);
                UiRenderer.drawStyledText(g, "开发团队", 32, (73 + 16 + 2) + 16 + 2, 0, 1, true);
                UiRenderer.drawStyledText(g, "鸣谢", 32, ((73 + 16 + 2) + 16 + 2) + 16 + 2, 0, 1, true);
                // The hand is drawn at x 16 and y 73 + 18 * (row - 1), so each row lines up with
                // the entry beside it.
                UiRenderer.drawHand(g, 16, ((row - 1) * (16 + 2)) + 73);
                return;
            }
            case 1: {
                UiRenderer.drawStyledText(g, "运营商", 88, 6, 1 | 16, 0, true);
                // None of the sections has more than seven rows, so two pages are enough for each;
                // the last section's counter shows a total of 1.
                UiRenderer.drawStyledText(g, row + "/2", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "示例运营有限公司", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "主页：", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "www.operator.example", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "客服：", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "000－00000000", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "技术支持:", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "service@operator.example", textX, top + lineHeight * 6 + scroll, 0, 1, true);
                return;
            }
            case 2: {
                UiRenderer.drawStyledText(g, "开发商", 88, 6, 1 | 16, 0, true);
                UiRenderer.drawStyledText(g, row + "/2", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "示例游戏工作室", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "技术支持：", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "service@developer.example", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "更多游戏：", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "www.developer.example", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "示例游戏平台", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                return;
            }
            case 3: {
                UiRenderer.drawStyledText(g, "开发团队", 88, 6, 1 | 16, 0, true);
                UiRenderer.drawStyledText(g, row + "/2", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "监制: 赵某", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "策划: 钱某", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "美术: 孙某", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "技能: 周某", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "测试: 吴某", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "程序: 郑某", textX, top + lineHeight * 5 + scroll, 0, 1, true);
                return;
            }
            case 4: {
                UiRenderer.drawStyledText(g, "鸣谢", 88, 6, 1 | 16, 0, true);
                UiRenderer.drawStyledText(g, row + "/1", 160, 6 + 20, 8 | 32, 5, true);
                int textX = 16 * 2;
                g.setClip(0, top, 176, 208 - top - 45);
                UiRenderer.drawStyledText(g, "冯某", textX, top + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "卫某", textX, top + lineHeight + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "蒋某", textX, top + lineHeight * 2 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 3 + scroll, 0, 1, true);
                UiRenderer.drawStyledText(g, "", textX, top + lineHeight * 4 + scroll, 0, 1, true);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Draws the three settings rows from the static UiRenderer values, with the hand on row 1, 2
     * or 3. Each row shows its label, the indicator image centred at x 88, white tick marks, and
     * an arrow at the position that is currently chosen.
     */
    public void drawSettings(Graphics g, int row, boolean isCompare) {
        // The image is loaded on first use and loaded again after release has cleared it.
        if (this.indicatorImage == null) {
            this.indicatorImage = UiRenderer.loadImage("Setting");
        }
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        UiRenderer.drawStyledText(g, "游 戏 设 置", 88, 6, 1 | 16, 0, true);
        UiRenderer.drawArrow(g, 8, 6, 0);
        UiRenderer.drawArrow(g, 156, 6, 1);
        int cursorX = 28;
        int indent = 16;
        int top = 73;
        String respawnText;
        // A monsterRespawn value of 2 is shown as on with the arrow at the left. Every other value
        // is shown as off, with the arrow at the right.
        if (UiRenderer.monsterRespawn == 2) {
            respawnText = "开";
        } else {
            respawnText = "关";
        }
        // The rows are 32 pixels apart starting at y 73, and each image line sits 14 pixels below
        // the top of its row. That puts respawn at y 87, charge at y 119 and difficulty at y 151.
        int respawnY = top + 14;
        UiRenderer.drawStyledText(g, "怪物重生: " + respawnText, cursorX + indent, respawnY - 3, 32 | 4, 1, true);
        UiRenderer.drawImageSafe(g, this.indicatorImage, 88, respawnY, 1 | 16);
        if (UiRenderer.monsterRespawn == 2) {
            UiRenderer.drawArrow(g, 28, respawnY + 4, 0);
        } else {
            UiRenderer.drawArrow(g, 136, respawnY + 4, 0);
        }
        // Two white 2-by-5 marks at x 34 and x 142 mark the two positions of this on/off row. The
        // arrow at x 28 or x 136 is drawn 6 pixels left of the chosen mark.
        g.setGrayScale(255);
        g.fillRect(34, respawnY, 2, 5);
        g.fillRect(142, respawnY, 2, 5);
        String chargeText;
        // The text reads slow for chargeSpeed 3, medium for 2, and fast for any other value.
        if (UiRenderer.chargeSpeed == 3) {
            chargeText = "慢";
        } else if (UiRenderer.chargeSpeed == 2) {
            chargeText = "中";
        } else {
            chargeText = "快";
        }
        int chargeY = 32 + top + 14;
        UiRenderer.drawStyledText(g, "积气速度: " + chargeText, cursorX + indent, chargeY - 3, 4 | 32, 1, true);
        UiRenderer.drawImageSafe(g, this.indicatorImage, 88, chargeY, 1 | 16);
        // The arrow uses its own test here: 1 goes at x 28, 2 at x 82, and every other value, 3
        // included, at x 136.
        if (UiRenderer.chargeSpeed == 1) {
            UiRenderer.drawArrow(g, 28, chargeY + 4, 0);
        } else if (UiRenderer.chargeSpeed == 2) {
            UiRenderer.drawArrow(g, 82, chargeY + 4, 0);
        } else {
            UiRenderer.drawArrow(g, 136, chargeY + 4, 0);
        }
        // The three-position rows get three marks, at x 34, 88 and 142, spaced 54 pixels apart.
        g.setGrayScale(255);
        g.fillRect(34, chargeY, 2, 5);
        g.fillRect(88, chargeY, 2, 5);
        g.fillRect(142, chargeY, 2, 5);
        String difficultyText;
        // A gameDifficulty of 1 is easy, 2 is normal, and any other value is hard. The same test
        // places the arrow below.
        if (UiRenderer.gameDifficulty == 1) {
            difficultyText = "容易";
        } else if (UiRenderer.gameDifficulty == 2) {
            difficultyText = "正常";
        } else {
            difficultyText = "困难";
        }
        int difficultyY = 64 + top + 14;
        // This label alone passes the caller's isCompare flag as its last argument; the other two
        // labels pass true.
        UiRenderer.drawStyledText(g, "游戏难度: " + difficultyText, cursorX + indent, difficultyY - 3, 32 | 4, 1, isCompare);
        UiRenderer.drawImageSafe(g, this.indicatorImage, 88, difficultyY, 1 | 16);
        if (UiRenderer.gameDifficulty == 1) {
            UiRenderer.drawArrow(g, 28, difficultyY + 4, 0);
        } else if (UiRenderer.gameDifficulty == 2) {
            UiRenderer.drawArrow(g, 82, difficultyY + 4, 0);
        } else {
            UiRenderer.drawArrow(g, 136, difficultyY + 4, 0);
        }
        g.setGrayScale(255);
        g.fillRect(34, difficultyY, 2, 5);
        g.fillRect(88, difficultyY, 2, 5);
        g.fillRect(142, difficultyY, 2, 5);
        // The hand for row n goes at y 73 + 32 * (n - 1), that is 73, 105 or 137, 14 pixels above
        // the image line of each row.
        UiRenderer.drawHand(g, cursorX, ((row - 1) * 32) + top);
    }

    /**
     * Draws the two load slots with the hand on row 1 or 2.
     */
    public void drawLoadProgress(Graphics g, int row) {
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        UiRenderer.drawStyledText(g, "加 载 进 度", 88, 6, 1 | 16, 0, true);
        int minX = 16;
        int indent = 16;
        int top = 73;
        int gap = 2;
        // The clip covers x 16 to 160 (a width of 176 - 32 = 144) and runs from y 73 with a height
        // of 208 - 73 - 4 = 131.
        g.setClip(minX, top, 176 - 2 * minX, (208 - top) - 4);
        UiRenderer.drawStyledText(g, "进度一", minX + indent, top, 0, 1, true);
        UiRenderer.drawStyledText(g, "进度二", minX + indent, top + 32 + gap, 0, 1, true);
        // The hand moves 32 pixels per row, so row 2 puts it at y 105, while the second slot label
        // is drawn at y 107.
        UiRenderer.drawHand(g, minX, ((row - 1) * 16 * 2) + top);
    }

    /**
     * Uses the same layout and clip as drawLoadProgress, under a save title.
     */
    public void drawSaveProgress(Graphics g, int row) {
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        UiRenderer.drawStyledText(g, "保 存 进 度", 88, 6, 1 | 16, 0, true);
        int minX = 16;
        int indent = 16;
        int top = 73;
        int gap = 2;
        g.setClip(minX, top, 176 - 2 * minX, (208 - top) - 4);
        UiRenderer.drawStyledText(g, "进度一", minX + indent, top, 0, 1, true);
        UiRenderer.drawStyledText(g, "进度二", minX + indent, top + 32 + gap, 0, 1, true);
        UiRenderer.drawHand(g, minX, ((row - 1) * 16 * 2) + top);
    }

    /**
     * Draws five tip rows at x 32 and moves them up by five 18-pixel rows for each page after the
     * first. This method sets no clip of its own.
     */
    public void drawTips(Graphics g, int page) {
        UiRenderer.drawFrame(g, 0, 0, 0, 0, 2);
        UiRenderer.drawStyledText(g, "操 作 技 巧", 88, 6, 1 | 16, 0, true);
        int minX = 32;
        int top = 73;
        int lineHeight = 16 + 2;
        int scroll = -(lineHeight * 5 * (page - 1));
        UiRenderer.drawStyledText(g, "1)合理使用宠物", minX, top + scroll, 0, 1, true);
        UiRenderer.drawStyledText(g, "2)按需合成武功", minX, top + lineHeight + scroll, 0, 1, true);
        UiRenderer.drawStyledText(g, "3)气力槽至关重要", minX, top + lineHeight * 2 + scroll, 0, 1, true);
        UiRenderer.drawStyledText(g, "4)根据需要选学武功", minX, top + lineHeight * 3 + scroll, 0, 1, true);
        UiRenderer.drawStyledText(g, "5)强行出招不可忽视", minX, top + lineHeight * 4 + scroll, 0, 1, true);
    }

    /**
     * Drops the settings image and the label string. drawSettings loads the image again on its
     * next call, but drawMenuButtons would have no labels left, so it must not run after this.
     */
    public void release() {
        this.indicatorImage = null;
        this.menuLabels = null;
    }

    /**
     * Writes the current game state to save slot 1 or 2. Returns true once every value has been
     * added, and false if any RecordStore or stream step throws.
     */
    public boolean saveGame(int slot) {
        // The order of this array is the save format. loadGame assigns state[0], state[1] and so
        // on to the same fields in this order, so adding, removing or moving a field means
        // changing both lists together. The array holds 129 values: the map position and edge
        // distances, HUD fields, 14 costs, 24 learned skills, 4 roles, 15 stats, four UiRenderer
        // bytes, 25 collected flags, the three settings, two more stats, a 4-by-4 slot table, 6
        // slots and the stage.
        int[] stateData = { MapScreen.mapGroup, MapScreen.mapId, MapScreen.originX, MapScreen.originY, MapScreen.edgeDist[0], MapScreen.edgeDist[1], MapScreen.edgeDist[2], MapScreen.edgeDist[3], PlayerHud.offsetCol, PlayerHud.offsetRow, PlayerHud.row, PlayerHud.clipBuf[0], PlayerHud.clipBuf[1], PlayerHud.clipBuf[2], PlayerHud.clipBuf[3], PlayerHud.costs[0], PlayerHud.costs[1], PlayerHud.costs[2], PlayerHud.costs[3], PlayerHud.costs[4], PlayerHud.costs[5], PlayerHud.costs[6], PlayerHud.costs[7], PlayerHud.costs[8], PlayerHud.costs[9], PlayerHud.costs[10], PlayerHud.costs[11], PlayerHud.costs[12], PlayerHud.costs[13], PlayerHud.learnedSkills[0], PlayerHud.learnedSkills[1], PlayerHud.learnedSkills[2], PlayerHud.learnedSkills[3], PlayerHud.learnedSkills[4], PlayerHud.learnedSkills[5], PlayerHud.learnedSkills[6], PlayerHud.learnedSkills[7], PlayerHud.learnedSkills[8], PlayerHud.learnedSkills[9], PlayerHud.learnedSkills[10], PlayerHud.learnedSkills[11], PlayerHud.learnedSkills[12], PlayerHud.learnedSkills[13], PlayerHud.learnedSkills[14], PlayerHud.learnedSkills[15], PlayerHud.learnedSkills[16], PlayerHud.learnedSkills[17], PlayerHud.learnedSkills[18], PlayerHud.learnedSkills[19], PlayerHud.learnedSkills[20], PlayerHud.learnedSkills[21], PlayerHud.learnedSkills[22], PlayerHud.learnedSkills[23], PlayerHud.roles[0], PlayerHud.roles[1], PlayerHud.roles[2], PlayerHud.roles[3], PlayerHud.stats[0], PlayerHud.stats[1], PlayerHud.stats[2], PlayerHud.stats[3], PlayerHud.stats[4], PlayerHud.stats[5], PlayerHud.stats[6], PlayerHud.stats[7], PlayerHud.stats[8], PlayerHud.stats[9], PlayerHud.stats[10], PlayerHud.stats[11], PlayerHud.stats[12], PlayerHud.stats[13], PlayerHud.stats[14], UiRenderer.startLevel, UiRenderer.timeLimit, UiRenderer.bonusBase, UiRenderer.questStep, MapScreen.collected[0], MapScreen.collected[1], MapScreen.collected[2], MapScreen.collected[3], MapScreen.collected[4], MapScreen.collected[5], MapScreen.collected[6], MapScreen.collected[7], MapScreen.collected[8], MapScreen.collected[9], MapScreen.collected[10], MapScreen.collected[11], MapScreen.collected[12], MapScreen.collected[13], MapScreen.collected[14], MapScreen.collected[15], MapScreen.collected[16], MapScreen.collected[17], MapScreen.collected[18], MapScreen.collected[19], MapScreen.collected[20], MapScreen.collected[21], MapScreen.collected[22], MapScreen.collected[23], MapScreen.collected[24], UiRenderer.gameDifficulty, UiRenderer.monsterRespawn, UiRenderer.chargeSpeed, PlayerHud.stats[PlayerHud.STAT_15], PlayerHud.stats[PlayerHud.STAT_16], PlayerHud.slotData[0][0], PlayerHud.slotData[0][1], PlayerHud.slotData[0][2], PlayerHud.slotData[0][3], PlayerHud.slotData[1][0], PlayerHud.slotData[1][1], PlayerHud.slotData[1][2], PlayerHud.slotData[1][3], PlayerHud.slotData[2][0], PlayerHud.slotData[2][1], PlayerHud.slotData[2][2], PlayerHud.slotData[2][3], PlayerHud.slotData[3][0], PlayerHud.slotData[3][1], PlayerHud.slotData[3][2], PlayerHud.slotData[3][3], PlayerHud.slots[0], PlayerHud.slots[1], PlayerHud.slots[2], PlayerHud.slots[3], PlayerHud.slots[4], PlayerHud.slots[5], UiRenderer.stage };
        this.recordCount = stateData.length;
        // Any slot other than 1, including 0 or a negative number, is treated as slot 2, so the
        // store name always ends in 1 or 2.
        if (slot != 1) {
            slot = 2;
        }
        String storeName = "Xiao2" + slot;
        RecordStore store = null;
        try {
            // Opening with create set to true makes sure the store exists, so the delete below
            // does not throw on a first save. The store is closed first because an open store
            // cannot be deleted.
            store = RecordStore.openRecordStore(storeName, true);
            store.closeRecordStore();
            RecordStore.deleteRecordStore(storeName);
            store = null;
            // The store is created again empty, so its record IDs start again at 1 and run from 1
            // to 129. These are the IDs that loadGame reads with getRecord(i + 1).
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bais = null;
            DataOutputStream daos = null;
            // Each value becomes its own record: writeInt stores the int as four big-endian bytes,
            // and bytesToInt turns them back into the same int.
            for (int i = 0; i < this.recordCount; i++) {
                bais = new ByteArrayOutputStream();
                daos = new DataOutputStream(bais);
                daos.writeInt(stateData[i]);
                byte[] rec = bais.toByteArray();
                store.addRecord(rec, 0, rec.length);
                daos.close();
                bais.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                store.closeRecordStore();
                store = null;
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Restores the state that saveGame wrote to slot 1 or 2 into the static fields. Returns false
     * when the store is missing, empty, or cannot be read.
     */
    public boolean loadGame(int slot) {
        if (slot != 1) {
            slot = 2;
        }
        String storeName = "Xiao2" + slot;
        int cnt = 0;
        RecordStore rs = null;
        try {
            // Opening with create set to false throws when the slot was never saved. That
            // exception sets cnt to 0, and a store with no records gives 0 as well.
            rs = RecordStore.openRecordStore(storeName, false);
            cnt = rs.getNumRecords();
            if (cnt > 0) {
                // Here cnt serves only as a flag that records exist; the real count is read again
                // below.
                cnt = 1;
            }
            rs.closeRecordStore();
            rs = null;
        } catch (Exception e) {
            cnt = 0;
        }
        if (cnt == 0) {
            return false;
        }
        try {
            // The store is opened again and every record, by ID 1 to cnt, is read into state
            // before any field is assigned.
            rs = RecordStore.openRecordStore(storeName, false);
            cnt = rs.getNumRecords();
            int[] state = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                byte[] rec = rs.getRecord(i + 1);
                state[i] = bytesToInt(rec);
            }
            int idx = 0;
            // Fields are assigned in exactly the order saveGame listed them. A target cast with
            // (byte) keeps only the low eight bits, so a saved 300 would come back as 44.
            MapScreen.mapGroup = (byte) state[idx++];
            MapScreen.mapId = (byte) state[idx++];
            MapScreen.originX = state[idx++];
            MapScreen.originY = state[idx++];
            MapScreen.edgeDist[0] = state[idx++];
            MapScreen.edgeDist[1] = state[idx++];
            MapScreen.edgeDist[2] = state[idx++];
            MapScreen.edgeDist[3] = state[idx++];
            PlayerHud.offsetCol = state[idx++];
            PlayerHud.offsetRow = state[idx++];
            PlayerHud.row = (byte) state[idx++];
            PlayerHud.clipBuf[0] = state[idx++];
            PlayerHud.clipBuf[1] = state[idx++];
            PlayerHud.clipBuf[2] = state[idx++];
            PlayerHud.clipBuf[3] = state[idx++];
            // The loop counts 14, 24, 4, 15 and 25 below match the number of elements saveGame
            // wrote for each of these arrays.
            for (int i = 0; i < 14; i++) {
                PlayerHud.costs[i] = (byte) state[idx++];
            }
            for (int i = 0; i < 24; i++) {
                PlayerHud.learnedSkills[i] = (byte) state[idx++];
            }
            for (int i = 0; i < 4; i++) {
                PlayerHud.roles[i] = (byte) state[idx++];
            }
            for (int i = 0; i < 15; i++) {
                PlayerHud.stats[i] = state[idx++];
            }
            UiRenderer.startLevel = (byte) state[idx++];
            UiRenderer.timeLimit = (byte) state[idx++];
            UiRenderer.bonusBase = (byte) state[idx++];
            UiRenderer.questStep = (byte) state[idx++];
            for (int i = 0; i < 25; i++) {
                MapScreen.collected[i] = (byte) state[idx++];
            }
            UiRenderer.gameDifficulty = (byte) state[idx++];
            UiRenderer.monsterRespawn = (byte) state[idx++];
            UiRenderer.chargeSpeed = (byte) state[idx++];
            PlayerHud.stats[PlayerHud.STAT_15] = state[idx++];
            PlayerHud.stats[PlayerHud.STAT_16] = state[idx++];
            // Goes row by row, then column by column, the same row-major order as the slotData
            // entries in saveGame.
            for (byte row = 0; row < 4; row++) {
                for (byte col = 0; col < 4; col++) {
                    PlayerHud.slotData[row][col] = state[idx++];
                }
            }
            for (byte col = 0; col < 6; col++) {
                PlayerHud.slots[col] = (byte) state[idx++];
            }
            // The stage is the last of the 129 values. If the store holds fewer records, reading
            // past the end of state throws, and the method returns false.
            UiRenderer.stage = state[idx++];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // If reopening failed, rs is still null from the first close; the exception from
            // closing it is caught and ignored.
            try {
                rs.closeRecordStore();
                rs = null;
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Rebuilds a big-endian int from the first four bytes of a record, the reverse of writeInt.
     * Each negative byte is moved into the range 0 to 255 by adding 256, and the total is shifted
     * left one byte per step. For the bytes 0, 0, 1, 2 the total goes 0, 0, 256 and ends at 258.
     * For four bytes of -1 each byte counts as 255 and the sum would reach 2^32 - 1, which wraps
     * in int arithmetic to -1, so negative values survive a save and load. An array shorter than
     * four bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int bytesToInt(byte[] array) {
        int value = 0;
        for (int i = 0; i < 3; ++i) {
            value += (array[i] >= 0) ? array[i] : (256 + array[i]);
            value *= 256;
        }
        // The fourth byte is added after the loop, without a further shift, as the lowest-order
        // byte.
        value += (array[3] >= 0) ? array[3] : (256 + array[3]);
        return value;
    }
}
