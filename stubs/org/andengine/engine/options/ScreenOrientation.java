// Stand-in for the AndEngine engine (see README): the screen orientation named in EngineOptions.
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
