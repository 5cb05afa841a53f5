// Stand-in for the AndEngine engine (see README): texture options, a type with DEFAULT only.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();

	private TextureOptions() {
	}
}
