/*
 * Wraps a Spine skeleton and its animation state, drives track 0 only, and counts loops so it can
 * report when a requested number of cycles ends. Both constructors build the Skeleton,
 * AnimationStateData and AnimationState, and route Spine's event and complete callbacks into Event
 * and Complete. setAnimation records the animation hash and the cycle target. Complete restarts a
 * finite animation until that target is reached, then sets a flag that updateFrame turns into
 * animationStateComplete. Animations are named by PlatformService hash codes, and the static paint
 * methods draw any skeleton through one shared renderer.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.attachments.SkeletonAttachment;

public class SpineSkeleton {
    /**
     * Read from GameGDX.instance when the class initialises, and read again in each constructor.
     */
    static SkeletonRenderer skeletonRenderer = GameGDX.instance.skeletonRenderer;
    /** The two triangles of a region attachment's quad, in the order the batch draws them. */
    static final short[] quadTriangles = {0, 1, 2, 2, 3, 0};
    /**
     * Hash of the current animation name; PlatformService.getString maps it back to the name.
     */
    public int currentAnimation;
    public Skeleton skeleton;
    public AnimationState state;
    public AnimationStateData stateData;
    public TextureAtlas atlas;
    public SkeletonJson json;
    boolean isLoaded = false;
    private AnimationEventListener animationEventListener;
    /**
     * Holds only non-negative values; updateFrame multiplies its fixed time step by this.
     */
    private float timeScale;
    private int totalCyclesToComplete; //-- how many times this anim is supposed to loop
    private int currentCycle; //-- current loop count
    private boolean animationComplete; //when total loops are completed this will be true
    String fName;

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
        skeletonRenderer = GameGDX.instance.skeletonRenderer;
        this.atlas = atlas;
        skeleton = new Skeleton(data);
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(skeleton.getData());
        state = new AnimationState(stateData);
        state.addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                Event(entry.getTrackIndex(), event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // The second argument is whole cycles played, track time divided by animation end
                // (3.1 / 1.0 gives 3). Complete ignores it and keeps its own count.
                Complete(entry.getTrackIndex(), (int) (entry.getTrackTime() / entry.getAnimationEnd()));
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }
        });

        timeScale = 1f;
        animationEventListener = listener;
    }

    /**
     * Loads folder/fName.atlas and folder/skeleton.json from internal files. When fName is null it
     * takes the last path segment, so "/anims/hero/" gives folder "anims/hero" and name "hero".
     */
    public SpineSkeleton(String dirPath, String fName, float scale, AnimationEventListener listener) {
        // The trailing slash is trimmed first, so the lastIndexOf search below finds the folder
        // name and not an empty tail.
        if (dirPath.endsWith("/")) {
            dirPath = dirPath.substring(0, dirPath.length() - 1);
        }
        String folderPath = dirPath;
        if(dirPath.startsWith("/")){
            folderPath = dirPath.substring(1);
        }

        if(fName==null){
            if(folderPath.lastIndexOf("/")==-1){
               fName = folderPath;
            }else{
                fName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
            }
        }

        this.fName = fName;


        skeletonRenderer = GameGDX.instance.skeletonRenderer;
        atlas = Bitmap.loadTextureAtlas(folderPath+"/"+ this.fName +".atlas");
        json = new SkeletonJson(atlas);  //loader
        // The scale applies to the data read next, so it must be set before readSkeletonData.
        json.setScale(scale);
        SkeletonData data = json.readSkeletonData(Gdx.files.internal(folderPath+"/skeleton.json"));
        skeleton = new Skeleton(data);
        skeleton.setFlipY(true);
        stateData = new AnimationStateData(skeleton.getData());
        state = new AnimationState(stateData);
        state.addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                Event(entry.getTrackIndex(), event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                Complete(entry.getTrackIndex(), (int) (entry.getTrackTime() / entry.getAnimationEnd()));
            }

            @Override
            public void start(AnimationState.TrackEntry entry) {

            }

            @Override
            public void end(AnimationState.TrackEntry entry) {

            }
        });

        timeScale = 1f;
        animationEventListener = listener;
    }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton) {
        skeletonRenderer.draw(batch, skeleton);
    }

    /**
     * Draws the skeleton shifted by the given offset; blend functions are set on the batch per slot.
     */
    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton, float offsetX, float offsetY, float alpha) {
        // With premultiplied alpha the colours already carry alpha, so the source factor is
        // GL_ONE; otherwise it is GL_SRC_ALPHA.
        boolean premultipliedAlpha = GameGDX.instance.premultipliedAlpha;

        float[] vertices = null;
        short[] triangles = null;

        int srcFunc;
        if (premultipliedAlpha) {
            srcFunc = GL20.GL_ONE;
        } else {
            srcFunc = GL20.GL_SRC_ALPHA;
        }
        batch.setBlendFunction(srcFunc, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Tracks the batch's current destination factor, so setBlendFunction is called only when a
        // slot's blend mode differs from the last textured slot's.
        boolean additive = false;

        Array<Slot> drawOrder = skeleton.getDrawOrder();
        for (int i = 0, slotCount = drawOrder.size; i < slotCount; i++) {

            Slot slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            Texture texture = null;
            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                region.updateWorldVertices(slot, premultipliedAlpha);
                texture = region.getRegion().getTexture();
                vertices = region.getWorldVertices();
                // Every region quad uses the same static index array.
                triangles = quadTriangles;
            } else if (attachment instanceof MeshAttachment) {
                MeshAttachment mesh = (MeshAttachment) attachment;
                vertices = mesh.updateWorldVertices(slot, premultipliedAlpha);
                triangles = mesh.getTriangles();
                texture = mesh.getRegion().getTexture();
            } else if (attachment instanceof SkeletonAttachment) {
                Skeleton attachmentSkeleton = ((SkeletonAttachment) attachment).getSkeleton();
                if (attachmentSkeleton == null) continue;
                Bone bone = slot.getBone();
                Bone rootBone = attachmentSkeleton.getRootBone();
                // The nested skeleton's root bone scale and rotation are saved, bent to follow the
                // slot's bone for this draw, then restored. Its position is reset to 0,0 rather
                // than restored.
                float oldScaleX = rootBone.getScaleX();
                float oldScaleY = rootBone.getScaleY();
                float oldRotation = rootBone.getRotation();
                attachmentSkeleton.setPosition(bone.getWorldX(),
						bone.getWorldY());
                // For example, an old scale of 1 and a bone world scale of 2 give 1 + 2 - 1 = 2.
                rootBone.setScaleX(1 + bone.getWorldScaleX() - oldScaleX);
                rootBone.setScaleY(1 + bone.getWorldScaleY() - oldScaleY);
                rootBone.setRotation(oldRotation+bone.getWorldRotationX());
                attachmentSkeleton.updateWorldTransform();
                // Drawn through the shared renderer, so offsetX and offsetY are not applied to
                // nested skeletons.
                skeletonRenderer.draw(batch, attachmentSkeleton);
                attachmentSkeleton.setPosition(0, 0);
                rootBone.setScaleX(oldScaleX);
                rootBone.setScaleY(oldScaleY);
                rootBone.setRotation(oldRotation);
            }
            // Only region and mesh attachments set texture, so other attachments, nested skeletons
            // included, skip this block.
            if (texture != null) {
                if ((slot.getData().getBlendMode() == BlendMode.additive) != additive) {
                    additive = !additive;
                    if (additive) {
                        batch.setBlendFunction(srcFunc, GL20.GL_ONE);
                    } else {
                        batch.setBlendFunction(srcFunc, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }
                // Vertices take five floats each, with x and y first, so stepping by 5 moves
                // positions only. An offsetX of 10 moves x = 100 to 90.
                for (int v = 0, n = vertices.length; v < n; v += 5) {
                    vertices[v] -= offsetX;
                    vertices[v + 1] -= offsetY;
                }
                batch.draw(texture, vertices, 0, vertices.length, triangles, 0, triangles.length);
            }
        }
    }

    /**
     * Looks an animation up by the hash of its name, as given by PlatformService.getHashCode, which
     * PlatformService.getString maps back to the name.
     */
    public static Animation findAnimation(SkeletonData data, int hash) {
        return data.findAnimation(PlatformService.getString(hash));
    }

    private void setTime(float time, AnimationState.TrackEntry current) {
        current.setTrackTime(time);
    }

    public void Complete(int trackIndex, int loopCount) {
        // -1 means loop forever; Spine repeats the animation itself, so nothing is counted.
        if (totalCyclesToComplete != -1) {
            currentCycle++;
            if (currentCycle < totalCyclesToComplete) {
                // Finite animations are set with loop false and restarted here after each cycle.
                // With a target of 3, cycles 1 and 2 restart it and the third sets
                // animationComplete.
                state.setAnimation(0, findAnimation(skeleton.getData(), currentAnimation), false);
            } else if (currentCycle == totalCyclesToComplete) {
                animationComplete = true; //will notify to game on Update call
            }
        }

    }

    /**
     * Passes the Spine event's int, float and string values through to the listener.
     */
    public void Event(int trackIndex, Event event) {
        if (animationEventListener != null)
            animationEventListener.animationEvent(event.getInt(), event.getFloat(), event.getString());

    }

    @Override
    protected void finalize() {
        Debug.print("GC : " + toString(), Debug.INFO);
    }

    public String getCurrentAnim() {
        return PlatformService.getString(currentAnimation);
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public float getTime() {
        // getTime, setTime and setFrame all read track 0 and throw until setAnimation has been
        // called.
        AnimationState.TrackEntry current = state.getCurrent(0);
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before getting time");
        return current.getTrackTime();
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setAnimation(int anim, boolean loop) {
        // true maps to -1 (loop forever) and false to a single cycle.
        setAnimation(anim, loop ? -1 : 1);
    }

    public void setAnimation(int hashed, int loopCount) {
        currentAnimation = hashed;
        totalCyclesToComplete = loopCount; //total cycles to complete
        // The count is reset so a new animation set mid-way through another starts counting from
        // zero.
        currentCycle = 0;
        state.setAnimation(0, findAnimation(skeleton.getData(), currentAnimation), loopCount == -1); //-1 means loop forever
    }

    public void setAnimation(String name, int loopCount) {
        setAnimation(PlatformService.getHashCode(name), loopCount);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(PlatformService.getHashCode(name), loop);
    }

    /**
     * Scales the entry's end by currentFrame/totalNoOfFrames. With end 2.0, frame 15 of 30 gives 1.0. Zero
     * frames yield Infinity or NaN.
     */
    public void setFrame(float currentFrame, float totalNoOfFrames) {
        AnimationState.TrackEntry current = state.getCurrent(0);
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before setting frame");
        float totalTimeforAnim = current.getAnimationEnd();
        float currentTime = totalTimeforAnim * currentFrame / totalNoOfFrames;
        setTime(currentTime, current);
    }

    public void setListener(AnimationEventListener listener) {
        animationEventListener = listener;
    }

    /**
     * This overload resolves hashes to Animation objects; the string overload passes names
     * straight to Spine.
     */
    public void setMixingTime(int startFrom, int endOn, float duration) {
        Animation from = findAnimation(stateData.getSkeletonData(), startFrom);
        Animation to = findAnimation(stateData.getSkeletonData(), endOn);
        stateData.setMix(from, to, duration);
    }

    public void setMixingTime(String startFrom, String endOn, float duration) {
        stateData.setMix(startFrom, endOn, duration);
    }

    public void setTime(float time) {
        AnimationState.TrackEntry current = state.getCurrent(0);
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before setting time");
        setTime(time, current);
    }

    public void setTimeScale(float scale) {
        // Negative values are stored as positive, so time never runs backwards.
        timeScale = Math.abs(scale);
    }

    public void updateFrame() {
        // The world transform is computed before the new pose is applied, so drawing after this
        // call shows the pose from the previous update.
        skeleton.updateWorldTransform();
        // Advances a fixed 1/60 s per call whatever the real frame time, so playback speed follows
        // how often updateFrame is called.
        state.update(0.016666668f * timeScale);
        state.apply(skeleton);
        // A completion flagged by Complete during the update above is reported within this same
        // call.
        if (animationComplete) {
            animationComplete = false;
            if (animationEventListener != null) animationEventListener.animationStateComplete(currentAnimation);
        }

    }

}
