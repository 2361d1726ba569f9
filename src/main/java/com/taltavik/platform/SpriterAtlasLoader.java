package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.FileReference;
import com.brashmonkey.spriter.Loader;

public class SpriterAtlasLoader extends Loader<Sprite> {

	static volatile boolean isLoaded=false;
    private TextureAtlas atlas;
	public static TextureAtlas tempAtlas;


	/**
	 * A TextureAtlas creates GL textures and so is built on the UI thread. Other threads hand the
	 * work to Gdx.app.postRunnable one at a time and poll every 5 ms until isLoaded is set.
	 */
	static public TextureAtlas getTextureAtlas(final String atlasPath){
		if (Thread.currentThread().getId() != GameGDX.uiThreadID) {
			synchronized (SpriterAtlasLoader.class) {
				tempAtlas=null;
				isLoaded=false;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public final void run() {
						try {
							tempAtlas = new TextureAtlas(Gdx.files.internal(atlasPath));
						} finally {
							isLoaded=true;
						}
					}
				});
				while(!isLoaded){
					PlatformService.sleepThread(5);
				}
				return tempAtlas;
			}
		}else{
			return new TextureAtlas(Gdx.files.internal(atlasPath));
		}
	}

    public SpriterAtlasLoader(Data data, String atlasName) {
        this(data, atlasName, "_");
    }

    public SpriterAtlasLoader(Data data, String atlasName, String prefix) {
        super(data);

		atlas = getTextureAtlas(atlasName);

        Array<TextureAtlas.AtlasRegion> regions = atlas.getRegions();
        for (int i = 0; i < regions.size; i++) {
            TextureAtlas.AtlasRegion region = regions.get(i);
            // When region.index is not -1, the prefix and index are appended to region.name: "walk"
            // with 2 becomes "walk_2".
            if (region.index != -1) {
                region.name = region.name + prefix + region.index;
            }
        }
    }

    @Override
    protected Sprite loadResource(FileReference ref) {
        // The lookup uses the file name without ".png", so it must match the renamed region:
        // "walk_2.png" looks up "walk_2".
        String spriteName = data.getFile(ref).name.replace(".png", "");

        return atlas.createSprite(spriteName);
    }

    @Override
    public void dispose() {
        atlas.dispose();
    }
}
