/*
 * Places a camera behind a car on the track and aims it near the car. update works in the track's
 * local frame at trackPos: a smoothed speed value becomes the sideways offset, height the vertical
 * one, and followDistance, scaled by an eased boost factor, the distance back; the point is then
 * moved into world space, and a look-at point is taken from the car's position and force. render
 * then builds an orthonormal basis from those two points and hands it to the Camera. Nearly all
 * state is static, so every instance shares one camera, track and car, and render uses whatever
 * the last update left.
 */
package unnamed;

/**
 * Chase camera system designed for fast paced racing. Follows a car on the race
 * track, and tracks the car's lateral movement on the track.
 */
public final class ChaseCamera {
    // Track

    private static Level track;
    // Speed info
    private static int followDistance;
    /**
     * Eased copy of trackSpeed, used directly as the sideways offset in track space.
     */
    private static int smoothedSpeed;
    private static Vector3 cameraPos = new Vector3(0, 0, 0), lookAt = new Vector3(0, 0, 0), scratch = new Vector3(0, 0, 0);
    private static Vector3 forward = new Vector3(0, 0, 4096), right = new Vector3(0, 4096, 0), up = new Vector3(4096, 0, 0);
    private static CarModel physics;
    private static Camera cameraController;
    private static CameraSmoother smoother = new CameraSmoother();
    private static Vector3 force = new Vector3(0, 0, 0);
    /**
     * Eased toward minus the car's lean; scales how far the look-at point shifts.
     */
    private static float tilt;
    public static float topSpeed;
    /**
     * Milliseconds given to the last render; the easing in the next update scales by it.
     */
    private static long timeStep;
    /**
     * Eased toward the steer argument; sets how far back the camera sits.
     */
    private static float boostFactor;
    public int height = 188;

   
   
    // camera constructer
    public ChaseCamera(Level track, int followDistance, int height, CarModel physics, Camera camera) {
        cameraController = camera;
        ChaseCamera.physics = physics;
        if (camera != null) {
            camera.setFrustum(619, 10, 20000);
        }
        ChaseCamera.track = track;
        ChaseCamera.followDistance = followDistance;
        // This first update still sees the default height of 188, because height is assigned after
        // it; smoothedSpeed and tilt are then reset to zero.
        update(0, 0, 0, false);
        smoothedSpeed = 0;
        tilt = 0;
        this.height = height;
    }

    public static void setView(int dx) {
        if (cameraController != null) {
            cameraController.setFov(dx);
        }
    }

    public final void setFollowDistance(int s) {
        followDistance = s;
    }

    /**
     * topSpeed must be nonzero before this runs, since the code divides by it.
     */
    public final void update(float trackPos, int trackSpeed, float steer, boolean haltCamera) {
        track.sample(trackPos, 0, 0, scratch);
        // right holds the track's up vector here; render takes it as the starting up direction.
        right.set(track.upVector);

        // Each call closes half the gap to trackSpeed with an arithmetic shift: from 0 toward 100
        // the value goes 50, 75, 87. haltCamera snaps to trackSpeed at once.
        if (haltCamera) {
            smoothedSpeed = trackSpeed;
        } else {
            if (trackSpeed > 0) {
                if (trackSpeed > smoothedSpeed) {
                    smoothedSpeed += trackSpeed - smoothedSpeed >> 1;
                } else {
                    smoothedSpeed -= smoothedSpeed - trackSpeed >> 1;
                }

            } else {

                if (trackSpeed > smoothedSpeed) {

                    smoothedSpeed -= smoothedSpeed - trackSpeed >> 1;
                } else {

                    smoothedSpeed -= smoothedSpeed - trackSpeed >> 1;
                }
            }
        }

        smoother.setBasis(track.forward, track.upVector, track.rightVector);
        smoother.setTranslation(track.center);
        cameraPos.x = smoothedSpeed;

        // Clamps the offset to 90% of half the track width: a width of 400 allows at most 180 to
        // either side.
        if (cameraPos.x > (track.width >> 1) * 0.90f) {
            cameraPos.x = (int) ((track.width >> 1) * 0.90f);
        }
        if (cameraPos.x < -(track.width >> 1) * 0.90f) {
            cameraPos.x = (int) (-(track.width >> 1) * 0.90f);
        }
        cameraPos.y = height;
        // Moves boostFactor toward steer by timeStep times 0.00133 of the gap: at 50 ms it covers
        // one fifteenth, and at 750 ms or more it reaches or passes steer.
        boostFactor += ((steer - boostFactor)) * timeStep * 0.0013333333f;
        // adjust runs from 0.5 when boostFactor is 0 to 1 when it equals topSpeed, so the camera
        // sits between half and all of followDistance back.
        float adjust = 0.5f + 0.5f * boostFactor / topSpeed;
        cameraPos.z = (int) (adjust * followDistance);
        // Maps the local offset into world space with the basis and translation just set on the
        // smoother.
        cameraPos = smoother.transformPoint(cameraPos);

       
        // Eases tilt toward minus the car's lean at 0.0025 of the gap per millisecond: 100 ms
        // covers a quarter.
        tilt -= (tilt - -1.0f * physics.lean) * timeStep * 0.0025f;
        force = physics.computeForce(force);

        // The look-at point is the car position shifted along its force, scaled by tilt/4 and
        // steer/topSpeed, plus 1.5% of the track's up vector.
        lookAt.x = (physics.getX() + (int) ((force.x / 4096.0f) * ((tilt / 4)) * steer / topSpeed)) + (int) (0.015f * track.upVector.x);
        lookAt.y = (physics.getY() + (int) ((force.y / 4096.0f) * ((tilt / 4)) * steer / topSpeed)) + (int) (0.015f * track.upVector.y);
        lookAt.z = (physics.getZ() + (int) ((force.z / 4096.0f) * ((tilt / 4)) * steer / topSpeed)) + (int) (0.015f * track.upVector.z);
    }

    /**
     * Call after update: this reads cameraPos and lookAt from it and stores dt for the next
     * update's easing.
     */
    public static void render(long dt) {
        timeStep = dt;
        scratch.set(cameraPos.x, cameraPos.y, cameraPos.z);
        forward.set(cameraPos.x - lookAt.x, cameraPos.y - lookAt.y, cameraPos.z - lookAt.z);
        forward.normalize();
        // up starts as the track's up minus forward; crossing it with forward gives right, and
        // forward crossed with right then gives an up perpendicular to both.
        up.set(right);
        up.subtract(forward);
        right = up.cross(forward, right);
        up.normalize();
        right.normalize();
        up = forward.cross(right, up);
        if (cameraController != null) {
            // orient takes (z, y, x); forward points from the car to the eye, the camera's +Z.
            cameraController.orient(forward, up, right);
            cameraController.setTranslation(scratch);
        }
    }
}
