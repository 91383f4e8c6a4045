// Stand-in for AndEngine's VertexBufferObjectManager (not the real library), written from the game's callers: nothing is drawn, so it holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
	public VertexBufferObjectManager() {
	}
}
