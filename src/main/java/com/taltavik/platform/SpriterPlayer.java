package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;
import com.brashmonkey.spriter.Animation;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.Entity;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Mainline;
import com.brashmonkey.spriter.Player;
import com.brashmonkey.spriter.Timeline;
import com.brashmonkey.spriter.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Static entry point to Spriter. spriterInit creates the shared ShapeRenderer and passes it with
 * the batch before the loader and drawer classes are registered.
 */
public class SpriterPlayer {
    public Data data;
    public static boolean drawBoxes = false;
    public static boolean drawBones = false;

    public static ShapeRenderer renderer;

    public static Player changeToTweenPlayer(final String scmlFile, final Player player) {
        Spriter.load(scmlFile);
        return Spriter.newPlayer(scmlFile, player.getEntity());
    }

    /**
     * Strips at most one leading and one trailing slash, then appends ".scml". For example,
     * "/anim/hero/" becomes "anim/hero.scml".
     */
    public static Player createPlayer(String path, final int entityIndex) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return Spriter.newPlayer(path + ".scml", entityIndex);
    }

    public static void dispose() {
        Spriter.dispose();
    }

    /**
     * Appends ".scml" but strips no slashes, so the name only matches a later createPlayer call
     * when given without them.
     */
    public static void load(final String path) {
        final String scmlFile = path + ".scml";
        Spriter.load(Gdx.files.internal(scmlFile).read(), scmlFile);
    }

    public static void load(final String scmlFile, final String atlasPath) {
        Spriter.load(Gdx.files.internal(scmlFile).read(), scmlFile, atlasPath);
    }

    public static void render(final Player player, final PolygonSpriteBatch polygonSpriteBatch) {
        Spriter.drawPlayer(player, player.getEntity(), polygonSpriteBatch);
    }

    public static void spriterInit(final PolygonSpriteBatch polygonSpriteBatch) {
        renderer = new SpriterDrawer.ShapeRenderer();
        Spriter.setDrawerDependencies(polygonSpriteBatch, renderer);
        Spriter.init(SpriterAtlasLoader.class, SpriterDrawer.class);
    }

    public static void update(final Player player) {
        player.update();
    }

    /**
     * Spriter 1.1 with the members that this class calls and 1.1 lacks. Its players are
     * EventPlayers, and loading also reads the SCML's event lines, which 1.1's reader skips.
     */
    public static class Spriter extends com.brashmonkey.spriter.Spriter {
        static final HashMap<Animation, ArrayList<Event>> events = new HashMap<Animation, ArrayList<Event>>();
        static final HashMap<Entity, Loader<Sprite>> loaders = new HashMap<Entity, Loader<Sprite>>();

        public static Player newPlayer(final String scmlFile, final int entityIndex) {
            return newPlayer(scmlFile, entityIndex, EventPlayer.class);
        }

        /** 1.1 numbers entities by their id, as its own newPlayer(String, String) does. */
        public static Player newPlayer(final String scmlFile, final Entity entity) {
            return newPlayer(scmlFile, entity.id);
        }

        /** The loader, a SpriterAtlasLoader, is built with the data and the atlas path. */
        public static void load(final InputStream stream, final String scmlFile, final String atlasPath) {
            setLoaderDependencies(atlasPath);
            load(stream, scmlFile);
        }

        /**
         * Loads the SCML through 1.1, then reads each animation's event keys (eventline id and name,
         * key time) from the same text. Entities and animations are numbered in file order, as 1.1
         * adds them.
         */
        @SuppressWarnings("unchecked")
        public static void load(final InputStream stream, final String scmlFile) {
            try {
                final byte[] scml = StreamUtils.copyStreamToByteArray(stream);
                com.brashmonkey.spriter.Spriter.load(new ByteArrayInputStream(scml), scmlFile);
                final Data data = getData(scmlFile);
                final ArrayList<XmlReader.Element> entities = new XmlReader().parse(new ByteArrayInputStream(scml)).getChildrenByName("entity");
                for (int i = 0; i < entities.size(); i++) {
                    final Entity entity = data.getEntity(i);
                    loaders.put(entity, (Loader<Sprite>) getLoader(scmlFile));
                    final ArrayList<XmlReader.Element> animations = entities.get(i).getChildrenByName("animation");
                    for (int j = 0; j < animations.size(); j++) {
                        final ArrayList<Event> keys = new ArrayList<Event>();
                        for (final XmlReader.Element line : animations.get(j).getChildrenByName("eventline")) {
                            for (final XmlReader.Element key : line.getChildrenByName("key")) {
                                keys.add(new Event(line.getInt("id"), key.getInt("time", 0), line.get("name")));
                            }
                        }
                        events.put(entity.getAnimation(j), keys);
                    }
                }
            } catch (final IOException e) {
                throw new GdxRuntimeException("Couldn't read " + scmlFile, e);
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }

        /** Also forgets the events and loaders that load recorded. */
        public static void dispose() {
            com.brashmonkey.spriter.Spriter.dispose();
            events.clear();
            loaders.clear();
        }

        /** Draws the player's objects that have an image into the given batch. */
        public static void drawPlayer(final Player player, final Entity entity, final PolygonSpriteBatch batch) {
            final SpriterDrawer drawer = (SpriterDrawer) drawer();
            drawer.setLoader(loaders.get(entity));
            final Iterator<Timeline.Key.Object> objects = player.objectIterator();
            while (objects.hasNext()) {
                final Timeline.Key.Object object = objects.next();
                if (object.ref.hasFile()) {
                    if (player.characterMap != null) {
                        object.ref.set(player.characterMap.get(object.ref));
                    }
                    drawer.draw(object, batch);
                }
            }
        }
    }

    /**
     * The listener that SpriterSkeleton gives its player: 1.1's PlayerListener, plus the start and
     * end of an animation, the end of each pass (complete) and each event key passed.
     */
    public interface AnimationStateListener extends Player.PlayerListener {
        void complete(int trackIndex, int loopCount);

        void end(int trackIndex);

        void event(int trackIndex, Event event);

        void start(int trackIndex);
    }

    /**
     * An event key of an SCML eventline: getInt is the line's id, getFloat the key's time in ms and
     * getString the line's name.
     */
    public static class Event {
        final int id;
        final int time;
        final String name;

        Event(final int id, final int time, final String name) {
            this.id = id;
            this.time = time;
            this.name = name;
        }

        public int getInt() {
            return id;
        }

        public float getFloat() {
            return time;
        }

        public String getString() {
            return name;
        }
    }

    /**
     * A 1.1 Player that tells its AnimationStateListeners of each animation change, each event key
     * that the shown time passes (a key at 0 fires when the animation is set), and each end of a pass.
     */
    public static class EventPlayer extends Player implements Player.PlayerListener {
        private final ArrayList<AnimationStateListener> stateListeners = new ArrayList<AnimationStateListener>();
        private Animation eventAnimation;
        private int eventTime;
        private int loopCount;

        public EventPlayer(final Entity entity) {
            super(entity);
            addListener(this);
        }

        @Override
        public void addListener(final PlayerListener listener) {
            super.addListener(listener);
            if (listener instanceof AnimationStateListener) {
                stateListeners.add((AnimationStateListener) listener);
            }
        }

        /** Fires the keys after the last time shown, up to the time shown now. */
        private void fireEvents(final int time) {
            final ArrayList<Event> keys = Spriter.events.get(eventAnimation);
            for (int i = 0; keys != null && i < keys.size(); i++) {
                final Event event = keys.get(i);
                if (eventTime < event.time && event.time <= time) {
                    for (final AnimationStateListener listener : stateListeners) {
                        listener.event(0, event);
                    }
                }
            }
            eventTime = time;
        }

        @Override
        public void postProcess(final Player player) {
            if (getAnimation() != eventAnimation) {
                eventAnimation = getAnimation();
                eventTime = -1;
            }
            fireEvents(getTime());
        }

        @Override
        public void animationFinished(final Animation animation) {
            fireEvents(animation.length);
            eventTime = -1;
            loopCount++;
            for (final AnimationStateListener listener : stateListeners) {
                listener.complete(0, loopCount);
            }
        }

        @Override
        public void animationChanged(final Animation oldAnim, final Animation newAnim) {
            loopCount = 0;
            for (final AnimationStateListener listener : stateListeners) {
                listener.end(0);
                listener.start(0);
            }
        }

        @Override
        public void preProcess(final Player player) {
        }

        @Override
        public void mainlineKeyChanged(final Mainline.Key prevKey, final Mainline.Key newKey) {
        }
    }
}
