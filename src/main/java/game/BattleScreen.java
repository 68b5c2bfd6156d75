/*
 * Runs the battle view: it draws the desk, HUD gauges, both sprites, floating numbers and the
 * result panel, and it computes charge bars, damage and rewards. reset copies the shared
 * battleUnits, player and skillAnimation references from GameCanvas, so it must run before
 * loadImages or any combat method, and release clears them again. prepareAction sets up a charge
 * bar and tickPhase advances it; when a bar fills, tickPhase sets GameCanvas.subState to 7530 and
 * sets pendingResult. applyAction turns the bar's percentage into damage and wait-counter gains,
 * and applyDamage applies them, ending the battle through rollRewards or GameCanvas's death
 * states. drawActionEffect and drawCommandAnimation draw the result from pendingResult,
 * actionType, lastDelta and lastValue.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tables used unqualified below (skillTable, itemTable, potionNames, petKinds, skillNames) can
 * only come from GameConstants, because this class declares none of them and has no static
 * imports.
 */
public class BattleScreen
   implements GameConstants
{
    /* 战斗单位数据引用 */
    private BattleUnits battleUnits = null;
/* 状态常量 */
public static final byte STATE_IDLE=0;
public static final byte STATE_RUN=1;
public static final byte STATE_HIT=2;
public static final byte STATE_DEFEND=3;
public static final byte STATE_SKILL=4;

    /* 玩家属性管理类引用 */
    private PlayerHud stats = null;
    /**
     * Set in reset; configure chooses an animation in dispatchSkill, and the boolean returned by
     * step is passed back from drawActionEffect.
     */
    private SkillAnimation skillAnimation = null;
    /**
     * Y of the sliding command label in animateLabel. 208 is the lowered rest position and 181
     * (208-21-6) is the raised stop.
     */
    public int scrollY = 208;
    
   /* 普通攻击动画编号 */
   public static final int attackActionId = 27;

      /**
       * Holds five three-character labels packed together. Entry n is characters (n-1)*3 to
       * (n-1)*3+3, so n=2 gives the second label, and n outside 1..5 makes substring throw.
       */
      String menuLabels = "攻 击技 能道 具防 御逃 跑";
   String currentLabel = "";//菜单名字
      
public static final byte SIDE_PLAYER=0; // 玩家方
public static final byte SIDE_MONSTER=1; // 怪物方

   Image playerImage;//玩家图片
   Image monsterImage;//怪物图片

   //玩家出场坐标
   public int spriteX = 0;//玩家坐标X
   public int spriteY = 0;//玩家坐标Y
   /**
    * Starts at 20 in reset and drops by 2 per entrance frame to 0, sliding the player in from the
    * right. spriteX and spriteY themselves are overwritten on every draw and end up holding the
    * sheet's draw origin.
    */
   public int spriteOffsetX = 0;//显示时的坐标偏移
   public int spriteOffsetY = 0;

   //怪物出场坐标
   public int monsterX = 0;//怪物坐标X
   public int monsterY = 0;//怪物坐标Y
   /**
    * Starts at -20 and rises by 2 per entrance frame to 0, sliding the monster in from the left.
    */
   public int monsterOffsetX = 0;//怪物显示时的坐标偏移
   public int monsterOffsetY = 0;

   //玩家图片帧位置
   public int playerDirX = 0;
   /**
    * Column and row of the current frame inside the player sheet; reset selects column 1, row 3.
    */
   public int playerDirY = 0;
   //怪物图片帧位置
   public int monsterDirX = 0;
   /**
    * loadImages treats the monster sheet as 3 columns by 4 rows. drawMonsterSprite cycles this
    * column 0→1→2→0 for unit type 2 only.
    */
   public int monsterDirY = 0;

   /* 玩家图片帧尺寸 */
   public int playerFrameWidth = 0;
   /**
    * The player frame size is fixed at 17x25 by loadImages, whatever the image's real size.
    */
   public int playerFrameHeight = 0;
   /* 怪物图片帧尺寸 */
   public int monsterFrameWidth = 0;
   public int monsterFrameHeight = 0;

   public int turnCounter=0;
   public int hitCounter=0;

   //攻击
   public static final byte ACTION_ATTACK = 1;
   //技能
   public static final byte ACTION_SKILL = 2;
   //道具
   public static final byte ACTION_ITEM = 3;
   //防御
   public static final byte ACTION_DEFEND = 4;
   //逃跑
   public static final byte ACTION_FLEE = 5;
   public static final byte ACTION_SPECIAL = 6;

   /* 玩家出场状态 */
   public int waitTimer=0;

   public static final int PANEL_X = 118;
   public static final int PANEL_WIDTH = 172;

   /* 怪物出场状态 */
   public int delayTimer = 0;
    /* 怪物动画帧间隔计数 */
    public int animTick = 6;
   //怪物出场X坐标
   public static final int MONSTER_X_BASE = 42;
   //怪物出场Y坐标
   public static final int MONSTER_Y_BASE = 172;

   public static final byte PHASE_INTRO = 1;
   public static final byte PHASE_FIGHT = 2;
   public static final byte PHASE_END = 3;

   /* 结算奖励数据：每行为 {数值, 奖励类型} */
   private static int[][] resultRows = null;

   /**
    * pendingResult holds one of these two values, or -1 when no result is waiting.
    * drawActionEffect and drawCommandAnimation choose their animation from it.
    */
   public static final byte RESULT_PLAYER = 1;
   public static final byte RESULT_MONSTER = 2;
   public static final byte KIND_ITEM = 3;
   public static final byte KIND_FLEE = 4;
   /* 奖励类型=经验 */
   public static final byte KIND_EXP = 5; 
   public static final byte KIND_PET = 12;
   /* 奖励类型=金钱 */
   public static final byte KIND_GOLD = 6;
   /* 奖励类型=掉落物品 */
   public static final byte KIND_ITEM_DROP = 7;
   /* 奖励类型=掉落道具 */
   public static final byte KIND_EXTRA_DROP = 8;
   /* 奖励类型=宠物 */
   public static final byte KIND_PET_DROP = 9;
   /* 奖励类型=学会技能 */
   public static final byte KIND_SKILL_LEARNED = 10;

   /* 奖励类型=升级 */
   public static final byte KIND_LEVEL = 11;
   /* 奖励类型=宠物放不下 */
   public static final byte KIND_PET_NO_ROOM = 12;

   private String labelText = "";//当前战斗标签

   /* 当前菜单类型 */
   public byte menuType = 0;
   /* 当前子菜单类型 */
   public byte menuSubType = 0;

   public boolean isBusy = false;

   private int labelX = 0;
   private int labelY = 0;
   private int valueX = 0;
   private int valueY = 0;
   /**
    * Rise in pixels of the player-side number (valueOffset) and the monster-side number
    * (valueTick). Both advance by 2 on every animateNumber call and are reset together, so they
    * always hold the same value.
    */
   private int valueOffset = 0;
   private int valueTick = 0;
   /**
    * Signed change shown above the player: the negative skill cost, the healed amount, or an
    * item's result. It is reloaded from the player's bonus counter when a number animation
    * finishes.
    */
   private int lastDelta = 0;
   /**
    * Number shown above the monster: the damage dealt in applyDamage. It is reloaded from
    * battleUnits.stats[6] when a number animation finishes.
    */
   private int lastValue = 0;

   public static final byte MODE_NORMAL = 1;
   public static final byte MODE_ALT = 2;

    public static final byte CMD_ATTACK = 1;
    public static final byte CMD_SKILL = 2;
    public static final byte CMD_ITEM = 3;
    public static final byte CMD_DEFEND = 4;
    public static final byte CMD_FLEE = 5;
    public static final byte CMD_GUARD = 6;
    /* 当前行动类型（战斗操作类型） */
    public byte actionType = 0;
    /* 当前行动目标ID（技能/道具ID） */
    public byte actionTarget = 0;
    /* 玩家行动进度条最大值 */
    public int actionMax = 0;
    /* 玩家行动进度条当前值 */
    public int actionCur = 0;
    /* 玩家行动进度百分比 */
    public int actionPercent = 0;
    /* 玩家行动进度条速度 */
    public int actionStep = 0;
    /* 单次攻击伤害值 */
    public int damage = 0;
    public int critCount = 0;
    public int rewardSum = 0;
    public byte monsterAction = 0;
    /**
     * The monster's skill. prepareAction reads its bar length from skillTable, and dispatchSkill
     * and drawActionEffect pass it to skillAnimation, so it must be set before those calls.
     */
    public byte skillId = 0;
    /**
     * Monster charge bar: skillCur grows by skillStep toward skillMax. The monster acts once
     * skillPercent reaches skillLimit, and skillLimit stays 0 until prepareAction rolls it.
     */
    public int skillMax = 0;
    public int skillCur = 0;
    public byte skillPercent = 0;
    public int skillStep = 0;
    public byte skillLimit = 0;
    public int skillDamage = 0;
    /**
     * Static, so every instance shares its last value. prepareAction sets it to 2, 4 or 6 for
     * chargeSpeed 1, 2 or 3 and leaves it unchanged for any other speed, starting from 1.
     */
    private static byte attackMultiplier = 1;
    /* 待播放的行动结果：1=玩家，2=怪物 */
    public byte pendingResult = -1;
    /**
     * Style argument passed with animation 26 when an item result plays.
     */
    public byte itemEffectStyle = 0;
    
   /**
    * Gauge percentages cast to byte; they hold 0..100 as long as each current value stays between
    * 0 and its maximum.
    */
   public byte  staminaPercent=0;
    public byte hpPercent = 0;
    public byte mpPercent = 0;
    /**
     * Scratch value: every method that reads it sets it first in the same call.
     */
    private int tempValue = 0;
    
    /**
     * Cap on what one action adds to either wait counter (battleUnits.stats[6] for the monster,
     * the player's bonus stat).
     */
    private static final int MAX_DAMAGE_STEP = 30;
    
   /**
    * When true, the next player tick in tickPhase cuts actionCur to 80% and fires the action at
    * once, or clears a pending player wait counter. Either way the flag is cleared.
    */
   public boolean isFleeing = false;

   /**
    * Draws the desk at 88,192 with anchor 1|32 (HCENTER|BOTTOM). Then it draws empty gauge frames
    * for both sides; mode 3 ignores the value argument.
    */
   public void drawHeader(Graphics g)
   {
      UiRenderer.drawImageSafe(g, UiRenderer.loadImage("Desk"), 88, 192, 1|32);

      //绘制玩家HUD
      this.drawGaugeSet(g, SIDE_PLAYER, (byte)3, 0);

      //绘制怪物HUD
      this.drawGaugeSet(g, SIDE_MONSTER, (byte)3, 0);//最后一个参数不用
    }
   
   /**
    * Draws the chosen command label for one step of a slide. Step 7320 raises it 8 px per call
    * until it locks at 181, then moves GameCanvas to 7330 and enables input. Step 7330 draws it
    * still, with an arrow on each side. Step 7420 lowers it 16 px per call and, once past 208,
    * rests it and sets GameCanvas state 7400, subState 7430.
    */
   public void animateLabel(Graphics g, int lineIndex, int step)
   {
      int totalWidth = 4;
      // Example: lineIndex 3 takes characters 6 to 9, the third label.
      currentLabel = menuLabels.substring((lineIndex-1)*3, ((lineIndex-1)*3)+3);
      
      switch (step)
      {
         case 7320:
            //上移
            scrollY -= 8;
            UiRenderer.drawLabel(g, currentLabel, 4, scrollY, 2);
            // From 208 the label is drawn at 200, 192, 184 and then 176. The fourth call is drawn
            // at 176 before this check clamps the position to 181 and hands over to step 7330.
            if (scrollY<= 208-21-6)
            {
               scrollY = 208-21-6;
               GameCanvas.subState=7330;
               GameCanvas.inputEnabled=true;
            }
            break;
         case 7330:
            UiRenderer.drawLabel(g, currentLabel, 4, scrollY, 2);
            // With totalWidth 4 the centring term is (176-96)/2=40, so the left arrow sits at x=48
            // and the right one at -4+40+80=116, both 8 px below scrollY.
            UiRenderer.drawArrow(g, 8+((176-(totalWidth+2)*16)/2), scrollY+16-8, 2);
            UiRenderer.drawArrow(g, -4+((176-(totalWidth+2)*16)/2)+(totalWidth+1)*16, scrollY+16-8, 3);
            break;
         case 7420:
            ///撤退动画
            scrollY += 16;
            // From 181 one call draws at 197; the next reaches 213, which is past 208, so the
            // slide ends after two calls.
            if (scrollY<= 208)
            {
               UiRenderer.drawLabel(g, currentLabel, 4, scrollY, 2);
            }
            else
            {
               //动画完成
               scrollY= 208;
               // The label is not drawn on the finishing call.
               GameCanvas.state=7400;
               GameCanvas.subState=7430;
            }
            break;
         default:
            break;
      }
   }

    /* 绘制进度条：type 决定颜色，3=灰色底框 */
    public void drawGauge(Graphics g, int x, int y, int type, int width)
    {
      // Types 0, 1, 2 and 4 fill a bar width px wide and 4 px high at x+1,y+1, with a near-white
      // highlight line on its second row. Type 2 and type 4 are the same yellow. Type 3 ignores
      // width: it draws a fixed 52x6 black frame with a 50x4 grey well, which fits exactly a
      // coloured bar of width 50 or less.
      switch (type)
      {
         case 0:
            //蓝紫色
            g.setColor(37, 2, 220);
            g.fillRect(x + 1, y + 1, width,4);
            g.setColor(225, 255, 255);
            g.drawLine(x + 1, y + 2, x + width, y + 2);
            break;
         case 1:
            //红色
            g.setColor(225, 0, 48);
            g.fillRect(x + 1, y + 1, width,4);
            g.setColor(225, 255, 255);
            g.drawLine(x + 1, y + 2, x + width, y + 2);
            break;
         case 2:
            //黄色
            g.setColor(255, 228, 0);
            g.fillRect(x + 1, y + 1, width, 4);
            g.setColor(225, 255, 255);
            g.drawLine(x + 1, y + 2, x + width, y + 2);
            break;
         case 3:
            //底框
            g.setGrayScale(0);
            g.fillRect(x, y, 52, 6);
            g.setGrayScale(160);
            g.fillRect(x + 1, y + 1, 50, 4);
            break;
         case 4:
            g.setColor(255, 228, 0);
            g.fillRect(x + 1, y + 1, width, 4);
            g.setColor(225, 255, 255);
            g.drawLine(x + 1, y + 2, x + width, y + 2);
            break;
        default:
            break;
      }
    }

   /**
    * Player bars are right-aligned: a bar of width value starts at 176-value-2. For value 50,
    * x=124 and the fill runs from 125 to 174, inside the frame at 124..175; a value above 50 pokes
    * out left of the frame. Monster bars are left-aligned at x=2. Mode 1 draws at y=2, mode 0 at
    * y=8 and mode 2 at y=198. The monster side has no mode 0 row, so mode 0 draws nothing for it.
    */
   public void drawGaugeSet(Graphics g, byte side, byte mode, int value)
   {
      if (side== SIDE_PLAYER)//玩家HUD
      {
         switch (mode)
         {
            case 0:
               drawGauge(g, (176 - value-2), 8, 0,value);
               break;
            case 1:
               drawGauge(g, (176 - value-2), 2, 1,value);
               break;
            case 2:
               drawGauge(g, (176 - value-2), 198, 2, value);
               break;
            case 3:
               //底框
               drawGauge(g, 124, 198, 3, 50);
               drawGauge(g, 124, 2, 3, 50);
               drawGauge(g, 124, 8, 3, 50);
               break;
            default:
               break;
         }
      }
      else//怪物HUD
      {
         switch (mode)
         {
            case 1:
               drawGauge(g, 2, 2, 1, value);
               break;
            case 2:
               drawGauge(g, 2, 198, 2, value);
               break;
            case 3:
               drawGauge(g, 2, 198, 3, 50);
               drawGauge(g, 2, 2, 3, 50);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Reads battleUnits, so it must follow reset. Unit type 0x10 reuses image M4; any other type
    * loads "M" followed by the type in decimal.
    */
   public void loadImages()
   {
      //加载玩家战斗图片
      this.playerImage = UiRenderer.loadImage("Player");
      //玩家尺寸
      this.playerFrameWidth = 17;
      this.playerFrameHeight = 25;
      //加载怪物战斗图片,使用怪物索引
      if (battleUnits.unitType[0] == (byte)0x10)
      {
         this.monsterImage = UiRenderer.loadImage("M4");
      }
      else
      {
         this.monsterImage = UiRenderer.loadImage("M" + (battleUnits.unitType[0] ));
      } 
      //怪物尺寸
      this.monsterFrameWidth = this.monsterImage.getWidth() / 3;
      // Integer division drops leftover pixels, for example a 100x130 sheet gives 33x32 frames.
      this.monsterFrameHeight = this.monsterImage.getHeight() / 4;
   }

    /* 重置出场状态 */
    public void reset(int mode)
    {
      //玩家初始X，Y坐标
      this.spriteX = 118;
      this.spriteY = 172;
      //图片初始偏移
      this.spriteOffsetX = 20;
      this.spriteOffsetY = 0;
      /* 玩家图片帧位置 */
      this.playerDirX = 1;
      this.playerDirY = 3;
      // The entrance code in the two draw methods changes these timers from 7200 to 3 once each
      // slide has finished.
      this.waitTimer = 7200;
      // 怪物初始位置
      this.monsterX = 42;
      this.monsterY = 172;
      this.monsterOffsetX = -20;
      this.monsterOffsetY = 0;
      /* 怪物图片帧位置 */
      this.monsterDirX = 1;
      this.monsterDirY = 1;
      this.delayTimer = 7200;

      // These three shared objects are dereferenced by loadImages, rollRewards and every combat
      // method, so they are null until reset runs and again after release.
      this.battleUnits = GameCanvas.battleUnits;
      this.stats = GameCanvas.player;
      this.skillAnimation = GameCanvas.skillAnimation;
   }
    /**
     * 渲染-玩家精灵
     */
    public void drawPlayerSprite(Graphics buffer, int phase)
    {
      // The base position is restored on every call because the end of this method reuses spriteX
      // and spriteY as the sheet's draw origin.
      this.spriteX = 118;
      this.spriteY = 172;
            switch (phase)
            {
               // Phase 8 is the entrance. The offset falls from 20 by 2 per call, so it takes 10
               // calls, and every later call in this phase sets waitTimer to 3.
               case 8:
                  if (this.spriteOffsetX> 0)//左移
                  {
                     this.spriteOffsetX -= 2;
                  }
                  else
                  {
                     //玩家出场完成
                  this.waitTimer = 3;
                  }
                  break;
               default:
                  break;
         }

         //设置可视区域
         buffer.setClip(this.spriteX + this.spriteOffsetX, this.spriteY + this.spriteOffsetY - this.playerFrameHeight, this.playerFrameWidth, this.playerFrameHeight);
         //绘制坐标
         this.spriteX -= -this.spriteOffsetX + this.playerFrameWidth * this.playerDirX;
         this.spriteY -= this.spriteOffsetY + this.playerFrameHeight * this.playerDirY + this.playerFrameHeight;
         //绘图
         UiRenderer.drawImageSafe(buffer, this.playerImage, this.spriteX, this.spriteY, 0);
         //恢复可视区域
         buffer.setClip(0, 0, 176, 208);
    }

   /**
    * Mirrors drawPlayerSprite with the monster's base point 42,172 and its entrance offset rising
    * from -20.
    */
   public void drawMonsterSprite(Graphics g, int state)
   {
      this.monsterX = 42;
      this.monsterY = 172;
      switch (state)
      {
         case 8:
            // 怪物出场动画：向右移动
            if (this.monsterOffsetX< 0)
            {
               this.monsterOffsetX += 2;
         }
            else
            {
                this.delayTimer = 3;
            }
            break;
         default:
            break;
         }

         //该怪物播放循环动画
         if (battleUnits.unitType[0] == 2)
         {
            // animTick counts down from 6, so the column advances on every seventh call and wraps
            // from 2 back to 0.
            if (animTick <= 0)
            {
               this.monsterDirX++;
               if (this.monsterDirX == 3)
               {
                  this.monsterDirX = 0;
               }
               this.animTick = 6;
            }
            else
            {
               this.animTick--;
            }
         }
         //设置可视区域
         g.setClip((this.monsterX + this.monsterOffsetX), (this.monsterY + this.monsterOffsetY)-this.monsterFrameHeight, this.monsterFrameWidth, this.monsterFrameHeight);
         //绘制坐标
         this.monsterX -= -this.monsterOffsetX + this.monsterFrameWidth * this.monsterDirX;
         this.monsterY -= this.monsterOffsetY + this.monsterFrameHeight * this.monsterDirY + this.monsterFrameHeight;
         //绘图
         UiRenderer.drawImageSafe(g, this.monsterImage, this.monsterX, this.monsterY, 0);
         //恢复可视区域
         g.setClip(0,0,176, 208);
   }

    /**
     * 结算画面
     */
    public void drawResult(Graphics g, int val)
    {
      //1=胜利结算 2=逃跑成功 3=逃跑失败
      int boxW = 7;
      int boxH = 6;
      // The box is measured in 16 px cells: 7x6 cells are 112x96 px, centred at 32,56 on the
      // 176x208 screen.
      int boxX = (176 - ((boxW) * 16))/2;
      int boxY = (208 - ((boxH) * 16))/2;
      UiRenderer.drawFrame(g, boxX, boxY, boxW, boxH, 1);
         switch (val)
         {
            case 1:
               // Victory reads resultRows, so rollRewards must have filled it first; row 0 is
               // always shown.
               int textY = boxY + 2;// 文本Y
               String output = "";
               // 标题
               UiRenderer.drawStyledText(g, "战斗胜利", 88, textY, 1|16, 1, true);
               int lineGap = 4;//行间距
               int textX = boxX + 8;//文字的x
               int lineOffset = 0;//当前行偏移
               textY += 16;

               // 经验或升级
               if (resultRows[0][1] == KIND_LEVEL)
               {
                  // A level-up shows the new level from the player's stats, because rollRewards
                  // left the experience value at 0.
                  output = ("升为" + stats.stats[PlayerHud.STAT_LEVEL]) + "级";
                  UiRenderer.drawStyledText(g, output, textX, textY, 0, 3, true);
               }
               else
               {
                  UiRenderer.drawStyledText(g, ("经验: " + resultRows[0][0]), textX, textY, 0, 1, true);
               }
                
               // Rows 1..4 are drawn only when their kind is positive. Each drawn row moves down
               // 16+4 px, so skipped rows leave no gap: with gold and a skill, the rows land at
               // textY+20 and textY+40, that is 94 and 114.
               int lineNumber = 1;
               do
               {
                  int rewardKind = resultRows[lineNumber][1];
                  if (rewardKind > 0)
                  {
                     switch (rewardKind)
                     {
                        case KIND_ITEM_DROP:
                        case KIND_EXTRA_DROP:
                           // For item kinds the value is an index into potionNames, for pets into
                           // petKinds and for skills into skillNames. Gold and any other kind
                           // print the number itself.
                           output = potionNames[resultRows[lineNumber][0]] + " X1";
                           break;
                        case KIND_PET_DROP:
                           output = petKinds[resultRows[lineNumber][0]];
                           break;
                        case KIND_SKILL_LEARNED:
                           output = skillNames[resultRows[lineNumber][0]];
                           break;
                        case KIND_PET_NO_ROOM:
                           output = "放不下啊";
                           break;
                        default:
                           output = resultRows[lineNumber][0] + "";
                           break;
                     }
                     // 绘制当前行
                     UiRenderer.drawStyledText(g, ((getKindName(rewardKind) + ": ") + output), textX, textY + (lineOffset += 16 + lineGap), 0, 1, true);
                  }
                  lineNumber++;
               }
               while (lineNumber< resultRows.length);
               break;
            case 2://逃跑成功
               // Both flee outcomes draw a single centred line inside the same box.
               UiRenderer.drawStyledText(g, "成功逃离", 88, 98, 1|16, 1, true);
               break;
            case 3://逃跑失败
               UiRenderer.drawStyledText(g, "逃跑失败", 88, 98, 1|16, 1, true);
               break;
            default:
               break;
         }
    }

    /**
     * 计算战斗奖励
     */
    public void rollRewards(byte cellIndex)
    {
      // 初始化奖励槽
      if (resultRows == null)
      {
         // Allocated on first use as five {value, kind} rows: 0 experience, 1 gold or item, 2
         // extra drop, 3 pet, 4 skill. release sets it back to null.
         resultRows = new int[5][2];
         int kindIndex = 0;
         do
         {
            resultRows[kindIndex][0] = 0;
            resultRows[kindIndex][1] = 0;
            kindIndex++;
         }
         while (kindIndex< 5);
      }

      byte unitType = battleUnits.unitType[0];
      // 槽0：经验
      resultRows[0][0] = UiRenderer.randomBelow(10) + battleUnits.stats[7];
      // The experience amount is a random term from randomBelow(10) plus battleUnits.stats[7].
      resultRows[0][1] = KIND_EXP;
                        
            // 经验足够且未到等级上限时升级
            this.stats.stats[PlayerHud.STAT_NEXT] -= resultRows[0][0];
            // STAT_NEXT counts down the experience still needed. At 0 or below with a level under
            // 56, event 11 is raised and row 0 becomes a level-up with value 0. At level 56 or
            // more, row 0 stays an experience row but shows 0.
            if (this.stats.stats[PlayerHud.STAT_NEXT]<= 0)
            {
               if (this.stats.stats[PlayerHud.STAT_LEVEL]< 56)
               {
                  this.stats.onEvent(11);
                  resultRows[0][0] = 0;
                  resultRows[0][1] = KIND_LEVEL;
               }
               else
               {
                  resultRows[0][0] = 0;
                  resultRows[0][1] = KIND_EXP;                   
               }
            }

      // encounterShown picks the drop table. When false, monsterTable is indexed by unit type;
      // when true, gridTable is indexed by the type stored in cells[cellIndex][1], and that table
      // also grants a skill.
      if (!GameCanvas.encounterShown)
      {
         // Column 3 gives the main drop, where 13 means gold and any other value is an item index.
         int drop = GameConstants.monsterTable[unitType][3];
         if (drop == 13)// 金币
         {
            // Gold is capped at 9999. Example: with the player at 9995 and a roll of 12, the total
            // would be 10007, so the row is cut by 8 to 4 and gold is set to 9999. At 9999 or
            // above, the row shows 0.
            resultRows[1][0] = UiRenderer.randomBelow(10) + (battleUnits.stats[7] / 6);
            resultRows[1][1] = KIND_GOLD;
            if (stats.stats[PlayerHud.STAT_5] < 9999)
            {
               stats.stats[PlayerHud.STAT_5] += resultRows[1][0];
               if (stats.stats[PlayerHud.STAT_5] > 9999)
               {
                  resultRows[1][0] -= stats.stats[PlayerHud.STAT_5] - 9999;
                  stats.stats[PlayerHud.STAT_5] = 9999;
               }
            }
            else
            {
               resultRows[1][0] = 0;
               stats.stats[PlayerHud.STAT_5] = 9999;
            }
         }
         else
         {
            resultRows[1][0] = drop;
            resultRows[1][1] = KIND_ITEM_DROP;
            // costs holds item counts capped at 120. At the cap nothing is added and the row's
            // kind is set to 0, so drawResult hides it.
            if (stats.costs[resultRows[1][0]] < 120)//数量上限
            {
               stats.costs[resultRows[1][0]]++;
            }
            else
            {
               resultRows[1][1] = 0;
            }
         }
               
            // The extra drop happens when randomBelow(10) plus gameDifficulty is at least 8, and
            // table column 4 names the item.
            if (UiRenderer.randomBelow(10)+UiRenderer.gameDifficulty>= 8)
         {
            drop = GameConstants.monsterTable[unitType][4];
            resultRows[2][0] = drop;
            resultRows[2][1] = KIND_EXTRA_DROP;
                if (stats.costs[resultRows[2][0]] < 120)
                {
                    stats.costs[resultRows[2][0]]++;
                }
                else
                {
                    resultRows[2][1] = 0;
                }
            }

            // 宠物掉落
                     if (UiRenderer.randomBelow(100)+UiRenderer.gameDifficulty>98 && battleUnits.stats[8] == 1)
            {
               // A pet drop needs randomBelow(100) plus difficulty above 98 and
               // battleUnits.stats[8] equal to 1. roles is indexed by pet kind.
               resultRows[3][0] = battleUnits.unitType[0];
               resultRows[3][1] = KIND_PET_DROP;
               byte petSlot = -1;
               // Looks through the first petKinds.length roles for any pet already following.
               for (byte slot = 0; slot < petKinds.length; slot++)
               {
                  if (stats.roles[slot] == PlayerHud.PET_FOLLOWING)
                  {
                     petSlot = slot;
                     break;
                  }
               }

               // Three outcomes: another pet follows (row becomes "no room"), this kind's role is
               // already nonzero (row cleared), or the new pet is marked following.
               if (petSlot != -1)//已有宠物，放不下
               {
                  resultRows[3][1] = KIND_PET_NO_ROOM;
               }
               else if (stats.roles[resultRows[3][0]] != 0)
               {
                  resultRows[3][0] = 0;
                  resultRows[3][1] = 0;
               }
               else
               {
                  resultRows[3][0] = battleUnits.unitType[0];
                  resultRows[3][1] = KIND_PET_DROP;
               stats.roles[resultRows[3][0]] = PlayerHud.PET_FOLLOWING;
               }
            }
         }
      else
      {
         unitType = battleUnits.cells[cellIndex][1];
         if (GameConstants.gridTable[unitType][3] == 13)// 金币
         {
                // The gold term here divides stats[7] by 8 instead of 6; the 9999 cap works as in
                // the other branch.
                resultRows[1][0] = UiRenderer.randomBelow(10) + (battleUnits.stats[7] / 8);
            resultRows[1][1] = KIND_GOLD;
            if (stats.stats[PlayerHud.STAT_5] < 9999)
            {                        
               stats.stats[PlayerHud.STAT_5] += resultRows[1][0];
               if (stats.stats[PlayerHud.STAT_5]> 9999)
               {
                  resultRows[1][0] -= stats.stats[PlayerHud.STAT_5]-9999;
                  stats.stats[PlayerHud.STAT_5] = 9999;
               }
            }
            else
            {
               resultRows[1][0] = 0;
               stats.stats[PlayerHud.STAT_5] = 9999;
            }
         }
         else
         {
            resultRows[1][0] = GameConstants.gridTable[unitType][3];
            resultRows[1][1] = KIND_ITEM_DROP;
            if (stats.costs[resultRows[1][0]] < 120)//数量上限
            {
               stats.costs[resultRows[1][0]]++;
               }
            else
            {
               resultRows[1][1] = 0;
            }
            }

            if (UiRenderer.randomBelow(10)+UiRenderer.gameDifficulty>= 8)
            {                  
               resultRows[2][0] = GameConstants.gridTable[unitType][4];
               resultRows[2][1] = KIND_EXTRA_DROP;
                    if (stats.costs[resultRows[2][0]] < 120)
                    {
                        stats.costs[resultRows[2][0]]++;
                    }
                    else
                    {
                        resultRows[2][1] = 0;
                    }
            }

            // 技能掉落
            unitType =GameConstants.gridTable[unitType][2];
            // unitType now holds gridTable column 2, a skill index; 0 or less grants no skill.
            if (unitType > 0)
            {
               resultRows[4][0] = unitType;
               resultRows[4][1] = KIND_SKILL_LEARNED;
               // A skill already learned counts again only when startLevel is at least 15 and
               // skillTable column 6 is 1. It then fills the slot named by column 0 and increments
               // slots[0], unless that slot is already taken; otherwise the row is cleared.
               if (stats.learnedSkills[unitType] == 1)
               {

                  if (UiRenderer.startLevel < 15)
                  {
                     resultRows[4][0] = 0;
                     resultRows[4][1] = 0;
                  }
                  else if (skillTable[unitType][6] == 1)
                  {
                     byte skillSlot = skillTable[unitType][0];
                     if (stats.slots[skillSlot] < 1)//未习得则习得
                     {
                        stats.slots[skillSlot] = 1;
                        //技能数量++
                        stats.slots[0]++;
                     }
                     else
                     {
                        resultRows[4][0] = 0;
                        resultRows[4][1] = 0;
                     }
                  }
                  else
                  {
                     resultRows[4][0] = 0;
                     resultRows[4][1] = 0;
                  }
               }
               else
               {
                  // A first-time skill is marked learned and passed to GameCanvas.unlockPet.
                  stats.learnedSkills[unitType] = 1;
                  GameCanvas.unlockPet(unitType);
               }
            }
         }
    }

    /**
     * Caption for a result row. KIND_LEVEL shares the experience caption, both pet kinds share one
     * caption, and kind 0 or any unlisted kind gives an empty string.
     */
    private String getKindName(int kind)
    {
      String name = "";
      switch (kind)
      {
         case KIND_EXP:
         case KIND_LEVEL:
            name = "经验";
            break;
         case KIND_GOLD:
            name = "银两";
            break;
         case KIND_ITEM_DROP:
            name = "物品";
            break;
         case KIND_EXTRA_DROP:
            name = "道具";
            break;
         case KIND_SKILL_LEARNED:
            name = "技能";
            break;
         case KIND_PET_DROP:
         case KIND_PET_NO_ROOM:
            name = "宠物";
            break;
         default:
            name = "";
            break;
      }
      return name;
    }

    /**
     * Caption for menuType drawn at 4,14. Types 2 and 3 index skillNames and potionNames with
     * actionTarget. Type 4 depends on menuSubType, 1 or otherwise. Any unlisted type, including
     * the initial 0, shows the error text.
     */
    public void drawActionLabel(Graphics g)
   {
      labelText = "";
      switch (menuType)
      {
         case 1:
            labelText = "普通攻击";
            break;
         case 2:
            labelText = skillNames[actionTarget];
            break;
         case 3:
            labelText = potionNames[actionTarget];
            break;
         case 4:
         if (menuSubType == 1)
         {
            labelText = "攻击";
         }
         else
         {
            labelText = "辅助";
         }
         break;
         case 5:
            labelText = "防御";
            break;
         case 12:
            labelText = "逃跑";
            break;
         default:
            labelText = "出错啦!";
            break;
      }
       UiRenderer.drawLabel(g, labelText, 4, 14, 2);
    }

   /**
    * Draws one frame of a rising number and returns true once it has risen 32 px. displayType 1
    * draws lastDelta above the player at 118+playerFrameWidth/2 (126 for width 17), and 2 draws
    * lastValue above the monster. animStep picks the text style: 9→4, 10→3, 11→5, 12→6; any other
    * step draws nothing but still advances.
    */
   public boolean animateNumber(Graphics g, int displayType, int animStep)
   {
      // Anchors are recomputed on every call from the current frame widths.
      this.labelX = 42+(this.monsterFrameWidth/2);
      this.labelY = 140;
      this.valueX = 118+(this.playerFrameWidth/2);
      this.valueY = 140;

      // Display different content based on displayType
      switch (displayType)
      {
         case 1:// Player side numbers
            switch (animStep)
            {
               case 9:
                  UiRenderer.drawStyledText(g, ("" + lastDelta), this.valueX, this.valueY - this.valueOffset, 1|16, 4, true);
                  break;
               case 10:
                  UiRenderer.drawStyledText(g, ("" + lastDelta), this.valueX, this.valueY - this.valueOffset, 1|16, 3, true);
                  break;
               case 11:
                  UiRenderer.drawStyledText(g, ("" + lastDelta), this.valueX, this.valueY - this.valueOffset, 1|16, 5, true);
                  break;
               case 12:
                  UiRenderer.drawStyledText(g, ("" + lastDelta), this.valueX, this.valueY - this.valueOffset, 1|16, 6, true);
                  break;
               default:
                  break;
            }
            break;
         case 2:// Opponent side numbers
            switch (animStep)
            {
               case 9:
                  UiRenderer.drawStyledText(g, ("" + lastValue), this.labelX, this.labelY - this.valueTick, 1|16, 4, true);
                  break;
               case 11:
                  UiRenderer.drawStyledText(g, ("" + lastValue), this.labelX, this.labelY - this.valueTick, 1|16, 5, true);
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }

      // Move values upward
      this.valueTick += 2;
      this.valueOffset += 2;
      // The finished animation reloads both displayed values from the two wait counters before the
      // counters restart at 0.
      if (this.valueOffset == 32)
      {
         lastValue = battleUnits.stats[6];
         lastDelta = stats.stats[PlayerHud.bonus];
         this.valueOffset = (this.valueTick = 0);
         return true;
      }
      return false;
   }

    /* 准备行动数据 */
    public void prepareAction(int commandId, int subIndex, int param)
    {
      // 根据 chargeSpeed 设置倍率
    if (UiRenderer.chargeSpeed == 1) {
        attackMultiplier = 2;
    } else
        if (UiRenderer.chargeSpeed == 2) {
            attackMultiplier = 4;
        } else
            if (UiRenderer.chargeSpeed == 3) {
                attackMultiplier = 6;
            }

      // -1 means nothing to play, so drawActionEffect returns false until tickPhase sets a side.
      this.pendingResult = -1;
            switch (commandId)
            {
               case 1:// 玩家
               {
                  // subIndex picks the bar's base length. Example: an attack with chargeSpeed 2
                  // gives 12x4=48, and a skill uses skillTable column 5, the same value
                  // applyAction deducts as its cost. Other subIndex values keep the previous
                  // actionMax.
                  switch (subIndex)
                  {
                     case 1:
                        this.actionMax = 12 * attackMultiplier;
                        break;
                     case 2:
                        this.actionMax = (attackMultiplier * skillTable[this.actionTarget][5]);
                        break;
                     case 3:
                        this.actionMax = 10 * attackMultiplier;
                        break;
                     case 4:
                        this.actionMax = 6 * attackMultiplier;
                        break;
                     case 5:
                        this.actionMax = 15 * attackMultiplier;
                        break;
                     case 6:
                        this.actionMax = 4 * attackMultiplier;
                        break;
                     default:
                        break;
                  }
                  this.actionCur = 0;
                  this.actionPercent = 0;
                  this.actionStep = stats.stats[PlayerHud.STAT_8];//速度
                  lastDelta = 0;
                  // Player status and battleUnits.stats[5] are set to 5 here. tickPhase changes
                  // them to 6 and 2 when the player's bar fires, and to 2 and 6 when the monster's
                  // bar fires.
                  stats.stats[PlayerHud.STAT_11] = 5;
                  break;
               }
               case 2:// 怪物
                  // skillId must already be set; a zero skillMax would make tickPhase divide by
                  // zero.
                  this.skillMax = attackMultiplier * skillTable[this.skillId][5];
                  this.skillStep = battleUnits.stats[3];// 进度步长
                  if (this.skillLimit == 0)// 未设定则随机
                  {
                     // The limit is rolled only when it is 0, which resetStats guarantees, so one
                     // roll holds until the next resetStats.
                     this.skillLimit = (byte)(60 + UiRenderer.randomBelow(40));
                  }
                  battleUnits.stats[5] = 5;
                  lastValue = 0;
                  break;
               default:
                  break;
            }
    }

    /* 计算行动结果 */
    public void applyAction(int programState, int subState, int param)
    {
      // programState 1 computes the player's action into damage, and 2 computes the monster's into
      // skillDamage.
      switch (programState)
      {
         case 1:
            this.damage = 0;
            switch (subState)
            {
               case 1:
                  // Integer division inside the brackets runs first. With STAT_6 40, STAT_15 10
                  // and stats[2] 5: 55/5=11, and at 80% the result is 880/100=8.
                  // battleUnits.stats[2] must not be 0.
                  this.damage = this.actionPercent*((stats.stats[PlayerHud.STAT_6]+stats.stats[PlayerHud.STAT_15]+5)/battleUnits.stats[2])/100;
                  lastDelta = 0;
                  break;
               case 2:
                  if (actionTarget == 4)
                  {
                     // Skills 4 and 18 take their raw amount from column 4. applyDamage treats 4
                     // as a heal and 18 as a cut to the player's wait counter, then zeroes damage
                     // so the monster takes none.
                     this.damage = skillTable[this.actionTarget][4];
                  }
                  else if (actionTarget == 18)
                  {
                     this.damage = skillTable[this.actionTarget][4];
                  }
                  else
                  {
                     this.damage = this.actionPercent*((stats.stats[PlayerHud.STAT_6]+skillTable[this.actionTarget][4]+stats.stats[PlayerHud.STAT_15])/battleUnits.stats[2])/100;
                  }
                  //消耗扣除
                  tempValue = skillTable[this.actionTarget][5];
                  // The cost from column 5 comes out of STAT_4, the value behind mpPercent, and is
                  // shown as a negative change.
                  stats.stats[PlayerHud.STAT_4] -= tempValue;
                  lastDelta = -tempValue;
                  break;
               case 4:
                  this.damage = 0;
                  // Items deal no damage; the value returned by GameCanvas.applyItemEffect becomes
                  // the displayed change.
                  lastDelta = GameCanvas.applyItemEffect(this.actionTarget, this.actionPercent);
                  break;
               case 5:
                  this.damage = 0;
                  // Clears the player's wait counter and costs 6 of STAT_4.
                  stats.stats[PlayerHud.bonus] = 0;
                  stats.stats[PlayerHud.STAT_4] -= 6;
                  lastDelta = -6;
                  break;
               case 6:
                  this.damage = 0;
                  // Clears the monster's wait counter and adds 10 to the player's.
                  battleUnits.stats[6] = 0;
                  stats.stats[PlayerHud.bonus] += 10;
                  lastDelta = 0;
                  break;
               default:
                  break;
            }
            //最低为0
            if (this.damage < 0)
            {
               this.damage = 0;
            }
            // Each action also adds to both wait counters: damage divided by cells[enemyIndex][0]
            // for the monster and by the player's level for the player, each capped at 30.
            // Example: damage 90 with divisor 3 adds 30, and with level 2 adds 45, cut to 30. Both
            // divisors must be nonzero.
            tempValue = this.damage/battleUnits.cells[GameCanvas.enemyIndex][0];
            if (tempValue> MAX_DAMAGE_STEP)
            {
               tempValue = MAX_DAMAGE_STEP;
            }
            battleUnits.stats[6] += tempValue;
            tempValue = this.damage/stats.stats[PlayerHud.STAT_LEVEL];
            if (tempValue> MAX_DAMAGE_STEP)
            {
               tempValue = MAX_DAMAGE_STEP;
            }
            stats.stats[PlayerHud.bonus] += tempValue;
                //gauge展示
                this.mpPercent = (byte)(100*stats.stats[PlayerHud.STAT_4]/stats.stats[PlayerHud.STAT_10]);
                this.hpPercent = (byte)(100*stats.stats[PlayerHud.STAT_3]/stats.stats[PlayerHud.STAT_9]);                        
                     break;
         case 2:
            this.skillDamage = 0;
            // Evaluated left to right. Example: 80x(20+10)=2400, divided by (8+4) gives 200,
            // divided by 100 gives 2. A negative result is replaced by a random value.
            this.skillDamage = this.skillPercent*(battleUnits.stats[1]+skillTable[battleUnits.stats[4]][4])/(stats.stats[PlayerHud.STAT_7]+stats.stats[PlayerHud.STAT_16])/100;
            if (this.skillDamage<0)
            {
                  this.skillDamage = UiRenderer.randomBelow(10);
            }
            // actionType 5 halves the damage taken, but the monster's wait gain is doubled back,
            // so that gain stays about the same.
            if (this.actionType== 5)
            {
                  this.skillDamage = this.skillDamage/2;
               }
            tempValue = this.skillDamage/battleUnits.cells[GameCanvas.enemyIndex][0];
            if (this.actionType==5)
            {
               tempValue = tempValue*2;
         }
            if (tempValue>MAX_DAMAGE_STEP)
            {
               tempValue = MAX_DAMAGE_STEP;
            }
            battleUnits.stats[6] += tempValue;
            tempValue = this.skillDamage/stats.stats[PlayerHud.STAT_LEVEL];
            if (tempValue> MAX_DAMAGE_STEP)
            {
               tempValue = MAX_DAMAGE_STEP;
            }
            stats.stats[PlayerHud.bonus] += tempValue;
            break;
         default:
            break;
      }
    }

   /**
    * Picks the animation before a result plays: the player side uses actionTarget with second
    * argument 0 for subStates 1 and 2, and the monster side uses skillId with 1.
    */
   public void dispatchSkill(int programState, int subState, int param)
   {
      switch (programState)
      {
         case 1:
            switch (subState)
            {
               case 1:
                  this.skillAnimation.configure(this.actionTarget, 0);
                  break;
               case 2:
                  this.skillAnimation.configure(this.actionTarget, 0);
                  break;
               default:
                  break;
            }
            break;
         case 2:
            this.skillAnimation.configure(this.skillId, 1);
            break;
         default:
            break;
      }
   }

   /**
    * Plays one frame for pendingResult and returns skillAnimation.step's result. A player attack
    * uses animation 27; a skill uses actionTarget with style 1 for skill 4, 6 for skill 18, else
    * 0; actionType 4 uses animation 26. Other player action types return true at once, and -1
    * returns false.
    */
   public boolean drawActionEffect(Graphics g)
   {
      boolean doneLabel = false;
      switch (pendingResult)
      {
         case RESULT_PLAYER:
            switch (actionType)
            {
               case 1:
                  doneLabel = this.skillAnimation.step(g, attackActionId, 0, 0);
                  break;
               case 2:
                  if (actionTarget == 4)
                  {
                     tempValue = 1;
                  }
                  else if (actionTarget == 18)
                  {
                     tempValue = 6;
                  }
                  else
                  {
                     tempValue = 0;
                  }
                  doneLabel = this.skillAnimation.step(g, this.actionTarget, 0, tempValue);
                    break;
                    
            case 4:
               doneLabel = this.skillAnimation.step(g, 26, 0, itemEffectStyle);
                break;
            default:
              doneLabel = true;
              break;
            }
            break;
         case RESULT_MONSTER:
            doneLabel = this.skillAnimation.step(g, this.skillId, 1, 0);
            break;
         default:
            break;
      }

      return doneLabel;
   }

   /**
    * Clears both bars and skillLimit, so the next prepareAction rolls a new monster limit, then
    * recomputes the three gauges. STAT_9, STAT_10 and battleUnits.stats[7] must be nonzero.
    */
   public void resetStats()
   {
      // 重置战斗相关百分比
      this.actionCur = 0;
      this.actionPercent = 0;
      this.hpPercent = (byte)(100 * stats.stats[PlayerHud.STAT_3] / stats.stats[PlayerHud.STAT_9]);
      this.mpPercent = (byte)(100 * stats.stats[PlayerHud.STAT_4] / stats.stats[PlayerHud.STAT_10]);
      this.skillCur = 0;
      this.skillPercent = 0;
      this.skillLimit = 0;
      this.staminaPercent = (byte)(100 * battleUnits.stats[0] / battleUnits.stats[7]);
   }

   /**
    * One charge tick for one side. A side's bar moves only while its wait counter is 0; otherwise
    * the counter is pulled back toward 0 by one per tick, or set to 0 if negative.
    */
   public void tickPhase(int programState)
   {
      switch (programState)
      {
         case 1:
            if (stats.stats[PlayerHud.bonus] == 0)
            {
                if (isFleeing == false)
                {
                    // The action fires on the first tick that finds actionCur at or past
                    // actionMax. With max 48 and step 10, five ticks reach 50 and the sixth fires.
                    if (actionCur< actionMax)
                    {
                        actionCur += this.actionStep;
                        this.actionPercent = (byte) (100 * actionCur / actionMax);
                    }
                    else
                    {
                        battleUnits.stats[5] = 2;
                        stats.stats[PlayerHud.STAT_11] = 6;
                        GameCanvas.subState = 7530;
                        this.pendingResult = RESULT_PLAYER;
                    }
                }
                else
                {
                    // Fleeing fires at once with 80% of the charge, for example 50 becomes 40.
                    actionCur = (80*actionCur/100);
                        battleUnits.stats[5] = 2;
                        stats.stats[PlayerHud.STAT_11] = 6;
                        GameCanvas.subState = 7530;
                    this.pendingResult = RESULT_PLAYER;
                    isFleeing = false;
                }
            }
            else
            {

                // When fleeing, a pending wait counter is dropped to 0 instead of counted down.
                if (stats.stats[PlayerHud.bonus]< 0)
                {
                    stats.stats[PlayerHud.bonus] = 0;
                }
            else if (isFleeing==true)
            {
               stats.stats[PlayerHud.bonus] = 0;
            }
            else
            {
               stats.stats[PlayerHud.bonus]--;
            }
        }
         break;
         case 2:
            // Compares percent, not the raw value. With skillMax 60, step 9 and limit 75, the
            // percent climbs 15, 30, 45, 60, 75, and the sixth tick fires.
            if (battleUnits.stats[6]== 0)
            {
                if (this.skillPercent < this.skillLimit)
                {
                    this.skillCur += this.skillStep;
                  this.skillPercent = (byte)((this.skillCur*100)/this.skillMax);
                }
                else
                {
                   battleUnits.stats[5] = 6;
                  stats.stats[PlayerHud.STAT_11] = 2;
                  GameCanvas.subState = 7530;
                  this.pendingResult = RESULT_MONSTER;
               }
            }
         else
         {
            if (battleUnits.stats[6]<0)
            {
               battleUnits.stats[6] = 0;
            }
            else
            {
               battleUnits.stats[6]--;
            }
         }
         break;
         default:
            break;
      }
   }

   /**
    * Applies what applyAction computed. For the player, subState 2 applies the skill 4 and 18
    * effects, and subState 6 sets GameCanvas.cursor to 100 x actionPercent x STAT_13, with 0%
    * treated as 40%. The remaining damage then hits the monster. For the monster, skillDamage hits
    * the player.
    */
   public void applyDamage(int programState, int subState, byte cellIndex)
   {
      switch (programState)
      {
         case 1:
            switch (subState)
            {
               case 1:
                  lastDelta = 0;
                  break;
               case 2:
               if (actionTarget == 4)//恢复生命
               {
                  lastDelta = this.damage;
                  stats.stats[PlayerHud.STAT_3] +=this.damage;
                  // The heal is capped at STAT_9, but the shown change is set before the cap: 90
                  // of 100 healed by 25 shows 25 and ends at 100.
                  if (stats.stats[PlayerHud.STAT_3]> stats.stats[PlayerHud.STAT_9])
                  {
                     stats.stats[PlayerHud.STAT_3] = stats.stats[PlayerHud.STAT_9];
                  }
                  this.damage = 0;
                  //gauge展示
                  this.hpPercent = (byte)(100*stats.stats[PlayerHud.STAT_3]/stats.stats[PlayerHud.STAT_9]);
               }
               else if (actionTarget == 18)
               {
                  lastDelta = -(this.damage);
                  stats.stats[PlayerHud.bonus] -= this.damage;
                  if (stats.stats[PlayerHud.bonus] < 0)
                  {
                     stats.stats[PlayerHud.bonus] = 0;
                  }
                     this.damage = 0;
               }
                break;
            case 6:
            if (actionPercent == 0)
                {
                    actionPercent = 40;
                }
                GameCanvas.cursor = 100*actionPercent * stats.stats[PlayerHud.STAT_13];

               break;
            default:
               break;
               }
         // 敌方受到伤害
            if (battleUnits.stats[0]<= this.damage)
            {
               // Damage equal to the monster's remaining stats[0] already counts as a kill (30
               // against 30). Input is locked, the unit removed, rewards rolled, and GameCanvas
               // moved to 7000/7800/7810.
               GameCanvas.inputEnabled = false;//锁定输入

               this.battleUnits.removeUnit(cellIndex);//移除怪物
                //奖励计算
               this.rollRewards(cellIndex);

               GameCanvas.phase = 7000;
               GameCanvas.state = 7800;//跳战斗胜利画面
               GameCanvas.subState = 7810;

            }
         else
         {
            // The damage dealt is also copied to lastValue for the floating number above the
            // monster.
            battleUnits.stats[0] -= this.damage;
            lastValue=this.damage;
            this.staminaPercent = (byte)(100*battleUnits.stats[0]/battleUnits.stats[7]);
            this.damage = 0;
         }
         break;
         case 2:
         // Strictly greater, so damage equal to the player's remaining STAT_3 (12 against 12)
         // leads to the death states 8000/8200/8210.
         if (stats.stats[PlayerHud.STAT_3]> this.skillDamage)
         {
            stats.stats[PlayerHud.STAT_3] -= this.skillDamage;
            lastDelta= -(this.skillDamage);
            this.hpPercent = (byte)(100*stats.stats[PlayerHud.STAT_3]/stats.stats[PlayerHud.STAT_9]);
            this.skillDamage = 0;
         }
         else
         {
            //玩家死亡
             GameCanvas.inputEnabled = false;//锁定输入

            GameCanvas.phase = 8000;
             GameCanvas.state = 8200;//跳死亡画面
            GameCanvas.subState = 8210;
         }
         break;
         default:
            break;
         }
   }

   /**
    * Only actionType 6 moves GameCanvas, to state 7300, subState 7380.
    */
   public void onDefeat(int param1, int param2)
   {
      switch (actionType)
      {
         case 6:
            GameCanvas.state = 7300;
            GameCanvas.subState = 7380;
            break;
         default:
            break;
      }
   }

   /**
    * Plays the floating numbers for a finished action and returns true when the player-side number
    * completes. Monster results also rise above the player, using style step 9.
    */
   public boolean drawCommandAnimation(Graphics g, int result)
   {
      boolean done = false;
      switch (result)
      {
         case RESULT_PLAYER:
            switch (actionType)
            {
               case 1:
               case 2:
               if (actionTarget == 4)
               {
                  done = this.animateNumber(g, 1, 9);
               }
               else if (actionTarget == 18)
               {
                  done = this.animateNumber(g, 1, 11);
               }
               else
               {
                  // Both numbers share one set of counters, so the first call's result is not
                  // needed and the second decides completion.
                  this.animateNumber(g, 2, 9);
                  done = this.animateNumber(g, 1, 10);
               }
                break;
               case 4:
               // 按效果类别选择数字样式
               tempValue = itemTable[actionTarget][0];
               // itemTable column 0 categories 1 to 4 map to steps 9, 10, 12 and 11. Any other
               // category is passed through unchanged, and animateNumber draws text only for steps
               // 9 to 12.
               switch (tempValue)
               {
                  case 1:
                     tempValue = 9;
                  break;
                  case 2:
                  tempValue = 10;
                  break;
                  case 3:
                     tempValue = 12;
                     break;
                  case 4:
                     tempValue = 11;
                     break;
                  default:
                     break;
               }
                  done = this.animateNumber(g, 1, tempValue);
                  break;
                  case 5:
                  done = this.animateNumber(g, 1, 10);
                  break;
                  case 6:
                  done = this.animateNumber(g, 1, 10);
                  break;
                  default:
                  break;
                  }
                  break;
      case RESULT_MONSTER:
            done = this.animateNumber(g, 1, 9);
            break;
      default:
            break;
      }

      return done;
   }

    /**
     * resultRows is static, so clearing it affects every instance, and the next rollRewards
     * reallocates it. reset must run again before this object is used.
     */
    public void release()
    {
      this.monsterImage = null;
      this.playerImage = null;
      this.battleUnits = null;
      this.stats = null;
      this.currentLabel = null;//菜单名字
      resultRows = null;
      this.skillAnimation = null;
    }
}
