// Stand-in for the AndEngine engine (see README): the vertex buffer manager, a type only.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
