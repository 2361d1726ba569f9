/*
 * Global running flag and thread reference for a render loop; the class holds no logic.
 */
package com.taltavik.game;

public final class RenderState {
    public static boolean running;
    public static Thread thread;
}
