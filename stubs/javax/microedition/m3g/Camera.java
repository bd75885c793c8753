// Stand-in for the M3G renderer (JSR-184), not the real one: only the members the game calls; draws nothing.
package javax.microedition.m3g;

public class Camera extends Node {
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
