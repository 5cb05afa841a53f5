// Stand-in for the AndEngine engine (see README): the font manager, a type only (the activity
// holds one).
package org.andengine.opengl.font;

public class FontManager {
}
