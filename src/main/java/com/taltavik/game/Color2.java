package com.taltavik.game;

public final class Color2 {
    /**
     * These shared instances have public mutable fields, so changing one changes it for every
     * user.
     */
    public static final Color2 WHITE;
    public static final Color2 RED;
    public static final Color2 BLUE;
    public static final Color2 YELLOW;
    public static final Color2 LIGHT_GRAY;
    public static final Color2 MAROON;
    public static final Color2 GREEN;
    public static final Color2 BLACK;
    /**
     * Channels are meant to be 0..255. The int constructor casts without clamping.
     */
    public short alpha;
    public short blue;
    public short green;
    public short red;
    
    static {
        WHITE = new Color2(255, 255, 255);
        RED = new Color2(255, 0, 0);
        BLUE = new Color2(0, 0, 255);
        YELLOW = new Color2(255, 255, 0);
        LIGHT_GRAY = new Color2(211, 211, 211);
        MAROON = new Color2(128, 0, 0);
        GREEN = new Color2(0, 255, 0);
        BLACK = new Color2(0, 0, 0);
    }
    
    /**
     * Defaults to opaque white.
     */
    public Color2() {
        super();
        this.alpha = 255;
        this.blue = 255;
        this.green = 255;
        this.red = 255;
    }
    
    public Color2(final int r, final int g, final int b) {
        super();
        this.red = (short)r;
        this.green = (short)g;
        this.blue = (short)b;
        this.alpha = 255;
    }
}
