package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.spriter.Data;
import com.spriter.Player;
import com.spriter.Spriter;

/**
 * Static entry point to Spriter. spriterInit creates the shared ShapeRenderer and passes it with
 * the batch before the loader and drawer classes are registered.
 */
public class SpriterPlayer {
    public Data data;
    public static boolean drawBoxes = false;
    public static boolean drawBones = false;

    public static ShapeRenderer renderer;

    public static Player changeToTweenPlayer(final String s, final Player player) {
        Spriter.load(s);
        return Spriter.newPlayer(s, player.getEntity());
    }

    /**
     * Strips at most one leading and one trailing slash, then appends ".scml". For example,
     * "/anim/hero/" becomes "anim/hero.scml".
     */
    public static Player createPlayer(String s, final int n) {
        if (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.startsWith("/")) {
            s = s.substring(1);
        }
        return Spriter.newPlayer(s + ".scml", n);
    }

    public static void dispose() {
        Spriter.dispose();
    }

    /**
     * Appends ".scml" but strips no slashes, so the name only matches a later createPlayer call
     * when given without them.
     */
    public static void load(final String s) {
        final String string = s + ".scml";
        Spriter.load(Gdx.files.b(string).b(), string);
    }

    public static void load(final String s, final String s2) {
        Spriter.load(Gdx.files.b(s).b(), s, s2);
    }

    public static void render(final Player player, final PolygonSpriteBatch polygonSpriteBatch) {
        Spriter.drawPlayer(player, player.getEntity(), polygonSpriteBatch);
    }

    public static void spriterInit(final PolygonSpriteBatch polygonSpriteBatch) {
        renderer = new ShapeRenderer();
        Spriter.setDrawerDependencies(polygonSpriteBatch, renderer);
        Spriter.init(SpriterLoader.class, SpriterDrawer.class);
    }

    public static void update(final Player player) {
        player.update();
    }
}
