/*
 * Plays the battle screen's skill effects one frame at a time. configure picks and loads the
 * effect image for a skill type, and the caller then invokes step once per frame with a Graphics
 * until it returns true. On the first call after configure, while state is idle, step resets both
 * combatant anchors, places the effect for the skill group and direction, and returns false
 * without drawing. Later calls go to a per-skill routine, which moves the effect, nudges the two
 * combatants and redraws both from BattleScreen's sprite sheets through clip windows. All routines
 * share the position fields, the frameCount and phase counters and the state byte.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗技能动画
 * 负责绘制各种技能的战斗演出
 */
public class SkillAnimation implements GameConstants {
    /**
     * Source of the two sprite sheets, their frame sizes and monsterX; this class only reads these
     * values and never writes them.
     */
    private BattleScreen game = null;
    /**
     * Effect image loaded by configure and cleared by releaseImage on the frame step reports
     * completion; drawSlash does not use it and draws lines instead.
     */
    private Image image = null;
    
    /**
     * Same numbers as the direction argument of step: 1 moves effects toward larger x (from the
     * monster's home 42 toward the player's 118), 0 moves them toward smaller x.
     */
    public static final byte DIR_LEFT = 0;
    public static final byte DIR_RIGHT = 1;
    
    /**
     * Result shared by all draw routines: each clears it on entry and sets it true on its final
     * frame, and step returns it to the caller.
     */
    private boolean finished = false;
    /**
     * Stage of the running effect. Only STATE_IDLE has a fixed meaning, which is that the next
     * step runs setup; each routine reuses the other values with its own stage order.
     */
    private byte state = 0;
    
    /**
     * The swing routines branch on spriteX alone, so step stores STATE_RETURN for them only as a
     * non-idle marker; drawSlash likewise never reads state after setup.
     */
    private static final byte STATE_IDLE = 0;
    private static final byte STATE_APPEAR = 1;
    private static final byte STATE_HOLD = 2;
    private static final byte STATE_MOVE = 3;
    private static final byte STATE_SLIDE = 4;
    private static final byte STATE_RETURN = 5;
    private static final byte STATE_EXIT = 6;
    private static final byte STATE_END = 7;
    
    /**
     * Monster anchor: its clip window is monsterFrameWidth wide starting at panelX, with panelY as
     * its bottom edge; effects shove the monster by changing panelX and restore 42 when done.
     */
    private int panelX = 42;
    private int panelY = 172;
    private int facing = 1;
    /**
     * Player anchor: its clip window starts at centerX and ends at bottomY; the 42 values here are
     * replaced by 118 and 172 on the first step.
     */
    private int centerX = 42;
    private int bottomY = 42;
    /**
     * Multiplier that picks which column of the player sheet shows through the clip: 1 shifts the
     * sheet left by one frame width, 0 shows the first column. Only the slide skill sets 0, and it
     * restores 1 when it finishes.
     */
    private int mirrored = 1;
    
    /**
     * Current position of the effect image; the anchor is bottom-left for swings, dashes and the
     * throw and bottom-centre for the drops.
     */
    private int spriteX = 0;
    private int spriteY = 0;
    
    /**
     * Path set by step during setup. The swing routines compare spriteX with startX and endX to
     * pick their stage, and drawSlash uses startY as the moving line y. The other routines work
     * from fixed coordinates.
     */
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    
    /**
     * Counter whose meaning depends on the routine: slash line count, trail length, twin-copy
     * spread, a countdown, or, in drawThrow, the y at which the thrown image stops descending.
     */
    private int frameCount = 0;
    /**
     * Sub-counter beside frameCount. It toggles between 0 and 1 so that a change happens every
     * second frame, lifts the drop image one pixel per frame, or records drawSlash's stage 1, 2 or
     * 3.
     */
    private int phase = 0;
    
    public SkillAnimation(BattleScreen game) {
        // Only keeps the screen reference; no image is loaded until configure runs.
        this.game = game;
    }
    
    public void configure(int skillType, int subType) {
        // Picks the image by skill group: subType 0 selects the name ending in 2 and any other
        // subType the one ending in 1, while type 27 ignores subType. Types with no case, such as
        // the slash types 4, 18 and 26, load nothing and leave image as it was.
        String imageName = "";
        
        switch (skillType) {
            case 0:
            case 2:
            case 10:
            case 17:
                imageName = (subType == 0) ? "Sk12" : "Sk11";
                break;
                
            case 3:
            case 12:
            case 14:
                imageName = (subType == 0) ? "Sk22" : "Sk21";
                break;
                
            case 5:
            case 7:
            case 8:
                imageName = (subType == 0) ? "Sk32" : "Sk31";
                break;
                
            case 27:
                imageName = "Sk0";
                break;
        }
        
        if (imageName != "") {
            image = UiRenderer.loadImage(imageName);
        }
        
        // Putting state back to idle is what makes the next step rerun setup for the new skill;
        // without it, a routine would carry on from the previous skill's stage and counters.
        state = STATE_IDLE;
        frameCount = 0;
        phase = 0;
    }
    
    public void releaseImage() {
        // Called by step on the frame an effect finishes, so each new skill needs configure to
        // load its image again.
        image = null;
    }
    
    // Advances one frame of the skill animation; returns true once it has finished
    public boolean step(Graphics g, int skillType, int direction, int slashStyle) {
        // Idle means the first frame after configure or after a routine finished. Both combatants
        // go back to their home anchors (monster x 42, player x 118, baseline 172) before the
        // group setup below reads panelX.
        if (state == STATE_IDLE) {
            finished = false;
            panelX = 42;
            panelY = 172;
            centerX = 118;
            bottomY = 172;
        }
        
        // Each group takes a setup branch while idle, which only positions the effect, sets a
        // non-idle state and returns false without drawing anything. On every later frame it takes
        // the draw branch.
        switch (skillType) {
            case 0:
            case 2:
            case 10:
            case 17:
                if (state == STATE_IDLE) {
                    if (direction == 1) {
                        // Direction 1 starts just right of the monster's frame: with
                        // monsterFrameWidth 32, startX = 42 + 32 + 2 - 16 = 60, and spriteY begins
                        // at 172. The impact stage starts once spriteX passes endX 100.
                        startX = panelX + game.monsterFrameWidth + 2 - 16;
                        startY = 164;
                        spriteX = startX;
                        spriteY = startY + 8;
                        endX = 100;
                        endY = 0;
                    } else {
                        // Direction 0 starts from the player's side: with monsterFrameWidth 32,
                        // startX = 118 - 32 + 14 = 100, and the impact stage starts once spriteX
                        // drops below endX 52.
                        startX = 118 - game.monsterFrameWidth + 14;
                        startY = 164;
                        spriteX = startX;
                        spriteY = startY + 8;
                        endX = 52;
                        endY = 0;
                    }
                    // Any non-idle value works here because the swing routines never read state.
                    state = STATE_RETURN;
                } else {
                    if (skillType == 0) {
                        finished = drawSwingTriple(g, direction);
                    } else if (skillType == 2) {
                        finished = drawSwingTwin(g, direction);
                    } else if (skillType == 10) {
                        finished = drawWave(g, direction);
                    } else if (skillType == 17) {
                        finished = drawSwingSingle(g, direction);
                    }
                }
                break;
                
            case 3:
            case 12:
            case 14:
                if (state == STATE_IDLE) {
                    // Direction 0 dashes from the player's x 118 toward the monster, and direction
                    // 1 from the monster's x 42 toward the player; the dash routines do not read
                    // endX or endY.
                    if (direction == 0) {
                        startX = 118;
                        startY = 172;
                        spriteX = startX;
                        spriteY = startY;
                        endX = 48;
                        endY = 172;
                        finished = false;
                        state = STATE_APPEAR;
                    } else {
                        startX = 42;
                        startY = 172;
                        spriteX = startX;
                        spriteY = startY;
                        endX = 124;
                        endY = 172;
                        state = STATE_APPEAR;
                        finished = false;
                    }
                } else {
                    if (skillType == 3) {
                        finished = drawDashTrail(g, direction);
                    } else if (skillType == 12) {
                        finished = drawDashDenseTrail(g, direction);
                    } else if (skillType == 14) {
                        finished = drawDash(g, direction);
                    }
                }
                break;
                
            case 4:
            case 18:
            case 26:
                if (state == STATE_IDLE) {
                    // The start y depends on slashStyle, not on the type later passed to
                    // drawSlash: styles 1, 3 and 5 start at 180 (8 below the baseline), and the
                    // others start 44 higher, at 136.
                    if ((slashStyle != 1) && (slashStyle != 3) && (slashStyle != 5)) {
                        bottomY = 172;
                        startY = bottomY + 8 - 44;
                    } else {
                        bottomY = 172;
                        startY = bottomY + 8;
                    }
                    state = STATE_RETURN;
                } else {
                    // Skill 4 always draws type 1 and skill 18 type 5, whatever slashStyle is;
                    // only skill 26 passes slashStyle through. param 0 places the lines relative
                    // to centerX.
                    if (skillType == 4) {
                        finished = drawSlash(g, 1, 0);
                    } else if (skillType == 18) {
                        finished = drawSlash(g, 5, 0);
                    } else if (skillType == 26) {
                        finished = drawSlash(g, slashStyle, 0);
                    }
                }
                break;
                
            case 5:
            case 7:
            case 8:
                // Skill 8 is thrown sideways from the attacker's head height; skills 5 and 7 fall
                // from y 0 onto the target.
                if (skillType == 8) {
                    if (state == STATE_IDLE) {
                        if (direction == 1) {
                            // With monsterFrameWidth 32 and monsterFrameHeight 40, direction 1
                            // starts at (58, 126), 6 px above the monster's frame top.
                            startX = 42 + game.monsterFrameWidth - 16;
                            startY = 172 - game.monsterFrameHeight - 6;
                            spriteX = startX;
                            spriteY = startY;
                            endX = 100;
                            endY = 0;
                        } else {
                            startX = 134;
                            startY = 172 - game.playerFrameHeight - 6;
                            spriteX = startX;
                            spriteY = startY;
                            endX = 52;
                            endY = 0;
                        }
                        state = STATE_APPEAR;
                    } else {
                        finished = drawThrow(g, direction);
                    }
                } else {
                    if (state == STATE_IDLE) {
                        if (direction == 0) {
                            // The drop lands on the horizontal centre of the target: direction 0
                            // over the monster's frame (42 plus half its width), direction 1 over
                            // the player's (118 plus half its width).
                            startX = 42 + (game.monsterFrameWidth / 2);
                            startY = 0;
                            spriteX = startX;
                            spriteY = startY;
                            endX = 100;
                            endY = 0;
                        } else {
                            startX = 118 + (game.playerFrameWidth / 2);
                            startY = 0;
                            spriteX = startX;
                            spriteY = startY;
                            endX = 52;
                            endY = 0;
                        }
                        state = STATE_APPEAR;
                    } else {
                        if (skillType == 5) {
                            finished = drawDropColumn(g, direction);
                        } else if (skillType == 7) {
                            finished = drawDrop(g, direction);
                        }
                    }
                }
                break;
                
            case 27:
                if (state == STATE_IDLE) {
                    // The slide keeps mirrored at 0 for its whole run, so the first column of the
                    // player sheet shows; drawSlide sets it back to 1 on its last frame.
                    startX = 118;
                    startY = 172;
                    spriteX = startX;
                    spriteY = startY;
                    endX = 56;
                    endY = 172;
                    state = STATE_HOLD;
                    mirrored = 0;
                } else {
                    finished = drawSlide(g);
                }
                break;
        }
        
        // Releasing here ties the image's lifetime to one effect; the next skill must call
        // configure to load its own.
        if (finished) {
            releaseImage();
        }
        
        return finished;
    }
    
    /**
     * Draws up to ten 20-px horizontal lines stacked 2 px apart, in three stages recorded in
     * phase. In stage 1 lines are added while the leading y travels, in stage 2 the count holds at
     * 10, and in stage 3 the y freezes and the count falls by one per frame until finished. State
     * is never reset here, so a slash restarts only through configure.
     */
    private boolean drawSlash(Graphics g, int type, int param) {
        finished = false;
        
        switch (type) {
            case 1:
            case 2:
                // Colours come in pairs (1–2, 3–4, 5–6) plus 7. Types 1, 3 and 5 rise and all
                // others descend, and an unlisted type keeps the Graphics' current colour.
                g.setColor(225, 0, 48);
                break;
            case 3:
            case 4:
                g.setColor(37, 2, 220);
                break;
            case 5:
            case 6:
                g.setColor(255, 228, 0);
                break;
            case 7:
                g.setColor(0, 255, 0);
                break;
        }
        
        // x1 = centerX - (20 - 14) / 2 = centerX - 3, so each line spans from 3 px left of the
        // player's anchor to 17 px right of it.
        int length = 20;
        int thickness = 2;
        int marginLeft = 0;
        int marginTop = 0;
        
        int x1, x2, y;
        
        if ((type == 1) || (type == 3) || (type == 5)) {
            // Once stage 3 is reached the y stops moving, so the lines shrink in place instead of
            // drifting.
            if (phase < 3) {
                startY -= thickness;
            }
            y = startY;
            x1 = (param == 1) ? (panelX - (length - 14) / 2) : (centerX - (length - 14) / 2);
        } else {
            if (phase < 3) {
                startY += thickness;
            }
            y = startY;
            x1 = (param == 1) ? (panelX - (length - 14) / 2) : (centerX - (length - 14) / 2);
        }
        
        if ((type == 1) || (type == 3) || (type == 5)) {
            // Rising lines stack downward from y, trailing below the leader. With startY 180, y
            // climbs 2 px a frame to 152 over 14 frames, holds from 150 to 132, draws no lines at
            // 130, then stage 3 freezes y at 128 and ten frames count the lines down to zero.
            if (bottomY - y <= 20) {
                int lineCount = 0;
                while (lineCount < 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y + offset, x1 + length, y + offset);
                    }
                    lineCount++;
                }
                frameCount++;
                phase = 1;
            } else if (bottomY - y <= 40) {
                int lineCount = 0;
                // The loop bound is inclusive, and frameCount may arrive here above 10 from stage
                // 1, so it is clamped back to 10.
                while (lineCount <= 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y + offset, x1 + length, y + offset);
                    }
                    lineCount++;
                }
                if (frameCount < 10) {
                    frameCount++;
                } else if (frameCount > 10) {
                    frameCount = 10;
                }
                phase = 2;
            } else if (bottomY - y >= 44) {
                int lineCount = 0;
                while (lineCount <= 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y + offset, x1 + length, y + offset);
                    }
                    lineCount++;
                }
                frameCount--;
                if (frameCount <= 0) {
                    finished = true;
                }
                phase = 3;
            }
        } else {
            // Descending lines stack upward from y. From startY 136, y grows for 6 frames (138 to
            // 148), holds from 150 to 172 while frameCount climbs to 10, then the routine freezes
            // y at 174 once it passes bottomY and counts the lines down.
            if (bottomY - y >= 24) {
                int lineCount = 0;
                while (lineCount < 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y - offset, x1 + length, y - offset);
                    }
                    lineCount++;
                }
                frameCount++;
                phase = 1;
            } else if (bottomY - y >= 0) {
                int lineCount = 0;
                while (lineCount <= 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y - offset, x1 + length, y - offset);
                    }
                    lineCount++;
                }
                if (frameCount < 10) {
                    frameCount++;
                } else if (frameCount > 10) {
                    frameCount = 10;
                }
                phase = 2;
            } else {
                int lineCount = 0;
                while (lineCount <= 10) {
                    if (lineCount < frameCount) {
                        int offset = lineCount * thickness;
                        g.drawLine(x1, y - offset, x1 + length, y - offset);
                    }
                    lineCount++;
                }
                frameCount--;
                if (frameCount <= 0) {
                    finished = true;
                }
                phase = 3;
            }
        }
        
        // The player sheet is anchored bottom-left at centerX - mirrored × width, so the clip
        // shows its bottom row in the column chosen by mirrored. The monster sheet is placed
        // top-left at (panelX - width, panelY - 2 × height), so its second column and second row
        // show.
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        // The clip is left on the monster's rectangle when the routine returns, so anything the
        // caller draws afterwards is clipped to it until reset.
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * The slide runs in three stages. HOLD moves the player left 6 px a frame until centerX is
     * within 24 of 42, reaching 64 after nine frames. RETURN moves the player and monster left 1
     * px a frame until panelX drops below 34, again nine frames, leaving centerX at 55.
     */
    private boolean drawSlide(Graphics g) {
        finished = false;
        
        if (state == STATE_HOLD) {
            centerX -= 6;
            if ((centerX - 42) < 24) {
                state = STATE_RETURN;
            }
        } else if (state == STATE_RETURN) {
            centerX--;
            panelX--;
            if ((42 - panelX) > 8) {
                state = STATE_APPEAR;
            }
            // During RETURN the effect image replaces the player sheet at the player's anchor.
            UiRenderer.drawImageSafe(g, image, centerX, bottomY, Graphics.BOTTOM | Graphics.LEFT);
        } else if (state == STATE_APPEAR) {
            // APPEAR moves the monster back 2 px a frame, capped at 42, and the player right 6 px
            // a frame. From 55, centerX reaches 115 after ten frames, which is within 8 of 118,
            // and that ends the effect.
            panelX += 2;
            if (panelX > 42) {
                panelX = 42;
            }
            centerX += 6;
            if ((118 - centerX) < 8) {
                // Finishing leaves centerX at 115; the idle reset at the start of the next step
                // restores 118.
                finished = true;
                state = STATE_IDLE;
                mirrored = 1;
            }
        }
        
        // This test runs after the frame's transition, so the last RETURN frame draws both the
        // effect image and the player sheet.
        if (state != STATE_RETURN) {
            g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
            UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        }
        
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * A swing driven only by spriteX. Launch runs 8 frames, climbing 1 px a frame while the
     * attacker moves with it; flight moves 6 px a frame, and impact moves 1 px a frame through the
     * 16 px beyond endX while pushing the target. Impact is tested before flight, so flight lasts
     * only while spriteX is at or below endX.
     */
    private boolean drawSwingTriple(Graphics g, int direction) {
        finished = false;
        
        if (direction == 1) {
            // Traced with monsterFrameWidth 32: spriteX 60 → 68 and spriteY 172 → 164 in launch,
            // flight 74 … 104, impact 105 … 116, and the effect finishes on the next frame, when
            // spriteX - endX reaches 16.
            if ((spriteX - startX) < 8) {
                spriteX += 1;
                panelX = panelX + 1;
                spriteY = spriteY - 1;
                // Launch draws the bottom 10 rows of the effect image in a 22-px-wide clip. Impact
                // places the image bottom 17 px below spriteY under a clip ending 6 px below it,
                // which shows the band from 37 to 11 px above the image bottom.
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((spriteX - endX) > 0) && ((spriteX - endX) < 16)) {
                spriteX += 1;
                centerX += 1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                // During impact the target is pushed while the attacker snaps back to its home x
                // every frame.
                panelX = 42;
            } else if ((spriteX - endX) < 8) {
                // Three copies form a triangle: one at spriteX, one 12 px behind it, and one 6 px
                // behind raised by 8, each showing the bottom 12 rows.
                spriteX += 6;
                g.setClip(spriteX, spriteY - 12, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX - 12, spriteY - 12, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX - 6, spriteY - 12 - 8, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX - 6, spriteY - 8, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                // Completion restores the pushed player to 118; the remaining fields are reset by
                // the idle branch of the next step.
                finished = true;
                state = STATE_IDLE;
                centerX = 118;
            }
        } else if (direction == 0) {
            // The mirror of direction 1. With monsterFrameWidth 32, launch takes spriteX 100 → 92,
            // flight runs 86 … 50, and impact runs 49 … 36 while panelX moves left and centerX
            // snaps back to 118; trailing copies sit to the right.
            if ((startX - spriteX) < 8) {
                spriteX += -1;
                centerX += -1;
                spriteY = spriteY - 1;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((endX - spriteX) > 0) && (((endX - spriteX) < 16))) {
                spriteX += -1;
                panelX += -1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                centerX = 118;
            } else if ((endX - spriteX) < 8) {
                spriteX += -6;
                g.setClip(spriteX, spriteY - 12, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX + 12, spriteY - 12, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX + 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX + 6, spriteY - 12 - 8, 22, 12);
                UiRenderer.drawImageSafe(g, image, spriteX + 6, spriteY - 8, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                finished = true;
                state = STATE_IDLE;
                panelX = 42;
            }
        }
        
        // The player sheet is drawn top-left at (centerX - width, bottomY - 4 × height), so its
        // clip shows the second column of the fourth row, unlike the routines that anchor it at
        // the bottom.
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - game.playerFrameWidth, bottomY - (4 * game.playerFrameHeight), 0);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * Same stages as the triple swing, but with two copies split vertically by frameCount: launch
     * holds the spread at 12 px above and below spriteY, and flight narrows it until the copies
     * meet.
     */
    private boolean drawSwingTwin(Graphics g, int direction) {
        finished = false;
        
        if (direction == 1) {
            if ((spriteX - startX) < 8) {
                spriteX += 1;
                panelX = panelX + 1;
                spriteY = spriteY - 1;
                // Setting 12 on every launch frame means the frameCount left by configure has no
                // effect here.
                frameCount = 12;
                g.setClip(spriteX, spriteY - 10 - frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY - frameCount, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX, spriteY - 10 + frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + frameCount, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((spriteX - endX) > 0) && ((spriteX - endX) < 16)) {
                spriteX += 1;
                centerX += 1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                panelX = 42;
            } else if ((spriteX - endX) < 8) {
                spriteX += 6;
                // From 12 the spread goes 9, 6, 3, 0 over the first four flight frames, and the
                // clamp keeps it at 0.
                frameCount -= 3;
                if (frameCount < 0) {
                    frameCount = 0;
                }
                g.setClip(spriteX, spriteY - 10 - frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY - frameCount, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX, spriteY - 10 + frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + frameCount, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                finished = true;
                state = STATE_IDLE;
                centerX = 118;
            }
        } else if (direction == 0) {
            if ((startX - spriteX) < 8) {
                spriteX += -1;
                centerX += -1;
                spriteY = spriteY - 1;
                frameCount = 12;
                g.setClip(spriteX, spriteY - 10 - frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY - frameCount, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX, spriteY - 10 + frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + frameCount, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((endX - spriteX) > 0) && (((endX - spriteX) < 16))) {
                spriteX += -1;
                panelX += -1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                centerX = 118;
            } else if ((endX - spriteX) < 8) {
                spriteX += -6;
                frameCount -= 3;
                if (frameCount < 0) {
                    frameCount = 0;
                }
                g.setClip(spriteX, spriteY - 10 - frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY - frameCount, Graphics.BOTTOM | Graphics.LEFT);
                g.setClip(spriteX, spriteY - 10 + frameCount, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + frameCount, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                finished = true;
                state = STATE_IDLE;
                panelX = 42;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - game.playerFrameWidth, bottomY - (4 * game.playerFrameHeight), 0);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * Swing stages with a trail. During flight, frameCount copies are drawn 10 px apart behind
     * spriteX, gaining one every second frame up to 8. During impact the count falls by one every
     * second frame while the impact band is drawn.
     */
    private boolean drawWave(Graphics g, int direction) {
        finished = false;
        
        if (direction == 1) {
            if ((spriteX - startX) < 8) {
                spriteX += 1;
                panelX = panelX + 1;
                spriteY = spriteY - 1;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((spriteX - endX) > 0) && ((spriteX - endX) < 16)) {
                spriteX += 1;
                centerX += 1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                int i = 0;
                // The loop runs while i < frameCount, so a count at or below zero simply draws no
                // trail copies.
                while (i < frameCount) {
                    int offset = i * 10;
                    g.setClip(spriteX - offset, spriteY - 12, 22, 12);
                    UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                // phase alternates: a 0 triggers the change and becomes 1, and a 1 counts down to
                // 0, so frameCount changes only on every second frame.
                if (phase == 0) {
                    frameCount--;
                    phase = 1;
                } else {
                    phase--;
                }
                panelX = 42;
            } else if ((spriteX - endX) < 8) {
                spriteX += 6;
                // frameCount and phase start at 0 from configure and launch leaves them untouched,
                // so the first flight frame adds the first copy.
                if (frameCount < 8) {
                    if (phase == 0) {
                        frameCount++;
                        phase = 1;
                    } else {
                        phase--;
                    }
                }
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 10;
                    g.setClip(spriteX - offset, spriteY - 12, 22, 12);
                    UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
            } else {
                finished = true;
                state = STATE_IDLE;
                centerX = 118;
            }
        } else if (direction == 0) {
            // Mirrors direction 1, with trail copies placed at increasing x behind a sprite moving
            // left.
            if ((startX - spriteX) < 8) {
                spriteX += -1;
                centerX += -1;
                spriteY = spriteY - 1;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((endX - spriteX) > 0) && (((endX - spriteX) < 16))) {
                spriteX += -1;
                panelX += -1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 10;
                    g.setClip(spriteX + offset, spriteY - 12, 22, 12);
                    UiRenderer.drawImageSafe(g, image, spriteX + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                if (phase == 0) {
                    frameCount--;
                    phase = 1;
                } else {
                    phase--;
                }
                centerX = 118;
            } else if ((endX - spriteX) < 8) {
                spriteX += -6;
                if (frameCount < 8) {
                    if (phase == 0) {
                        frameCount++;
                        phase = 1;
                    } else {
                        phase--;
                    }
                }
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 10;
                    g.setClip(spriteX + offset, spriteY - 12, 22, 12);
                    UiRenderer.drawImageSafe(g, image, spriteX + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
            } else {
                finished = true;
                state = STATE_IDLE;
                panelX = 42;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - game.playerFrameWidth, bottomY - (4 * game.playerFrameHeight), 0);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * The plainest swing: the same launch, flight and impact stages, with a single 10-px band
     * drawn throughout flight.
     */
    private boolean drawSwingSingle(Graphics g, int direction) {
        finished = false;
        
        if (direction == 1) {
            if ((spriteX - startX) < 8) {
                spriteX += 1;
                panelX = panelX + 1;
                spriteY = spriteY - 1;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((spriteX - endX) > 0) && ((spriteX - endX) < 16)) {
                spriteX += 1;
                centerX += 1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                panelX = 42;
            } else if ((spriteX - endX) < 8) {
                spriteX += 6;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                finished = true;
                state = STATE_IDLE;
                centerX = 118;
            }
        } else if (direction == 0) {
            if ((startX - spriteX) < 8) {
                spriteX += -1;
                centerX += -1;
                spriteY = spriteY - 1;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (((endX - spriteX) > 0) && (((endX - spriteX) < 16))) {
                spriteX += -1;
                panelX += -1;
                g.setClip(spriteX, spriteY - 37 + 11 + 6, 22, 26);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY + 11 + 6, Graphics.BOTTOM | Graphics.LEFT);
                centerX = 118;
            } else if ((endX - spriteX) < 8) {
                spriteX += -6;
                g.setClip(spriteX, spriteY - 10, 22, 10);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else {
                finished = true;
                state = STATE_IDLE;
                panelX = 42;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - game.playerFrameWidth, bottomY - (4 * game.playerFrameHeight), 0);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * A dash run by state. APPEAR backs the attacker 8 px from the target at 1 px a frame, HOLD
     * brings it 16 px forward at 2 px a frame, and MOVE flies the sprite 6 px a frame with a
     * growing trail. RETURN pushes the target 16 px at 2 px a frame while the trail shrinks, and
     * END walks both combatants home.
     */
    private boolean drawDashTrail(Graphics g, int direction) {
        finished = false;
        
        if (direction == 0) {
            if (state == STATE_APPEAR) {
                // Traced for direction 0: centerX 118 → 126 → 110 and spriteX to 110, then spriteX
                // flies to 56 in nine frames and panelX is pushed 42 → 26. END then brings centerX
                // 110 → 118 and panelX 26 → 42 in four frames.
                centerX += 1;
                spriteX += 1;
                spriteY = 172 - 8;
                if ((centerX - 118) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                // Moving left, the image is drawn 12 px left of its clip, so columns 12 to 24 of
                // the image show; direction 1 draws it at spriteX and shows columns 0 to 12.
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                centerX -= 2;
                spriteX -= 2;
                if ((118 - centerX) >= 8) {
                    state = STATE_MOVE;
                    frameCount = 1;
                    phase = 0;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX -= 6;
                // Flight ends once spriteX is within 16 px of the monster's home x 42.
                if ((spriteX - 42) < 16) {
                    state = STATE_RETURN;
                }
                int i = 0;
                while (i < frameCount) {
                    // Copies sit 12 px apart on the trailing side; phase counts two frames per
                    // added copy, and the clamp stops the trail at 8.
                    int offset = i * 12;
                    g.setClip(spriteX + offset, spriteY - 15, 13, 15);
                    UiRenderer.drawImageSafe(g, image, spriteX - 12 + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                phase++;
                if (phase == 2) {
                    frameCount++;
                    phase = 0;
                }
                if (frameCount > 8) {
                    frameCount = 8;
                }
            } else if (state == STATE_RETURN) {
                spriteX -= 2;
                panelX -= 2;
                if ((42 - panelX) >= 16) {
                    state = STATE_END;
                }
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 12;
                    g.setClip(spriteX + offset, spriteY - 15, 13, 15);
                    UiRenderer.drawImageSafe(g, image, spriteX - 12 + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                // RETURN also draws the image's other column (0 to 11) at spriteX. Keeping
                // frameCount at 1 or more leaves at least one trail copy until END.
                g.setClip(spriteX, spriteY - 15, 12, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                frameCount--;
                if (frameCount == 0) {
                    frameCount = 1;
                }
            } else if (state == STATE_END) {
                // END draws no effect image, only the combatants returning home; on finishing both
                // anchors snap to 42 and 118.
                centerX += 2;
                panelX += 4;
                if ((118 - centerX) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    mirrored = 1;
                    panelX = 42;
                    centerX = 118;
                }
            }
        } else {
            // Direction 1 traced: panelX backs off to 34 and advances to 50, and the sprite flies
            // 50 → 110 in ten frames. The player is then pushed to 134, and END moves centerX 2 px
            // and panelX 1 px per frame until they reach 118 and 42 together after eight frames.
            if (state == STATE_APPEAR) {
                panelX -= 1;
                spriteX -= 1;
                spriteY = 172 - 8;
                if ((42 - panelX) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                panelX += 2;
                spriteX += 2;
                if ((panelX - 42) >= 8) {
                    state = STATE_MOVE;
                    frameCount = 1;
                    phase = 0;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX += 6;
                // Flight ends once spriteX is within 12 px of the player's home x 118.
                if ((118 - spriteX) < 12) {
                    state = STATE_RETURN;
                }
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 12;
                    g.setClip(spriteX - offset, spriteY - 15, 13, 15);
                    UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                phase++;
                if (phase == 2) {
                    frameCount++;
                    phase = 0;
                }
                if (frameCount > 8) {
                    frameCount = 8;
                }
            } else if (state == STATE_RETURN) {
                spriteX += 2;
                centerX += 2;
                if ((centerX - 118) >= 16) {
                    state = STATE_END;
                }
                int i = 0;
                while (i < frameCount) {
                    int offset = i * 12;
                    g.setClip(spriteX - offset, spriteY - 15, 13, 15);
                    UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    i++;
                }
                g.setClip(spriteX, spriteY - 15, 12, 15);
                // Drawing 13 px left of the 12-px clip shows image columns 13 to 24 in this
                // direction.
                UiRenderer.drawImageSafe(g, image, spriteX - 13, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                frameCount--;
                if (frameCount == 0) {
                    frameCount = 1;
                }
            } else if (state == STATE_END) {
                centerX -= 2;
                panelX -= 1;
                if ((centerX - 118) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    panelX = 42;
                    centerX = 118;
                }
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * Staged like drawDashTrail but with a denser trail. Copies are 6 px apart, with frameCount +
     * 1 of them drawn (at most 12), and one is added every frame rather than every second. The
     * RETURN push moves 1 px a frame and lasts 16 frames.
     */
    private boolean drawDashDenseTrail(Graphics g, int direction) {
        finished = false;
        
        if (direction == 0) {
            if (state == STATE_APPEAR) {
                centerX += 1;
                spriteX += 1;
                spriteY = 172 - 8;
                if ((centerX - 118) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                centerX -= 2;
                spriteX -= 2;
                if ((118 - centerX) >= 8) {
                    state = STATE_MOVE;
                    frameCount = 1;
                    phase = 0;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX -= 6;
                if ((spriteX - 42) < 16) {
                    state = STATE_RETURN;
                }
                int i = 0;
                while (i < 12) {
                    // Because the test is i <= frameCount inside a 12-step loop, a frameCount of 1
                    // draws two copies and the clamp at 12 still draws only twelve.
                    if (i <= frameCount) {
                        int offset = i * 6;
                        g.setClip(spriteX + offset, spriteY - 15, 13, 15);
                        UiRenderer.drawImageSafe(g, image, spriteX - 12 + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    i++;
                }
                frameCount++;
                if (frameCount > 12) {
                    frameCount = 12;
                }
            } else if (state == STATE_RETURN) {
                spriteX -= 1;
                panelX -= 1;
                if ((42 - panelX) >= 16) {
                    state = STATE_END;
                }
                int i = 0;
                while (i < 12) {
                    if (i <= frameCount) {
                        int offset = i * 6;
                        g.setClip(spriteX + offset, spriteY - 15, 13, 15);
                        UiRenderer.drawImageSafe(g, image, spriteX - 12 + offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    i++;
                }
                // Each RETURN frame removes one copy, but the count never falls below 1.
                frameCount--;
                if (frameCount <= 0) {
                    frameCount = 1;
                }
                g.setClip(spriteX, spriteY - 15, 12, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_END) {
                centerX += 2;
                panelX += 4;
                if ((118 - centerX) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    mirrored = 1;
                    panelX = 42;
                    centerX = 118;
                }
            }
        } else {
            if (state == STATE_APPEAR) {
                panelX -= 1;
                spriteX -= 1;
                spriteY = 172 - 8;
                if ((42 - panelX) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                panelX += 2;
                spriteX += 2;
                // This HOLD does not reset frameCount, so direction 1 starts its trail from the 0
                // left by configure and draws one copy on the first flight frame.
                if ((panelX - 42) >= 8) {
                    state = STATE_MOVE;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX += 6;
                if ((118 - spriteX) < 12) {
                    state = STATE_RETURN;
                }
                int i = 0;
                while (i < 12) {
                    if (i <= frameCount) {
                        int offset = i * 6;
                        g.setClip(spriteX - offset, spriteY - 15, 13, 15);
                        UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    i++;
                }
                frameCount++;
                if (frameCount > 12) {
                    frameCount = 12;
                }
            } else if (state == STATE_RETURN) {
                spriteX += 1;
                centerX += 1;
                if ((centerX - 118) >= 16) {
                    state = STATE_END;
                }
                int i = 0;
                while (i < 12) {
                    if (i <= frameCount) {
                        int offset = i * 6;
                        g.setClip(spriteX - offset, spriteY - 15, 13, 15);
                        UiRenderer.drawImageSafe(g, image, spriteX - offset, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                    }
                    i++;
                }
                frameCount--;
                if (frameCount <= 0) {
                    frameCount = 1;
                }
                g.setClip(spriteX, spriteY - 15, 12, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 13, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_END) {
                centerX -= 2;
                panelX -= 1;
                if ((centerX - 118) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    panelX = 42;
                    centerX = 118;
                }
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * The dash staging with no trail: a single copy flies 6 px a frame, and the RETURN push moves
     * 1 px a frame for 16 frames in either direction.
     */
    private boolean drawDash(Graphics g, int direction) {
        finished = false;
        
        if (direction == 0) {
            if (state == STATE_APPEAR) {
                centerX += 1;
                spriteX += 1;
                spriteY = 172 - 8;
                if ((centerX - 118) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                centerX -= 2;
                spriteX -= 2;
                if ((118 - centerX) >= 8) {
                    state = STATE_MOVE;
                    // frameCount and phase are not read anywhere else in this routine.
                    frameCount = 0;
                    phase = 0;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX -= 6;
                if ((spriteX - 42) < 16) {
                    state = STATE_RETURN;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 12, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_RETURN) {
                spriteX -= 1;
                panelX -= 1;
                if ((42 - panelX) >= 16) {
                    state = STATE_END;
                }
                // RETURN shows image columns 0 to 11 at spriteX in direction 0; direction 1 draws
                // at spriteX - 13 and shows columns 13 to 24.
                g.setClip(spriteX, spriteY - 15, 12, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_END) {
                centerX += 2;
                panelX += 4;
                if ((118 - centerX) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    mirrored = 1;
                    panelX = 42;
                    centerX = 118;
                }
            }
        } else {
            if (state == STATE_APPEAR) {
                panelX -= 1;
                spriteX -= 1;
                spriteY = 172 - 8;
                if ((42 - panelX) >= 8) {
                    state = STATE_HOLD;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_HOLD) {
                panelX += 2;
                spriteX += 2;
                if ((panelX - 42) >= 8) {
                    state = STATE_MOVE;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_MOVE) {
                spriteX += 6;
                if ((118 - spriteX) < 12) {
                    state = STATE_RETURN;
                }
                g.setClip(spriteX, spriteY - 15, 13, 15);
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_RETURN) {
                spriteX += 1;
                centerX += 1;
                if ((centerX - 118) >= 16) {
                    state = STATE_END;
                }
                g.setClip(spriteX, spriteY - 15, 12, 15);
                UiRenderer.drawImageSafe(g, image, spriteX - 13, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_END) {
                centerX -= 2;
                panelX -= 1;
                if ((centerX - 118) < 2) {
                    finished = true;
                    state = STATE_IDLE;
                    panelX = 42;
                    centerX = 118;
                }
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * A falling column in five stages. APPEAR arms an 8-frame countdown, HOLD raises the image
     * above the caster for seven frames, and MOVE drops a column of copies from y 0. RETURN
     * shortens the column after it lands, and EXIT reports completion on the following frame.
     */
    private boolean drawDropColumn(Graphics g, int direction) {
        finished = false;
        
        if (direction == 0) {
            if (state == STATE_APPEAR) {
                state = STATE_HOLD;
                frameCount = 8;
                phase = 1;
            } else if (state == STATE_HOLD) {
                frameCount--;
                phase += 1;
                if (frameCount <= 0) {
                    state = STATE_MOVE;
                    frameCount = 1;
                    phase = 0;
                } else {
                    // The image is centred on the player's frame with its bottom phase pixels
                    // above the frame top; phase runs 2 to 8 while frameCount counts down from 7
                    // to 1.
                    UiRenderer.drawImageSafe(g, image, centerX + (game.playerFrameWidth / 2), bottomY - game.playerFrameHeight - phase, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else if (state == STATE_MOVE) {
                // From spriteY 0, the leading copy reaches panelY + 4 = 176 after 44 frames. The
                // column gains a copy every second frame, up to 6, stacked 8 px apart above the
                // leader.
                spriteY += 4;
                phase++;
                if (phase == 2) {
                    phase = 0;
                    frameCount++;
                    if (frameCount > 6) {
                        frameCount = 6;
                    }
                }
                int i = 0;
                while (i < frameCount) {
                    UiRenderer.drawImageSafe(g, image, spriteX, spriteY - (i * 8), Graphics.HCENTER | Graphics.BOTTOM);
                    i++;
                }
                if (spriteY >= (panelY + 4)) {
                    state = STATE_RETURN;
                    phase = 0;
                }
            } else if (state == STATE_RETURN) {
                // One copy is removed every second frame, so a full column of 6 takes 12 frames
                // before EXIT.
                phase++;
                if (phase == 2) {
                    phase = 0;
                    frameCount -= 1;
                }
                int i = 0;
                while (i < frameCount) {
                    UiRenderer.drawImageSafe(g, image, spriteX, spriteY - (i * 8), Graphics.HCENTER | Graphics.BOTTOM);
                    i++;
                }
                if (frameCount <= 0) {
                    state = STATE_EXIT;
                }
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
            }
        } else {
            // Direction 1 rises above the monster's frame and drops onto the player's centre.
            if (state == STATE_APPEAR) {
                state = STATE_HOLD;
                frameCount = 8;
                phase = 1;
            } else if (state == STATE_HOLD) {
                frameCount--;
                phase += 1;
                if (frameCount <= 0) {
                    state = STATE_MOVE;
                    frameCount = 1;
                    phase = 0;
                } else {
                    UiRenderer.drawImageSafe(g, image, panelX + (game.monsterFrameWidth / 2), panelY - game.monsterFrameHeight - phase, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else if (state == STATE_MOVE) {
                spriteY += 4;
                phase++;
                if (phase == 2) {
                    phase = 0;
                    frameCount++;
                    if (frameCount > 6) {
                        frameCount = 6;
                    }
                }
                int i = 0;
                while (i < frameCount) {
                    UiRenderer.drawImageSafe(g, image, spriteX, spriteY - (i * 8), Graphics.HCENTER | Graphics.BOTTOM);
                    i++;
                }
                // This uses the same panelY + 4 test as direction 0; after the idle reset panelY
                // and bottomY are both 172, so the landing y is 176 here too.
                if (spriteY >= (panelY + 4)) {
                    state = STATE_RETURN;
                }
            } else if (state == STATE_RETURN) {
                // Unlike direction 0, this RETURN keeps the phase left by MOVE, so the first
                // removal can come one frame sooner.
                phase++;
                if (phase == 2) {
                    phase = 0;
                    frameCount -= 1;
                }
                int i = 0;
                while (i < frameCount) {
                    UiRenderer.drawImageSafe(g, image, spriteX, spriteY - (i * 8), Graphics.HCENTER | Graphics.BOTTOM);
                    i++;
                }
                if (frameCount <= 0) {
                    state = STATE_EXIT;
                }
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * Single-image drop: the same rising countdown above the caster, then one copy falling 4 px a
     * frame until it reaches the target's baseline + 4, then EXIT.
     */
    private boolean drawDrop(Graphics g, int direction) {
        finished = false;
        
        if (direction == 0) {
            if (state == STATE_APPEAR) {
                state = STATE_HOLD;
                frameCount = 8;
                phase = 1;
            } else if (state == STATE_HOLD) {
                frameCount--;
                phase += 1;
                if (frameCount <= 0) {
                    state = STATE_MOVE;
                } else {
                    UiRenderer.drawImageSafe(g, image, centerX + (game.playerFrameWidth / 2), bottomY - game.playerFrameHeight - phase, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else if (state == STATE_MOVE) {
                spriteY += 4;
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.HCENTER | Graphics.BOTTOM);
                // From spriteY 0 the image lands after 44 frames and is drawn at its final
                // position; completion is reported on the next call.
                if (spriteY >= (panelY + 4)) {
                    state = STATE_EXIT;
                }
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
            }
        } else {
            if (state == STATE_APPEAR) {
                state = STATE_HOLD;
                frameCount = 8;
                phase = 1;
            } else if (state == STATE_HOLD) {
                frameCount--;
                phase += 1;
                if (frameCount <= 0) {
                    state = STATE_MOVE;
                } else {
                    UiRenderer.drawImageSafe(g, image, panelX + (game.monsterFrameWidth / 2), panelY - game.monsterFrameHeight - phase, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else if (state == STATE_MOVE) {
                spriteY += 4;
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.HCENTER | Graphics.BOTTOM);
                if (spriteY >= (bottomY + 4)) {
                    state = STATE_EXIT;
                }
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
    
    /**
     * A thrown effect. MOVE flies the image 6 px sideways and 1 px down per frame, RETURN pushes
     * the target 1 px a frame along with the image, and EXIT finishes.
     */
    private boolean drawThrow(Graphics g, int direction) {
        finished = false;
        
        if (direction == 1) {
            if (state == STATE_APPEAR) {
                state = STATE_MOVE;
                // frameCount holds the y where the descent stops, half the attacker's frame height
                // above baseline 172. With monsterFrameWidth 32 and monsterFrameHeight 40, spriteY
                // starts at 126 with a limit of 152, but spriteX goes 58 → 100 in seven frames, so
                // flight ends after only 7 px of descent.
                frameCount = panelY - (game.monsterFrameHeight / 2);
            } else if (state == STATE_MOVE) {
                spriteY += 1;
                spriteX += 6;
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                if (spriteY >= frameCount) {
                    spriteY = frameCount;
                }
                if ((118 - spriteX) < 20) {
                    state = STATE_RETURN;
                }
            } else if (state == STATE_RETURN) {
                centerX += 1;
                spriteX += 1;
                // The player is pushed until centerX passes 126, which takes nine frames; EXIT
                // restores 118.
                if ((centerX - 118) > 8) {
                    state = STATE_EXIT;
                }
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
                centerX = 118;
            }
        } else {
            if (state == STATE_APPEAR) {
                state = STATE_MOVE;
                frameCount = bottomY - (game.playerFrameHeight / 2);
                phase = 1;
            } else if (state == STATE_MOVE) {
                spriteY += 1;
                spriteX += -6;
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
                if (spriteY >= frameCount) {
                    spriteY = frameCount;
                }
                // Direction 0 flies left until spriteX is more than 8 px inside the monster
                // frame's right edge (panelX + monsterFrameWidth).
                if (((panelX + game.monsterFrameWidth) - spriteX) > 8) {
                    state = STATE_RETURN;
                }
            } else if (state == STATE_RETURN) {
                panelX += -1;
                spriteX += -1;
                // This stage and EXIT measure from game.monsterX rather than the fixed 42 used by
                // the idle reset, so the push length and the monster's final x follow that field.
                if ((game.monsterX - panelX) > 8) {
                    state = STATE_EXIT;
                }
                UiRenderer.drawImageSafe(g, image, spriteX, spriteY, Graphics.BOTTOM | Graphics.LEFT);
            } else if (state == STATE_EXIT) {
                finished = true;
                state = STATE_IDLE;
                panelX = game.monsterX;
            }
        }
        
        g.setClip(centerX, bottomY - game.playerFrameHeight, game.playerFrameWidth, game.playerFrameHeight);
        // As in the other routines, both combatants are redrawn over the effect, and the clip is
        // left on the monster's rectangle.
        UiRenderer.drawImageSafe(g, game.playerImage, centerX - (mirrored * game.playerFrameWidth), bottomY, Graphics.BOTTOM | Graphics.LEFT);
        g.setClip(panelX, panelY - game.monsterFrameHeight, game.monsterFrameWidth, game.monsterFrameHeight);
        UiRenderer.drawImageSafe(g, game.monsterImage, panelX - game.monsterFrameWidth, panelY - (2 * game.monsterFrameHeight), 0);
        
        return finished;
    }
}
