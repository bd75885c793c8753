/*
 * Draws a batch of textured quads as one M3G mesh. The constructor fixes the blending, a shared
 * flat unculled polygon mode, and index data for ncount quads. setTexture supplies the texture and
 * its width; setGeometry then loads positions and texel coordinates and recomputes the bounding
 * radius. During traversal a quad registers in its layer's updater slot without a visibility test.
 * Blend mode 0 draws in render and every other mode in renderTransparent. Copies share all buffers
 * and the appearance.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Quad extends SceneNode {

    /**
     * tempTransform and matrix are shared by every quad, so renders must run one at a time.
     */
    private static Transform tempTransform = new Transform();
    private static float[] matrix = new float[16];
    private Appearance appearance;
    /**
     * Created by the first quad constructed and reused by all later ones.
     */
    private static PolygonMode polygonMode;
    private int quadCount;
    private Mesh mesh;
    private VertexBuffer vertexBuffer;
    private VertexArray positions;
    private VertexArray texCoords;
    private TriangleStripArray strips;
    private short[] positionData;
    private short[] texCoordData;
    private static float[] zeroPosition = {0.0F, 0.0F, 0.0F};
    private static float[] unitTexCoords = {0.0F, 0.0F};
    private int textureWidth;
    private byte blendMode;
    private int defaultColor = -1;
    private boolean hasDefaultColor;

    public Quad(int ncount, byte bmode) {
        blendMode = bmode;
        appearance = new Appearance();
        CompositingMode compositingmode = new CompositingMode();
        // Blended modes keep depth testing but turn off depth writes. Any other mode keeps the
        // default CompositingMode but still draws in the transparent pass.
        switch (bmode) {
            case 0:
                compositingmode.setBlending(CompositingMode.REPLACE);
                compositingmode.setDepthWriteEnable(true);
                compositingmode.setDepthTestEnable(true);
                break;

            default:
                break;

            case 1:
            case 3:
                compositingmode.setBlending(CompositingMode.ALPHA);
                compositingmode.setDepthWriteEnable(false);
                compositingmode.setDepthTestEnable(true);
                break;
            case 2:
                compositingmode.setBlending(CompositingMode.ALPHA_ADD);
                compositingmode.setDepthWriteEnable(false);
                compositingmode.setDepthTestEnable(true);
                break;

        }
        appearance.setCompositingMode(compositingmode); 
        if (polygonMode == null) {
           polygonMode = new PolygonMode();
            polygonMode.setCulling(PolygonMode.CULL_NONE);
            polygonMode.setShading(PolygonMode.SHADE_FLAT);
            polygonMode.setPerspectiveCorrectionEnable(false);
        }
        appearance.setPolygonMode(polygonMode);
        quadCount = ncount;
        // Each quad has four vertices, giving 12 position shorts (x, y, z) and 8 texture shorts
        // (s, t) per quad.
        positionData = new short[12 * ncount];
        texCoordData = new short[8 * ncount];
        vertexBuffer = new VertexBuffer();
        // Component size 2 means both arrays hold shorts.
        positions = new VertexArray(4 * ncount, 3, 2);
        texCoords = new VertexArray(4 * ncount, 2, 2);
        positions.set(0, 4 * ncount, positionData);
        texCoords.set(0, 4 * ncount, texCoordData);
        vertexBuffer.setPositions(positions, 1.0F, zeroPosition);
        // The 0.00390625 factor scales coordinates by 1/256 until setGeometry replaces it with
        // 1/textureWidth.
        vertexBuffer.setTexCoords(0, texCoords, 0.00390625F, unitTexCoords);
        // two triangles per quad, four vertices each
        int indices[] = new int[ncount * 6];
        // For a quad starting at vertex v, the triangles are (v, v+2, v+1) and (v+3, v+2, v). The
        // second quad has v = 4, giving 4, 6, 5, 7, 6, 4.
        for (int vertexIndex = 0, index = 0; index < indices.length;) {
            indices[index] = vertexIndex;
            indices[index + 1] = vertexIndex + 2;
            indices[index + 2] = vertexIndex + 1;
            indices[index + 3] = vertexIndex + 3;
            indices[index + 4] = vertexIndex + 2;
            indices[index + 5] = vertexIndex;
            index += 6;
            vertexIndex += 4;
        }

        // Every strip has length 3, so each strip is a separate triangle, two per quad.
        int stripLengths[] = new int[2 * ncount];
        for (int i = 0; i < stripLengths.length; i++) {
            stripLengths[i] = 3;
        }

        strips = new TriangleStripArray(indices, stripLengths);
        mesh = new Mesh(vertexBuffer, strips, appearance);
        hasDefaultColor = false;
    }

    /**
     * Shares the mesh, buffers, arrays and appearance with the source, so setGeometry or
     * setTexture on either one changes both. defaultColor and hasDefaultColor aren't copied, so
     * the copy applies no default color.
     */
    private Quad(Quad quad) {
        quadCount = quad.quadCount;
        mesh = quad.mesh;
        vertexBuffer = quad.vertexBuffer;
        positions = quad.positions;
        texCoords = quad.texCoords;
        strips = quad.strips;
        positionData = quad.positionData;
        texCoordData = quad.texCoordData;
        textureWidth = quad.textureWidth;
        boundRadius = quad.boundRadius;
        enabled = quad.enabled;
        super.layer = quad.layer;
        appearance = quad.appearance;
        blendMode = quad.blendMode;
    }
    
    @Override
    public final SceneObject copy() {
        return new Quad(this);
    }

    /**
     * Only stored here; the color reaches the vertex buffer on the next setGeometry.
     */
    public final void setDefaultColor2(int i) {
        defaultColor = i;
        hasDefaultColor = true;
    }

    /**
     * After this call, render and setGeometry on this quad have no mesh to use. Copies keep their
     * own references.
     */
    public final void releaseBuffers() {
        mesh = null;
        vertexBuffer = null;
        positions = null;
        texCoords = null;
        strips = null;
        positionData = null;
        texCoordData = null;
    }
    
    @Override
    public final void traverse(Camera camera, SceneUpdater sceneUpdater) {
        // Unlike SceneNode.traverse, no visibility test runs here.
        if (this.enabled) {
            
            super.transform = camera.transformPool.acquire(super.transform);
            super.transform.set(super.worldTransform);
            
            sceneUpdater.setSlot(super.layer, this);
        }
        
    }
    
    @Override
    public final void render() {
        // Opaque pass only; blended quads draw in renderTransparent.
        if (blendMode == 0) {
            super.transform.apply(matrix);
            tempTransform.set(matrix);
           DefaultStage.renderer.render(mesh, tempTransform);
        }
    }

    @Override
    public final void renderTransparent() {
        if (blendMode != 0) {
            super.transform.apply(matrix);
            tempTransform.set(matrix);
           DefaultStage.renderer.render(mesh, tempTransform);
        }
    }

    /**
     * positionValues needs at least 12*quadCount entries and texCoordValues 8*quadCount. Each
     * value is cast to short, so values outside -32768..32767 wrap.
     */
    public final void setGeometry(int positionValues[], int texCoordValues[]) {
        for (int i = 0; i < positionData.length; i++) {
            positionData[i] = (short)positionValues[i];
        }

        positions.set(0, 4 * quadCount, positionData);
        mesh.getVertexBuffer().setPositions(positions, 1.0F, zeroPosition);
        for (int j = 0; j < texCoordData.length; j++) {
            texCoordData[j] = (short)texCoordValues[j];
        }

        texCoords.set(0, 4 * quadCount, texCoordData);
        // Texture coordinates are in texels: with a 128-pixel-wide texture, s = 64 maps to 0.5.
        // setTexture must run first so that textureWidth is set.
        mesh.getVertexBuffer().setTexCoords(0, texCoords, 1.0F / (float)textureWidth, unitTexCoords);
        if (hasDefaultColor) {
            mesh.getVertexBuffer().setDefaultColor(defaultColor);
        }
        // The radius is the largest vertex distance from the local origin, taken from the int
        // inputs. A farthest vertex at (3, 4, 0) stores 25 before MathUtil.sqrt is applied.
        boundRadius = 0;
        for (int k = 0; k < positionData.length; k += 3) {
            int distSq = positionValues[k] * positionValues[k] + positionValues[k + 1] * positionValues[k + 1] + positionValues[k + 2] * positionValues[k + 2];
            if (boundRadius < distSq) {
                boundRadius = distSq;
            }
        }

        boundRadius = MathUtil.sqrt(boundRadius);
    }

    public final void setTexture(DataSource source) {
        // Only the first texture of the TextureSet is used.
        Texture2D texture2D = new Texture2D(((TextureSet)source).textures[0].getImage());
        // Clamping keeps coordinates outside 0..1 on the edge texels.
        texture2D.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
        appearance.setTexture(0, texture2D);
        textureWidth = texture2D.getImage().getWidth();
    }

}
