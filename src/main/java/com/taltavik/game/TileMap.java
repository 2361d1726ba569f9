/*
 * Loads a text tile map and keeps its ids in a grid indexed by layer, row and column. The file
 * holds a width and a height, plus one "[layer]" section per layer with comma-separated ids. A
 * spawned grid of the same shape records which marker cells have already become game objects. Each
 * drawAndSpawn call walks the cells under the current scroll window. It creates objects for marker
 * ids not yet spawned and draws the remaining cells as tiles. scrollBy moves that window
 * horizontally, and tileAt maps a pixel position back to a cell.
 */
package com.taltavik.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.entities.AmbushEnemy;
import com.taltavik.entities.AssetLoader;
import com.taltavik.entities.BobbingCollectible;
import com.taltavik.entities.BushTrigger;
import com.taltavik.entities.ChaserEnemy;
import com.taltavik.entities.Checkpoint;
import com.taltavik.entities.FighterEnemy;
import com.taltavik.entities.HorizontalEnemy;
import com.taltavik.entities.LevelScreen;
import com.taltavik.entities.OneUpCoin;
import com.taltavik.entities.PatrolEnemy;
import com.taltavik.entities.PatrollingEnemyA;
import com.taltavik.entities.PatrollingEnemyB;
import com.taltavik.entities.PatrollingEnemyC;
import com.taltavik.entities.PatrollingEnemyD;
import com.taltavik.entities.PatrollingEnemyE;
import com.taltavik.entities.RunnerEnemy;
import com.taltavik.entities.SentryEnemy;
import com.taltavik.entities.SpawnerEnemy;
import com.taltavik.entities.StandingEnemy;
import com.taltavik.entities.AttackingEnemy;
import com.taltavik.entities.ChasingEnemy;
import com.taltavik.entities.GroundEnemy;
import com.taltavik.entities.StaticEnemy;
import com.taltavik.entities.StationaryEnemy;
import com.taltavik.entities.FallingObstacle;
import com.taltavik.entities.SpineEffect;
import com.taltavik.entities.SwoopingEnemy;
import com.taltavik.entities.BitmapSprite;
import com.taltavik.entities.ColoredGem;
import com.taltavik.entities.FloatingPickup;
import com.taltavik.entities.FloatingCoin;
import com.taltavik.entities.LevelExit;
import com.taltavik.entities.BobbingPickup;
import com.taltavik.entities.MovingPlatform;
import com.taltavik.entities.MessagePopup;
import com.taltavik.entities.Platform;
import com.taltavik.entities.SpikeObstacle;
import com.taltavik.entities.TileSprite;
import com.taltavik.entities.VerticalEnemy;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public final class TileMap {
    /**
     * Tile size in pixels. Field initializers run before the constructor calls load, so the pixel
     * sizes computed there use 32. Every pixel-to-cell conversion below divides by these values.
     */
    public int tileWidth = 32;
    public int tileHeight = 32;
    /**
     * Indexed [layer][row][col]: row is the vertical cell and col the horizontal one. A value of 0
     * is treated as empty by tileAt and is never drawn.
     */
    public int[][][] tileIds;
    /**
     * Set once a marker cell's object has been created. drawAndSpawn then neither creates that
     * object again nor draws the cell's tile.
     */
    public boolean[][][] spawned;
    public int widthInTiles;
    public int heightInTiles;
    public int pixelWidth;
    public int pixelHeight;
    /**
     * View offset in pixels. It is subtracted from the positions tileAt returns and picks the
     * first visible cell in drawAndSpawn. Only scrollX changes after load.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Holds the same values as pixelWidth and pixelHeight, computed a second time at the end of
     * load.
     */
    public int boundsWidth;
    public int boundsHeight;

    public TileMap(String path) throws IOException {
        load(path);
    }

    /**
     * Reads the whole file as one string and parses it by index searches rather than line by line.
     * Header lines are expected to end in a two-character line break: the -1 before each newline
     * index drops the carriage return, so "width=100\r\n" yields "100".
     */
    private void load(String fileName) throws IOException {
        String mapAsText = LoadResources.loadFileAsString(fileName);
        // The +6 moves past "width=" to the first digit. The search takes the first occurrence
        // anywhere in the file.
        int i = mapAsText.indexOf("width=") + 6;
        widthInTiles = Integer.parseInt(mapAsText.substring(i, mapAsText.indexOf("\n", i) - 1));
        i = mapAsText.indexOf("height=") + 7;
        heightInTiles = Integer.parseInt(mapAsText.substring(i, mapAsText.indexOf("\n", i) - 1));

        // Whole-map size in pixels; for example, 100 tiles at 32 pixels gives 3200.
        this.pixelHeight = this.heightInTiles * this.tileHeight;
        this.pixelWidth = this.widthInTiles * this.tileWidth;

        // idx starts at -1 so that the pre-increment begins the first search at 0 and each later
        // search just past the previous match.
        int layerCount = 0, idx = -1;

        // one layer per "[layer]" section
        while ((idx = mapAsText.indexOf("[layer]", ++idx)) != -1)
            layerCount++;

        // Both grids are allocated only after counting, so each "[layer]" section gets its own
        // slice.
        tileIds = new int[layerCount][heightInTiles][widthInTiles];

        spawned = new boolean[layerCount][heightInTiles][widthInTiles];

        idx = 0;
        int j;

        // Each layer reads from the next "data=" after the point where the previous layer stopped,
        // so layers fill in file order.
        for (i = 0; i < layerCount; ++i) {
            // skip "data=" and the line break after it
            idx = mapAsText.indexOf("data=", idx) + 5 + 2;

            for (int row = 0; row < heightInTiles; ++row) {
                // The loop step ++idx moves past the comma (or carriage return) that ended the
                // previous value.
                for (int col = 0; col < widthInTiles; ++col, ++idx) {
                    // a value ends at the next comma, or at the end of the line for the last one
                    if ((j = mapAsText.indexOf(",", idx)) == -1 || j - idx > 9)
                        j = mapAsText.indexOf("\n", idx) - 1;

                    // trim removes the line break before the first value of each later row. In
                    // "1,2,\r\n3,", after "2" idx lands on the carriage return; the next comma is
                    // three characters on, and "\r\n3" trims to "3". parseInt throws on any
                    // non-numeric text left after trimming.
                    tileIds[i][row][col] = Integer.parseInt(mapAsText.substring(idx, j).trim());

                    spawned[i][row][col] = false;

                    // j points at the comma or carriage return that ended this value, and the loop
                    // step then passes it.
                    idx = j;
                }
            }
        }

        // The view starts at the map's top-left corner.
        scrollX = scrollY = 0;
        boundsWidth = widthInTiles * tileWidth;
        boundsHeight = heightInTiles * tileHeight;
    }

    /**
     * Converts the pixel to a cell by integer division. Returns null when the pixel lies outside
     * the map or the cell id is 0 or less. The returned position is the cell's top-left corner in
     * screen space: with 32-pixel tiles, px 70 gives column 2 and x = 64 - scrollX. The layer
     * index is not range-checked.
     */
    public final TileInfo tileAt(int px, int py, int layer) {
        TileInfo ti = null;
        if (py >= 0 && py < tileHeight * heightInTiles && px >= 0 && px < tileWidth * widthInTiles && tileIds[layer][py
                / tileHeight][px / tileWidth] > 0) {
            ti = new TileInfo();
            ti.tileId = tileIds[layer][py / tileHeight][px / tileWidth];
            ti.position.x = (px / tileWidth * tileWidth) - scrollX;
            ti.position.y = (py / tileHeight * tileHeight) - scrollY;
        }
        return ti;
    }

    /**
     * Adds to scrollX without clamping; scrollY is left as it is.
     */
    public final void scrollBy(int offsetX) {
        scrollX += offsetX;
    }

    // Creates the game object for each marker tile the first time it comes into view, then draws the visible tiles.
    public final void drawAndSpawn(PolygonSpriteBatch polyBatch, int screenWidth, int screenHeight, int layer) {
        TileSprite ts;
        BitmapSprite bs;
        Platform p;
        // row is the first visible cell row, found from the vertical scroll.
        int row = scrollY / tileHeight;
        // startX is the negated pixel offset into the first column, so a partial tile hangs off
        // the left edge: scrollX 70 gives 70 % 32 = 6, so startX is -6. When there is an offset,
        // one extra tile width keeps the right edge covered. With screenWidth 640, endX is 666,
        // and x runs -6, 26, …, 634, which is 21 columns starting at col 2. With scrollX 64,
        // startX is 0 and exactly 20 columns are visited.
        int startX = scrollX % tileWidth * -1;
        int endX = startX + screenWidth + (startX == 0 ? 0 : tileWidth);
        // Same offset scheme vertically, using scrollY, tileHeight and screenHeight.
        int drawY = scrollY % tileHeight * -1;
        int endY = drawY + screenHeight + (drawY == 0 ? 0 : tileHeight);

        int col;
        // There is no bounds check on row or col. The scroll and screen size must keep every
        // visited cell inside the map, or the array access throws.
        for (int x = startX; drawY < endY; drawY += tileHeight, ++row) {
            // Each row restarts at the first visible column; the inner loop also resets x to
            // startX.
            col = scrollX / tileWidth;
            for (x = startX; x < endX; x += tileWidth) {
                // Cells already spawned skip both the creation checks and the tile draw below.
                if (!spawned[layer][row][col]) {
                    // The asset-map lookups run first. An id found in backDecorations or
                    // nightFrontObjects is handled there even if it also equals a fixed id further
                    // down. Created objects receive cell coordinates (col, row), not pixels.
                    if (AssetLoader.backDecorations.containsKey(tileIds[layer][row][col])) {
                        ts = new TileSprite(col, row, tileIds[layer][row][col], layer);
                        GameObjectManager.backgroundObjects.addElement(ts);
                        spawned[layer][row][col] = true;
                    } else {
                        // nightFrontObjects ids become overlay sprites; every branch after this
                        // one adds to foregroundObjects.
                        if (AssetLoader.nightFrontObjects.containsKey(tileIds[layer][row][col])) {
                            bs = new BitmapSprite(col, row, tileIds[layer][row][col], layer);
                            GameObjectManager.overlayObjects.addElement(bs);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 342) {
                            OneUpCoin oneUpCoin = new OneUpCoin(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(oneUpCoin);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 343 || tileIds[layer][row][col] == 344
                                || tileIds[layer][row][col] == 345) {
                            // The gem keeps its id, which is how the three gem ids 343 to 345
                            // differ.
                            ColoredGem coloredGem = new ColoredGem(col, row, tileIds[layer][row][col], layer);
                            GameObjectManager.foregroundObjects.addElement(coloredGem);
                            spawned[layer][row][col] = true;
                        } else if (AssetLoader.obstacleBitmaps.containsKey(tileIds[layer][row][col])) {
                            p = new Platform(col, row, tileIds[layer][row][col], layer);
                            GameObjectManager.foregroundObjects.addElement(p);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 319) {
                            RunnerEnemy runner = new RunnerEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(runner);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 318) {
                            SentryEnemy sentry = new SentryEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(sentry);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 315) {
                            PatrollingEnemyD pe = new PatrollingEnemyD(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(pe);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 259) {
                            AmbushEnemy ae = new AmbushEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(ae);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 260) {
                            StationaryEnemy se = new StationaryEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(se);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 314) {
                            PatrollingEnemyA pea = new PatrollingEnemyA(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(pea);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 261) {
                            FighterEnemy fe = new FighterEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(fe);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 262) {
                            StandingEnemy standingEnemy = new StandingEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(standingEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 320) {
                            PatrollingEnemyB pe = new PatrollingEnemyB(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(pe);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 263) {
                            GroundEnemy ge = new GroundEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(ge);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 264) {
                            StaticEnemy st = new StaticEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(st);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 330) {
                            PatrollingEnemyE pe = new PatrollingEnemyE(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(pe);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 265) {
                            VerticalEnemy verticalEnemy = new VerticalEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(verticalEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 328) {
                            HorizontalEnemy horizontalEnemy = new HorizontalEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(horizontalEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 329) {
                            SwoopingEnemy swoopingEnemy = new SwoopingEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(swoopingEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 266) {
                            PatrolEnemy patrolEnemy = new PatrolEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(patrolEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 267) {
                            ChaserEnemy chaserEnemy = new ChaserEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(chaserEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 326) {
                            PatrollingEnemyC patrollingEnemyC = new PatrollingEnemyC(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(patrollingEnemyC);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 361) {
                            ChasingEnemy chasingEnemy = new ChasingEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(chasingEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 362) {
                            AttackingEnemy attackingEnemy = new AttackingEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(attackingEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 363) {
                            SpawnerEnemy spawnerEnemy = new SpawnerEnemy(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(spawnerEnemy);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 257) {
                            // Id 257 creates two objects, a LevelExit and a BushTrigger that
                            // receives only the column. A single spawned flag covers both.
                            LevelExit levelExit = new LevelExit(col, row);
                            BushTrigger backgroundController = new BushTrigger(col);
                            GameObjectManager.foregroundObjects.addElement(levelExit);
                            GameObjectManager.foregroundObjects.addElement(backgroundController);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 372) {
                            BobbingPickup bobbingPickup = new BobbingPickup(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(bobbingPickup);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 258) {
                            BobbingCollectible bobbingCollectible = new BobbingCollectible(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(bobbingCollectible);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 300) {
                            Checkpoint checkpoint = new Checkpoint(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(checkpoint);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 268) {
                            FloatingCoin floatingCoin = new FloatingCoin(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(floatingCoin);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 270) {
                            // Ids 270 and 269 both create a MovingPlatform and differ only in the
                            // first argument, 12 or 13.
                            MovingPlatform platform = new MovingPlatform(12, col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(platform);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 269) {
                            MovingPlatform platform = new MovingPlatform(13, col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(platform);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 177) {
                            SpikeObstacle spikeObstacle = new SpikeObstacle(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(spikeObstacle);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 427 || tileIds[layer][row][col] == 429
                                || tileIds[layer][row][col] == 428) {
                            // Like ColoredGem, the popup receives its own id, which is all that
                            // separates 427, 428 and 429 here.
                            MessagePopup messagePopup = new MessagePopup(tileIds[layer][row][col], col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(messagePopup);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 430) {
                            FloatingPickup floatingPickup = new FloatingPickup(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(floatingPickup);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 431) {
                            FallingObstacle fallingObstacle = new FallingObstacle(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(fallingObstacle);
                            spawned[layer][row][col] = true;
                        } else if (tileIds[layer][row][col] == 279) {
                            SpineEffect spineEffect = new SpineEffect(col, row, layer);
                            GameObjectManager.foregroundObjects.addElement(spineEffect);
                            spawned[layer][row][col] = true;
                        }

                    }
                    // A cell is drawn as a tile until its marker has created an object. The ids
                    // listed here create none and are never drawn. Id 0 must be excluded because
                    // tilesetFrames is indexed by id - 1.
                    if (!(tileIds[layer][row][col] == 0 ||
                            tileIds[layer][row][col] == 327 ||
                            tileIds[layer][row][col] == 316 ||
                            tileIds[layer][row][col] == 317 ||
                            tileIds[layer][row][col] == 432))
                        Bitmap.drawSprite(polyBatch, LevelScreen.tilesetFrames[tileIds[layer][row][col] - 1], x, drawY);

                }
                // col moves one column for each step of x. row moves one row for each step of
                // the outer loop.
                ++col;
            }
        }
    }
}
