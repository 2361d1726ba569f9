/*
 * Plain holder for one level-select button: level and world numbers, screen position, lock state,
 * the shared tick image as background, and a stage icon chosen by level number. On construction it
 * reads the level's stored score.
 */
package com.taltavik.entities;

import com.taltavik.game.Vector3;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Storage;

final class LevelButton {
    public boolean selected;
    public int levelNumber;
    public Vector3 position;
    public boolean unlocked;
    public Bitmap background;
    public int worldNumber;
    private int score;
    public Bitmap stageIcon;

    public LevelButton(final int level, final int world, final Vector3 pos, final boolean unlocked) {
        levelNumber = level;
        position = pos;
        this.unlocked = unlocked;
        background = LevelSelectScreen.tickImage;
        worldNumber = world;
        // World 2, level 3 reads key "SCORE_W_2_3", and it defaults to 0 when nothing is stored.
        score = Integer.parseInt(Storage.readData("SCORE_W_" + world + "_" + level, "0"));
        // Only levels 1 to 5 have icons; any other number leaves stageIcon null.
        switch (levelNumber) {
            case 1: {
                stageIcon = LevelSelectScreen.level1Image;
                break;
            }
            case 2: {
                stageIcon = LevelSelectScreen.level2Image;
                break;
            }
            case 3: {
                stageIcon = LevelSelectScreen.level3Image;
                break;
            }
            case 4: {
                stageIcon = LevelSelectScreen.level4Image;
                break;
            }
            case 5: {
                stageIcon = LevelSelectScreen.level5Image;
                break;
            }
        }
    }
}
