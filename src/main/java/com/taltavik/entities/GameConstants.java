/*
 * Global tuning values and lookup tables: mutable statics for screen scaling, menu states and
 * flags, two tile-id tables for ground and wall checks, and animation and UI names turned into int
 * keys by PlatformService.getHashCode. Animation code compares those keys with animIndex and
 * passes them to play, so each key must be built from the exact name string the asset uses, case
 * included.
 */
package com.taltavik.entities;

import com.taltavik.platform.PlatformService;

public final class GameConstants {
    public static int screenScaleA = 0;
    public static int screenScaleB = 0;
    public static boolean debugFlagA = false;
    public static boolean debugFlagB = false;
    /**
     * Key name for the player's stored lives count.
     */
    public static String  lifeOfPlayerName= "life_of_player";
    public static int scrollOffset = 0;
    /**
     * Unsorted, with ids out of order at the end (371, 403, 365, 366, 455), so a lookup has to
     * scan the whole array rather than binary-search it; it shares many ids with wallTileIds, such
     * as 61-67, 106-115 and 371.
     */
    public static final int[] groundTileIds = {16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,76,77,78,79,106,107,108,109,110,111,112,113,114,115,121,122,123,124,125,126,127,128,286,287,288,289,290,291,292,293,294,295,301,302,303,304,305,311,312,313,321,322,323,324,325,331,332,333,334,335,336,337,338,339,376,377,378,379,380,381,397,398,399,400,401,421,422,423,424,425,426,440,441,442,443,444,445,446,371,403,365,366,455 };
    /**
     * EnemyBase.turnAtWall scans this linearly for the layer-1 tile at an enemy's leading edge,
     * and a match reverses the enemy. Ids 91-94, 136-143 and 432 are here but not in
     * groundTileIds.
     */
    public static final int[] wallTileIds = {61,62,63,64,65,66,67,76,77,78,79,91,92,93,94,106,107,108,109,110,111,112,113,114,115,121,122,123,124,125,126,127,128,136,137,138,139,140,141,142,143,371,403,432};

    /**
     * Each getHashCode call runs during class initialization, so an exception from one makes
     * GameConstants unusable: ExceptionInInitializerError on first access, NoClassDefFoundError
     * afterwards.
     */
    public static final int coinHash = PlatformService.getHashCode("coin_1");

    /**
     * Capitalised animation names, kept apart from the lower-case block below; the strings differ
     * only in case.
     */
    public static final int idleHash = PlatformService.getHashCode("Idle");
    public static final int walkHash = PlatformService.getHashCode("Walk");
    public static final int runHash = PlatformService.getHashCode("Run");
    public static final int attackAxeHash = PlatformService.getHashCode("Attack_axe");
    public static final int attackHash = PlatformService.getHashCode("Attack");
    public static final int attack2Hash = PlatformService.getHashCode("Attack2");
    public static final int duckHash = PlatformService.getHashCode("Duck");
    public static final int jumpHash = PlatformService.getHashCode("Jump");
    public static final int fallHash = PlatformService.getHashCode("Fall");
    public static final int hurtHash = PlatformService.getHashCode("Hurt");
    public static final int dizzyHash = PlatformService.getHashCode("Dizzy");
    public static final int dieHash = PlatformService.getHashCode("Die");

    /**
     * This block and the numbered Alt blocks below hash the same lower-case strings (walk, die,
     * stand, hurt, jumpOver) under separate names; the shown enemies use the Alt6 set together
     * with fly2Hash.
     */
    public static final int walkAltHash = PlatformService.getHashCode("walk");
    public static final int dieAltHash = PlatformService.getHashCode("die");
    public static final int jumpOverHash = PlatformService.getHashCode("jumpOver");
    public static final int standHash = PlatformService.getHashCode("stand");
    public static final int hurtAltHash = PlatformService.getHashCode("hurt");

    public static final int walkAlt2Hash = PlatformService.getHashCode("walk");
    public static final int dieAlt2Hash = PlatformService.getHashCode("die");
    public static final int standAlt2Hash = PlatformService.getHashCode("stand");
    public static final int jumpOverAlt2Hash = PlatformService.getHashCode("jumpOver");
    public static final int hurtAlt2Hash = PlatformService.getHashCode("hurt");

    public static final int walkAlt3Hash = PlatformService.getHashCode("walk");
    public static final int standAlt3Hash = PlatformService.getHashCode("stand");
    public static final int dieAlt3Hash = PlatformService.getHashCode("die");
    public static final int jumpOverAlt3Hash = PlatformService.getHashCode("jumpOver");

    public static final int walkAlt4Hash = PlatformService.getHashCode("walk");
    public static final int dieAlt4Hash = PlatformService.getHashCode("die");
    public static final int jumpOverAlt4Hash = PlatformService.getHashCode("jumpOver");
    public static final int standAlt4Hash = PlatformService.getHashCode("stand");
    public static final int hurtAlt4Hash = PlatformService.getHashCode("hurt");

    public static final int walkAlt5Hash = PlatformService.getHashCode("walk");
    public static final int dieAlt5Hash = PlatformService.getHashCode("die");
    public static final int standAlt5Hash = PlatformService.getHashCode("stand");
    public static final int hurtAlt5Hash = PlatformService.getHashCode("hurt");

    /**
     * Both bee enemies set deathState to this and pass it to takeHit; while it plays they fall
     * under gravity and takeHit returns at once.
     */
    public static final int dieAlt6Hash = PlatformService.getHashCode("die");
    /**
     * HorizontalEnemy and VerticalEnemy play this on spawn and again when their hurt animation
     * completes.
     */
    public static final int fly2Hash = PlatformService.getHashCode("fly2");
    /**
     * Hurt animation passed to takeHit; when it completes, the bees go back to fly2Hash.
     */
    public static final int hurtAlt6Hash = PlatformService.getHashCode("hurt");
    public static final int walkAlt6Hash = PlatformService.getHashCode("walk");

    public static final int dieAlt7Hash = PlatformService.getHashCode("die");
    public static final int jumpOverAlt5Hash = PlatformService.getHashCode("jumpOver");
    public static final int stand2Hash = PlatformService.getHashCode("stand2");
    public static final int hurtAlt7Hash = PlatformService.getHashCode("hurt");

    public static final int spearThrowHash = PlatformService.getHashCode("spearThrow");
    public static final int spearHash = PlatformService.getHashCode("spear");
    /**
     * The speartle's walk: ChasingEnemy and SpawnerEnemy move only while it plays.
     */
    public static final int chaseHash = PlatformService.getHashCode("walk");
    /**
     * Hashes walk, the same string as chaseHash.
     */
    public static final int spawnIdleHash = PlatformService.getHashCode("walk");
    /**
     * The speartle's stomp reaction, the animation Player plays on it (same string as
     * jumpOverAlt5Hash).
     */
    public static final int actionAlt7Hash = PlatformService.getHashCode("jumpOver");
    /**
     * Unlike its neighbours this is not final, so it can be reassigned at run time.
     */
    public static int genieHash= PlatformService.getHashCode("genie");

    public static final int wallLampHash = PlatformService.getHashCode("wallLamp");
    public static final int fireStandHash = PlatformService.getHashCode("fireStand");
    public static final int fireBallHash = PlatformService.getHashCode("fireBall");
    public static final int fireBall2Hash = PlatformService.getHashCode("fireBall2");
    /**
     * start3AltHash below hashes the same string.
     */
    public static final int start3Hash = PlatformService.getHashCode("start3");

    public static final int kitzuDanceHash = PlatformService.getHashCode("kitzuDance");

    public static final int startHash = PlatformService.getHashCode("start");
    public static final int start2Hash = PlatformService.getHashCode("start2");
    public static final int start3AltHash = PlatformService.getHashCode("start3");

    public static final int titleHash = PlatformService.getHashCode("title");
    public static final int playHash = PlatformService.getHashCode("play");
    public static final int helpHash = PlatformService.getHashCode("help");
    public static final int creditsHash = PlatformService.getHashCode("credits");
    public static final int exitHash = PlatformService.getHashCode("exit");

    public static final int bigBushHash = PlatformService.getHashCode("bigBush");
    public static final int bushButtonIdleHash = PlatformService.getHashCode("bushButtonIdle");
    public static final int bigBushPressedHash = PlatformService.getHashCode("bigBushPressed");
    public static final int bigBushUnPressedHash = PlatformService.getHashCode("bigBushUnPressed");

    public static final int gameHash = PlatformService.getHashCode("game");

    public static final int messageHash = PlatformService.getHashCode("messege");
    public static final int soundOnHash = PlatformService.getHashCode("soundOn");
    public static final int soundOffHash = PlatformService.getHashCode("soundOff");

    public static final int panel01Hash = PlatformService.getHashCode("panel01");
    public static final int panel02Hash = PlatformService.getHashCode("panel02");
    public static final int panel03Hash = PlatformService.getHashCode("panel03");
    /**
     * Menu state numbers 1, 2 and 3 are plain mutable ints, not constants.
     */
    public static int menuStateOne = 1;
    public static int menuStateTwo = 2;
    public static int maxCounter = 50;
    public static boolean pauseFlag = false;
    public static int menuStateThree = 3;
    /**
     * Set by store option 16 (1 or 2).
     */
    public static int selectedOptionLevel = 1;
    /**
     * Lives read for lifeOfPlayerName when nothing is stored yet; the same as Player.startLives.
     */
    public static int defaultNumberLifeOfPlayerName = 3;
	
}
