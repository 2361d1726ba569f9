/*
 * Cuts frames out of a sprite sheet described by a text .sprites file beside a .png of the same
 * name. extractSpriteFrames counts "<spr" tags, then reads each tag's name, x, y, w, h, fx, fy, fw
 * and fh attributes by string search. It crops x/y/w/h from the sheet and stores fx, fy, fw and fh
 * on the frame. The other two methods reuse that array: one keeps only the bitmaps, the other
 * reverses the order.
 */
package com.taltavik.platform;

import java.io.IOException;

public class SpriteFrame {
	public Bitmap bitmap;
	/**
	 * Set from the fx, fy, fw and fh attributes; width and height here are fw and fh, not the crop
	 * size.
	 */
	public int fx, fy, width, height;

	public static Bitmap[] extractBitmaps(String groupName) throws IOException {
		Bitmap[] spriteBitmaps;
		SpriteFrame[] frameSet = extractSpriteFrames(groupName);
		spriteBitmaps = new Bitmap[frameSet.length];
		for (int i = 0; i < spriteBitmaps.length; i++) {
			spriteBitmaps[i] = frameSet[i].bitmap;
		}
		return spriteBitmaps;
	}

	public static SpriteFrame[] extractReverseSpriteFrames(String groupName) throws IOException {
		SpriteFrame[] frameSet = extractSpriteFrames(groupName);
		SpriteFrame[] reversedFrames = new SpriteFrame[frameSet.length];
		for (int i = 0; i < frameSet.length; i++) {
			// Slot i takes element length-1-i, so with 4 frames slot 0 gets frame 3; the frame
			// objects are shared, not copied.
			reversedFrames[i] = frameSet[(frameSet.length - 1) - i];
		}
		return reversedFrames;
	}

	public static SpriteFrame[] extractSpriteFrames(String groupName) throws IOException {
		// Trimmed so "sprites/hero/" reads "sprites/hero.sprites" and "sprites/hero.png".
		if (groupName.endsWith("/")) {
			groupName = groupName.substring(0, groupName.length() - 1);
		}

		SpriteFrame[] spriteFrames;
		String frameData = LoadResources.loadFileAsString(groupName + ".sprites");
		int frameStartIndex = 0, frameEndIndex = 0, numFrames = 0;

		//To find out the number of animation frames
		do {
			frameStartIndex = frameData.indexOf("<spr", frameStartIndex + 1);
			if (frameStartIndex != -1) {
				numFrames++;
			}
		} while (frameStartIndex > -1);

		spriteFrames = new SpriteFrame[numFrames];

		int indexOfNameSprite, indexOfNameEndSprite, indexOfX, indexOfEndX, indexOfY, indexOfEndY, indexOfW, indexOfEndW, indexOfH, indexOfEndH, x, y, width, height;
		String name = null;
		// The sheet is loaded once, and every frame is cropped from it.
		Bitmap sheetBitmap = new Bitmap(groupName + ".png");

		for (int i = 0; i < numFrames; i++) {
			spriteFrames[i] = new SpriteFrame();
			// Each frame's search starts where the previous one stopped (0 for the first), so tags
			// are consumed in file order.
			indexOfNameSprite = frameData.indexOf("<spr", frameEndIndex);
			// Adding 6 skips `name="` and leaves the index on the value's first character; the +3
			// and +4 below do the same for shorter attribute prefixes.
			indexOfX = frameData.indexOf("name=\"", indexOfNameSprite) + 6;
			indexOfNameEndSprite = frameData.indexOf("\"", indexOfX);
			name = frameData.substring(indexOfX, indexOfNameEndSprite);
			// Each attribute search starts after the previous value, so attributes must appear in
			// this order inside a tag.
			indexOfX = frameData.indexOf("x=\"", indexOfX) + 3;
			indexOfEndX = frameData.indexOf("\"", indexOfX);
			x = Integer.parseInt(frameData.substring(indexOfX, indexOfEndX));
			indexOfY = frameData.indexOf("y=\"", indexOfEndX) + 3;
			indexOfEndY = frameData.indexOf("\"", indexOfY);
			y = Integer.parseInt(frameData.substring(indexOfY, indexOfEndY));
			indexOfW = frameData.indexOf("w=\"", indexOfEndY) + 3;
			indexOfEndW = frameData.indexOf("\"", indexOfW);
			width = Integer.parseInt(frameData.substring(indexOfW, indexOfEndW));
			indexOfH = frameData.indexOf("h=\"", indexOfEndW) + 3;
			indexOfEndH = frameData.indexOf("\"", indexOfH);
			height = Integer.parseInt(frameData.substring(indexOfH, indexOfEndH));
			indexOfX = frameData.indexOf("fx=\"", indexOfEndH) + 4;
			indexOfEndX = frameData.indexOf("\"", indexOfX);
			spriteFrames[i].fx = Integer.parseInt(frameData.substring(indexOfX, indexOfEndX));
			indexOfY = frameData.indexOf("fy=\"", indexOfEndX) + 4;
			indexOfEndY = frameData.indexOf("\"", indexOfY);
			spriteFrames[i].fy = Integer.parseInt(frameData.substring(indexOfY, indexOfEndY));
			indexOfW = frameData.indexOf("fw=\"", indexOfEndY) + 4;
			indexOfEndW = frameData.indexOf("\"", indexOfW);
			spriteFrames[i].width = Integer.parseInt(frameData.substring(indexOfW, indexOfEndW));
			indexOfH = frameData.indexOf("fh=\"", indexOfEndW) + 4;
			indexOfEndH = frameData.indexOf("\"", indexOfH);
			spriteFrames[i].height = Integer.parseInt(frameData.substring(indexOfH, indexOfEndH));
			// Crops w by h pixels at x, y from the sheet and appends the frame name to its path,
			// e.g. "hero" and "run1" give "hero/run1".
			spriteFrames[i].bitmap = Bitmap.getImageRegion(sheetBitmap, x, y, width, height);
			spriteFrames[i].bitmap.path = spriteFrames[i].bitmap.path + "/" + name;
			// Gives -1 after the last tag, which ends the loop since numFrames frames have then
			// been read.
			frameEndIndex = frameData.indexOf("<spr", indexOfEndH);
		}
		return spriteFrames;
	}
}
