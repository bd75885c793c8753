/*
 * Swings a camera in a loop around an anchor point on the track and aims it back at that point.
 * setTarget fixes the anchor and samples the point to look at; update advances a timer that wraps
 * every period milliseconds, offsets the anchor by the sine and cosine of that phase and samples
 * the camera position there. The track, amplitude, camera and vectors are static, so a constructor
 * must run before setTarget, and all instances share them.
 */
package unnamed;

public final class OrbitCamera {

    private static Level track;
    private long elapsed;
    public long period = 5000L;
    private float baseHeight;
    private int baseOffset;
    private int height = 188;
    private static Vector3 pos = new Vector3(0, 0, 0), forward = new Vector3(0, 0, 4096),
            up = new Vector3(0, 4096, 0), right = new Vector3(4096, 0, 0), lastTarget = new Vector3(0, 0, 0);
    private static float amplitude;
    private static Camera cameraController;

    public final void setAmplitude(float a) {
        amplitude = a;
    }

    public final void setTarget(float pos, int radius, int h, int spanDegrees) {
        baseHeight = pos;
        baseOffset = radius;
        height = h;
        lastTarget = track.sample(baseHeight, baseOffset, spanDegrees, lastTarget);
    }

    public final void update(long delta) {
        elapsed += delta;
        // Only one period is subtracted per call; sine and cosine repeat every period, so the
        // phase comes out the same either way.
        if (elapsed > period) {
            elapsed -= period;
        }

        // The along-track argument gets amplitude divided by the track length, the sideways one
        // gets amplitude as is: at a quarter period sine is 1 and cosine 0, so only the first is
        // offset.
        float targetHeightAdj = baseHeight + (float) (Math.sin(2 * Math.PI * elapsed / period) * amplitude / track.getLength());
        int offsetAdj = baseOffset + (int) (Math.cos(2 * Math.PI * elapsed / period) * amplitude);

        pos = track.sample(targetHeightAdj, offsetAdj, height, pos);
        up.set(track.upVector);
        // forward points from the looked-at point to the camera, as in the chase camera.
        forward.set(pos.x - lastTarget.x,
                pos.y - lastTarget.y,
                pos.z - lastTarget.z);
        forward.normalize();
        right.set(up);
        right.subtract(forward);
        up = right.cross(forward, up);
        right.normalize();
        up.normalize();
        right = forward.cross(up, right);

        if (cameraController != null) {
            // orient takes (z, y, x): here right holds the camera's y axis and up its x axis.
            cameraController.orient(forward, right, up);
            cameraController.setTranslation(pos);
        }
    }

    public OrbitCamera(Level track, float amplitude, int height, Camera camera) {
        cameraController = camera;
        if (camera != null) {
            camera.setFrustum(1024, 10, Short.MAX_VALUE);
        }
        OrbitCamera.track = track;
        OrbitCamera.amplitude = amplitude;
        elapsed = 0;
        this.height = height;
    }

    public OrbitCamera(int nearClip, int farClip, int fov, Level track, float amplitude, int height, Camera camera) {
        cameraController = camera;
        if (camera != null) {
            camera.setFrustum(fov, nearClip, farClip);
        }
        OrbitCamera.track = track;
        OrbitCamera.amplitude = amplitude;
        elapsed = 0;
        this.height = height;
    }
}
