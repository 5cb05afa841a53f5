// Stand-in for the AndEngine engine (see README): a texture; nothing is uploaded, since the
// stand-in draws nothing, but whether it is loaded is kept.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();

	void unload();

	boolean isLoadedToHardware();
}
