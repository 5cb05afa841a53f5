// Stand-in for the AndEngine engine (see README): the texture manager, a type only (the
// activity holds one).
package org.andengine.opengl.texture;

public class TextureManager {
}
