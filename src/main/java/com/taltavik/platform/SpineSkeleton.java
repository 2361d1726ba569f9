package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.NumberUtils;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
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
import com.esotericsoftware.spine.attachments.SkinnedMeshAttachment;

/**
 * Wraps a Spine skeleton and its animation state. It counts loops of the current animation and
 * reports completion to the listener from updateFrame.
 */
public class SpineSkeleton {
    /**
     * Shared by every instance and by the static paint methods. Each constructor reloads it from
     * GameGDX.instance.
     */
    static SkeletonRenderer skeletonRenderer = GameGDX.instance.skeletonRenderer;
    public int currentAnimation;
    public Skeleton skeleton;
    public AnimationState state;
    public AnimationStateData stateData;
    public TextureAtlas atlas;
    public SkeletonJson json;
    boolean isLoaded = false;
    private AnimationEventListener animationEventListener;
    private float timeScale;
    private int totalCyclesToComplete; //-- how many times this anim is supposed to loop
    private int currentCycle; //-- current loop count
    private boolean animationComplete; //when total loops are completed this will be true
    String fName;

    public SpineSkeleton(AnimationEventListener listener, TextureAtlas atlas, SkeletonData data) {
        skeletonRenderer = GameGDX.instance.skeletonRenderer;
        this.atlas = atlas;
        skeleton = new Skeleton(data);
        skeleton.j = true;
        stateData = new AnimationStateData(skeleton.a);
        state = new AnimationState(stateData);
        state.a(new AnimationState.AnimationStateListener() {

            @Override
            public void event(int i, Event event) {
                Event(i, event);
            }

            @Override
            public void complete(int i, int i1) {
                Complete(i, i1);
            }

            @Override
            public void start(int i) {

            }

            @Override
            public void end(int i) {

            }
        });

        timeScale = 1f;
        animationEventListener = listener;
    }

    /**
     * Trailing and leading slashes are dropped from dirPath. With fName null and dirPath "hero",
     * the files read are "hero/hero.atlas" and "hero/skeleton.json".
     */
    public SpineSkeleton(String dirPath, String fName, float scale, AnimationEventListener listener) {
        if (dirPath.endsWith("/")) {
            dirPath = dirPath.substring(0, dirPath.length() - 1);
        }
        String str = dirPath;
        if(dirPath.startsWith("/")){
            str = dirPath.substring(1);
        }

        if(fName==null){
            if(str.lastIndexOf("/")==-1){
               fName = str;
            }else{
                fName = str.substring(str.lastIndexOf("/"));
            }
        }

        this.fName = fName;


        skeletonRenderer = GameGDX.instance.skeletonRenderer;
        atlas = Bitmap.loadTextuerAtlas(str+"/"+ this.fName +".atlas");
        json = new SkeletonJson(atlas);  //loader
        // The scale is stored on the loader before skeleton.json is parsed below.
        json.a = scale;
        SkeletonData data = json.a(Gdx.e.b(str+"/skeleton.json"));
        skeleton = new Skeleton(data);
        skeleton.j = true;
        stateData = new AnimationStateData(skeleton.a);
        state = new AnimationState(stateData);
        state.a(new AnimationState.AnimationStateListener() {

            @Override
            public void event(int i, Event event) {
                Event(i, event);
            }

            @Override
            public void complete(int i, int i1) {
                Complete(i, i1);
            }

            @Override
            public void start(int i) {

            }

            @Override
            public void end(int i) {

            }
        });

        timeScale = 1f;
        animationEventListener = listener;
    }

    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton) {
        skeletonRenderer.a(batch, skeleton);
    }

    /**
     * Draws the skeleton shifted by the given offset; blend functions are set on the batch per slot.
     */
    public static void paint(PolygonSpriteBatch batch, Skeleton skeleton, float offsetX, float offsetY, float alpha) {
        SkeletonRenderer renderer = skeletonRenderer;
        boolean premultipliedAlpha = renderer.c;

        float[] vertices = null;
        short[] arr = null;

        // 1 = GL_ONE, 770 = GL_SRC_ALPHA, 771 = GL_ONE_MINUS_SRC_ALPHA
        int srcFunc;
        // Premultiplied colours already carry alpha, so the source factor is GL_ONE rather than
        // GL_SRC_ALPHA.
        if (premultipliedAlpha) {
            srcFunc = 1;
        } else {
            srcFunc = 770;
        }
        batch.a(srcFunc, 771);
        // Mirrors the blend state last set on the batch, so the batch is switched only when a
        // slot's flag differs. The additive mode uses GL_ONE as destination.
        boolean additive = false;

        Array<Slot> drawOrder = skeleton.d;
        for (int l = 0, slotCount = drawOrder.b; l < slotCount; l++) {

            Slot slot = drawOrder.a(l);
            Attachment attachment = slot.d;
            float attachmentColor;
            Texture texture = null;
            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                region.a(slot, premultipliedAlpha);
                texture = region.a().m;
                vertices = region.k;
                arr = SkeletonRenderer.b;
            } else if (attachment instanceof MeshAttachment) {
                MeshAttachment mesh = (MeshAttachment) attachment;
                Skeleton skeleton1 = slot.b.b;

                Color skeletonColor = skeleton1.g;
                Color slotColor = slot.c;
                Color meshColor = mesh.h;
                // The product of the three L components times 255 fills the top byte. With L
                // products of 0.5 that byte is 127, and a K product of 1.0 then gives 127 when
                // premultiplied, or 255 otherwise.
                float alpha1 = 255f * (skeletonColor.L * slotColor.L * meshColor.L); //*255
                float multiplier = premultipliedAlpha ? alpha1 : 255;
                int color = ((int) alpha1 << 24) //*255
                        | ((int) (skeletonColor.K * slotColor.K * meshColor.K * multiplier) << 16)//*255
                        | ((int) (skeletonColor.J * slotColor.J * meshColor.J * multiplier) << 8)  //*255
                        | ((int) (skeletonColor.I * slotColor.I * meshColor.I * multiplier));   //*255
                attachmentColor = NumberUtils.a(color);
                float[] vertices2 = mesh.g;
                FloatArray worldVertices = slot.f;
                float[] meshvertices = mesh.d;
                if (worldVertices.b == meshvertices.length) meshvertices = worldVertices.a;
                Bone bone = slot.b;
                float x = skeleton1.k + bone.n, y = skeleton1.l + bone.q;
                float m00 = bone.l, m01 = bone.m, m10 = bone.o, m11 = bone.p;
                int vi = 0;
                // The output holds 5 floats per vertex and only the first three are written; the
                // input holds 2. Vertex 3 starts at ii=15 and reads meshvertices[6] and [7].
                for (int ii = 0, nn = vertices2.length; ii < nn; ii += 5) {
                    float vx = meshvertices[vi], vy = meshvertices[vi + 1];
                    vertices2[ii] = vx * m00 + vy * m01 + x;
                    vertices2[ii + 1] = vx * m10 + vy * m11 + y;
                    vertices2[ii + 2] = attachmentColor;
                    vi += 2;
                }
                vertices = mesh.g;
                arr = mesh.f;
                if (mesh.b == null) throw new IllegalStateException("Region has not been set: " + mesh);
                texture = mesh.b.m;
            } else if (attachment instanceof SkinnedMeshAttachment) {
                SkinnedMeshAttachment mesh = (SkinnedMeshAttachment) attachment;
                mesh.a(slot, premultipliedAlpha);
                vertices = mesh.h;
                arr = mesh.g;
                if (mesh.b == null) throw new IllegalStateException("Region has not been set: " + mesh);
                texture = mesh.b.m;
            } else if (attachment instanceof SkeletonAttachment) {
                // The nested skeleton is moved to the bone, drawn by the shared renderer and then
                // restored, so its own state is unchanged. The offset is not applied to it, and
                // texture stays null, so the draw below is skipped.
                Skeleton attachmentSkeleton = ((SkeletonAttachment) attachment).b;
                if (attachmentSkeleton == null) continue;
                Bone bone = slot.b;
                Bone rootBone = attachmentSkeleton.b();
                float oldScaleX = rootBone.h;
                float oldScaleY = rootBone.i;
                float oldRotation = rootBone.f;
                attachmentSkeleton.a(skeleton.k + bone.n,
						skeleton.l + bone.q);
                rootBone.h = 1 + bone.s - oldScaleX;
                rootBone.i = 1 + bone.t - oldScaleY;
                rootBone.f = oldRotation+bone.r;
                attachmentSkeleton.a();
                skeletonRenderer.a(batch, attachmentSkeleton);
                attachmentSkeleton.a(0, 0);
                rootBone.h = oldScaleX;
                rootBone.i = oldScaleY;
                rootBone.f = oldRotation;
            }
            if (texture != null) {
                if (slot.a.e != additive) {
                    additive = !additive;
                    if (additive) {
                        batch.a(srcFunc, 1);
                    } else {
                        batch.a(srcFunc, 771);
                    }
                }
                float[] verts = vertices;
                // The offset is subtracted in place from the attachment's own array. With offsetX
                // 10, x 100 becomes 90.
                for (int ii = 0, nn = verts.length; ii < nn; ii += 5) {
                    verts[ii] -= offsetX;
                    verts[ii + 1] -= offsetY;
                }
                batch.a(texture, verts, verts.length, arr, arr.length);
            }
        }
    }

    private void setTime(float time, AnimationState.TrackEntry current) {
        current.f = time;
    }

    /**
     * -1 means loop forever, so nothing is counted. With 3, the animation is restarted after the
     * first and second completions and flagged after the third. The track arguments are ignored.
     */
    public void Complete(int i, int i1) {
        if (totalCyclesToComplete != -1) {
            currentCycle++;
            if (currentCycle < totalCyclesToComplete) {
                state.a(currentAnimation, false);
            } else if (currentCycle == totalCyclesToComplete) {
                animationComplete = true; //will notify to game on Update call
            }
        }

    }

    /**
     * A null listener is allowed; events are then dropped.
     */
    public void Event(int i, Event event) {
        if (animationEventListener != null)
            animationEventListener.animationEvent(event.a, event.b, event.c);

    }

    @Override
    protected void finalize() {
        Debug.print("GC : " + toString(), (short) 1);
    }

    public String getCurrentAnim() {
        return PlatformService.getString(currentAnimation);
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public float getTime() {
        // Throws until setAnimation has created a track entry; setFrame and setTime behave the
        // same.
        AnimationState.TrackEntry current = state.a();
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before getting time");
        return current.f;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setAnimation(int anim, boolean loop) {
        // true maps to -1 (endless), false to 1 (a single run).
        setAnimation(anim, loop ? -1 : 1);
    }

    public void setAnimation(int hashed, int loopCount) {
        currentAnimation = hashed;
        totalCyclesToComplete = loopCount; //total cycles to complete
        // Restarting resets the cycle count, so an earlier partial count does not carry over.
        currentCycle = 0;
        state.a(currentAnimation, loopCount == -1); //-1 means loop forever
    }

    public void setAnimation(String name, int loopCount) {
        setAnimation(PlatformService.getHashCode(name), loopCount);
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(PlatformService.getHashCode(name), loop);
    }

    /**
     * Scales current.h by currentFrame/totalNoOfFrames. With h 2.0, frame 15 of 30 gives 1.0. Zero
     * frames yield Infinity or NaN.
     */
    public void setFrame(float currentFrame, float totalNoOfFrames) {
        AnimationState.TrackEntry current = state.a();
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before setting frame");
        float totalTimeforAnim = current.h;
        float currentTime = totalTimeforAnim * currentFrame / totalNoOfFrames;
        setTime(currentTime, current);
    }

    public void setListener(AnimationEventListener listener) {
        animationEventListener = listener;
    }

    public void setMixingTime(int startFrom, int endOn, float duration) {
        Animation a = stateData.a.a(startFrom);
        Animation b = stateData.a.a(endOn);
        // The duration is multiplied by 60 before being stored: 0.5 becomes 30.
        stateData.a(a, b, 60 * duration);
    }

    public void setMixingTime(String startFrom, String endOn, float duration) {
        stateData.a(startFrom, endOn, 60 * duration);
    }

    public void setTime(float time) {
        AnimationState.TrackEntry current = state.a();
        if (current == null)
            throw new RuntimeException("Set animation needs to be called before setting time");
        setTime(time, current);
    }

    public void setTimeScale(float scale) {
        // Negative values are stored positive, so -2 becomes 2.
        timeScale = Math.abs(scale);
    }

    public void updateFrame() {
        skeleton.a();
        // Advances a fixed 1/60 step times timeScale on each call, regardless of real frame time.
        // A scale of 2 advances 1/30 per call.
        state.a(0.016666668f * timeScale);
        state.a(skeleton);
        if (animationComplete) {
            // Cleared before notifying so each completion is reported once, even if the listener
            // starts a new animation.
            animationComplete = false;
            if (animationEventListener != null) animationEventListener.animationStateComplete(currentAnimation);
        }

    }

}
