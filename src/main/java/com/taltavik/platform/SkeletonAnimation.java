/*
 * Wraps a Spine skeleton and its animation state for one game object, playing animations on track
 * 0 and forwarding Spine event and completion callbacks. Constructors either take ready skeleton
 * data and an atlas, or load the atlas and JSON skeleton from files, scaling the data as it is
 * read; off the UI thread the atlas load is posted to the UI thread while the constructor polls
 * until it ends. Each frame updateFrame advances the state by a fixed step and returns true once
 * after a completion, and setAnimation must run before getEndTime or setTime.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.game.GameObject;

public class SkeletonAnimation {

	/**
	 * Builds from existing skeleton data with the scale put on the root bone; like every
	 * constructor it flips the skeleton on Y and registers the same listener.
	 */
	public SkeletonAnimation(float scale, GameObject gameObject, TextureAtlas atlas, SkeletonData skeletonData) {
		// The static renderer is re-read from GameGDX.instance on each construction, so paint uses
		// the most recently fetched one.
		skeletonRenderer = GameGDX.instance.skeletonRenderer;

		this.atlas = atlas;

		skeleton = new Skeleton(skeletonData);
		skeleton.setFlipY(true);
		// The data is already read at its own scale, so the root bone carries this one.
		skeleton.getRootBone().setScale(scale);
		stateData = new AnimationStateData(skeleton.getData());
		state = new AnimationState(stateData);

		state.addListener(new AnimationState.AnimationStateAdapter() {
			public void event(AnimationState.TrackEntry entry, Event event) {
				Event(entry.getTrackIndex(), event);
			}

			public void complete(AnimationState.TrackEntry entry) {
				// Loop count is track time divided by the animation end, truncated: a 1.0 s
				// animation at track time 2.5 s reports 2, though Complete ignores it.
				Complete(entry.getTrackIndex(), (int) (entry.getTrackTime() / entry.getAnimationEnd()));
			}

			@Override
			public void start(AnimationState.TrackEntry entry) {}

			@Override
			public void end(AnimationState.TrackEntry entry) {}
		});

		isComplete = false;
		this.gameObject = gameObject;
	}

	/**
	 * Same as the scaled constructor but unscaled, and the only one that sets currentState to an
	 * empty string; the others leave it null.
	 */
	public SkeletonAnimation(GameObject gameObject, TextureAtlas atlas, SkeletonData skeletonData) {
		skeletonRenderer = GameGDX.instance.skeletonRenderer;

		this.atlas = atlas;

		skeleton = new Skeleton(skeletonData);
		skeleton.setFlipY(true);
		stateData = new AnimationStateData(skeleton.getData());
		state = new AnimationState(stateData);

		state.addListener(new AnimationState.AnimationStateAdapter() {
			public void event(AnimationState.TrackEntry entry, Event event) {
				Event(entry.getTrackIndex(), event);
			}

			public void complete(AnimationState.TrackEntry entry) {
				Complete(entry.getTrackIndex(), (int) (entry.getTrackTime() / entry.getAnimationEnd()));
			}

			@Override
			public void start(AnimationState.TrackEntry entry) {}

			@Override
			public void end(AnimationState.TrackEntry entry) {}
		});

		isComplete = false;
		this.gameObject = gameObject;

		this.currentState = "";
	}

	/**
	 * Loads "<path>/<last segment>.atlas" and ".json": for "anims/hero" that is
	 * anims/hero/hero.atlas and anims/hero/hero.json, and a path without a slash is used whole as
	 * the name.
	 */
	public SkeletonAnimation(String path, float scale, GameObject gameObject) {
		skeletonRenderer = GameGDX.instance.skeletonRenderer;

		String fileName = path;

		if(path.lastIndexOf("/")==-1) {
			fileName = path;
		} else
			fileName = path.substring(path.lastIndexOf("/") + 1);

		// The atlas has to be loaded on the UI thread
		if (Thread.currentThread().getId() != GameGDX.uiThreadID) { // Checks whether we are in UI thread

			// Reset before posting; the load runs on the UI thread and this thread polls every 5
			// ms until the load has ended.
			isLoaded = false;
			final String folderPath = path;
			final String name = fileName;

			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					try {
						atlas = new TextureAtlas(Gdx.files.internal(folderPath + "/" + name + ".atlas"));
					} finally {
						// Set in finally so the waiting thread is released even when loading
						// throws.
						isLoaded = true;
					}
				}
			});

			// This wait can end only because the branch runs off the UI thread, which stays free
			// to run the posted load.
			while (!isLoaded) {
				PlatformService.sleepThread(5);
			}
		} else {
			atlas = new TextureAtlas(Gdx.files.internal(path + "/" + fileName + ".atlas"));
		}
		
		json = new SkeletonJson(atlas);
		// Scale is applied to the data while it is read, not to the root bone as in the first
		// constructor.
		json.setScale(scale);

		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(path + "/" + fileName + ".json"));
		skeleton = new Skeleton(skeletonData);
		skeleton.setFlipY(true);

		stateData = new AnimationStateData(skeleton.getData());
		state = new AnimationState(stateData);

		state.addListener(new AnimationState.AnimationStateAdapter() {
			public void event(AnimationState.TrackEntry entry, Event event) {
				Event(entry.getTrackIndex(), event);
			}

			public void complete(AnimationState.TrackEntry entry) {
				Complete(entry.getTrackIndex(), (int) (entry.getTrackTime() / entry.getAnimationEnd()));
			}

			@Override
			public void start(AnimationState.TrackEntry entry) {}

			@Override
			public void end(AnimationState.TrackEntry entry) {}
		});

		isComplete = false;
		this.gameObject = gameObject;
	}

	/**
	 * Loads atlas and skeleton from explicit file paths, following the same UI-thread rule as the
	 * path constructor.
	 */
	public SkeletonAnimation(String atlasPath, String skeletonPath, float scale, GameObject gameObject) {
		skeletonRenderer = GameGDX.instance.skeletonRenderer;
		// The atlas has to be loaded on the UI thread
		if (Thread.currentThread().getId() != GameGDX.uiThreadID) { // Checks whether we are in UI thread
			isLoaded = false;

			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					try {
						atlas = new TextureAtlas(Gdx.files.internal(atlasPath));
					} finally {
						isLoaded = true;
					}
				}
			});

			while (!isLoaded) {
				PlatformService.sleepThread(5);
			}
		} else {
			atlas = new TextureAtlas(Gdx.files.internal(atlasPath));
		}

		json = new SkeletonJson(atlas);
		json.setScale(scale);

		final SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(skeletonPath));
		skeleton = new Skeleton(skeletonData);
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
			public void start(AnimationState.TrackEntry entry) {}

			@Override
			public void end(AnimationState.TrackEntry entry) {}
		});

		isComplete = false;
		this.gameObject = gameObject;
	}

	/**
	 * Draws any skeleton with the shared static renderer.
	 */
	public static void paint(PolygonSpriteBatch batch, Skeleton skeleton) {
		skeletonRenderer.draw(batch, skeleton);
	}

	/**
	 * Call the animation passed by hash
	 * 
	 * @param currentAnimationHash
	 * @param loop
	 */
	public void setAnimation(int currentAnimationHash, boolean loop) {
		// Remembered so callers can read which animation was last requested by hash; playback
		// replaces whatever is on track 0.
		this.currentAnimationHash = currentAnimationHash;

		state.setAnimation(0, SpineSkeleton.findAnimation(skeleton.getData(), currentAnimationHash), loop);
	}

	/**
	 * Call the animation passed by name
	 * 
	 * @param animationName
	 * @param loop
	 */
	public void setAnimation(final String animationName, final boolean loop) {
		Animation animation = state.getData().getSkeletonData().findAnimation(animationName);
		// An unknown name fails here with the name in the message.
		if(animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		state.setAnimation(0, animation, loop);

	}

	private void setTime(float time, AnimationState.TrackEntry trackEntry) {
		trackEntry.setTrackTime(time);
	}

	public void Complete(int trackIndex, int loopCount) {
		// Only raises the flag; updateFrame reports and clears it, so several completions within
		// one update read as one.
		isComplete = true;
	}

	/**
	 * Passes the event's int, float and string payloads first to the game object, then to the
	 * listener; either may be null.
	 */
	public void Event(int trackIndex, Event event) {
		if(gameObject != null) {
			gameObject.animationEvent(event.getInt(), event.getFloat(), event.getString());
		}
		if(animationEventListener != null) {
			animationEventListener.animationEvent(event.getInt(), event.getFloat(), event.getString());
		}
	}

	public void dispose() {
		// Disposes only the atlas, including one passed in by the caller, so an atlas shared with
		// other instances becomes unusable.
		atlas.dispose();
	}

	/**
	 * Returns the end time of the track-0 animation; throws until setAnimation has put an entry on
	 * that track.
	 */
	public float getEndTime() {
		AnimationState.TrackEntry current = state.getCurrent(0);
		if(current == null) {
			throw new RuntimeException("Set animation needs to be called before getting time");
		}
		return current.getAnimationEnd();
	}

	public void setListener(final AnimationEventListener animationEventListener) {
		this.animationEventListener = animationEventListener;
	}

	/**
	 * The stored mix duration is durationInFrames / 60 seconds; for example, 30 stores 0.5.
	 */
	public void setMixingTime(String fromName, String toName, float durationInFrames) {
		stateData.setMix(fromName, toName, durationInFrames / 60);
	}

	/**
	 * Jumps the current track-0 entry to the given track time.
	 */
	public void setTime(float time) {
		AnimationState.TrackEntry current = state.getCurrent(0);
		if(current == null) {
			throw new RuntimeException("Set animation needs to be called before setting time");
		}
		setTime(time, current);
	}

	/**
	 * Advances by a fixed 1/60 s regardless of real frame time, so animation speed follows the
	 * frame rate; returns true once after any completion since the last call.
	 */
	public boolean updateFrame() {
		boolean retVal = false;
		skeleton.updateWorldTransform();
		state.update(0.016666668f);
		state.apply(skeleton);

		// Recomputes the bounding boxes and their overall bounds from the pose just applied.
		bounds.update(skeleton, true);
		if(isComplete) {
			retVal = true;
			isComplete = false;
		}
		return retVal;
	}

	private AnimationEventListener animationEventListener;

	public int currentAnimationHash;

	/**
	 * Initialised at class load from GameGDX.instance, so that instance and its renderer must
	 * exist before this class is first used.
	 */
	static SkeletonRenderer skeletonRenderer = GameGDX.instance.skeletonRenderer;

	/**
	 * Set by the state listener during update and cleared by updateFrame.
	 */
	boolean isComplete;

	public GameObject gameObject;

	/**
	 * Volatile because the UI thread writes it while the constructing thread polls it.
	 */
	private volatile boolean isLoaded;

	public String currentState;
	public SkeletonBounds bounds = new SkeletonBounds();
	public Skeleton skeleton;
	public AnimationStateData stateData;
	public AnimationState state;
	public SkeletonJson json;
	public TextureAtlas atlas;
}
