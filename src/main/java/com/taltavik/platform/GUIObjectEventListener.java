package com.taltavik.platform;

import com.taltavik.game.GuiObject;

/**
 * Receives click and exit events from GuiObject instances.
 */
public interface GUIObjectEventListener {
    /**
     * Check whether touch passes on to next object or not
     */
    boolean onGUIObjectClicked(GuiObject object);
    boolean onGUIObjectExited(GuiObject object);
}
