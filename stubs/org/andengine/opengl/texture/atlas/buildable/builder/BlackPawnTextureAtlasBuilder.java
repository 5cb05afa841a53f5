// Stand-in for the AndEngine engine (see README): the atlas builder. It places nothing (nothing
// is drawn); it only fails, as any packing would, when a source with its padding is larger than
// the atlas inside its border.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.region.ITextureRegion;

public class BlackPawnTextureAtlasBuilder<S extends ITextureRegion> implements ITextureAtlasBuilder<S> {
	private final int mTextureAtlasBorderSpacing;
	private final int mTextureAtlasSourceSpacing;
	private final int mTextureAtlasSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
		mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final int pTextureAtlasWidth, final int pTextureAtlasHeight, final List<S> pTextureAtlasSources) throws TextureAtlasBuilderException {
		final float maxWidth = pTextureAtlasWidth - 2 * mTextureAtlasBorderSpacing;
		final float maxHeight = pTextureAtlasHeight - 2 * mTextureAtlasBorderSpacing;
		for (final S source : pTextureAtlasSources) {
			final float width = source.getWidth() + 2 * mTextureAtlasSourcePadding;
			final float height = source.getHeight() + 2 * mTextureAtlasSourcePadding;
			if (width > maxWidth || height > maxHeight) {
				throw new TextureAtlasBuilderException("A source of " + source.getWidth() + " x " + source.getHeight() + " does not fit in a " + pTextureAtlasWidth + " x " + pTextureAtlasHeight + " atlas.");
			}
		}
	}
}
