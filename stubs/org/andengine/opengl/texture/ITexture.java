// Stand-in for the AndEngine engine (see README): a texture; nothing is uploaded, since the
// stand-in draws nothing.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();

	void unload();
}
