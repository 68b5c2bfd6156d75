/*
 * Lays out story text one character at a time on a Graphics surface, and builds the coded dialogue
 * script for the current level and map cell. It has two layouts. The first is an 8-column paged
 * grid: setScene loads the text, and drawNextChar then places one character per call. drawPage
 * draws a fixed caption into the same grid. The second is a two-row typed box: startScene calls
 * buildReply when no script is held, then each drawTypedStep call consumes one script character
 * and returns a state code. Both layouts read the shared sceneText, and clearText and clearPage
 * null their caches so the next start rebuilds them.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps two separate cursors over text: row, column and charPos for the paged grid, and textPos,
 * lineRow, lineColumn and typedCount for the typed box; ROW_HEIGHT and COLUMN_WIDTH space the
 * cells in both.
 */
public class DialogueBox implements GameConstants {

	/**
	 * Pixel origin of the paged grid: cell (row, column) is drawn at (32 + column*14, 58 +
	 * row*18), so the last page cell, row 4 column 7, lands at (130, 130).
	 */
	private static final int ORIGIN_X = 32;
	private static final int ORIGIN_Y = 58;
	private static final int MAX_ROWS = 14;
	private static final int MAX_COLUMNS = 18;

	/**
	 * Paged-grid cursor row; drawNextChar advances it and setScene resets it, and drawPage reuses
	 * these same fields, leaving them at its own end position.
	 */
	private int row;
	private int column;
	/**
	 * Index into sceneText of the next character drawNextChar draws.
	 */
	private int charPos;
	/**
	 * Length of sceneText as captured by setScene; drawNextChar compares charPos with textLength -
	 * 1 to detect the last character.
	 */
	private int textLength;
	/**
	 * Set by setScene from textLength in blocks of 40 cells, one 5-row by 8-column page each.
	 */
	private int pageCount;
	/**
	 * Typed-box cursor: textPos is the next script index, lineRow is 0 or 1, lineColumn is the
	 * cell within the row, typedCount counts the cells used so far including the speaker prefix,
	 * and prefixLength is the length of the last prefix drawn.
	 */
	private int textPos, lineRow, lineColumn, typedCount, prefixLength;
	/**
	 * Pixel origin of the typed box: cell (lineRow, lineColumn) is drawn at (5 + lineColumn*14,
	 * 172 + lineRow*18 + 2).
	 */
	private int baseX = 5, baseY = 172;

	// Single-char draw state
	private String currentChar = null;
	/**
	 * Script text shared by both layouts, filled by loadSceneText or buildReply; startScene builds
	 * a new one only while this is null.
	 */
	private String sceneText = null;

	/**
	 * Result of the last drawNextChar call: 1 when the page is full, 0 after the last character,
	 * -1 otherwise.
	 */
	private int drawState = 0;

	/**
	 * Character last drawn by drawPage.
	 */
	private String pageChar = null;
	/**
	 * Result of the last drawTypedStep call; see that method for the codes.
	 */
	private byte stepState = 0;
	/**
	 * Cached caption; while it is non-null, drawPage redraws it without choosing again or
	 * advancing UiRenderer.stage.
	 */
	private String pageText = null;

	/**
	 * Capacity of the typed box in cells: maxChars / 2 + 1 = 12 on row 0, then 11 more on row 1.
	 */
	private static byte maxChars = 23;
	private static final byte ROW_HEIGHT = 18;
	private static final byte COLUMN_WIDTH = 14;

	/**
	 * Maps a one-character speaker code to a name followed by a colon; any code without a name
	 * yields "".
	 */
	public String speakerLabel(char id) {
		String name = "";
		// The 26 entries are indexed by 'A'..'Z' ('A' is 0, 'Z' is 25); entry 20, code 'U', is
		// empty, so 'U' yields no prefix.
		String[] names = { "\u4ee4\u72d0\u806a", "\u97f6\u534e\u771f\u4eba", "\u97f6\u534e\u592b\u4eba",
			"\u5c0f\u5e08\u59b9", "\u4eea\u7433", "\u5b9a\u9759\u5e08\u592a", "\u5b9a\u9038\u5e08\u592a",
			"\u5929\u677e\u9053\u957f", "\u8fdf\u767e\u57ce", "\u5218\u6b63\u98ce", "\u83ab\u4e0d\u4e3a",
			"\u5411\u5927\u5e74", "\u65b9\u8bc1\u5927\u5e08", "\u65b9\u751f\u5927\u5e08",
			"\u5de6\u9752\u677e", "\u8d39\u5f6c", "\u4efb\u76c8\u76c8",
			"\u51b2\u865a\u9053\u957f", "\u5f1f\u5b50\u7532", "\u5f1f\u5b50\u4e59", "", "\u5546\u4eba",
			"\u7eff\u7af9\u7fc1", "\u5ba0\u7269\u5458", "\u795e\u79d8\u4eba", "\u95f2\u4eba" };
		// '1' and '2' lie outside 'A'..'Z' and have their own names.
		if (id == '1') {
			name = "\u4e1c\u65b9\u4e0d\u8d25";
		} else if (id == '2') {
			name = "\u5c11\u6797\u5f1f\u5b50";
		} else if (id >= 'A' && id <= 'Z') {
			name = names[id - 'A'];
		}
		// The colon is added only to a real name, so an unknown code returns "" and drawTypedStep
		// draws that character as ordinary text.
		if (!name.equals("")) {
			name = new StringBuffer().append(name).append(":").toString();
		}
		return name;
	}

	/**
	 * Draws sceneText[charPos] at the current grid cell, then advances charPos and the cell. It
	 * requires a prior setScene and charPos < textLength, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public int drawNextChar(Graphics g) {
		int x = ORIGIN_X + column * COLUMN_WIDTH;
		int y = ORIGIN_Y + row * ROW_HEIGHT;
		currentChar = sceneText.substring(charPos, charPos + 1);
		UiRenderer.drawStyledText(g, currentChar, x, y, 0, 1, true);
		// Row 4, column 7 is the 40th cell of a 5-row by 8-column page, so 1 reports a full page.
		if (row == 4 && column == 7) {
			drawState = 1;
		} else {
			drawState = -1;
		}
		// Checked after the page test so the end of the text wins. Example: the first page starts
		// at column 2 and so holds 38 characters; with textLength 38, index 37 lands on row 4
		// column 7 and returns 0, not 1.
		if (charPos == textLength - 1) {
			drawState = 0;
		}
		charPos++;
		column++;
		// Wraps after 8 columns; row is not bounded here and keeps growing past 4 unless
		// setScene(id, false) resets it.
		if (column >= 8) {
			column = 0;
			row++;
		}
		return drawState;
	}

	/**
	 * Draws a whole caption chosen by stage into the paged grid on every call, starting from its
	 * first character each time.
	 */
	public void drawPage(Graphics g, int stage) {
		if (pageText == null) {
			// The caption is chosen only when none is cached, that is after construction or
			// clearPage.
			switch (stage) {
			case 1:
				pageText = "\u4e24\u4eba\u6b63\u5728\u67e5\u770b\u77f3\u58c1\u4e0a\u7684\u56fe\u6848\uff0c\u67e5\u770b\u4e00\u9635\u5b50\u540e...";
				break;
			case 2:
				pageText = "\u4ee4\u72d0\u806a\u53c8\u770b\u4e86\u770b\u8fd9\u4e9b\u56fe\u6848\uff0c\u7136\u540e...";
				break;
			case 3:
				pageText = "\u4e24\u4eba\u6765\u5230\u524d\u5c71\uff0c\u51c6\u5907\u5411\u5404\u5927\u6d3e\u89e3\u91ca\u4e8c\u5341\u5e74\u524d\uff0c\u56f4\u653b\u9b54\u6559\u4e00\u4e8b...";
				break;
			case 4:
				pageText = "\u97f6\u534e\u771f\u4eba\u5fc3\u4e2d\u7a83\u559c...";
				break;
			case 5:
				pageText = "\u5404\u5927\u6d3e\u89e3\u91ca\u6e05\u695a\u540e\uff0c\u5404\u6d3e\u9010\u6e10\u79bb\u53bb\uff0c\u4e24\u4eba\u5c31\u8fd4\u56de\u534e\u5c71\u540e\u5c71";
				break;
			case 6:
				pageText = "\u51e0\u5929\u540e";
				break;
			case 7:
				pageText = "\u4ee4\u72d0\u806a\u53d1\u73b0\u6bd2\u6807\uff0c\u800c\u5c0f\u5e08\u59b9\u53c8\u6655\u8fc7\u53bb\u4e86\uff0c";
				break;
			case 8:
				pageText = "\u97f6\u534e\u771f\u4eba\u6b63\u5728\u6f14\u7ec3\u4ed6\u7684\u521b\u7684\u7edd\u5b66...";
				break;
			case 9:
				pageText = "\u97f6\u534e\u771f\u4eba\u5fc3\u4e2d\u7a83\u559c...\uff0c\u51e0\u4e4e\u5f97\u610f\u5fd8\u5f62\u3002";
				break;
			case 10:
				pageText = "\u7eff\u7af9\u7fc1\u6b63\u5728\u8be6\u7ec6\u67e5\u770b\u5c0f\u5e08\u59b9\u7684\u7684\u60c5\u51b5\uff0c\u6c89\u601d\u4e00\u4f1a\u540e...";
				break;
			case 11:
				pageText = "\u7eff\u7af9\u7fc1\u6b63\u5728\u4e3a\u5c0f\u5e08\u59b9\u533b\u6cbb\uff0c\u51e0\u4e2a\u65f6\u8fb0\u540e...";
				break;
			case 12:
				pageText = "\u4ee4\u72d0\u806a\u6b63\u5728\u6f14\u7ec3\u5b66\u5230\u7684\u7edd\u62db...";
				break;
			case 13:
				pageText = "\u4ee4\u72d0\u806a\u53c8\u91cd\u65b0\u6f14\u7ec3\u5b66\u5230\u7684\u7edd\u62db...";
				break;
			case 14:
				pageText = "\u8bb2\u6388\u5b8c\u6210\u4e86\uff0c\u7eff\u7af9\u7fc1\u5c31\u5f00\u59cb\u533b\u6cbb\u5c0f\u5e08\u59b9\u4e86...";
				break;
			case 15:
				pageText = "\u7eff\u7af9\u7fc1\u6b7b\u53bb...";
				break;
			case 16:
				pageText = "\u4ee4\u72d0\u806a\u51c6\u5907\u5b89\u846c\u7eff\u7af9\u7fc1...";
				break;
			case 17:
				pageText = "\u4e24\u4eba\u6b63\u5728\u8fdb\u884c\u751f\u6b7b\u640f\u6597\uff0c\u51e0\u4e2a\u65f6\u8fb0\u540e...";
				break;
			// Stages 17 and 18 share the same text.
			case 18:
				pageText = "\u4e24\u4eba\u6b63\u5728\u8fdb\u884c\u751f\u6b7b\u640f\u6597\uff0c\u51e0\u4e2a\u65f6\u8fb0\u540e...";
				break;
			// Any stage outside 1..18 gets "...".
			default:
				pageText = "...";
				break;
			}
			// Advanced only when a new caption is picked, so redrawing the same page every frame
			// does not move the stage on.
			UiRenderer.stage = UiRenderer.stage + 1;
		}
		// Uses the same layout as a fresh setScene, starting at row 0 column 2, so at most 38
		// characters fit and any longer caption is cut off at row 4 column 7.
		int length = pageText.length();
		row = 0;
		column = 2 + 0;
		for (charPos = 0; charPos < length;) {
			int x = ORIGIN_X + column * COLUMN_WIDTH;
			int y = ORIGIN_Y + row * ROW_HEIGHT;
			pageChar = pageText.substring(charPos, charPos + 1);
			UiRenderer.drawStyledText(g, pageChar, x, y, 0, 7, true);
			// Stops right after drawing the last page cell, before advancing, so charPos is left
			// on the last drawn index.
			if (row == 4 && column == 7) {
				break;
			}
			column++;
			if (column >= 8) {
				column = 0;
				row++;
			}
			charPos++;
		}
	}

	/**
	 * Makes the next drawPage pick a caption for its stage and advance UiRenderer.stage again;
	 * drawTypedStep calls this on the 'h' marker.
	 */
	public void clearPage() {
		pageChar = null;
		pageText = null;
	}

	/**
	 * With sceneText null, the next startScene rewinds textPos and builds a fresh script through
	 * buildReply.
	 */
	public void clearText() {
		currentChar = null;
		sceneText = null;
	}

	/**
	 * With clearAll, loads the scene text and restarts at row 0, column 2, charPos 0; without it,
	 * only moves to the top-left of a new page while keeping charPos, so drawNextChar continues
	 * the same text.
	 */
	public void setScene(int sceneId, boolean clearAll) {
		if (clearAll) {
			row = 0;
			column = 2 + 0;
			charPos = 0;
			loadSceneText(sceneId);
			textLength = sceneText.length();
			// Example: textLength 95 gives 95 / 40 = 2, so pageCount is 3.
			if (textLength / 40 == 0) {
				pageCount = textLength / 40;
			} else {
				pageCount = 1 + textLength / 40;
			}
			drawState = 0;
		} else {
			row = 0;
			column = 0;
			drawState = 0;
		}
	}

	/**
	 * Only scene id 1 has text; any other id stores "" into sceneText, giving textLength 0.
	 */
	private String loadSceneText(int sceneId) {
		String text = "";
		switch (sceneId) {
		case 1:
			text = "\u4e66\u63a5\u4e0a\u56de\uff0c\u8bdd\u8bf4\u4e94\u5cb3\u4e89\u9738\u540e\uff0c\u201c\u4f2a\u541b\u5b50\u201d\u97f6\u534e\u771f\u4eba\u5c06\u4ee5\u4f55\u8be1\u8ba1\u5411\u6b66\u6797\u540c\u9053\u89e3\u91ca\uff1f\u53c8\u4ee5\u4ec0\u4e48\u624b\u6bb5\u6765\u53d6\u5f97\u4e94\u5cb3\u76df\u4e3b\u4e4b\u4f4d\uff1f\u7136\u540e\u4f1a\u600e\u6837\u5bf9\u5f85\u6211\u4eec\u7684\u4e3b\u4eba\u516c\u5462\uff1f\u81ea\u53e4\u7ea2\u989c\u591a\u8584\u547d\uff0c\u591a\u60c5\u7684\u4e3b\u4eba\u516c\u4f1a\u62b1\u6068\u7ec8\u751f\u5417\uff1f\u76ee\u524d\u6b63\u503c\u6c5f\u6e56\u591a\u4e8b\u4e4b\u79cb\uff0c\u6709\u8c01\u80fd\u591f\u7ad9\u51fa\u6765\uff0c\u529b\u633d\u72c2\u6f9c\uff0c\u8fd8\u6c5f\u6e56\u592a\u5e73\u5462\uff1f";
			break;
		}
		sceneText = text;
		return null;
	}

	/**
	 * Builds the dialogue script into sceneText without drawing anything. startScene passes
	 * MapScreen.mapGroup as characterId, MapScreen.mapId as cellX and UiRenderer.talkNpc as cellY.
	 * A scripted story exchange is chosen when the position matches the target; otherwise the
	 * reply comes from the map cell's group.
	 */
	public void buildReply(int characterId, int cellX, int cellY, int targetX, int targetY) {
		String reply = null;
		boolean conditionMet = true;
		// At levels 13, 14 and 15, the scripted exchange also needs GameCanvas.checkListCount to
		// pass for 1, 2 or 3 respectively; at other levels conditionMet stays true.
		if (UiRenderer.startLevel == 13) {
			conditionMet = GameCanvas.checkListCount((byte) 1);
		} else if (UiRenderer.startLevel == 14) {
			conditionMet = GameCanvas.checkListCount((byte) 2);
		} else if (UiRenderer.startLevel == 15) {
			conditionMet = GameCanvas.checkListCount((byte) 3);
		}
		// The cellX 43 case at level 21 skips both the target match and the list check.
		if ((cellX == targetX && cellY == targetY && conditionMet) || (cellX == 43 && UiRenderer.startLevel == 21)) {
			// Selects by characterId and then by level; any pair not listed leaves reply null,
			// which becomes "...&" below.
			switch (characterId) {
			case 1:
				switch (UiRenderer.startLevel) {
				case 1:
					// Script format: the first character is a speaker code for speakerLabel, '#'
					// ends a line and the character after it is read as the next speaker code, and
					// '&' ends the script. The other ASCII markers (@ * s f h c k p g 3) become
					// step states in drawTypedStep.
					reply = "A\u5e08\u5085\u2026\u5e08\u5085\u2026#A\u2026\uff1f\u2026#A\u5e08\u5085\uff0c\u4e8b\u60c5\u4e00\u5b9a\u4f1a\u6c34\u843d\u77f3\u51fa\u7684\u3002#B\u8fd9\u4e2a\u81ea\u7136\uff0c\u8fc7\u4e24\u5929\u6211\u4eec\u53bb\u5411\u5404\u5927\u6d3e\u89e3\u91ca\u6e05\u695a\u3002#A\u662f\uff0c\u5e08\u5085\u3002#B\u4e0d\u8fc7\uff0c\u4ee4\u72d0\u5c11\u4fa0\uff0c\u6211\u8fd9\u638c\u95e8\u4e4b\u4f4d\u770b\u6765\u2026#A\u5e08\u5085\uff01\u5f1f\u5b50\u2026#B\u54fc\uff01#A\u5e08\u5085\u2026&";
					break;
				case 2:
					reply = "C\u806a\u513f\uff0c\u8fd9\u6bb5\u65f6\u95f4\u4e8b\u6765\u4ed3\u4fc3\uff0c\u4f60\u5e08\u5085\u60c5\u7eea\u4e0d\u597d\uff1b\u53c8\u65e7\u4f24\u590d\u53d1\uff0c\u5bfc\u81f4\u653b\u529b\u5c3d\u5931\u2026#A\u554a\u2026\u653b\u529b\u5c3d\u5931?#C\u5509!\u2026\u2026#A\u2026\u2026#C\u54e6\uff0c\u73ca\u513f\u521a\u624d\u627e\u4f60\u3002#A\u597d\uff0c\u6211\u53bb\u770b\u770b\u3002@&";
					break;
				case 3:
					reply = "A\u5e08\u59b9\uff0c\u53c8\u60f3\u5e72\u561b\u554a\uff1f#D\u88ab\u7239\u7239\u9a82\u4e86\u5427\uff1f#D\u597d\u5566\u597d\u5566\uff0c\u522b\u81ed\u7740\u5f20\u8138\u54af\uff0c\u6211\u4eec\u5230\u540e\u5c71\u8d70\u8d70\u597d\u4e0d?#A\u662f\u4f60\u81ea\u5df1\u8d2a\u73a9\u5427\uff1f#D\u4e0d\u662f\u5566!#D\u6211\u5148\u8d70\u54e6\uff01\u3002#A\u7b49\u7b49\u6211\u554a!@*&";
					break;
				case 4:
					reply = "A\u5e08\u59b9\uff0c\u4f60\u53c8\u5728\u2026\u2026\uff1f#D\u5e08\u54e5\u5e08\u54e5\uff0c\u4f60\u770b\uff01#A\u4ec0\u4e48\u554a\uff1f#D\u8fd9\u5757\u77f3\u58c1\u4e0a\u523b\u6709\u56fe\u6848\uff0c\u597d\u50cf\u662f\u2026#A\u554a!#Ah\u50cf\u662f\u5251\u5b97\u4e00\u6d3e\u7684\u3002#A\u2026\u2026#A\u54c7\uff01\u5251\u6cd5\u7684\u786e\u662f\u7cbe\u79d2\uff01#D\u592a\u597d\u5566\uff0c\u90a3\u4f60\u5feb\u5b66\u51e0\u62db\u3002#Ah\u2026?\u2026#A\u8fd9\u5957\u5251\u6cd5\u592a\u6df1\uff0c\u6211\u4e5f\u4e0d\u592a\u61c2\u3002#A\u53ef\u60dc\u53c8\u4e0d\u6562\u8bf7\u6559\u5e08\u5085\u3002#D\u5509!#A\u5c0f\u5e08\u59b9\uff0c\u6211\u4eec\u56de\u53bb\u522b\u63d0\u8fd9\u4e8b\uff0c\u77e5\u9053\u4e0d?#D\u597d\u5566!#A\u56de\u53bb\u5427!@*&";
					break;
				case 5:
					// In "#3h", '3' is read as a speaker code with no name and is skipped, and 'h'
					// then clears the page caption. A '#' followed directly by escaped text has no
					// speaker code, so that first character is drawn as text.
					reply = "B\u6211\u4eec\u53bb\u5427\uff01#A\u662f\uff0c\u5e08\u5085\uff01#3h\u6765\u5230\u524d\u5c71#\u97f6\u534e\u771f\u4eba\u5411\u5404\u6d3e\u89e3\u91ca\u8bf4\uff0c\u90a3\u6b21\u81ea\u5df1\u4e5f\u662f\u6b7b\u91cc\u9003\u751f\uff0c\u53ef\u4ee5\u4ee5\u4e00\u751f\u529f\u529b\u5c3d\u5931\u4e3a\u8bc1\u3002#\u5404\u6d3e\u89c1\u97f6\u534e\u771f\u4eba\u529f\u529b\u5c3d\u5931\uff0c\u4e5f\u5c31\u4fe1\u4ee5\u4e3a\u771f\u4e86\u3002#\u4ee4\u72d0\u806a\u89c1\u72b6\uff0c\u5c31\u8bf7\u97f6\u534e\u771f\u4eba\u505a\u4e94\u5cb3\u76df\u4e3b\u3002#\u97f6\u534e\u771f\u4eba\u4ee5\u201c\u541b\u5b50\u5251\u201d\u4e3a\u540d\uff0c\u5f97\u5230\u5404\u6d3e\u7684\u652f\u6301\u3002#\u89e3\u9664\u4e86\u534e\u5c71\u4e4b\u56f0#Bh(\u54c8\u54c8\uff0c\u2026\u2026\u55ef\uff0c\u8fd9\u5c0f\u5b50\u8be5\u600e\u4e48\u5904\u7406\u5462\uff1f)#3h\u4e24\u4eba\u8fd4\u56de\u5230\u540e\u5c71@&";
					break;
				case 6:
					reply = "A\u5e08\u5a18\uff0c\u6ca1\u4e8b\u4e86\u3002#C\u597d\uff0c\u6ca1\u4e8b\u5c31\u597d\u4e86\u3002#3h\u51e0\u5929\u540e#C\u806a\u513f\uff0c\u89c1\u73ca\u513f\u4e86\u6ca1\uff1f#A\u5979\u5440\uff0c\u6211\u53bb\u558a\u5979\u56de\u6765\u3002#C\u8fd9\u5b69\u5b50\u3002#A\u5979\u5e94\u8be5\u5230\u540e\u5c71\u53bb\u4e86\u3002@&";
					break;
				case 7:
					reply = "A\u554a\uff01#A\u5c0f\u5e08\u59b9\uff1f#A\u5c0f\u5e08\u59b9,\u4f60\u600e\u4e48\u5566\uff1f#D\u2026\u5e08\u54e5\u2026#A\u554a\uff01\u6bd2\u6807\uff01#D\u2026\u2026#Ah\u6655\u8fc7\u53bb\u4e86\uff0c\u7cdf\u7cd5\u3002#A\u56de\u53bb\u518d\u8bf4\u3002@*&";
					break;
				case 8:
					reply = "C\u600e\u4e48\u4f1a\u8fd9\u6837?#C\u8fd9\u2026\u6bd2\u5e94\u8be5\u662f\u4f20\u8bf4\u4e2d\u7684\u4e94\u6563\u6bd2\u3002#A\u554a\uff01\u662f\u8c01\u4f24\u5bb3\u5c0f\u5e08\u59b9\uff1f#C\u806a\u513f\uff0c\u89e3\u6bd2\u8981\u7d27\u3002#A\u662f!#A\u542c\u8bf4\u5728\u6b64\u897f\u5317\u65b9\u6709\u4e00\u4e2a\u7eff\u7af9\u7fc1\uff0c\u6b64\u4eba\u533b\u672f\u5341\u5206\u9ad8\u660e\uff0c\u4e0d\u8fc7\u813e\u6c14\u6bd4\u8f83\u53e4\u602a\u3002#C\u73ca\u513f\u5c31\u9760\u4f60\u4e86\uff0c\u901f\u901f\u53bb\u5427!#A\u6069\uff0c\u5e08\u5a18\u653e\u5fc3\uff0c\u6211\u62fc\u4e86\u547d\u90fd\u8981\u6551\u5c0f\u5e08\u59b9\uff01#B\u55ef#B\u806a\u513f\uff0c\u4e3a\u5e08\u8fd9\u6bb5\u65f6\u95f4\u813e\u6c14\u4e0d\u597d\uff0c\u4f60\u2026#A\u90fd\u662f\u5f92\u513f\u4e0d\u597d\uff0c\u5e38\u60f9\u4f60\u751f\u6c14\u3002#B\u6b64\u756a\u8fdc\u51fa\u6c42\u533b\uff0c\u6211\u548c\u4f60\u5e08\u5a18\u90fd\u5f88\u62c5\u5fc3!#B\u53ef\u4e3a\u5e08\u8eab\u4f53\u53c8\u4e0d\u597d\u3002#A\u5e08\u7236\u653e\u5fc3\uff0c\u6211\u4f1a\u5c0f\u5fc3\u884c\u4e8b\u7684\u3002#B\u55ef\uff0c\u4e3a\u5e08\u518d\u4f20\u4f60\u4e00\u5957\u521a\u609f\u51fa\u6765\u7684\u5251\u6cd5\uff0c\u7528\u4e8e\u9632\u8eab\u3002#A(\u597d\u4e86\uff0c\u5e08\u7236\u7ec8\u4e8e\u4e0d\u518d\u607c\u6211\u4e86!)\u591a\u8c22\u5e08\u7236!#3h\u5b66\u4f1a\u592a\u5cb3\u4e09\u9752\u5cf0#B\u2026\u901f\u53bb\u901f\u56de#Bh(\u54c8\u54c8\uff0c\u9664\u4e86\u4e00\u5fc3\u8179\u5927\u60a3!)@s&";
					break;
				case 17:
					reply = "B\u600e\u4e48\u6709\u7a7a\u6765\u534e\u5c71\u554a\uff1f#A\u5e08\u5085\u2026\u5c0f\u5e08\u59b9\u5462\uff1f#B\u4e0d\u662f\u88ab\u4f60\u62d0\u8d70\u4e86\u5417\uff1f#A\u5e08\u5a18\u5462\uff1f#B\u4f60\u5f88\u5feb\u5c31\u4f1a\u89c1\u5230\u5979\u4e86\u3002#A\u554a!#B\u54fc\uff0c\u5c31\u8ba9\u6211\u9001\u4f60\u4eec\u4e00\u7a0b\u5427\uff01#A\u2026\u6211\u8981\u6740\u4e86\u4f60\u3002#\u2026\u2026#3h\u6253\u8d25\u97f6\u534e\u771f\u4eba#A\u5c0f\u5e08\u59b9\u5462\uff1f#A\u2026\uff1f\u2026#A\u55ef\uff0c\u5e94\u8be5\u5728\u540e\u5c71*&";
					break;
				case 18:
					reply = "D\u2026\u2026#A\u4e0d\u8981\u54ed\u4e86\uff01#D\u5e08\u54e5\uff0c\u6211\u73b0\u5728\u53ea\u5269\u4e0b\u4f60\u4e00\u4e2a\u4eba\u53ef\u4ee5\u4f9d\u9760\u4e86\u3002#A\u5c0f\u5e08\u59b9\uff0c\u4f60\u6ca1\u4e8b\u5c31\u597d\u3002#D\u2026\u2026#A\u6211\u4eec\u73b0\u5728\u8981\u8d76\u53bb\u9ed1\u6728\u5d16\u6551\u76c8\u76c8\u3002#D\u597d\uff0c\u4f60\u53bb\u54ea\u91cc\u6211\u90fd\u8ddf\u7740\u4f60.#A\u6069\uff0c\u6211\u4eec\u4ee5\u540e\u518d\u4e5f\u4e0d\u5206\u5f00\u4e86.@*&";
					break;
				}
				break;
			case 2:
				switch (UiRenderer.startLevel) {
				case 9:
					reply = "Q\u770b\u4f60\u5f80\u54ea\u91cc\u9003\uff1f#A\u2026\uff1f\u2026#A\u54e6\uff0c\u597d\u53ef\u7231\u554a!#Q\u5582\uff0c\u8fd9\u662f\u2026\u2026#A\u2026\u2026#A \u8fd9\u2026\u53ea\u5c0f\u5154\u5b50\u662f\u4f60\u7684\u5417\uff1f#Q\u2026\u2026#A \u4f60\u559c\u6b22\uff0c\u5c31\u9001\u7ed9\u4f60\u3002#Q\u2026\u2026\u597d\u554a!#A\u5728\u4e0b\u4ee4\u72d0\u806a\uff0c\u59d1\u2026#Q\u54e6\u2026\u4efb\u76c8\u76c8\u3002#Q\u5979\u662f\u8c01\u554a\uff1f\u597d\u50cf\u4e2d\u4e86\u6bd2\u554a!#A\u6211\u5c0f\u5e08\u59b9\uff0c\u6211\u6b63\u51c6\u5907\u53bb\u627e\u7eff\u7af9\u7fc1\u3002#Q\u597d\u554a\uff0c\u6211\u8ba4\u8bc6\u4ed6\u3002#A\u771f\u662f\u592a\u597d\u4e86!#Q\u2026\u90a3\u2026\u6211\u5148\u53bb\u770b\u770b\u4ed6\u5728\u4e0d\u5728\uff1f#A\u2026\u597d.*&";
					break;
				case 10:
					reply = "Q\u2026\u2026#W\u8ba9\u8001\u592b\u770b\u770b\u3002#A\u591a\u8c22!#3h\u7eff\u7af9\u7fc1\u8be6\u7ec6\u67e5\u770b\u540e#W\u55ef\u2026\u2026#W\u72e0\u554a\uff0c\u662f\u591a\u79cd\u6bd2\u6df7\u5408\u5728\u4e00\u8d77\u3002#A\u554a\uff01#W\u76ee\u524d\u53ea\u80fd\u5148\u4fdd\u547d\u3002#W\u800c\u8981\u4fdd\u4f4f\u547d\uff0c\u6700\u597d\u6709\u6052\u5c71\u6d3e\u7684\u56de\u5143\u91d1\u4e39\u3002#A\u56de\u5143\u91d1\u4e39\uff1f#A\u597d\uff0c\u6211\u53bb\u53d6\u3002#A\u9ebb\u70e6\u7167\u987e\u597d\u6211\u5c0f\u5e08\u59b9\uff01#W\u653e\u5fc3#Q\u2026\u2026#Q\u2026\u6052\u5c71\u5728\u6b64\u5904\u897f\u8fb9\u3002@&";
					break;
				case 12:
					reply = "Q\u5440\uff0c\u56de\u6765\u4e86\u554a\uff01#A\u662f\u8fd9\u4e2a\u5417\uff1f\u3002#W\u6069\uff0c\u4e0d\u8981\u6253\u6270\u6211\u4e86\u3002#A\u2026\u2026#3h\u51e0\u4e2a\u65f6\u8fb0\u540e#A\u600e\u6837\uff0c\u524d\u8f88\uff1f#W\u6069\uff0c\u547d\u7b97\u662f\u4fdd\u4f4f\u4e86\uff01#A\u592a\u597d\u4e86\uff01#W\u4e0d\u8fc7\u2026#A\u554a\uff1f#W\u7531\u4e8e\u6bd2\u6027\u5389\u5bb3\uff0c\u5979\u73b0\u5728\u548c\u4e00\u4e2a\u6b7b\u4eba\u6ca1\u4ec0\u4e48\u533a\u522b\u3002#A\u554a\uff01\u90a3\u8fd8\u80fd\u6551\u597d\u5417\uff1f#W\u54fc\u54fc\uff0c\u666e\u5929\u4e4b\u4e0b\uff0c\u8fd8\u6ca1\u6709\u6211\u89e3\u4e0d\u4e86\u7684\u6bd2\uff01#A\u662f\u662f\uff0c\u8bf7\u6055\u665a\u8f88\u65e0\u7406\u3002#W\u4e0d\u8fc7\u2026#A\u8fd8\u8981\u505a\u4e9b\u4ec0\u4e48\uff1f#A\u8fd9\u4e2a\u2026#Q\u6069\uff0c\u4ed6\u813e\u6c14\u662f\u6709\u70b9\u53e4\u602a\u5566\u3002#A\u662f\u5417\uff1f\u4efb\u5c0f\u59d0\uff0c\u6551\u4f60\u529d\u529d\u4ed6\uff0c\u597d\u5417\uff1f#Q\u5475\u5475\uff0c\u770b\u4f60\u6025\u7684\uff0c\u4f60\u90a3\u4e48\u7231\u4f60\u7684\u5c0f\u5e08\u59b9\u5417\uff1f#A\u6211\u2026#Q\u597d\u5566\uff0c\u7eff\u7af9\u7fc1\u533b\u672f\u5929\u4e0b\u65e0\u53cc\uff0c\u6b66\u529f\u5374\u5e73\u5e73\uff1b\u4f46\u5374\u662f\u4e2a\u6b66\u75f4\uff0c\u6240\u4ee5\u5982\u679c\u4f60\u80fd\u5b66\u5230\u4e94\u5cb3\u5251\u6d3e\u4e2d\u4efb\u610f\u4e09\u6d3e\u7684\u6700\u9ad8\u7edd\u5b66\uff0c\u6211\u770b\u5c31\u5dee\u4e0d\u591a\u4e86\u3002#A\u597d\uff0c\u4e00\u5b9a\u7167\u529e!#Q\u2026\u2026 #A\u5c0f\u5e08\u59b9\u5c31\u6258\u4f60\u7167\u987e\u3002#Q\u4f60\u5bf9\u5979\u8fd8\u771f\u662f\u597d\u54e6!#A\u2026\u6211\u2026@&";
					break;
				case 13:
					reply = "A\u6211\u5e08\u59b9\u600e\u6837\u4e86\uff1f#Q\u5440\uff0c\u770b\u6765\u5c0f\u5e08\u59b9\u957f\u7684\u8fd8\u771f\u662f\u8ff7\u4eba\u54e6!#A\u2026\u4f60\u4e5f\u5f88\u8ff7\u4eba\u554a\u3002#Q\u5478\uff0c\u5c11\u8d2b\u5634!#W\u4f60\u4eec\u5728\u5435\u4ec0\u4e48\u554a \uff1f#Q\u2026\u2026#A\u665a\u8f88\u5b66\u4e86\u51e0\u5957\u6b66\u529f\uff0c\u7279\u2026#W\u5475\u5475\uff0c\u4e0d\u9519\u3002#A\u611f\u5174\u8da3\u5427\uff1f#W\u5207\uff0c\u5982\u679c\u662f\u4e9b\u2026#A\u5148\u770b\u8fd9\u62db\u3002#h\u4ee4\u72d0\u806a\u5f00\u59cb\u6f14\u7ec3\u6b66\u529f#W\u554a\uff01\u8fd9\u62db\u2026#W\u554a\uff01\u4e16\u95f4\u7adf\u6709\u8fd9\u79cd\u7edd\u62db! #W\u6162\u70b9\u554a!\u4e0d\u8981\u8fd9\u4e48\u5feb\u2026#\u600e\u4e48\u4e86\uff1f#W\u5c31\u5b8c\u4e86?#A\u5475\u5475\uff0c\u5982\u4f55\uff1f#W\u54c7\u2026\u54c7\u2026#W\u518d\u6f14\u7ec3\u4e0b\u5427\uff0c\u6211\u6ca1\u770b\u6e05\u554a! #A\u9ebb\u70e6\uff0c\u6211\u61d2\u5f97\u7ec3\u4e86\u3002#W\u2026\u4f60\u5c0f\u5b50\u2026#W\u5f97\u4e86\uff0c\u6211\u628a\u5979\u533b\u7684\u80fd\u8dd1\u80fd\u8df3\uff0c\u884c\u4e86\u5427\uff1f#A\u4e00\u8a00\u4e3a\u5b9a\u3002#A\u540e\u9762\u662f\u8fd9\u6837\u2026#\u5f00\u59cb\u8bb2\u6388\u7edd\u5b66#h\u51e0\u4e2a\u65f6\u8fb0\u540e#W\u597d\u4e86,\u6211\u8981\u5f00\u59cb\u533b\u6cbb\u4e86\u3002#3h\u4e00\u5929\u540e#W\u597d\u4e86\uff0c\u8d77\u6765\u8d70\u8d70\u5427\u3002#A\u5c0f\u5e08\u59b9\uff0c\u5c0f\u5e08\u59b9?#D\u5c0f\u897f\u74dc\uff0c\u6211\u8981\u5403\u5c0f\u897f\u74dc\u3002#A\u2026\u8fd9?\u2026\u524d\u8f88\u3002#W\u5979\u5931\u53bb\u8bb0\u5fc6\u4e86\u3002#A\u554a\u2026\u2026\u4f60\u4e0d\u662f\u7b54\u5e94\u6211\u2026#W\u6211\u8bf4\u628a\u5979\u533b\u7684\u80fd\u8dd1\u80fd\u8df3\uff0c\u6211\u8bf4\u8fc7\u7684\u5168\u505a\u5230\u4e86\u554a\uff1f#A\u2026\u597d\uff01\u2026\u90a3\u4f60\u8981\u600e\u6837?#W\u563f\u563f\uff0c\u5c11\u6797\u6b66\u5f53\u6210\u540d\u5df2\u4e45\u2026#A\u597d\uff0c\u6211\u8fd9\u5c31\u52a8\u8eab\u3002#A\u76c8\u76c8\uff0c\u9ebb\u70e6\u4f60\u4e86\u3002#Q\u4f60\u653e\u5fc3\u3002@&";
					break;
				case 14:
					reply = "A\u554a\uff1f\u76c8\u76c8\uff0c\u5c0f\u5e08\u59b9\u5462\uff1f#Q\u7eff\u7af9\u7fc1\u8bf4\u8fd9\u91cc\u4e0d\u9002\u5408\u6cbb\u7597,\u4f60\u5c31\u653e\u5fc3\u5427!#A\u770b\u6765\u4ed6\u8fd8\u662f\u4e2a\u597d\u4eba\u554a!#Q\u4e0d\u8fc7\u4ed6\u8981\u4f60\u878d\u5408\u4e0d\u540c\u95e8\u6d3e\u7684\u6b66\u529f\uff0c\u7136\u540e\u6559\u4ed6\u3002\u4e0d\u7136\u5c31\u7b97\u533b\u597d\u4e86\u4f60\u5c0f\u5e08\u59b9\u2026\u2026#A\u2026\u2026\u6b7b\u8001\u5934!#Q\u5475\u2026\u5475\u2026#A\u2026\u4f60\u8fd8\u6709\u5fc3\u60c5\u7b11\u2026#Q\u6211\u7b11\u4f60\u8fd9\u4e2a\u4eba\u770b\u8d77\u6765\u82b1\u82b1\u7684\uff0c\u5176\u5b9e\u8fd8\u662f\u633a\u4e13\u60c5\u7684\u561b#A\u2026\u2026#Q\u9001\u4f60\u4e00\u6837\u4e1c\u897f\u3002#\u5f97\u5230\u6e05\u5fc3\u666e\u5584\u5492\u79d8\u7b08@s&";
					break;
				case 15:
					reply = "A\u554a\uff01#A\u524d\u8f88\uff0c\u524d\u8f88?#W\u2026\u2026\u54b3\uff0c\u6211\u4e0d\u884c\u4e86\uff0c\u5feb\u53bb\u9ed1\u6728\u5d16\u6551\u76c8\u76c8\u2026#A\u600e\u4e48\u56de\u4e8b,\u5c0f\u5e08\u59b9\u5462\uff1f#W\u81ed\u5c0f\u5b50\uff0c\u54b3\u54b3\u2026\u2026\u4f60\u8fd8\u770b\u4e0d\u51fa\u76c8\u76c8\u5bf9\u4f60\u7684\u4e00\u7247\u5fc3\u5417\uff1f#A\u6211\u2026\u2026#W\u4e1c\u65b9\u4e0d\u8d25\u9020\u53cd\u4e86\uff0c\u6211\u5e26\u4f60\u5c0f\u5e08\u59b9\u56de\u6765\u7684\u65f6\u5019\uff0c\u76c8\u76c8\u5df2\u7ecf\u88ab\u6293\u8d70\u4e86\uff0c\u6b63\u597d\u649e\u89c1\u97f6\u534e\u771f\u4eba\u6765\u8fd9\u91cc\u5bfb\u4f60\uff0c\u60f3\u8981\u9664\u6389\u4f60\uff0c\u4f60\u5c0f\u5e08\u59b9\u5c31\u88ab\u4ed6\u5e26\u8d70\u4e86. \u54b3\u54b3\u2026\u2026#A\u554a\u2026\u2026\u4e0d\u4f1a\u7684, \u4e0d\u4f1a\u7684\uff0c\u2026\u2026#W\u4f60\u8111\u5b50\u2026\u5509\uff01\u3002#W\u4f60\u5c0f\u5e08\u59b9\u6e05\u9192\u540e\u90fd\u544a\u8bc9\u6211\u4e86\uff0c\u7ed9\u5979\u4e0b\u6bd2\u7684\u5c31\u662f\u5979\u7239\u3002#A\u554a\u2026\u4e3a\u4ec0\u4e48\u2026\u2026#A\u554a\uff0c\u524d\u8f88\uff0c\u575a\u6301\u4f4f\u554a\uff01#W\u5feb\u2026\u5feb\u53bb\u2026\u2026#  #W\u8fd9\u672c\u4e66\u2026\u5c0f\u5e08\u59b9#\u7eff\u7af9\u7fc1\u6b7b\u53bb#A\u2026\u2026#h\u5f97\u5230\u7d2b\u971e\u795e\u529f\u79d8\u7b08#A\u5b89\u606f\u5427\uff0c\u524d\u8f88\u2026#h\u2026\u2026#A\u5982\u4eca\uff0c\u5c0f\u5e08\u59b9\u7684\u6bd2\u771f\u7684\u662f\u5e08\u5085\u4e0b\u7684\u5417\uff1f\u4e3a\u4ec0\u4e48\u5462\uff1f#A\u73b0\u5728\u76c8\u76c8\u53c8\u8eab\u5904\u9669\u5883\uff0c\u751f\u6b7b\u672a\u535c\u3002\u6211\u8be5\u600e\u4e48\u529e\u5462\uff1fcs*&";
					break;
				}
				break;
			case 3:
				switch (UiRenderer.startLevel) {
				case 11:
					reply = "E\u554a\uff01\u4ee4\u72d0\u5e08\u54e5\u600e\u4e48\u6765\u4e86\uff1f#A\u4eea\u7433\u5e08\u59b9\uff0c\u6211\u5c0f\u5e08\u59b9\u88ab\u4eba\u4e0b\u6bd2\uff0c\u8981\u8d35\u6d3e\u7684\u56de\u5143\u91d1\u4e39\u6765\u4fdd\u547d\uff0c\u53ef\u5426\u76f8\u8d60\uff1f#E\u54e6\u2026\u2026#E\u5e08\u7236\u8bf4\u56de\u5143\u91d1\u4e39\u4e0d\u53ef\u8f7b\u6613\u5916\u4f20\uff0c\u4e0d\u8fc7\u4ee4\u72d0\u5e08\u54e5\u53c8\u4e0d\u662f\u5916\u4eba\u2026#A\u2026#E\u6211\u8fd9\u8fd8\u6709\u4e24\u7c92\uff0c\u4f60\u521a\u7d27\u62ff\u56de\u53bb\u6551\u4f60\u5c0f\u5e08\u59b9!#A\u591a\u8c22\u4eea\u7433\u5e08\u59b9\uff01#\u5f97\u5230\u56de\u5143\u91d1\u4e39#A\u4e0b\u6b21\u518d\u6765\u62dc\u89c1\u5404\u4f4d\u5e08\u592a\u3002#E\u597d\u554a!\u2026(\u4ec0\u4e48\u65f6\u5019\u624d\u80fd\u518d\u2026)@&";
					break;
				}
				break;
			case 4:
				switch (UiRenderer.startLevel) {
				case 21:
					reply = "B\u54c8\u54c8\uff0c\u672c\u6765\u60f3\u8ba9\u4f60\u548c\u73ca\u513f\u8fdc\u79bb\u6c5f\u6e56\uff0c\u4e0d\u8981\u7406\u4f1a\u6c5f\u6e56\u4e4b\u4e8b \uff0c\u6240\u4ee5\u5728\u73ca\u513f\u8eab\u4e0a\u653e\u4e86\u79cd\u7ec8\u751f\u90fd\u4e0d\u6613\u89e3\u7684\u6bd2\u3002#B\u770b\u6765\u4eca\u5929\uff0c\u4f60\u8fd8\u8981\u662f\u6b7b\u5728\u6211\u624b\u4e0a\u554a!#A\u5e08\u5085\uff1f\u4f60\u2026#A\u5c0f\u5e08\u59b9\u5462\uff1f\u5e08\u5a18\u5462\uff1f#W\u4f60\u5f88\u5feb\u5c31\u80fd\u89c1\u5230\u4ed6\u4eec\uff0c\u54c8\u54c8#A\u554a\uff0c\u6211\u8981\u6740\u4e86\u4f60\u2026#\u2026\u2026#3h\u6253\u8d25\u97f6\u534e\u771f\u4eba#A\u2026\u2026#A\u76c8\u76c8\uff0c\u6211\u4eec\u8fd8\u662f\u627e\u4e2a\u6e05\u51c0\u6240\u5728\uff0c\u81ea\u7531\u81ea\u5728\uff0c\u4e0d\u518d\u8fc7\u95ee\u6c5f\u6e56\u7684\u662f\u662f\u975e\u975e\u4e86\uff0c\u597d\u5417\uff1f#W\u55ef\u3002k*&";
					break;
				}
				break;
			case 5:
				switch (UiRenderer.startLevel) {
				case 19:
					reply = "1\u4f60\u4eec\u8fd9\u4e9b\u5c0f\u6742\u788e\uff0c\u7adf\u7136\u95ef\u5230\u4e86\u8fd9\u91cc\u3002\u4e0d\u8fc7\u8fd9\u4e5f\u5c31\u662f\u4f60\u4eec\u7684\u575f\u5893\u4e86\u3002\u54c8\u54c8#A\u4e1c\u65b9\u4e0d\u8d25\uff0c\u76c8\u76c8\u5462\uff1f#1\u6211\u672c\u4e0d\u60f3\u6740\u2026#A\u554a\uff1f\u6211\u8fd8\u662f\u6765\u8fdf\u4e86\u3002#A\u2026\u2026#A\u4e1c\u65b9\u72d7\u8d3c\uff0c\u6211\u4eca\u5929\u8981\u4e3a\u6b66\u6797\u9664\u5bb3!#1\u53e3\u6c14\u5230\u662f\u4e0d\u5c0f\u554a#\u2026\u2026#3h\u6253\u8d25\u4e1c\u65b9\u4e0d\u8d25#A\u5e08\u59b9!#D\u6211\u4eec\u8fd8\u662f\u79bb\u5f00\u8fd9\u4e2a\u662f\u975e\u4e4b\u5730\u5427!k*&";
					break;
				case 20:
					reply = "1\u4f60\u4eec\u8fd9\u4e9b\u5c0f\u6742\u788e\uff0c\u7adf\u7136\u95ef\u5230\u4e86\u8fd9\u91cc\uff0c\u4e0d\u8fc7\u8fd9\u4e5f\u5c31\u662f\u4f60\u4eec\u7684\u575f\u5893\u4e86\u3002\u54c8\u54c8#A\u76c8\u76c8\u5462\uff1f\u4f60\u5230\u5e95\u60f3\u5e72\u4ec0\u4e48\uff1f#1\u54c8\u54c8\uff0c\u6211\u8981\u5c06\u65e5\u6708\u795e\u6559\u53d1\u626c\u5e7f\u5927\uff0c\u7531\u6211\u65e5\u6708\u795e\u6559\u4e00\u7edf\u6c5f\u6e56\u3002#A\u4f60\u8fd9\u4e2a\u75af\u5b50\uff0c\u5c31\u4e3a\u4e86\u4f60\u4e00\u5df1\u79c1\u6b32\uff0c\u4e0d\u60dc\u5c06\u6c5f\u6e56\u5f04\u7684\u8165\u98ce\u8840\u96e8\uff0c\u6211\u4eca\u5929\u5c31\u8981\u4e3a\u6b66\u6797\u9664\u53bb\u4f60\u8fd9\u4e2a\u8d25\u7c7b\uff01#1\u53e3\u6c14\u5230\u662f\u4e0d\u5c0f\u554a!#B\uff08\u4f60\u4eec\u6253\u5427\uff01\uff09#B(\u54c8\u54c8\uff0c\u4e00\u7edf\u6c5f\u6e56\uff0c\u6307\u65e5\u53ef\u5f85\u4e5f)#3h\u6253\u8d25\u4e1c\u65b9\u4e0d\u8d25#A\u76c8\u76c8...#Q\u6211\u8fd8\u4ee5\u4e3a\u4f60\u4e0d\u6765\u4e86\u5462\uff1f#A\u4e3a\u4e86\u4f60\uff0c\u6211\u600e\u80fd\u4e0d\u6765\u5462!#Q...#A\u6211\u4eec\u56de\u534e\u5c71\u627e\u5c0f\u5e08\u59b9\u5427!#Q\u597d...#A...*&";
					break;
				}
				break;
			}
		} else {
			// Not a scripted exchange: the reply depends on what the cell holds.
			int cellType = 0;
			// Row argument first: cellY here carries UiRenderer.talkNpc when called from
			// startScene.
			cellType = MapScreen.mapCellType(cellY, cellX);
			// Column 0 of the gridTable row for the cell type gives a raw group value.
			int cellGroup = GameConstants.gridTable[cellType][0];
			int group = 0;
			// Folds the raw values into groups 1..8: 14→1, 7/8/9→2, 10→3, 11→4, 12→5, 13→6, 15→7,
			// 16→8; any other value passes through unchanged.
			if (cellGroup == 14) {
				group = 1;
			} else if (cellGroup == 7 || cellGroup == 8 || cellGroup == 9) {
				group = 2;
			} else if (cellGroup == 10) {
				group = 3;
			} else if (cellGroup == 11) {
				group = 4;
			} else if (cellGroup == 12) {
				group = 5;
			} else if (cellGroup == 13) {
				group = 6;
			} else if (cellGroup == 15) {
				group = 7;
			} else if (cellGroup == 16) {
				group = 8;
			} else {
				group = cellGroup;
			}
			// Story NPCs: the reply is chosen by characterId, then by talkNpc, then by a level
			// range; a level outside every range leaves reply null.
			if (group == 1) {
				switch (characterId) {
				case 1:
					if (UiRenderer.talkNpc == 110) {
						if (UiRenderer.startLevel <= 4) {
							reply = "B\u54fc!&";
						} else if (UiRenderer.startLevel >= 5 && UiRenderer.startLevel <= 8) {
							reply = "B...&";
						} else if (UiRenderer.startLevel >= 9 && UiRenderer.startLevel <= 10) {
							reply = "B\u627e\u5230\u4e86\u7eff\u7af9\u7fc1\u5417\uff1f&";
						} else if (UiRenderer.startLevel >= 11 && UiRenderer.startLevel <= 16) {
							reply = "B\u73ca\u513f\u7684\u6bd2\u89e3\u4e86\u5417?&";
						}
					} else if (UiRenderer.talkNpc == 111) {
						if (UiRenderer.startLevel >= 2 && UiRenderer.startLevel <= 4) {
							reply = "C\u627e\u5230\u73ca\u513f\u4e86\u5417\uff1f&";
						} else if (UiRenderer.startLevel == 5 || UiRenderer.startLevel >= 6 && UiRenderer.startLevel < 8) {
							reply = "C...&";
						} else if (UiRenderer.startLevel >= 8 && UiRenderer.startLevel <= 10) {
							reply = "C\u627e\u5230\u4e86\u7eff\u7af9\u7fc1\u5417\uff1f&";
						} else if (UiRenderer.startLevel >= 11 && UiRenderer.startLevel <= 16) {
							reply = "C\u73ca\u513f\u7684\u6bd2\u89e3\u4e86\u5417?&";
						}
					} else if (UiRenderer.talkNpc == 112) {
						if (UiRenderer.startLevel == 2) {
							reply = "D\u597d\u95f7\u554a\uff0c\u5e08\u54e5\u3002&";
						}
					}
					break;
				case 2:
					if (UiRenderer.talkNpc == 110) {
						if (UiRenderer.startLevel == 11) {
							reply = "W\u53d6\u56de\u4e86\u836f\u5417\uff1f&";
						} else if (UiRenderer.startLevel >= 12 && UiRenderer.startLevel <= 16) {
							reply = "W\u5c31\u56de\u6765\uff1f&";
						}
					} else if (UiRenderer.talkNpc == 111) {
						if (UiRenderer.startLevel == 11) {
							reply = "Q\u53d6\u56de\u4e86\u836f\u5417\uff1f&";
						} else if (UiRenderer.startLevel >= 12 && UiRenderer.startLevel <= 16) {
							reply = "Q\u5b66\u597d\u4e86\u5417\uff1f&";
						}
					}
					break;
				case 3:
					if (UiRenderer.talkNpc == 112) {
						if (UiRenderer.startLevel == 12) {
							reply = "E\u8d76\u7d27\u56de\u53bb\u554a\uff01&";
						} else if (UiRenderer.startLevel > 12) {
							reply = "E\u4f60\u5e08\u59b9\u8fd8\u597d\u5417\uff1f&";
						}
					}
					break;
				}
			} else if (group == 2) {
				int choice = 0;
				// Cases 0..3 pick fixed lines; default covers 4 and any other value.
				choice = UiRenderer.randomBelow(5);
				String bTmp = "";
				switch (choice) {
				case 0:
					bTmp = "\u4e45\u4ef0\u5927\u540d\uff0c\u8bf7\u8d50\u6559";
					break;
				case 1:
					bTmp = "\u8bf7\u591a\u591a\u6307\u6559";
					break;
				case 2:
					bTmp = "\u6211\u4eec\u5207\u78cb\u5207\u78cb\u5427";
					break;
				case 3:
					bTmp = "\u6597\u80c6\u5411\u524d\u8f88\u6311\u6218";
					break;
				default:
					bTmp = "\u5728\u4e0b\u624d\u758f\u5b66\u6d45...";
					break;
				}
				// The 'A' code makes the player speak first.
				reply = new StringBuffer().append("A").append(bTmp).toString();
				// The opponent's speaker code depends on the map cell and map
				switch (cellX) {
				case 31:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#F").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#G").toString();
					}
					break;
				case 62:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#O").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#P").toString();
					}
					break;
				case 63:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#M").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#2").toString();
					} else if (cellY == 112) {
						reply = new StringBuffer().append(reply).append("#N").toString();
					}
					break;
				case 73:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#J").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#K").toString();
					} else if (cellY == 112) {
						reply = new StringBuffer().append(reply).append("#L").toString();
					}
					break;
				case 75:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#H").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#I").toString();
					}
					break;
				case 83:
					if (cellY == 110) {
						reply = new StringBuffer().append(reply).append("#R").toString();
					} else if (cellY == 111) {
						reply = new StringBuffer().append(reply).append("#S").toString();
					} else if (cellY == 112) {
						reply = new StringBuffer().append(reply).append("#T").toString();
					}
					break;
				default:
					break;
				}
				choice = UiRenderer.randomBelow(5);
				String bTmp1 = "";
				switch (choice) {
				case 0:
					bTmp1 = "\u597d\uff0c\u9886\u6559\u5c11\u4fa0\u9ad8\u62db";
					break;
				case 1:
					bTmp1 = "\u8bf7\u51fa\u62db";
					break;
				case 2:
					bTmp1 = "\u597d\uff0c\u6211\u4eec\u6bd4\u5212\u6bd4\u5212";
					break;
				case 3:
					bTmp1 = "\u5148\u8ba9\u4f60\u4e09\u62db";
					break;
				default:
					bTmp1 = "\u5200\u5251\u65e0\u773c\uff0c\u5c0f\u5fc3\u4e86!";
					break;
				}
				// 'f' yields step state 6 and '&' then ends the script.
				reply = new StringBuffer().append(reply).append(bTmp1).append("f&").toString();
			} else if (group == 3) {
				// The trailing 'p' yields step state 12; the shop reply below ends in 'g' for step
				// state 11.
				reply = "X\u5ba2\u5b98\uff0c\u60f3\u5bc4\u5b58\u5ba0\u7269\u5417\uff1fp&";
			} else if (group == 4) {
				reply = "V\u5ba2\u5b98\uff0c\u60f3\u4e70\u70b9\u4ec0\u4e48\u5462\uff1fg&";
			} else if (group == 5) {
				// The text depends on GameCanvas.checkListCount(3) and the level. Example: with
				// the check passing at level 15, the reply carries 's', giving step state 5.
				boolean hasQuest = false;
				hasQuest = GameCanvas.checkListCount((byte) 3);
				if (hasQuest) {
					if (UiRenderer.startLevel <= 14) {
						reply = "A\u8fd8\u770b\u4e0d\u592a\u61c2\u554a&";
					} else if (UiRenderer.startLevel == 15) {
						reply = "A\u54e6\uff0c\u539f\u6765\u662f\u8fd9\u6837\u554as&";
					} else {
						reply = "A\u600e\u4e48\u88ab\u4eba\u6bc1\u574f\u4e86\u5462&";
					}
				} else if (UiRenderer.startLevel <= 15) {
					reply = "A\u8fd8\u770b\u4e0d\u592a\u61c2\u554a&";
				} else {
					reply = "A\u600e\u4e48\u88ab\u4eba\u6bc1\u574f\u4e86\u5462&";
				}
			} else if (group == 6) {
				String bTmp = "";
				// Six lines: cases 0..4 and a default for 5 or any other value.
				int index = UiRenderer.randomBelow(6);
				switch (index) {
				case 0:
					bTmp = "\u5982\u4eca\u6c5f\u6e56\u591a\u4e8b\uff0c\u8fd8\u662f\u9690\u9000\u6c5f\u6e56\u4e3a\u5999\u3002";
					break;
				case 1:
					bTmp = "\u5982\u4eca\u6b63\u503c\u6c5f\u6e56\u591a\u4e8b\u4e4b\u79cb\uff0c\u6709\u8c01\u80fd\u591f\u633d\u6551\u6b66\u6797\u5462\uff1f";
					break;
				case 2:
					bTmp = "\u5404\u540d\u95e8\u4e0b\u6d3e\uff0c\u7adf\u4e5f\u6709\u4e0e\u9b54\u6559\u52fe\u7ed3\u4eba\u3002";
					break;
				case 3:
					bTmp = "\u534e\u5c71\u201c\u541b\u5b50\u5251\u201d\uff0c\u662f\u4e2a\u4f2a\u541b\u5b50\u3002";
					break;
				case 4:
					bTmp = "\u5509\uff0c\u5404\u540d\u95e8\u6b63\u6d3e\u8fd8\u5728\u52fe\u5fc3\u6597\u89d2\u3002";
					break;
				default:
					bTmp = "\u6700\u8fd1\u603b\u662f\u78b0\u5230\u884c\u8d70\u6c5f\u6e56\u4eba\u3002";
					break;
				}
				// Speaker code 'Z' prefixes the random line, and '&' ends the script.
				reply = new StringBuffer().append("Z").append(bTmp).append("&").toString();
			} else if (group == 7) {
				reply = "Y...&";
			} else if (group == 8) {
				// Ends with 'f', step state 6, like the sparring exchange.
				reply = "A\u554a\uff01\uff01\uff01f&";
			}
		}
		// Guarantees a non-null script ending in '&', so drawTypedStep always reaches a
		// terminator.
		if (reply == null) {
			reply = "...&";
		}
		// textPos is not touched here; startScene rewinds it before calling.
		sceneText = reply;
	}

	/**
	 * Consumes one script character per call, or a whole speaker prefix. It returns 9 for a drawn
	 * character, 1 when the box is full (the character is left unread), or a control code for a
	 * marker. Requires sceneText set and textPos within it.
	 */
	public byte drawTypedStep(Graphics g) {
		// 9 is the default "ordinary character typed" result; later branches overwrite it.
		stepState = 9;
		// Position is taken before the cursor advances, so the character lands in the cell
		// lineColumn pointed at on entry.
		int bx = baseX + lineColumn * COLUMN_WIDTH;
		int by = baseY + lineRow * ROW_HEIGHT + 2;
		currentChar = sceneText.substring(textPos, textPos + 1);
		typedCount++;
		textPos++;
		lineColumn++;
		// The first character of a line names the speaker; draw the name prefix instead
		if (lineColumn == 1 && lineRow == 0) {
			String prefix = speakerLabel(currentChar.charAt(0));
			prefixLength = prefix.length();
			if (prefixLength > 0) {
				// Prefix of length L fills columns 0..L-1; lineColumn ends at L+1 and typedCount
				// at L+1, and the empty-character step below brings both back to L.
				for (int i = 0; i < prefixLength; i++) {
					currentChar = prefix.substring(i, i + 1);
					UiRenderer.drawStyledText(g, currentChar, bx, by, 0, Graphics.LEFT, false);
					bx = baseX + lineColumn * COLUMN_WIDTH;
					by = baseY + lineRow * ROW_HEIGHT + 2;
					lineColumn++;
					typedCount++;
				}
				// An empty currentChar marks the code as consumed so it is not drawn itself.
				currentChar = "";
			}
		}
		// Control characters in the script end a line or page or trigger an action
		if (typedCount <= maxChars - 1) {
			if (currentChar.equals("#")) {
				currentChar = "";
				stepState = 2;
			} else if (currentChar.equals("&")) {
				currentChar = "";
				stepState = 3;
			} else if (currentChar.equals("@")) {
				currentChar = "";
				stepState = 8;
			} else if (currentChar.equals("*")) {
				currentChar = "";
				stepState = 10;
			} else if (currentChar.equals("s")) {
				currentChar = "";
				stepState = 5;
			} else if (currentChar.equals("f")) {
				currentChar = "";
				stepState = 6;
			} else if (currentChar.equals("p")) {
				currentChar = "";
				stepState = 12;
			} else if (currentChar.equals("g")) {
				currentChar = "";
				stepState = 11;
			} else if (currentChar.equals("c")) {
				currentChar = "";
				stepState = 14;
			} else if (currentChar.equals("h")) {
				currentChar = "";
				clearPage();
				stepState = 15;
			} else if (currentChar.equals("k")) {
				currentChar = "";
				stepState = 13;
			} else if (currentChar.equals("3")) {
				currentChar = "";
			}
			// A consumed marker or prefix code takes no cell, so the increments made above are
			// undone; the clamp keeps typedCount from going negative.
			if (currentChar.equals("")) {
				typedCount--;
				lineColumn--;
				if (typedCount < 0) {
					typedCount = 0;
				}
			}
			// Reaching column 12 on row 0 moves to row 1, column 0; row 1 then takes the rest up
			// to maxChars.
			if (lineColumn == maxChars / 2 + 1 && lineRow == 0) {
				lineColumn = 0;
				lineRow = 1;
			}
		} else if (typedCount >= maxChars) {
			if (currentChar.equals("#")) {
				currentChar = "";
				stepState = 2;
			} else if (currentChar.equals("&")) {
				currentChar = "";
				stepState = 3;
			} else if (currentChar.equals("@")) {
				currentChar = "";
				stepState = 8;
			} else if (currentChar.equals("*")) {
				currentChar = "";
				stepState = 10;
			} else if (currentChar.equals("s")) {
				currentChar = "";
				stepState = 5;
			} else if (currentChar.equals("f")) {
				currentChar = "";
				stepState = 6;
			} else if (currentChar.equals("p")) {
				currentChar = "";
				stepState = 12;
			} else if (currentChar.equals("g")) {
				currentChar = "";
				stepState = 11;
			} else if (currentChar.equals("c")) {
				currentChar = "";
				stepState = 14;
			} else if (currentChar.equals("h")) {
				currentChar = "";
				clearPage();
				stepState = 15;
			} else if (currentChar.equals("k")) {
				currentChar = "";
				stepState = 13;
			} else if (currentChar.equals("3")) {
				currentChar = "";
			} else {
				textPos--;
				// "4" is an internal sentinel that is set only in this branch and turned into
				// state 1 just below.
				currentChar = "4";
			}
			if (currentChar.equals("")) {
				typedCount--;
				lineColumn--;
				if (typedCount < 0) {
					typedCount = 0;
				}
			} else if (currentChar.equals("4")) {
				// Cleared so the pushed-back character is not drawn into the full box.
				currentChar = "";
				stepState = 1;
			}
		}
		// Empty means a marker, a prefix code or a pushed-back character, none of which is drawn.
		if (!currentChar.equals("")) {
			UiRenderer.drawStyledText(g, currentChar, bx, by, 0, 1, true);
		}
		return stepState;
	}

	/**
	 * Empty body: the call changes neither the graphics context nor this object's state.
	 */
	public void drawOverlay(Graphics g) {
	}

	/**
	 * Resets the typed box to row 0, column 0 with no cells used. textPos is rewound and a script
	 * is built only while sceneText is null; otherwise typing resumes at textPos, and the first
	 * character read becomes the next speaker code.
	 */
	public void startScene() {
		typedCount = 0;
		lineRow = 0;
		lineColumn = 0;
		if (sceneText == null) {
			textPos = 0;
			// The values map to characterId, cellX, cellY, targetX and targetY, so talkNpc is the
			// cell row that buildReply checks against 110..112.
			buildReply(MapScreen.mapGroup, MapScreen.mapId, UiRenderer.talkNpc, UiRenderer.bonusBase, UiRenderer.timeLimit);
		}
	}
}
