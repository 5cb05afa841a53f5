// Stand-in for the AndEngine engine (see README): an atlas that collects the regions made from
// assets into it and is then built by a builder, which checks that they fit; nothing is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BuildableBitmapTextureAtlas implements ITexture {
	private final int mWidth;
	private final int mHeight;
	private final List<ITextureRegion> mTextureRegions = new CopyOnWriteArrayList<ITextureRegion>();

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	void addTextureRegion(final ITextureRegion pTextureRegion) {
		mTextureRegions.add(pTextureRegion);
	}

	public void build(final ITextureAtlasBuilder<ITextureRegion> pTextureAtlasBuilder) throws ITextureAtlasBuilder.TextureAtlasBuilderException {
		pTextureAtlasBuilder.build(mWidth, mHeight, mTextureRegions);
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}
}
