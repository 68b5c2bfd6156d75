// Stand-in for the Nokia UI API's full-screen canvas (com.nokia.mid.ui.FullCanvas), which no registry serves:
// a MIDP Canvas that asks the host for full-screen mode; nothing more is called by the game.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
