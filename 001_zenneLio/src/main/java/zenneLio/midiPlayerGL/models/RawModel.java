package zenneLio.midiPlayerGL.models;

/**
 * A vertex array object and the number of vertices (indices) it draws.
 */
public class RawModel {

	private int vaoID;
	/**
	 * The index count passed to glDrawElements, not the number of distinct vertices.
	 */
	private int vertexCount;

	public RawModel(int vaoID, int vertexCount) {
		this.vaoID = vaoID;
		this.vertexCount = vertexCount;
	}

	public int getVaoID() {
		return vaoID;
	}

	public int getVertexCount() {
		return vertexCount;
	}

}
