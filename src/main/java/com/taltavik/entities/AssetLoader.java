/*
 * Loads the game's shared graphics and keeps them in public static fields: single images wrapped
 * in Bitmap, Spine texture atlases with their skeleton data, and tables that map integer ids to
 * decoration and obstacle bitmaps. loadStaticBitmaps fills the HUD images, the frame arrays and
 * the three id tables, raising LevelScreen.loadingTargetProgress in steps as it goes.
 * loadStoneBitmaps then adds stone entries to two of those tables, so loadStaticBitmaps must run
 * first. loadSkeletons and loadStarSkeleton read every atlas through loadAtlas, which hands
 * texture creation to the libGDX render thread when called from another thread and waits for it to
 * finish.
 */
package com.taltavik.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.game.Game;
import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;
import com.taltavik.platform.SpriterPlayer;

import java.io.IOException;

/**
 * Holds no instance state; everything is static, so each load call overwrites what every other
 * part of the game reads from these fields.
 */
public class AssetLoader {
	/**
	 * A non-null atlas here doubles as the "already loaded" mark for its skeleton, because
	 * loadSkeletons checks these atlases for null before building the matching SkeletonData.
	 */
	public static TextureAtlas snailAtlas;
	public static TextureAtlas crabAtlas;
	public static TextureAtlas creeperAtlas;
	public static TextureAtlas shellbeeAtlas;
	public static TextureAtlas turtalAtlas;
	public static TextureAtlas honeyBeeAtlas;
	public static TextureAtlas speartleAtlas;
	public static TextureAtlas genieAtlas;
	public static TextureAtlas fireAtlas;

	/**
	 * Each skeleton is parsed against the atlas of the same creature, using a fixed per-creature
	 * scale set in loadSkeletons.
	 */
	public static SkeletonData snailSkeleton;
	public static SkeletonData crabSkeleton;
	public static SkeletonData creeperSkeleton;
	public static SkeletonData shellbeeSkeleton;
	public static SkeletonData turtalSkeleton;
	public static SkeletonData honeyBeeSkeleton;
	public static SkeletonData speartleSkeleton;
	public static SkeletonData genieSkeleton;
	public static SkeletonData fireSkeleton;

	/**
	 * Hand-off slot between the thread that calls loadAtlas and the render thread that builds the
	 * atlas; it is cleared at the start of every loadAtlas call.
	 */
	public static TextureAtlas tempAtlas = null;
	/**
	 * Volatile so the polling loop in loadAtlas sees the write made on the render thread, and,
	 * because the atlas is stored before this flag is set, sees that atlas as well.
	 */
	static volatile boolean tempAtlasLoaded = false;

	public static Bitmap[] platformFrames;

	/**
	 * Loaded only by loadStarSkeleton, separately from the creature skeletons.
	 */
	public static TextureAtlas starsAtlas;
	public static SkeletonData starsSkeleton;

	/**
	 * Both sound icons are loaded by loadStaticBitmaps.
	 */
	public static Bitmap soundOnIcon;
	public static Bitmap soundOffIcon;


	/**
	 * Returns a TextureAtlas read from an internal asset path. Building an atlas creates GL
	 * textures, which libGDX allows only on its render thread. The current thread id is compared
	 * with GameGDX.uiThreadID to pick the path. Off that thread, the load is posted to the render
	 * thread and the caller blocks until it completes. On it, the atlas is built directly. If the
	 * posted load throws, the exception surfaces on the render thread and this method returns
	 * null.
	 */
	public static TextureAtlas loadAtlas(final String path) {
		// Cleared first so that a failed off-thread load returns null, not the atlas from an
		// earlier call.
		tempAtlas = null;
		// if thread call is not from UI thread
		if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
			// Reset before posting; otherwise a true left over from the previous call would end
			// the wait loop before this atlas exists.
			tempAtlasLoaded = false;
			// postRunnable queues the task; the render thread runs it on a later pass of its loop,
			// not right away.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on the render thread, where creating the atlas's page textures is
						// allowed.
						tempAtlas = new TextureAtlas(Gdx.files.internal(path));
					} finally {
						// The flag is set only after tempAtlas is assigned, so the waiting thread
						// finds the new atlas once it sees true (null if the load failed).
						tempAtlasLoaded = true;
					}
				}
			});
			// sleep this thread until asset is loaded by game thread.
			while (!tempAtlasLoaded) {
				// Polls the flag, calling PlatformService.sleepThread(5) between checks, so the
				// wait lasts at least until the render thread reaches the posted task.
				PlatformService.sleepThread(5);
			}
		} else {
			// Already on the render thread, so the atlas is built in place. Posting and waiting
			// here would never finish, because this thread would be stuck in the loop instead of
			// running the posted task.
			tempAtlas = new TextureAtlas(Gdx.files.internal(path));
		}

		// The shared field is read back as the result, whichever path produced it.
		return tempAtlas;
	}

	/**
	 * Loads every fixed-path image and the id tables, moving LevelScreen.loadingTargetProgress
	 * from 10 up to 60 as groups finish; loadSkeletons later carries it to 70 and 100.
	 * backDecorations, nightFrontObjects and obstacleBitmaps are replaced with new tables on each
	 * call. Any stone entries added earlier by loadStoneBitmaps are therefore dropped, and that
	 * method must run again afterwards.
	 */
	public static void loadStaticBitmaps() {

		// Loaded before the first progress step, so its cost counts toward reaching 10.
		tileset = new Bitmap("maps/tileset.png");

		LevelScreen.loadingTargetProgress = 10;

		LevelScreen.loadingTargetProgress = 20;

		soundOnIcon = new Bitmap("Images/GUI/MenuHTML/soundOn.png");
		soundOffIcon = new Bitmap("Images/GUI/MenuHTML/soundOff.png");

		//~ Gameplay extractables -------------------------------------
		try {
			// extractBitmaps can throw IOException. On failure the stack trace is printed and
			// loading continues, leaving the field at its previous value (null on a first run). If
			// the coin extraction throws, the blow frames are not attempted at all.
			coinFrames = SpriteFrame.extractBitmaps("Images/GUI/GamePlayView/coins/coin");
			blowFrames =  SpriteFrame.extractBitmaps("Images/GUI/GamePlayView/blow/blow");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// One-element arrays let code that expects frame arrays draw a single still image.
		messageBoardFrames = new Bitmap[1];
		messageBoardFrames[0] = new Bitmap("Images/GUI/GamePlayView/messege_screen/messageBoard.png");

		genieRefFrames = new Bitmap[1];
		// Takes 20% of the screen width and 40% of the screen height, multiplying before dividing.
		// For example, 800 by 480 gives 800*20/100 = 160 and 480*40/100 = 192, passed as the two
		// Vector3 arguments.
		screenRect =  new Vector3(Game.screenWidth * 20/100, Game.screenHeight * 40/100);
		genieRefFrames[0] = new Bitmap("skeletons/genie/ref.png");

		checkPointFrames = new Bitmap[1];
		checkPointFrames[0] = new Bitmap("Images/GUI/GamePlayView/checkPoint/CheckPoint.png");

		//~ HUD -----------------------------------------------
		vikingHud = new Bitmap("Images/GUI/GamePlayView/health/viking-hud.png");
		// The HUD images from here down are plain fields with no lookup id.
		playerHead = new Bitmap("Images/GUI/GamePlayView/gameOver/playerHead.png");
		spearIcon = new Bitmap("Images/GUI/GamePlayView/gui/spear.png");

		redGem = new Bitmap("Images/GUI/GamePlayView/gems/redGem.png");
		greenGem = new Bitmap("Images/GUI/GamePlayView/gems/greenGem.png");
		blueGem = new Bitmap("Images/GUI/GamePlayView/gems/blueGem.png");

		lifeIcon = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/Life.png");

		// This step sits after the first group of HUD images and before the remaining HUD images
		// and decorations.
		LevelScreen.loadingTargetProgress = 30;

		swordIcon = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/sword.png");
		hudCoin = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/HUDcoin.png");

		playerAxe = new Bitmap("Images/GUI/GamePlayView/HUD/playerAxe.png");
		playerBackground = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/playerBg.png");
		playerHealth = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/playerHealth.png");
		glassIcon = new Bitmap("Images/GUI/GamePlayView/HUD/health&life/glass.png");

		// Runs in the middle of this method, so its work falls inside the 30 to 40 progress band.
		GameController.loadLevelSelectBackground();

		// Keys are integer ids that callers use to fetch a bitmap. Despite the name, this table
		// also receives front-object art, such as the DesertFG and caveFG files further down.
		backDecorations = new DictionaryKeyValue<Integer,Bitmap>();

		// Each key is paired by hand with one file, and the keys do not follow file order.
		// Leaves-01 takes 278 and the keys count down from there, while Leaves-08 takes 256 and
		// Leaves-09 and -10 take 271 and 272. A lookup succeeds only with the exact key.
		Bitmap b1 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-01.png");
		backDecorations.put(278, b1);
		Bitmap b2 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-03.png");
		backDecorations.put(277, b2);
		Bitmap b3 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-04.png");
		backDecorations.put(276, b3);
		Bitmap b4 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-05.png");
		backDecorations.put(275, b4);
		Bitmap b5 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-06.png");
		backDecorations.put(274, b5);
		Bitmap b6 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-07.png");
		backDecorations.put(273, b6);
		Bitmap b7 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-08.png");
		backDecorations.put(256, b7);
		Bitmap b8 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-09.png");
		backDecorations.put(271, b8);
		Bitmap b9 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Trees_Leaves-10.png");
		backDecorations.put(272, b9);
		
		// Progress reaches 40 once the leaf decorations are loaded, before the trees.
		LevelScreen.loadingTargetProgress = 40;

		Bitmap b10 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/tree_1.png");
		backDecorations.put(255, b10);
		Bitmap b11 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/tree_2.png");
		backDecorations.put(254, b11);
		Bitmap b12 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/tree_3.png");
		backDecorations.put(253, b12);
		Bitmap b13 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/tree_4.png");
		backDecorations.put(252, b13);
		Bitmap b14 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/tree_5.png");
		backDecorations.put(251, b14);
		
		
		//~ Desert decorations ---------------------------------------------------
		Bitmap b15 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-04.png");
		// Elements-04 takes 160, and the three Desert files that follow take 152 to 154.
		backDecorations.put(160, b15);
		Bitmap b16 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert1.png");
		backDecorations.put(152, b16);
		Bitmap b17 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert2.png");
		backDecorations.put(153, b17);
		Bitmap b18 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert3.png");
		backDecorations.put(154, b18);

		Bitmap b83 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-09.png");
		// The local variable numbers do not match the keys. Elements-09 down to Elements-05 take
		// keys 155 to 159.
		backDecorations.put(155, b83);
		Bitmap b82 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-08.png");
		backDecorations.put(156, b82);
		Bitmap b81 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-07.png");
		backDecorations.put(157, b81);
		Bitmap b80 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-06.png");
		backDecorations.put(158, b80);
		Bitmap b79 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-05.png");
		backDecorations.put(159, b79);

		Bitmap b84 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-08.png");
		// These five Shadowplants entries use keys 382 and 386 to 389.
		backDecorations.put(382, b84);
		Bitmap b85 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-04");
		backDecorations.put(386, b85);
		Bitmap b86 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-03.png");
		backDecorations.put(387, b86);
		Bitmap b87 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-02.png");
		backDecorations.put(388, b87);
		Bitmap b88 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-01.png");
		backDecorations.put(389, b88);

		Bitmap b19 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-03_2.png");
		// The two Shadowplants-03 variants take their own keys, 178 and 179, apart from 387 used
		// above.
		backDecorations.put(178, b19);
		Bitmap b20 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Shadowplants-03_1.png");
		backDecorations.put(179, b20);

		Bitmap b21 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-19.png");
		// Elements-19 to Elements-24 take the consecutive keys 171 to 176.
		backDecorations.put(171, b21);
		Bitmap b22 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-20.png");
		backDecorations.put(172, b22);
		Bitmap b23 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-21.png");
		backDecorations.put(173, b23);
		Bitmap b24 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-22.png");
		backDecorations.put(174, b24);
		Bitmap b25 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-23.png");
		backDecorations.put(175, b25);
		Bitmap b26 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-24.png");
		backDecorations.put(176, b26);

		Bitmap b27 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_A.png");
		// Mid_Rocks keys run in three groups: 433 to 435, then 447 to 450, then 464. The skull
		// after them takes 465.
		backDecorations.put(433, b27);
		Bitmap b28 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_B.png");
		backDecorations.put(434, b28);
		Bitmap b29 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_C.png");
		backDecorations.put(435, b29);
		Bitmap b30 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_D.png");
		backDecorations.put(447, b30);
		Bitmap b31 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_E.png");
		backDecorations.put(448, b31);
		Bitmap b32 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_F.png");
		backDecorations.put(449, b32);
		Bitmap b33 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_G.png");
		backDecorations.put(450, b33);
		Bitmap b34 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Mid_Rocks_H.png");
		backDecorations.put(464, b34);

		Bitmap b35 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/skull.png");
		backDecorations.put(465, b35);
		
		Bitmap b36 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-34.png");
		// Elements-34 to Elements-36 take keys 355 to 357.
		backDecorations.put(355, b36);
		Bitmap b37 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-35.png");
		backDecorations.put(356, b37);
		Bitmap b38 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/Elements-36.png");
		backDecorations.put(357, b38);

		// Progress reaches 50 once the ground decorations are done, before the cloud images.
		LevelScreen.loadingTargetProgress = 50;
		//~ Level Clouds -----------------------------------------------------------------
		Bitmap b39 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-01.png");
		// The ten cloud images take keys 134, 135, 147 to 150 and 162 to 165, with no tie to their
		// file numbers.
		backDecorations.put(134, b39);
		Bitmap b40 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-02.png");
		backDecorations.put(135, b40);
		Bitmap b41 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-03.png");
		backDecorations.put(148, b41);
		Bitmap b42 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-04.png");
		backDecorations.put(149, b42);
		Bitmap b43 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-05.png");
		backDecorations.put(150, b43);
		Bitmap b44 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-06.png");
		backDecorations.put(147, b44);
		Bitmap b45 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-07.png");
		backDecorations.put(164, b45);
		Bitmap b46 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-08.png");
		backDecorations.put(163, b46);
		Bitmap b47 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-09.png");
		backDecorations.put(165, b47);
		Bitmap b48 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/2DPP_Clouds_Cloud-10.png");
		backDecorations.put(162, b48);


		//~ Cave front objects ------------------------------------------------------------
		Bitmap b49 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/caveFG/cavefg1.png");
		// Cave front images go into backDecorations under keys 145, 146, 161, 340 and 341.
		backDecorations.put(145, b49);
		Bitmap b50 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/caveFG/cavefg2.png");
		backDecorations.put(161, b50);
		Bitmap b51 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/caveFG/cavefg3.png");
		backDecorations.put(146, b51);
		Bitmap b52 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/caveFG/cavefg4.png");
		backDecorations.put(341, b52);
		Bitmap b53 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/caveFG/cavefg5.png");
		backDecorations.put(340, b53);


		//~ Desert front objects ---------------------------------------------------------
		Bitmap b54 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert4.png");
		// Desert4 to Desert6 take keys 283 to 285 in the same table.
		backDecorations.put(283, b54);
		Bitmap b78 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert5.png");
		backDecorations.put(284, b78);
		Bitmap b89 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/DesertFG/Desert6.png");
		backDecorations.put(285, b89);

		//~ Jungle front objects --------------------------------------------------
		Bitmap b55 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/jungleFG/banana_leaf.png");
		// Jungle front images take keys 358 to 360, right after the Elements-34 to -36 keys.
		backDecorations.put(358, b55);
		Bitmap b56 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/jungleFG/bush.png");
		backDecorations.put(359, b56);
		Bitmap b57 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/jungleFG/floating_stone.png");
		backDecorations.put(360, b57);

		//~ Night front objects ------------------------------------------------
		nightFrontObjects = new DictionaryKeyValue<Integer, Bitmap>();
		// The night front images live in their own table, nightFrontObjects, with keys 458 to 463.
		// Night6 takes 462 and Night5 takes 463.
		Bitmap b58 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night1.png");
		nightFrontObjects.put(458, b58);
		Bitmap b59 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night2.png");
		nightFrontObjects.put(459, b59);
		Bitmap b60 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night3.png");
		nightFrontObjects.put(460, b60);
		Bitmap b77 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night4.png");
		nightFrontObjects.put(461, b77);
		Bitmap b90 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night6.png");
		nightFrontObjects.put(462, b90);
		Bitmap b91 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/frontObjects/NightFG/Night5.png");
		nightFrontObjects.put(463, b91);
		// Progress reaches 60, the last step set in this method.
		LevelScreen.loadingTargetProgress = 60;
		//~ Obstacle objects ----------------------------------------------
		obstacleBitmaps = new DictionaryKeyValue<Integer, Bitmap>();
		// The crates take keys 292 to 295 in reverse file order. loadStoneBitmaps later adds keys
		// 242 and 243 to this same table.
		Bitmap b61 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Wood_Crate-01.png");
		obstacleBitmaps.put(295, b61);
		Bitmap b62 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Wood_Crate-02.png");
		obstacleBitmaps.put(294, b62);
		Bitmap b63 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Wood_Crate-03.png");
		obstacleBitmaps.put(293, b63);
		Bitmap b64 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Wood_Crate-04.png");
		obstacleBitmaps.put(292, b64);

		Bitmap b65 = new Bitmap("Images/GUI/GamePlayView/obstacle/Elements-41.png");
		// This obstacle image takes key 404.
		obstacleBitmaps.put(404, b65);


	}


	/**
	 * Fills the same ids with one of two image sets, chosen by groundId. Any value other than 4,
	 * including 0 or a negative number, takes the regular stones; 4 takes the night files. For
	 * example, key 241 gets 2DPP_Rocks_Stone-01.png for ground 1 and night1.png for ground 4. Both
	 * tables must already exist from loadStaticBitmaps, or the first put throws
	 * NullPointerException. Calling this again for another ground puts the other set under the
	 * same keys.
	 */
	public static void loadStoneBitmaps(int groundId) {
		// ground 4 uses the night variants of the stones
		if(groundId != 4) {
			// Eight stone images go to backDecorations under keys 241 and 244 to 250.
			Bitmap b66 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-01.png");
			backDecorations.put(241, b66);
			Bitmap b67 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-02.png");
			backDecorations.put(249, b67);
			Bitmap b68 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-03.png");
			backDecorations.put(250, b68);
			Bitmap b69 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-04.png");
			backDecorations.put(247, b69);
			Bitmap b70 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-05.png");
			backDecorations.put(245, b70);
			Bitmap b71 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-06.png");
			backDecorations.put(248, b71);
			Bitmap b72 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-07.png");
			backDecorations.put(244, b72);
			Bitmap b73 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-10.png");
			backDecorations.put(246, b73);

			Bitmap b75 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-08.png");
			// Stone-08 and Stone-09 go to obstacleBitmaps rather than backDecorations, under keys
			// 243 and 242.
			obstacleBitmaps.put(243, b75);
			Bitmap b76 = new Bitmap("Images/GUI/GamePlayView/obstacle/2DPP_Rocks_Stone-09.png");
			obstacleBitmaps.put(242, b76);
		}else {
			// These are the night counterparts, using exactly the same keys and tables as the
			// branch above.
			Bitmap b66 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night1.png");
			backDecorations.put(241, b66);
			Bitmap b67 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night2.png");
			backDecorations.put(249, b67);
			Bitmap b68 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night3.png");
			backDecorations.put(250, b68);
			Bitmap b69 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night4.png");
			backDecorations.put(247, b69);
			Bitmap b70 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night5.png");
			backDecorations.put(245, b70);
			Bitmap b71 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night6.png");
			backDecorations.put(248, b71);
			Bitmap b72 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night7.png");
			backDecorations.put(244, b72);
			Bitmap b73 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night10.png");
			backDecorations.put(246, b73);

			Bitmap b75 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night8.png");
			obstacleBitmaps.put(243, b75);
			Bitmap b76 = new Bitmap("Images/GUI/GamePlayView/DecorationObjects/backObjects/night9.png");
			obstacleBitmaps.put(242, b76);
		}

	}

	/**
	 * Loads the player animation on every call, then each creature skeleton whose atlas is still
	 * null. Each block loads the atlas first, because SkeletonJson resolves attachment regions
	 * through it, then sets a scale and parses the JSON. The scale multiplies the sizes and
	 * positions in the skeleton data; at 0.07, for example, a bone 100 units long becomes 7. A
	 * null atlas from a failed load leaves its guard open, so a later call retries it.
	 */
	public static void loadSkeletons() {
		// Unlike the creature skeletons below, this load has no guard, so it runs on every call.
		SpriterPlayer.load("skeletons/Player/Player.scml", "skeletons/Player/DAGARU/Player.atlas");

		//~ Snail enemy skeletons
		if(snailAtlas == null){
			// The atlas and JSON files share a base path and differ only in extension.
			snailAtlas = loadAtlas("skeletons/enemy/snailEnemy/skeleton" + ".atlas");
			SkeletonJson snailJson = new SkeletonJson(snailAtlas);
			// Each creature has its own scale, ranging from 0.04 for the honey bee to 0.2 for
			// fire.
			snailJson.setScale(0.07f);
			// The parse happens only inside the guard, so a repeat call keeps the first
			// SkeletonData.
			snailSkeleton = snailJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/snailEnemy/skeleton" + ".json"));
		}

		//~ Crab Enemy skeletons
		if(crabAtlas == null){
			// Same atlas, scale and parse steps as the snail, at scale 0.065.
			crabAtlas = loadAtlas("skeletons/enemy/crabEnemy/skeleton" + ".atlas");
			SkeletonJson crabJson = new SkeletonJson(crabAtlas);
			crabJson.setScale(0.065f);
			crabSkeleton = crabJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/crabEnemy/skeleton" + ".json"));
		}

		if(creeperAtlas == null){
			// The creeper uses scale 0.1.
			creeperAtlas = loadAtlas("skeletons/enemy/creeper/skeleton" + ".atlas");
			SkeletonJson creeperJson = new SkeletonJson(creeperAtlas);
			creeperJson.setScale(0.1f);
			creeperSkeleton = creeperJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/creeper/skeleton" + ".json"));
		}

		if(shellbeeAtlas == null){
			// The Shellbee folder name is capitalised, and the path must match the asset folder's
			// exact case.
			shellbeeAtlas = loadAtlas("skeletons/enemy/Shellbee/skeleton" + ".atlas");
			SkeletonJson shellbeeJson = new SkeletonJson(shellbeeAtlas);
			shellbeeJson.setScale(0.06f);
			shellbeeSkeleton = shellbeeJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/Shellbee/skeleton" + ".json"));
		}

		if(turtalAtlas == null){
			// The turtal skeleton uses scale 0.08.
			turtalAtlas = loadAtlas("skeletons/enemy/turtal/skeleton" + ".atlas");
			SkeletonJson turtalJson = new SkeletonJson(turtalAtlas);
			turtalJson.setScale(0.08f);
			turtalSkeleton = turtalJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/turtal/skeleton" + ".json"));
		}

		if(honeyBeeAtlas == null){
			// The honey bee uses the smallest scale here, 0.04.
			honeyBeeAtlas = loadAtlas("skeletons/enemy/honeyBee/skeleton" + ".atlas");
			SkeletonJson honeyBeeJson = new SkeletonJson(honeyBeeAtlas);
			honeyBeeJson.setScale(0.04f);
			honeyBeeSkeleton = honeyBeeJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/honeyBee/skeleton" + ".json"));
		}

		if(speartleAtlas == null){
			// The speartle uses scale 0.05.
			speartleAtlas = loadAtlas("skeletons/enemy/speartle/skeleton" + ".atlas");
			SkeletonJson speartleJson = new SkeletonJson(speartleAtlas);
			speartleJson.setScale(0.05f);
			speartleSkeleton = speartleJson.readSkeletonData(Gdx.files.internal("skeletons/enemy/speartle/skeleton" + ".json"));
		}

		if(genieAtlas == null){
			// The genie files are named genie rather than skeleton and sit outside the enemy
			// folder.
			genieAtlas = loadAtlas("skeletons/genie/genie" + ".atlas");
			SkeletonJson genieJson = new SkeletonJson(genieAtlas);
			genieJson.setScale(0.075f);
			genieSkeleton = genieJson.readSkeletonData(Gdx.files.internal("skeletons/genie/genie" + ".json"));
		}
		if(fireAtlas == null){
			// The fire skeleton uses the largest scale in this method, 0.2.
			fireAtlas = loadAtlas("skeletons/fire/skeleton" + ".atlas");
			SkeletonJson fireJson = new SkeletonJson(fireAtlas);
			fireJson.setScale(0.2f);
			fireSkeleton = fireJson.readSkeletonData(Gdx.files.internal("skeletons/fire/skeleton" + ".json"));
		}
		// Set after every block, including blocks skipped because their atlas was already loaded.
		LevelScreen.loadingTargetProgress = 70;


		// The top of the progress scale that loadStaticBitmaps starts at 10.
		LevelScreen.loadingTargetProgress = 100;
	}


	/**
	 * Loads the star skeleton once, guarded by its atlas like the creature skeletons. It uses
	 * scale 0.4 and leaves the loading progress unchanged.
	 */
	public static void loadStarSkeleton() {
		if(starsAtlas == null){
			starsAtlas = loadAtlas("Images/GUI/storeScreen/stars/skeleton" + ".atlas");
			SkeletonJson starsJson = new SkeletonJson(starsAtlas);
			starsJson.setScale(0.4f);
			starsSkeleton = starsJson.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/stars/skeleton" + ".json"));
		}
	}


	/**
	 * Set by loadStaticBitmaps from the screen size at the time it runs.
	 */
	public static Vector3 screenRect;
	public static Bitmap tileset;
	// Game Play animations
	public static Bitmap[] coinFrames;
	/**
	 * The three gem images are loaded in loadStaticBitmaps.
	 */
	public static Bitmap greenGem,redGem, blueGem;
	/**
	 * Only blowFrames is an array here; swordIcon and playerHealth are single bitmaps.
	 */
	public static Bitmap swordIcon, blowFrames[], playerHealth;
	public static Bitmap[] levelEndFrames;
	public static Bitmap lifeIcon,playerBackground,spareBitmap, glassIcon;
	public static Bitmap[] checkPointFrames;

	public static Bitmap vikingHud, playerHead, spearIcon;
	public static Bitmap[] messageBoardFrames;
	public static Bitmap[] genieRefFrames;
	public static Bitmap hudCoin, playerAxe;

	/**
	 * All three tables map integer ids to bitmaps. They are created in loadStaticBitmaps, and
	 * loadStoneBitmaps adds entries to backDecorations and obstacleBitmaps.
	 */
	public static DictionaryKeyValue<Integer, Bitmap> backDecorations;
	public static DictionaryKeyValue<Integer, Bitmap> nightFrontObjects;
	public static DictionaryKeyValue<Integer, Bitmap> obstacleBitmaps;

}
