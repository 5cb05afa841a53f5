// Stand-in for the AndEngine engine (see README): horizontal text alignment.
package org.andengine.util.adt.align;

public enum HorizontalAlign {
	CENTER
}
