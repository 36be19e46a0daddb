package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's FullCanvas, which no registry serves: a Canvas that turns full-screen mode
 * on. Nothing more.
 */
public abstract class FullCanvas extends Canvas
{
    /**
     * Commands can still be added here, unlike Nokia's FullCanvas, which throws.
     */
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
