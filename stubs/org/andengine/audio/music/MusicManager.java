// Stand-in for the AndEngine engine (see README): the music manager, a type only (the engine
// holds one).
package org.andengine.audio.music;

public class MusicManager {
}
