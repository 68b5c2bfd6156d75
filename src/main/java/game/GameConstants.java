/*
 * Shared game constants: screen and font sizes, state and difficulty codes, display-name arrays
 * and byte tables of numeric data. Most name arrays have the same number of entries as a byte
 * table with one row each. Because the fields sit in an interface, they are implicitly public
 * static final, and any class that implements it can use them unqualified.
 */
package game;

public interface GameConstants {
    public static final int screenWidth = 176;
    public static final int screenHeight = 208;
    public static final int pageSize = 11;
    public static final int lineLimit = 13;
    public static final int fontSize = 12;
    public static final int smallFontSize = 12;
    public static final int barHeight = 16;
    /**
     * The state codes and the three mode codes start at 1, so 0 matches none of them.
     */
    public static final int stateIdle = 1;
    public static final int stateActive = 2;
    public static final int modeNormal = 1;
    public static final int modeHard = 2;
    public static final int modeExpert = 3;
    /**
     * Has 14 names, the same as the number of rows in itemTable.
     */
    public static final String[] potionNames = { "止血草", "消淤散", "大还丹", "续灵丹", "凝神丹", "甘露酒", "回元金丹", "千年首乌", "天仙玉露", "鲜肉", "野果", "宝盒", "龙蛋", "银两" };
    /**
     * Has 9 names, and the first column of itemTable runs from 1 to 9.
     */
    public static final String[] recoverNames = { "回复生命", "回复内力", "综合回复", "气力回复", "肉类食物", "素类食物", "商品", "特殊物品", "其它" };
    /**
     * Each row holds four bytes. Every literal must stay within the byte range of -128 to 127, or
     * the line will not compile without a cast.
     */
    public static final byte[][] itemTable = { { 1, 1, 32, 21 }, { 1, 2, 56, 48 }, { 1, 3, 100, 86 }, { 2, 1, 30, 18 }, { 2, 2, 63, 52 }, { 2, 3, 100, 78 }, { 3, 1, 30, 56 }, { 3, 2, 60, 126 }, { 4, 1, 10, 30 }, { 5, 1, 10, 40 }, { 6, 1, 5, 20 }, { 7, 1, 0, 30 }, { 8, 1, 0, 100 },
            { 9, 1, 0, 0 } };
    /**
     * The declared type is byte, so this value and any edit to it must stay at 127 or below.
     */
    public static final byte maxHalf = 120;
    public static final int maxScore = 9999;
    public static final int pillWidth = 56;
    public static final int pillHeight = 36;
    public static final String[] effectNames = { "攻击", "加内力", "回复生命", "加攻击", "加防御", "加生命", "回复气力" };
    public static final String[] bonusNames = { "加生命", "加内力", "加攻击", "加防御", "--" };
    public static final String[] mountainNames = { "华山", "恒山", "衡山", "泰山", "嵩山", "少林", "武当", "其它", "合成" };
    /**
     * Has 24 names, matching the 24 rows of skillTable.
     */
    public static final String[] skillNames = { "太岳三青峰", "紫霞神功", "聪灵剑法", "梵光初现", "金针渡劫", "云雾十三式", "潇湘夜雨", "芙蓉剑法", "五大夫剑", "泰山十八盘", "寒冰神掌", "寒冰心法", "千手如来掌", "易筋经",
            "少林长拳", "武当九阳功", "纵云梯", "武当长拳", "清心普善咒", "独孤奥意", "提生命上限", "提内力上限", "提攻击上限", "提防御上限" };
    /**
     * Each row has seven bytes, and the first column runs from 1 to 9, the same count as
     * mountainNames. Since the fields are final but the arrays are not, any caller can still
     * change single entries.
     */
    public static final byte[][] skillTable = { 
    	{ 1, 2, 1, 1, 36, 28, 1 }, 
    	{ 1, 5, 2, 6, 60, 0, 0 }, 
    	{ 1, 5, 3, 1, 12, 8, 0 }, 
    	{ 2, 1, 1, 1, 32, 26, 1 }, 
    	{ 2, 5, 2, 3, 60, 10, 0 }, 
    	{ 3, 4, 1, 1, 42, 36, 1 }, 
    	{ 3, 5, 2, 4, 10, 0, 0 }, 
    	{ 3, 5, 3, 1, 10, 8, 0 }, 
    	{ 4, 3, 1, 1, 26, 20, 1 }, 
    	{ 4, 5, 2, 5, 6, 0, 0 }, 
    	{ 5, 3, 1, 1, 38, 32, 1 }, 
    	{ 5, 5, 2, 2, 60, 0, 0 }, 
    	{ 6, 5, 1, 1, 64, 42, 0 }, 
    	{ 6, 5, 2, 6, 100, 0, 0 }, 
    	{ 6, 5, 3, 1, 16, 10, 0 }, 
    	{ 7, 5, 1, 2, 100, 0, 0 }, 
    	{ 7, 5, 2, 5, 8, 0, 0 }, 
    	{ 7, 5, 3, 1, 12, 6, 0 }, 
    	{ 8, 5, 1, 7, 20, 10, 0 }, 
    	{ 8, 5, 2, 4, 100, 0, 0 }, 
    	{ 9, 5, 1, 6, 120, 0, 0 }, 
    	{ 9, 5, 2, 2, 120, 0, 0 }, 
    	{ 9, 5, 2, 4, 30, 0, 0 }, 
    	{ 9, 5, 4, 5, 15, 0, 0 } };
    public static final String[] attackModes = { "攻击", "平衡", "防御" };
    public static final String[] foodKinds = { "素食", "肉食", "杂食" };
    public static final String[] petKinds = { "小猪", "地仙", "大雁", "龙" };
    public static final String[] trainKinds = { "驯服", "孵化" };
    public static final String[] partyRoles = { "参战", "伴随", "寄养" };
    /**
     * Has four rows, the same as petKinds.
     */
    public static final byte[][] petTable = { { 1, 3, 10, 1 }, { 3, 2, 20, 1 }, { 1, 1, 30, 1 }, { 2, 1, 40, 2 } };
    public static final String[] monsterNames = { "小猪", "地仙", "大雁", "山狼", "强盗" };
    /**
     * Has five rows, the same as monsterNames, and the first two columns of each row both count up
     * from 1 to 5.
     */
    public static final byte[][] monsterTable = { { 1, 1, 0, 9, 1, 1 }, { 2, 2, 0, 0, 4, 1 }, { 3, 3, 0, 10, 6, 1 }, { 4, 4, 0, 3, 8, 0 }, { 5, 5, 0, 11, 2, 0 } };
    /**
     * Within each row the values rise by 2, and each row starts 2 higher than the one before it.
     */
    public static final byte[][] offsetTableA = { { -6, -4, -2 }, { -4, -2, 0 }, { -2, 0, 2 }, { 0, 2, 4 }, { 2, 4, 6 } };
    public static final byte[][] offsetTableB = { { -1, 0, 2 }, { 0, 2, 4 }, { 2, 4, 6 } };
    /**
     * All 28 rows have six bytes, and -1 appears in the later columns of many rows.
     */
    public static final byte[][] gridTable = { { 14, 0, -1, -1, -1, 0 }, { 14, 0, -1, -1, -1, 0 }, { 14, 0, -1, -1, -1, 0 }, { 14, 0, -1, -1, -1, 0 }, { 7, 2, 4, 13, 4, 1 }, { 8, 1, 3, 13, 6, 0 }, { 7, 2, 8, 13, 2, 1 },
            { 8, 1, 9, 13, 5, 0 }, { 7, 2, 5, 13, 5, 1 }, { 8, 1, 6, 13, 1, 0 }, { 9, 0, 7, 13, 8, 0 }, { 7, 2, 13, 13, 7, 1 }, { 8, 1, 12, 13, 4, 0 }, { 9, 0, 14, 13, 3, 0 }, { 7, 2, 11, 13, 2, 1 },
            { 8, 1, 10, 13, 4, 0 }, { 14, 0, -1, -1, -1, 0 }, { 7, 2, 15, 13, 2, 1 }, { 8, 1, 16, 13, 1, 0 }, { 9, 0, 17, 13, 4, 0 }, { 11, 0, -1, -1, -1, 0 }, { 14, 0, -1, -1, -1, 0 }, { 10, 0, -1, -1, -1, 0 },
            { 15, 0, -1, -1, -1, 0 }, { 13, 0, -1, -1, -1, 0 }, { 7, 0, -1, -1, -1, 0 }, { 12, 0, 19, -1, -1, 0 }, { 16, 0, -1, -1, 12, 0 } };
    public static final byte slotCount = 12;
    public static final byte[] levelCodes = { 0, 1, 3, 4, 8, 11 };
    public static final byte[] areaCodes = { 11, 12, 21, 22, 23, 31, 41, 42, 43, 44, 45, 51, 61, 62, 63, 71, 72, 73, 74, 75, 81, 82, 83, 91, 92 };
    /**
     * Negative entries are how the signed byte type holds values above 127.
     */
    public static final byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };
    public static final byte[] pngTrailer = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
}
