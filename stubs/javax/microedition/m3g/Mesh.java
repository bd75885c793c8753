// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class Mesh extends Node {
    private VertexBuffer vertices;

    public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
        this.vertices = vertices;
    }

    public VertexBuffer getVertexBuffer() {
        return vertices;
    }
}
