package game;

import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable, GameConstants {

	public static PlayerHud player = null;      //主角信息类
	public static MapScreen battleScene = null;
	public static BattleScreen boardScene = null;
	public static int phase = 0;    //界面
	public static int state = 0;    //状态
	public static int subState = 0; //子状态
	public static int counter = 0;
	public static int cursor = 0;    //游标
	public static int choice = 0;    //选项
	private static boolean exitRequested = false; //退出
	public static boolean inputEnabled = true;   // keyEnable
	private static int counter2 = 0;       //计数器
	private static byte pendingCode = 0;
	public static boolean autoMode = true;       //自动模式开关
	public static boolean battleRequested = false;
	private static boolean cooldownReady = true;    //冷却
	public static byte difficulty = 0;


	private static byte mode = 0;//模式
	private static GameLoopThread eventHandler = null;
	
	private static String messageText = null; //消息文本
	private static byte messageCode = 0;      //消息代码
	private static byte messageKind = 0;    //消息类型
	private static byte messageFlag = 0;    //消息标志
	private static byte messageArg = 0;     //消息参数
	private static boolean messagePending = false;  //消息显示中

	public static int offsetX = 0; //X偏移
	public static int offsetY = 0; //Y偏移
	private static int tempValue = 0; //通用临时变量
	private static boolean keyDown = false;
	public static byte[] altData = null; //选择列表, [0] 为条目数
	public static int cursorPos = 0; //游标位置
	public static byte NO_CODE = -1;
	private static int keyResult = 0;
	public static boolean battleStarted = false;
	private static boolean battleInProgress = false;
	public static boolean hintShown = false; //提示
	private static  boolean actionDone = false;
	
	
	private void buildSelectionList(byte type) {
		int listLen = itemNames.length;
		altData = new byte[listLen];
		for (int k = 0; k < listLen; k++) { 
			altData[k] = 0;
		}
		int count = 0; 
		for (int i = 0; i < listLen; i++) {
		   if (type == 2) {
				tempValue = PlayerHud.hits[i];
				if (tempValue != 1) continue;
				byte attrType = itemData[i][3];
				if (attrType == 1 || attrType == 3 || attrType == 7) {
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
				}
			} else if (type == 1) {
				if(itemData[i][3] != 1)continue;
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
			} else if (type == 3) {
				if(itemData[i][6] != 1)continue;
					altData[0] = (byte)(altData[0] + 1);
					altData[altData[0]] = (byte)i;
			}
		}
	}


	public static boolean checkListCount(byte type) {
		boolean result = false;
		int listSize = itemNames.length;
		altData = new byte[listSize];
		for (int i = 0; i < listSize; i++) {
			altData[i] = 0;
		}
		for (int i = 0; i < listSize; i++) {
			tempValue = PlayerHud.hits[i];
			if (tempValue != 1) continue;
			switch (type) {
			case 1:
				if(i==0||i==4||i==6||i==9||i==11){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}
				break;
			case 2:
				if(i==13||i==16){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}
				break;
			case 3:
				if(i>=20&&i<=23){
					altData[0]++;
					altData[altData[0]] = (byte)i;
				}break;
			}
		}

		switch (type) {
		case 1:
			if (!(altData[0] < 3)) result = true;
			break;
		case 2:
			if (!(altData[0] < 1)) result = true;
			break;
		case 3:
			if (!(altData[0] < 1)) result = true;
			break;
		}
		return result;
	}


	private void clearList() {
		altData = null;
	}

	private final void drawItemPanel(Graphics g, int style) {
		if (counter == 0) {
			buildSelectionList((byte) 2);
			counter = 1;
			inputEnabled = true;
		} else {
			int panelX = 0;
			int panelY = 0;
			int width = 7;
			int height = 6;
			drawPanelFrame(g, 2);
			if (altData[0] > 0) {
				byte arg = altData[cursor];
				int textX = 176 - width * 16 + 8; //文字起始X
				int iconY = (208 - height * 16) / 2 + 2;
				UiRenderer.drawStyledText(g, itemNames[arg], 176 - width * 16 / 2, iconY, 1 | 0x10, 1, true);
				if (arg < 21) {
					UiRenderer.drawStyledText(g, "作用:", textX, iconY + 16, 0, 1, true);
					UiRenderer.drawStyledText(g, "内力:", textX, iconY + 32, 0, 1, true);
					UiRenderer.drawStyledText(g, "攻击:", textX, iconY + 48, 0, 1, true);
					UiRenderer.drawStyledText(g, "属性:", textX, iconY + 64, 0, 1, true);
					int width2 = 32;
					UiRenderer.drawStyledText(g, attrNames[itemData[arg][3] - 1], textX + width2, iconY + 16, 0, 1, false);
					UiRenderer.drawStyledText(g, new StringBuffer().append("").append(itemData[arg][5]).toString(), textX + width2, iconY + 32, 0, 1, false);
					UiRenderer.drawStyledText(g, new StringBuffer().append("").append(itemData[arg][4]).toString(), textX + width2, iconY + 48, 0, 1, false);
					UiRenderer.drawStyledText(g, elementNames[itemData[arg][1] - 1], textX + width2, iconY + 64, 0, 1, false);
				} else {
				   UiRenderer.drawStyledText(g, "招数列表:", textX, iconY + 16, 0, 1, true);
					int width2 = 16;
					UiRenderer.drawStyledText(g, itemNames[itemData[arg][4]], textX + width2, iconY + 32, 0, 1, false);
					UiRenderer.drawStyledText(g, itemNames[itemData[arg][5]], textX + width2, iconY + 48, 0, 1, false);
				}
				UiRenderer.drawStyledText(g, new StringBuffer().append(cursor).append("/").append(altData[0]).toString(), 176 - width * 16 / 2, iconY + (height - 1) * 16 + 8 - 6, 1 | 0x10, 1, true);
			} else {
				UiRenderer.drawStyledText(g, "列表为空", 176 - width * 16 / 2, 104, 1 | 0x10, 1, true);
			}
		}
	}

	public static void movePlayer(int direction) { //玩家移动

		inputEnabled = false;
		int oldX = MapScreen.originX + player.offsetCol;
		int oldY = MapScreen.originY + player.offsetRow + 1;
		switch (direction) {
		case 0:
			if (MapScreen.edgeDist[0] > 0) {
				if (PlayerHud.clipBuf[0] > 5) {
					player.offsetRow--;
					player.offY = 16;
					player.phase = 3;
					player.row = 0;
					PlayerHud.clipBuf[2]++;
					PlayerHud.clipBuf[0]--;
				} else {
					player.phase = 3;
					player.row = 0;
					MapScreen.edgeDist[2]++;
					MapScreen.edgeDist[0]--;
					MapScreen.originY--;
					UiRenderer.selectedIndex = 0;
				}
			} else {
				if (PlayerHud.clipBuf[0] > 0) {
					player.offsetRow--;
					player.offY = 16;
					player.phase = 3;
					player.row = 0;
					PlayerHud.clipBuf[2]++;
					PlayerHud.clipBuf[0]--;
				} else {
					player.phase = 3;
					player.row = 0;
				}
			}
			player.row = 0;
			break;
		case 1:
			if (MapScreen.edgeDist[1] > 0) {
				if (PlayerHud.clipBuf[1] > 5) {
					player.offsetCol++;
					player.offX = -16;
					player.phase = 3;
					player.row = 1;
					PlayerHud.clipBuf[3]++;
					PlayerHud.clipBuf[1]--;
				} else {
					player.phase = 3;
					player.row = 1;
					MapScreen.edgeDist[3]++;
					MapScreen.edgeDist[1]--;
					MapScreen.originX++;
					UiRenderer.selectedIndex = 1;
					offsetX = 16;
				}
			} else {
				if (PlayerHud.clipBuf[1] > 0) {
					player.offsetCol++;
					player.offX = -16;
					player.phase = 3;
					player.row = 1;
					PlayerHud.clipBuf[3]++;
					PlayerHud.clipBuf[1]--;
				} else {
					player.phase = 3;
					player.row = 1;
				}
			}
			player.row = 1;
			break;
		case 2:
			if (MapScreen.edgeDist[2] > 0) {
				if (PlayerHud.clipBuf[2] > 5) {
					player.offsetRow++;
					player.offY = -16;
					player.phase = 3;
					player.row = 2;
					PlayerHud.clipBuf[2]--;
					PlayerHud.clipBuf[0]++;
				} else {
					player.phase = 3;
					player.row = 2;
					MapScreen.edgeDist[2]--;
					MapScreen.edgeDist[0]++;
					MapScreen.originY++;
					UiRenderer.selectedIndex = 2;
					offsetY = 16;
				}
			} else {
				if (PlayerHud.clipBuf[2] > 1) {
					player.offsetRow++;
					player.offY = -16;
					player.phase = 3;
					player.row = 2;
					PlayerHud.clipBuf[2]--;
					PlayerHud.clipBuf[0]++;
				} else {
					player.phase = 3;
					player.row = 2;
				}
			}
			player.row = 2;
			break;
		case 3:
			if (MapScreen.edgeDist[3] > 0) {
				if (PlayerHud.clipBuf[3] > 5) {
					player.offsetCol--;
					player.offX = 16;
					player.phase = 3;
					player.row = 3;
					PlayerHud.clipBuf[3]--;
					PlayerHud.clipBuf[1]++;
				} else {
					player.phase = 3;
					player.row = 3;
					MapScreen.edgeDist[3]--;
					MapScreen.edgeDist[1]++;
					MapScreen.originX--;
					UiRenderer.selectedIndex = 3;
					offsetX = -16;
				}
			} else {
				if (PlayerHud.clipBuf[3] > 0) {
					player.offsetCol--;
					player.offX = 16;
					player.phase = 3;
					player.row = 3;
					PlayerHud.clipBuf[3]--;
					PlayerHud.clipBuf[1]++;
				} else {
					player.phase = 3;
					player.row = 3;
				}
			}
			player.row = 3;
			break;
		}
		MapScreen.cells[oldX][oldY] = (byte) PlayerHud.stats[PlayerHud.STAT_14];
		int newX = MapScreen.originX + player.offsetCol;
		int newY = MapScreen.originY + player.offsetRow + 1;
		PlayerHud.stats[PlayerHud.STAT_14] = MapScreen.cells[newX][newY];
		MapScreen.cells[newX][newY] = 119;
		cursorPos = -1;
	}

	public static int handleKey(byte keyCode, int param) {

		switch (keyCode) {
		case 1: //选项
			keyResult = MapScreen.moveCursor(keyCode, param);
			if ((keyResult != 124) && (keyResult != 125)
					&& (keyResult != 123) && (keyResult != 122)) {
				break;
			}
			if (keyResult == 124) {
				player.offsetRow++;
				player.row = 2;
			} else if (keyResult == 125) {
				player.offsetRow--;
				player.row = 0;
			} else if (keyResult == 123) {
				player.offsetCol--;
				player.row = 3;
			} else if (keyResult == 122) {
				player.offsetCol++;
				player.row = 1;
			}
			NO_CODE = (byte) keyResult;
			inputEnabled = false;
			if (!battleScene.canEnterCell(NO_CODE)) {
				phase = 9000;
				state = 9202;
				subState = 6;
				messageFlag = 1;
				messageCode = 41;
				break;  
			}
			state = 9400;
			subState = 9410;
			break;

		case 2:
			keyResult = MapScreen.moveCursor(keyCode, param);
			if (keyResult == 0) {
			actionDone = false;
			}
			if (hintShown) {
				messageFlag = 1;     
				messageCode = 42;   
				hintShown = false;
				tempValue = randomPool.length;
				tempValue = UiRenderer.randomBelow(tempValue);
				tempValue = randomPool[tempValue];
				messageArg = (byte) tempValue;
				if (PlayerHud.costs[tempValue] < 127) {
					(PlayerHud.costs[tempValue])++;
				}
			}
			break;
		}
		return state;
	}

	public static int applyItemEffect(int effectId, int capArg) {
		int resultVal = 0;
		tempValue = skillTable[effectId][0];
		int anotherTemp = capArg * skillTable[effectId][2] / 100;
		switch (tempValue) {
		case 1:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				PlayerHud.stats[PlayerHud.STAT_3] += anotherTemp;
				if (PlayerHud.stats[PlayerHud.STAT_3] > PlayerHud.stats[PlayerHud.STAT_9]) {
					PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
				}
			}
			if (boardScene != null) {
				boardScene.defendFlag = 1;
			}
			break;
		case 2:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				PlayerHud.stats[PlayerHud.STAT_4] += anotherTemp;
				if (PlayerHud.stats[PlayerHud.STAT_4] > PlayerHud.stats[PlayerHud.STAT_10]) {
					PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
				}
			}
			if (boardScene != null) {
				boardScene.defendFlag = 3;
			}
			break;
		case 3:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] >= 0) {
				PlayerHud.stats[PlayerHud.STAT_4] += anotherTemp;
				if (PlayerHud.stats[PlayerHud.STAT_4] > PlayerHud.stats[PlayerHud.STAT_10]) {
					PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
				}
				PlayerHud.stats[PlayerHud.STAT_3] += anotherTemp;
				if (PlayerHud.stats[PlayerHud.STAT_3] > PlayerHud.stats[PlayerHud.STAT_9]) {
					PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
				}
			}
			if (boardScene != null) {
				boardScene.defendFlag = 7;
			}
			break;
		case 4:
			PlayerHud.costs[effectId]--;
			if (PlayerHud.costs[effectId] < 0) {
				break;
			}
			PlayerHud.stats[PlayerHud.bonus] -= anotherTemp;
			if (PlayerHud.stats[PlayerHud.bonus] < 0) {
				PlayerHud.stats[PlayerHud.bonus] = 0;
			}
			if (boardScene != null) {
				boardScene.defendFlag = 6;
			}
			break;
		case 5:
			tempValue = -1;
			for (byte r = 0; r < 4; r = (byte) (r + 1)) {
				if (PlayerHud.roles[r] == PlayerHud.ROLE_A) {
					tempValue = r;
					break;
				}
			}
			if (tempValue != -1) {
				int legacyIndex = equipData[tempValue][0] - 1;
				if ((legacyIndex != 1) && (legacyIndex != 2)) {
					messageFlag = 1;
					messageCode = 88;
					break;
				}
				PlayerHud.costs[effectId]--;
				PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE]--;
				if (PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE] <= 0) {
					player.updateSlot(tempValue);
					messageFlag = 1;
					messageCode = 87;
					break;
				}
				messageFlag = 1;
				messageCode = 81;
				messageArg = (byte) effectId;
			} else {
				messageFlag = 1;
				messageCode = 89;
			}
			break;
		case 6:
			tempValue = -1;
			for (byte r = 0; r < 4; r = (byte) (r + 1)) {
				if (PlayerHud.roles[r] == PlayerHud.ROLE_A) {
					tempValue = r;
					break;
				}
			}
			if (tempValue != -1) {
				int legacyIndex = equipData[tempValue][0] - 1;
				if ((legacyIndex != 0) && (legacyIndex != 2)) {
					messageFlag = 1;
					messageCode = 88;
					break;
				}
				PlayerHud.costs[effectId]--;
				PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE]--;
				if (PlayerHud.slotData[tempValue][PlayerHud.SLOT_VALUE] <= 0) {
					player.updateSlot(tempValue);
					messageFlag = 1;
					messageCode = 87;
					break;
				}
				messageFlag = 1;
				messageCode = 81;
				messageArg = (byte) effectId;
			} else {
				messageFlag = 1;
				messageCode = 89;
			}
			break;
		}
		return anotherTemp;
	}

	public static void unlockPet(int petIdx) {
		PlayerHud.hits[petIdx] = 1;
		tempValue = itemData[petIdx][3];
		switch (tempValue) {
		case 2:
			tempValue = itemData[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_10] += tempValue;
			PlayerHud.stats[PlayerHud.STAT_4] = PlayerHud.stats[PlayerHud.STAT_10];
			break;
		case 4:
			tempValue = itemData[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_6] += tempValue;
			break;
		case 5:
			tempValue = itemData[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_7] += tempValue;
			break;
		case 6:
			tempValue = itemData[petIdx][4];
			PlayerHud.stats[PlayerHud.STAT_9] += tempValue;
			PlayerHud.stats[PlayerHud.STAT_3] = PlayerHud.stats[PlayerHud.STAT_9];
			break;
		default:
			tempValue = 0;
		}
		if (tempValue != 0) {
			messageFlag = 1;
			messageCode = 44;
		}
	}

	public static class GameLoopThread extends Thread {

		private static final byte MSG_NONE = 0;
		private static final byte MSG_CODE_11 = 11;
		private static final byte MSG_CODE_12 = 12;
		private static final byte MSG_CODE_21 = 21;
		private static final byte MSG_CODE_22 = 22;
		private static final byte MSG_CODE_23 = 23;
		private static final byte MSG_CODE_31 = 31;
		private static final byte MSG_CODE_32 = 32;
		private static final byte MSG_CODE_33 = 33;
		private static final byte MSG_BUSY = 41;
		private static final byte MSG_ITEM_GAINED = 42;
		private static final byte MSG_CODE_43 = 43;
		private static final byte MSG_SKILL_LEARNED = 44;
		private static final byte MSG_CODE_51 = 51;
		private static final byte MSG_NO_ITEM = 52;
		private static final byte MSG_NO_MONEY = 53;
		private static final byte MSG_NO_SPACE = 54;
		private static final byte MSG_TASK_UPDATED = 61;
		private static final byte MSG_NO_POWER = 71;
		private static final byte MSG_ESCAPE_FAILED = 72;
		private static final byte MSG_ITEM_USED = 81;
		private static final byte MSG_ITEM_NAME = 82;
		private static final byte MSG_ALREADY_MADE = 83;
		private static final byte MSG_NOT_LEARNED = 84;
		private static final byte MSG_MADE = 85;
		private static final byte MSG_DUPLICATE = 86;
		private static final byte MSG_PET_LEVEL_UP = 87;
		private static final byte MSG_WRONG_TYPE = 88;
		private static final byte MSG_NO_PET = 89;
		private static final byte MSG_USED_UP = 90;
		
		private boolean started;
		private int messageTimer;
		private final GameCanvas owner;

		public GameLoopThread(GameCanvas p) {
			this.owner = p;
			this.started = false;
			this.messageTimer = 0;
			super.start(); //在新的线程中执行对象的run函数
		}

		private void sleepFor(int ms) {
			try {
				eventHandler.sleep(ms);
			} catch (Exception ex) {
			}
		}

		public void run() {
			while (!exitRequested) {
				counter2++;
				if (counter2 >= 2000) {
					counter2 = 1;
				}
				if (messagePending && keyDown) {
					messageTimer = 1;
					messagePending = false;
					keyDown = false;
				}
				if (!battleInProgress)
					switch (phase) {
					case 9000: 
						if (state == 9200) {
							if (!cooldownReady) { 
								if (counter2 % 18 == 0) {
									cooldownReady = true;
								}
							} else if ((autoMode) && (counter2 % (6 + pendingCode)==0)) {
								int key = battleScene.moveCursor((byte) 0, 0);
								if ((key == 101) || (key == 102) || (key == 103)
										|| (key == 104) || (key == 105)) {
									inputEnabled = false;
									battleStarted = true;
									battleInProgress = true;
									difficulty = (byte) (key - 101);
									choice = 1;
								}
							} else if ((!autoMode) && (counter2 % (6 + pendingCode)==0)) {
								int key = battleScene.moveCursor((byte) 3, 0);
								if ((key >= 110) && (key <= 118)) {
									inputEnabled = false;
									battleStarted = true;
									battleRequested = true;
									UiRenderer.timeLimitMax = (byte) key;
								}
							}
							if ((autoMode) && (counter2 % (3 + mode)==0)) {
								Actors.updateUnits();
							}
						}
						break;
					default:
						break;
					}
				updateMessage();
				sleepFor(64);
			}
		}
		public void updateMessage() {
			switch (messageFlag) {
			case 1:
				keyDown = false;
				switch (phase) {

				case 8000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					 case 81:
						 case 82:
							messageText = nameList[messageArg];
							break;
						case 83:
							messageText = "巳合成过了";
							break;
						case 84:
							messageText = "还没学会啊";
							break;
						case 87:
							messageText = "宠物升级了";
							break;
						case 86:
							messageText = "重复选择啊";
							break;
						case 85:
							messageText = "成功合成";
							break;
						case 88:
							messageText = "类型不对啊";
							break;
						case 89:
							messageText = "没有宠物啊";
							break;
						case 90:
							messageText = "用完了啊";
					}
					break;
				case 7000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					case 44:
						messageText = "提升属性";
						break;
					case 71:
						messageText = "内力不够啦";
						break;
					case 72:
						messageText = "逃跑失败哦";
					}
					break;
				case 9000:
					messageKind = 0;
					this.messageTimer = 60;
					switch (messageCode) {
					case 41:
						messageText = "正事要紧";
						break;
					case 42:
						messageText = new StringBuffer().append(nameList[messageArg])
								.append("X1").toString();
						break;
					case 61:
						messageText = "任务更新";
						break;
					case 44:
						messageText = "学到新技能";
					}
					break;
				case 6000:
					messageKind = 1;
					this.messageTimer = 36;
					switch (messageCode) {
					case 52:
						messageText = "没有物品";
						break;
					case 53: 
						messageText = "没有银两啦";
						break;
					case 54:
						messageText = "没有空间了";
					}
					break;
				}
				if (messageText == null) {
					this.messageTimer = 16;
					messageText = "...";
				}
				messagePending = true;
				messageFlag = 2;
				break;
			case 2:
				this.messageTimer -= 1;
				if (this.messageTimer <= 0) {
					this.messageTimer = 0;
					messageFlag = 3;
				}
				break;
			case 3:
				messagePending = false;
				messageText = null;
				messageFlag = 4;
			}
		}
	}
}
