package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.spriter.Data;
import com.spriter.FileReference;
import com.spriter.Loader;

public class SpriterAtlasLoader extends Loader<Sprite> {

	static boolean isLoaded=false;
    private TextureAtlas atlas;
	public static TextureAtlas tempAtlas;


	/**
	 * A TextureAtlas creates GL textures and so is built on the UI thread. Other threads hand the
	 * work to Gdx.a.a and poll every 5 ms until isLoaded is set.
	 */
	static public TextureAtlas getTextureAtlas(final String atlasPath){
		tempAtlas=null;
		if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
			isLoaded=false;
			Gdx.a.a(new Runnable() {
				@Override
				public final void run() {
					tempAtlas = new TextureAtlas(Gdx.e.b(atlasPath));
					isLoaded=true;
				}
			});
			while(!isLoaded){
				PlatformService.sleepThread(5);
			}
		}else{
			tempAtlas = new TextureAtlas(Gdx.e.b(atlasPath));
		}

		return tempAtlas;
	}

    public SpriterAtlasLoader(Data data, String atlasName) {
        this(data, atlasName, "_");
    }

    public SpriterAtlasLoader(Data data, String atlasName, String prefix) {
        super(data);

		atlas = getTextureAtlas(atlasName);

        Array<TextureAtlas.AtlasRegion> regions = atlas.c;
        for (int i = 0; i < regions.b; i++) {
            TextureAtlas.AtlasRegion region = regions.a(i);
            // When region.a is not -1, the prefix and region.a are appended to region.b: "walk"
            // with 2 becomes "walk_2".
            if (region.a != -1) {
                region.b = region.b + prefix + region.a;
            }
        }
    }

    @Override
    protected Sprite loadResource(FileReference ref) {
        // The lookup uses the file name without ".png", so it must match the renamed region:
        // "walk_2.png" looks up "walk_2".
        String spriteName = data.getFile(ref).name.replace(".png", "");

        Sprite result = atlas.c(spriteName);

        return result;
    }

    @Override
    public void dispose() {
        atlas.dispose();
    }
}
