/*
 * Wraps a libGDX texture and a vertically flipped sprite, and offers static helpers that draw
 * bitmaps, text, outlines and textured polygons onto a PolygonSpriteBatch. An image path is looked
 * up first in the loaded texture atlases kept in the shared packages dictionary, and otherwise
 * loaded as its own texture file. GPU work requested off the UI thread is posted to that thread
 * while the caller sleeps in 5 ms steps on a volatile flag. Most draw overloads end in the
 * seventeen-argument drawBitmap, which reuses the shared tintingColor and clipSprite, so
 * initStatics must run before any drawing.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.taltavik.game.MathUtil;
import com.taltavik.game.RgbaColor;
import com.taltavik.game.SpriteFont;
import com.taltavik.game.Vector3;
import com.taltavik.game.Rect;

import java.io.IOException;

public class Bitmap {
    /**
     * Used by drawString, getStringHeight and getStringWidth; assigned in initStatics.
     */
    public static SpriteFont font;
    /**
     * Next id to hand out; the no-argument and Texture constructors take it and increment it, and
     * initStatics resets it to 0.
     */
    static int currentID;
    /**
     * One Color shared by every drawBitmap call, overwritten with the new tint each time before it
     * is applied.
     */
    static Color tintingColor;
    /**
     * fillColor stretches this bitmap through scaleX and scaleY to cover a rectangle.
     */
    static Bitmap pixelBitmap;
    static GameGDX gameGDX;
    /**
     * drawSelectionCorners draws this four times and draws nothing while it is null.
     */
    private static Bitmap selectionCorner;
    /**
     * Reused for every sub-rectangle draw, so its texture, region, origin, rotation and scale
     * carry over from the previous call.
     */
    static Sprite clipSprite;
    /**
     * Maps normalized atlas paths ending in ".atlas" to loaded TextureAtlas objects; stays null
     * until the first loadPackage.
     */
    static DictionaryKeyValue packages;
    /**
     * Lets the runnable posted by readTextureAtlas hand its atlas back to the waiting thread.
     */
    static TextureAtlas textureAtlas;
    /**
     * Handshake flag shared by loadPackage, readTextureAtlas and setLinearFilter: the caller
     * clears it, the UI-thread runnable sets it, and the caller spins until it reads true. Being
     * volatile makes the UI thread's write visible to the spinning thread.
     */
    static volatile boolean isLoadedStatic = false;
    /**
     * Per-instance handshake flag used by the path constructor while its texture is created on the
     * UI thread.
     */
    volatile boolean isLoaded = false;


    public Texture image;
    public Sprite sprite;
    public int id;
    public String path;

    /**
     * Leaves image, sprite and path null; getImageRegion fills them in afterwards.
     */
    public Bitmap() {
        id = currentID++;
    }


    /**
     * The sprite covers the whole texture and is flipped vertically like every other sprite built
     * here.
     */
    public Bitmap(final Texture texture) throws Exception {
        if (texture == null)
            throw new Exception("texture2d null");
        image = texture;
        this.sprite = new Sprite(image, 0, 0, image.getWidth(), image.getHeight());
        this.sprite.flip(false, true);
        id = currentID++;
    }

    /**
     * The path is normalized before lookup, e.g. "Content/ui/button" gains ".png" and loses
     * "Content/", giving "ui/button.png". An atlas region is preferred; otherwise the file is
     * loaded as its own internal texture.
     */
    public Bitmap(String path) {

        Debug.print("Loading..." + path, Debug.INFO);


        if (!path.endsWith(".png"))
            path += ".png";


        // String.replace removes every occurrence of "Content/", not only the leading one.
        if (path.startsWith("Content/")) {
            path = path.replace("Content/", "");
        }

        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        this.path = path;
        this.path.replace('/', '\\');

        // With an atlas hit the sprite shares the atlas page texture, so image is the whole page
        // and not only this picture.
        TextureAtlas.AtlasRegion region = getRegionFromPackage(path);
        if (region != null) {
            this.sprite = new Sprite(region);
            this.image = this.sprite.getTexture();
        } else {
            final String filePath = path;
            // Textures may only be created on the UI thread, so any other thread hands the work
            // over and waits.
            if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
                this.isLoaded = false;
                // textures must be created on the UI thread
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        image = new Texture(Gdx.files.internal(filePath));
                        isLoaded = true;
                    }
                });

                // Blocks the calling thread in 5 ms steps until the UI-thread runnable has set
                // image and raised the flag.
                while (!isLoaded) {
                    PlatformService.sleepThread(5);
                }
            } else {
                this.image = new Texture(Gdx.files.internal(path));
            }

            // Texture-file path only: the sprite spans the full texture.
            this.sprite = new Sprite(this.image, 0, 0, this.image.getWidth(), this.image.getHeight());

        }

        // Both branches are flipped on the vertical axis, matching the flip applied by the other
        // constructors and getImageRegion.
        this.sprite.flip(false, true);

        // Off the UI thread this blocks a second time until the filter has been set.
        setLinearFilter();

    }

    /**
     * Clears only the color buffer, with the color last set through setClearScreenColor.
     */
    public static void clearScreen() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap bitmap, float x, float y) {
        // Float coordinates are truncated toward zero, e.g. 3.9 becomes 3 and -3.9 becomes -3.
        drawBitmap(g, bitmap, (int) x, (int) y);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap bitmap, float x, float y, float pivotX, float pivotY, float rotation, float scaleHorizontal, float scaleVertical) {
        drawBitmap(g, bitmap, (int) x, (int) y, -1, -1, -1, -1, 255, 255, 255, 255, pivotX, pivotY, rotation, scaleHorizontal, scaleVertical);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y) {
        // An all -1 source draws the whole bitmap; a tint of 255 on every channel becomes 1.0,
        // leaving colors unchanged, and scale 1 keeps the size.
        drawBitmap(g, image, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap bitmap, int x, int y, float pivotX, float pivotY, float rotation, float scaleHorizontal, float scaleVertical) {
        drawBitmap(g, bitmap, x, y, -1, -1, -1, -1, 255, 255, 255, 255, pivotX, pivotY, rotation, scaleHorizontal, scaleVertical);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y, int sx, int sy, int sw, int sh) {
        drawBitmap(g, image, x, y, -1, -1, -1, -1, sx, sy, sw, sh, 0, 0, 0, 1, 1);
    }

    /**
     * Rotation is negated before use. Channels are 0–255, e.g. 128 becomes about 0.502.
     */
    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y, int sourceX, int sourceY, int sourceWidth, int sourceHeight, int rgba_r, int rgba_g, int rgba_b, int rgba_a, float pivotX, float pivotY, float rotation, float scaleX, float scaleY) {

        float rotationTemp = -rotation;
        tintingColor.r = rgba_r / 255.0f;
        tintingColor.g = rgba_g / 255.0f;
        tintingColor.b = rgba_b / 255.0f;
        tintingColor.a = rgba_a / 255.0f;

        // a source rectangle of all -1 means the whole bitmap is drawn
        if (sourceX == -1 && sourceY == -1 && sourceWidth == -1 && sourceHeight == -1) {
            image.sprite.setColor(tintingColor);
            image.sprite.setPosition(x, y);

            // Origin, rotation and scale are set only when they differ from the sprite's current
            // values, so unchanged draws skip those setters.
            if (image.sprite.getOriginX() != pivotX || image.sprite.getOriginY() != pivotY) {
                image.sprite.setOrigin(pivotX, pivotY);
            }

            if (image.sprite.getRotation() != rotationTemp) {
                image.sprite.setRotation(rotationTemp);
            }

            if (image.sprite.getScaleX() != scaleX || image.sprite.getScaleY() != scaleY) {
                image.sprite.setScale(scaleX, scaleY);
            }

            image.sprite.draw(g);

        } else {
            // Flips are cleared so getRegionX and getRegionY read the unflipped region, then
            // restored once clipSprite has its region. E.g. a frame at (64, 32) with source (8, 8,
            // 16, 16) reads a 16×16 block from (72, 40) of the same texture.
            boolean flipX = image.sprite.isFlipX();
            boolean flipY = image.sprite.isFlipY();
            image.sprite.setFlip(false, false);

            clipSprite.setTexture(image.image);
            clipSprite.setRegion(image.sprite.getRegionX() + sourceX, image.sprite.getRegionY() + sourceY, sourceWidth, sourceHeight);
            // Absolute values keep the on-screen size positive even when a negative source width
            // or height is passed.
            clipSprite.setSize(Math.abs(sourceWidth), Math.abs(sourceHeight));
            // Flipped vertically like the full-bitmap sprites, so both branches draw the same way
            // up.
            clipSprite.flip(false, true);


            image.sprite.setFlip(flipX, flipY);
            clipSprite.setColor(tintingColor);
            clipSprite.setPosition(x, y);
            if (clipSprite.getOriginX() != pivotX || clipSprite.getOriginY() != pivotY) {
                clipSprite.setOrigin(pivotX, pivotY);

            }

            if (clipSprite.getRotation() != rotationTemp) {
                clipSprite.setRotation(rotationTemp);
            }

            if (clipSprite.getScaleX() != scaleX || clipSprite.getScaleY() != scaleY) {
                clipSprite.setScale(scaleX, scaleY);
            }

            clipSprite.draw(g);
        }

    }


    /**
     * Drawing and transformation specific funtions
     */

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y, RgbaColor color) {

        // The RgbaColor channels are passed through unchanged as 0–255 values.
        drawBitmap(g, image, x, y, -1, -1, -1, -1, color.red, color.green, color.blue, color.alpha, 0, 0, 0, 1, 1);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y, Rect rect) {
        // The Rect's float fields are truncated to int to form the source rectangle.
        drawBitmap(g, image, x, y, (int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height, 255, 255, 255, 255, 0, 0, 0, 1, 1);
    }

    public static void drawBitmap(PolygonSpriteBatch g, Bitmap image, int x, int y, boolean isFlip) {
        if (isFlip) {
            // scaleX of -1 with origin (0, 0) mirrors the image across x, so a 32-pixel-wide
            // bitmap drawn at x = 100 covers 68 to 100.
            drawBitmap(g, image, x, y, -1, -1, -1, -1, 255, 255, 255, 255, 0, 0, 0, -1, 1);
        } else {
            drawBitmap(g, image, x, y);
        }
    }

    /**
     * xPos=10, yPos=20, width=30, height=40 gives corners (10,20), (40,20), (40,60), (10,60).
     */
    public static void drawBorder(PolygonSpriteBatch g, int xPos, int yPos, int width, int height, int r, int g1, int b, int a, int lineWidth) {
        // Corners are x,y pairs in the order top-left, top-right, bottom-right, bottom-left;
        // drawPolygon joins them in that order and closes back to the first.
        float[] corners = new float[]{xPos, yPos, xPos + width, yPos, xPos + width, yPos + height, xPos, yPos + height};
        float offsetX = 0;
        float offsetY = 0;
        drawPolygon(g, corners, lineWidth, 4, r, g1, b, a, offsetX, offsetY);
    }

    public static void drawCircle(PolygonSpriteBatch g, Vector2 center, float radius, int lineWidth, int segments, int r, int g1, int b, int alpha) {
        // Points are evenly spaced from angle 0, e.g. 4 segments, radius 10, center (0, 0) give
        // about (10, 0), (0, 10), (-10, 0), (0, -10). With 0 segments the array is empty and
        // drawPolygon draws nothing.
        Vector2 vectors[] = new Vector2[segments];
        double incrementAngle = 2 * Math.PI / segments;
        double angle = 0;
        for (int i = 0; i < segments; i++) {
            vectors[i] = new Vector2((float) Math.cos(angle) * radius + center.x, (float) Math.sin(angle) * radius + center.y);
            angle += incrementAngle;
        }
        drawPolygon(g, vectors, lineWidth, segments, r, g1, b, alpha);
    }

    public static void drawLine(PolygonSpriteBatch g, float x, float y, float x2, float y2, int lineWidth, int r, int g1, int b, int a) {

    }

    public static void drawPoint(PolygonSpriteBatch g, float x, float y) {
    }


    /**
     * s holds x,y pairs and needs at least 2·sides floats. The loop emits sides - 1 edges and the
     * last call closes the shape, e.g. sides 4 joins pairs 0→1→2→3 and then pair 3 back to pair 0;
     * sides of 0 or less draws nothing.
     */
    public static void drawPolygon(PolygonSpriteBatch g, float[] s, int lineWidth, int sides, int r, int g1, int b, int a, float offsetX, float offsetY) {
        if (sides > 0) {
            for (int i = 0; i < sides * 2 - 2; i = i + 2) {
                drawLine(g, s[i] + offsetX, s[i + 1] + offsetY, s[i + 2] + offsetX, s[i + 3] + offsetY, lineWidth, r, g1, b, a);
            }
            drawLine(g, s[sides * 2 - 2] + offsetX, s[sides * 2 - 1] + offsetY, s[0] + offsetX, s[1] + offsetY, lineWidth, r, g1, b, a);
        }
    }

    /**
     * Same edge walk as the float overload, reading one Vector2 per vertex.
     */
    public static void drawPolygon(PolygonSpriteBatch g, Vector2[] s, int lineWidth, int sides, int r, int g1, int b, int a) {
        if (sides > 0) {
            for (int i = 0; i < sides - 1; i++) {
                drawLine(g, s[i].x, s[i].y, s[i + 1].x, s[i + 1].y, lineWidth, r, g1, b, a);
            }
            drawLine(g, s[sides - 1].x, s[sides - 1].y, s[0].x, s[0].y, lineWidth, r, g1, b, a);
        }
    }

    /**
     * drawLast false omits the closing edge and leaves an open polyline.
     */
    public static void drawPolygon(PolygonSpriteBatch g, Vector3[] s, int linewidth, int sides, int r, int g1, int b, int a, float offsetX, float offsetY, boolean drawLast) {
        if (sides > 0) {
            for (int i = 0; i < sides - 1; i++)
                drawLine(g, s[i].x + offsetX, s[i].y + offsetY, s[i + 1].x + offsetX, s[i + 1].y + offsetY, linewidth, r, g1, b, a);
            if (drawLast) {
                drawLine(g, s[sides - 1].x + offsetX, s[sides - 1].y + offsetY, s[0].x + offsetX, s[0].y + offsetY, linewidth, r, g1, b, a);
            }
        }
    }


    /**
     * x and y are the box center. Each corner image is placed so its own center sits on a box
     * corner, e.g. x = 100, width 40, corner width 10 give xl = 75 and xr = 115. Negative scales
     * mirror each copy about its own center so it faces outward.
     */
    public static void drawSelectionCorners(PolygonSpriteBatch g, float x, float y, float width, float height) {

        if (selectionCorner != null) {

            float centerX = x;
            float centerY = y;

            float xl = centerX - width / 2 - selectionCorner.getWidth() / 2;
            float xr = centerX + width / 2 - selectionCorner.getWidth() / 2;

            float yl = centerY - height / 2 - selectionCorner.getHeight() / 2;
            float yr = centerY + height / 2 - selectionCorner.getHeight() / 2;

            Bitmap.drawBitmap(g, selectionCorner, (int) xl, (int) yl, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, 1, 1);
            Bitmap.drawBitmap(g, selectionCorner, (int) xl, (int) yr, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, 1, -1);

            Bitmap.drawBitmap(g, selectionCorner, (int) xr, (int) yl, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, -1, 1);
            Bitmap.drawBitmap(g, selectionCorner, (int) xr, (int) yr, -1, -1, -1, -1, 255, 255, 255, 255, selectionCorner.getWidth() / 2, selectionCorner.getHeight() / 2, 0, -1, -1);
        }
    }

    public static void drawSprite(PolygonSpriteBatch g, SpriteFrame sprite, float pivotX, float pivotY) {
        // The frame offsets fx and fy are added to the pivot, and the float overload then
        // truncates the result.
        drawBitmap(g, sprite.bitmap, sprite.fx + pivotX, sprite.fy + pivotY);
    }

    public static void drawString(PolygonSpriteBatch g, String str, float x, float y) {
        // The fixed tint is given in this overload's r, b, g, a order: red 255, blue 0, green 0,
        // alpha 255.
        drawString(g, str, (int) x, (int) y, 255, 0, 0, 255);
    }

    public static void drawString(PolygonSpriteBatch g, String str, float x, float y, float scale) {
        font.drawScaled(str, g, x, y, 0, 0, scale);

    }

    /**
     * Channel parameters arrive as r, b, g, a and go to drawText in that same order.
     */
    public static void drawString(PolygonSpriteBatch g, String str, int x, int y, int r, int b, int g1, int a) {
        font.drawText(str, g, x, y, r, b, g1, a);
    }

    /**
     * Vertices are written into a new array of xyuv.length floats. Each vertex is 5 floats: only
     * the first two are offset, the other three are copied.
     */
    public static void drawTexturedPolygon(PolygonSpriteBatch g, float[] xyuv, float pivotX, float pivotY, float x, float angle, short[] triangles, Bitmap image) {
        float temp;
        float[] vertices = new float[xyuv.length];
        Texture texture = image.image;

        for (int i = 0; i < xyuv.length; i = i + 5) {

            vertices[i] = xyuv[i] + pivotX;
            vertices[i + 1] = xyuv[i + 1] + pivotY;
            vertices[i + 2] = xyuv[i + 2];
            vertices[i + 3] = xyuv[i + 3];
            vertices[i + 4] = xyuv[i + 4];

            // Each vertex is rotated about the pivot after being offset; temp keeps the
            // pre-rotation x because rotateY needs it after vertices[i] has been replaced.
            if (angle != 0) {
                temp = vertices[i];
                vertices[i] = MathUtil.rotateX(pivotX, pivotY, vertices[i], vertices[i + 1], angle);
                vertices[i + 1] = MathUtil.rotateY(pivotX, pivotY, temp, vertices[i + 1], angle);
            }

        }


        // The vertex count passed is xyuv.length floats, and triangles holds indices into those
        // vertices.
        g.draw(texture, vertices, 0, xyuv.length, triangles, 0, triangles.length);
    }

    /**
     * @param image
     * @param x, the x position of first tile in tilesheet
     * @param y, the y position of first tile in tilesheet
     * @param rows, the number of tiles along the width of the tilesheet
     * @param cols, the number of tiles along the height of the tilesheet
     * @return the array containing frames
     */
    public static Bitmap[] extractFrames(Bitmap image, int x, int y, int rows, int cols) {
        int arrayPos = 0;
        Bitmap[] frames = new Bitmap[rows * cols];
        // Integer division drops leftover pixels, e.g. a 100-pixel width with rows 3 gives
        // 33-pixel tiles and leaves the last column unused. Frames run left to right, then top to
        // bottom.
        int tileWidth = image.getWidth() / rows;
        int tileHeight = image.getHeight() / cols;
        for (int j = 0; j < cols; j++) {
            for (int i = 0; i < rows; i++) {
                // getImageRegion takes texture coordinates, so tiles are measured from the
                // texture's origin, not from this bitmap's own region.
                frames[arrayPos] = getImageRegion(image, i * tileWidth + x, j * tileHeight + y, tileWidth, tileHeight);
                arrayPos++;
            }
        }
        return frames;
    }

    /**
     * @param image
     * @param x,          the x position of first tile in tilesheet
     * @param y,          the y position of first tile in tilesheet
     * @param rows,       the number of tiles along the width of the tilesheet
     * @param cols,       the number of tiles along the height of the tilesheet
     * @param tileWidth,  the width of the single tile
     * @param tileHeight, the height of the single tile
     * @return the array containing frames
     */
    public static Bitmap[] extractFrames(Bitmap image, int x, int y, int rows, int cols, int tileWidth, int tileHeight) {
        // Same ordering as the other overload, but the tile size is given, so tiles may overlap or
        // stop short of the bitmap's edge.
        int arrayPos = 0;
        Bitmap[] frames = new Bitmap[rows * cols];

        for (int j = 0; j < cols; j++) {
            for (int i = 0; i < rows; i++) {
                frames[arrayPos] = getImageRegion(image, i * tileWidth + x, j * tileHeight + y, tileWidth, tileHeight);
                arrayPos++;
            }
        }
        return frames;
    }

    public static Bitmap[] extractFramesReverse(Bitmap image, int x, int y, int rows, int cols) {
        // Only the array order is reversed; both arrays hold the same Bitmap objects.
        Bitmap[] frames = extractFrames(image, x, y, rows, cols);
        Bitmap[] framesReverse = new Bitmap[frames.length];
        for (int i = 0; i < frames.length; i++) {
            framesReverse[i] = frames[frames.length - 1 - i];
        }
        return framesReverse;
    }

    public static void fillColor(PolygonSpriteBatch g, int x, int y, int width, int height, int r, int g1, int b, int a) {


        // Width and height go in as scale factors about origin (0, 0), so the filled size is the
        // pixel bitmap's size multiplied by them.
        drawBitmap(g, pixelBitmap, x, y, -1, -1, -1, -1, r, g1, b, a, 0, 0, 0, width, height);
    }

    public static Bitmap getImageRegion(Bitmap image, int xPos, int yPos, int width, int height) {

        // The region takes a new id but shares the source texture, so disposing any of them
        // disposes the texture they all draw from.
        Bitmap regionImage = new Bitmap();
        regionImage.path = image.path;
        regionImage.image = image.image;
        regionImage.sprite = new Sprite(regionImage.image, xPos, yPos, width, height);
        regionImage.sprite.flip(false, true);
        return regionImage;
    }


    /**
     * Global information specific functions
     **/

    public static TextureAtlas.AtlasRegion getRegionFromPackage(String bitmap) {
        //get bitmap region from texture atlas
        if (packages != null) {
            // The name is normalized to forward slashes without ".png", then each atlas's
            // directory prefix is removed, e.g. key "ui/pack.atlas" turns "ui/icons/star.png" into
            // "icons/star". A key without a slash leaves the name unchanged, and the first key
            // from getAllKeys whose atlas has the region wins.
            bitmap = bitmap.replace('\\', '/');
            bitmap = bitmap.replace(".png", "");
            Object[] allPackage = packages.getAllKeys();
            for (int i = 0; i < allPackage.length; i++) {
                TextureAtlas pack = (TextureAtlas) packages.get(allPackage[i]);
                //remove package path from bitmap name
                String regionName = bitmap.replace(((String) allPackage[i]).substring(0, ((String) allPackage[i]).lastIndexOf("/") + 1), "");
                TextureAtlas.AtlasRegion region = pack.findRegion(regionName);
                if (region != null) {
                    Debug.print("***Found in package: Bitmap: " + bitmap + ", Package:" + allPackage[i], Debug.INFO);
                    return pack.findRegion(regionName);
                }
            }
        }
        return null;
    }

    public static int getStringHeight() {
        return font.glyphHeight;
    }

    public static int getStringWidth(String str) {
        return font.measure(str);
    }

    /**
     * Loading order matters: anything thrown before the last assignments leaves gameGDX and
     * clipSprite unset, and drawing needs both.
     */
    public static void initStatics() {
        Bitmap.currentID = 0;
        Bitmap.tintingColor = new Color();
        try {

            // Only IOException is caught; it is logged and reported, and the statics still
            // unassigned at that point stay null.
            pixelBitmap = new Bitmap("donotdelete/pixel");
            font = new SpriteFont("/donotdelete/font");
            selectionCorner = new Bitmap("selectionCorner.png");
            gameGDX = GameGDX.instance;
            clipSprite = new Sprite();
        } catch (IOException e) {
            Debug.printException("Bitmap->static initializer", e);
            PlatformService.reportError("Bitmap->static initializer", e);
        }
    }

    /**
     * Additional functionality specific functions
     **/

    public static boolean isPointInsideBitmapPivotCenter(float x, float y, Bitmap image, float xPos, float yPos) {
        // Comparisons are strict, so points on the edge are outside, e.g. width 20 at xPos 100
        // accepts x only between 90 and 110 exclusive.
        if (x > xPos - image.getWidth() / 2 && y > yPos - image.getHeight() / 2 && x < image.getWidth() / 2 + xPos && y < image.getHeight() / 2 + yPos)
            return true;
        return false;

    }

    /**
     * The path is normalized like this: "/ui/pack.png" becomes "/ui/pack", then "/ui/pack.atlas",
     * then "ui/pack.atlas", and that string is the dictionary key.
     */
    public static void loadPackage(String packagePath) {

        if (packages == null) {
            packages = new DictionaryKeyValue();
        }

        if (packagePath.endsWith(".png")) {
            packagePath = packagePath.replace(".png", "");
        }

        if (!packagePath.endsWith(".atlas")) {
            packagePath += ".atlas";
        }

        if (packagePath.startsWith("/")) {
            packagePath = packagePath.substring(1);
        }

        Debug.print("***Loading Package..." + packagePath, Debug.INFO);
        final String atlasPath = packagePath;
        if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
            Bitmap.isLoadedStatic = false;
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    // TextureAtlas built from a String reads the pack file as an internal file.
                    packages.put(atlasPath, new TextureAtlas(atlasPath));
                    isLoadedStatic = true;
                }
            });

            while (!Bitmap.isLoadedStatic) {
                PlatformService.sleepThread(5);
            }
        } else {
            packages.put(atlasPath, new TextureAtlas(atlasPath));
        }
    }

    /**
     * Loads a separate atlas and, when a loaded package holds an image named like the file without
     * ".atlas", moves every region onto that package's texture. E.g. package region at (256, 128)
     * and atlas region at (10, 20) give (266, 148) with the same size.
     */
    public static TextureAtlas loadTextureAtlas(String filename) {
        TextureAtlas skeletonAtlas = readTextureAtlas(filename);
        if (packageContainsBitmap(filename.replace(".atlas", ""))) {
            TextureAtlas.AtlasRegion region = getRegionFromPackage(filename.replace(".atlas", ""));
            Array<TextureAtlas.AtlasRegion> regions = skeletonAtlas.getRegions();
            for (int i = 0; i < regions.size; i++) {
                TextureAtlas.AtlasRegion atlasRegion = regions.get(i);


                int newX = region.getRegionX() + atlasRegion.getRegionX();

                int newY = region.getRegionY() + atlasRegion.getRegionY();
                int width = atlasRegion.getRegionWidth();
                int height = atlasRegion.getRegionHeight();
                atlasRegion.setTexture(region.getTexture());
                atlasRegion.setRegion(newX, newY, width, height);


            }
        }
        return skeletonAtlas;
    }

    /**
     * Uses the same name normalization and prefix stripping as getRegionFromPackage, but only
     * reports whether a match exists.
     */
    public static boolean packageContainsBitmap(String bitmapName) {
        if (packages != null) {
            bitmapName = bitmapName.replace('\\', '/');
            bitmapName = bitmapName.replace(".png", "");
            Object[] allPackage = packages.getAllKeys();
            for (int i = 0; i < allPackage.length; i++) {
                TextureAtlas pack = (TextureAtlas) packages.get(allPackage[i]);

                String regionName = bitmapName.replace(((String) allPackage[i]).substring(0, ((String) allPackage[i]).lastIndexOf("/") + 1), "");
                TextureAtlas.AtlasRegion region = pack.findRegion(regionName);
                if (region != null) {
                    return true;
                }
            }
        }
        return false;

    }


    private static TextureAtlas readTextureAtlas(final String atlasPath) {


        // Cleared first so the shared field holds only this call's atlas once the wait ends.
        textureAtlas = null;

        if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
            isLoadedStatic = false;
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    textureAtlas = new TextureAtlas(Gdx.files.internal(atlasPath));
                    isLoadedStatic = true;
                }
            });
            while (!isLoadedStatic) {
                PlatformService.sleepThread(5);
            }
        } else {
            textureAtlas = new TextureAtlas(Gdx.files.internal(atlasPath));
        }

        return textureAtlas;
    }


    /**
     * Each key is passed through removePackage, which disposes its atlas.
     */
    public static void removeAllPackage() {
        if (packages != null) {
            Object[] allPackage = packages.getAllKeys();
            for (int i = 0; i < allPackage.length; i++) {

                removePackage((String) allPackage[i]);
            }

        }
    }

    public static void removePackage(String packagePath) {


        // Normalized exactly as in loadPackage, so the same input string finds the stored key.
        if (packagePath.endsWith(".png")) {
            packagePath = packagePath.replace(".png", "");
        }

        if (!packagePath.endsWith(".atlas")) {
            packagePath += ".atlas";
        }

        if (packagePath.startsWith("/")) {
            packagePath = packagePath.substring(1);
        }

        // An unknown path only logs a warning; a known one is removed from the dictionary and its
        // atlas disposed.
        if (!packages.containsKey(packagePath)) {
            Debug.print("Package not found: " + packagePath, Debug.WARNING);

        } else {
            ((TextureAtlas) packages.remove(packagePath)).dispose();
        }
    }

    public static void setClearScreenColor(RgbaColor clearColor) {
        // Converts 0–255 channels to the 0–1 range glClearColor expects, e.g. 128 becomes about
        // 0.502.
        Gdx.gl.glClearColor(clearColor.red / 255.0f, clearColor.green / 255.0f, clearColor.blue / 255.0f, clearColor.alpha / 255.0f);
    }

    public void dispose() {
        // The texture may be shared with region bitmaps or an atlas page, so this releases it for
        // all of them.
        this.image.dispose();
    }

    /**
     * Reports the sprite's size truncated to int, which for a region bitmap is the region size,
     * not the texture size.
     */
    public int getHeight() {
        return (int) sprite.getHeight();
    }

    public int getWidth() {
        return (int) sprite.getWidth();
    }

    /**
     * Linear filtering is used for both minification and magnification. Off the UI thread the call
     * is posted and waited for through the shared static flag.
     */
    public void setLinearFilter() {
        if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
            isLoadedStatic = false;
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {

                    image.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    isLoadedStatic = true;
                }
            });
            while (!isLoadedStatic) {
                PlatformService.sleepThread(5);
            }
        } else {
            this.image.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }


    }

}
