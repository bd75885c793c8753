/*
 * Tracks one fired rocket from flight to explosion. update counts down a timer after which the
 * excluded target index may also be hit, and checks each target for one within 300 units in x and
 * z; a hit sets locked, and the next update starts the explosion and disarms the rocket. render
 * draws the rocket while it is armed and the explosion at the last target hit while it plays, then
 * drops both nodes, after which isActive is false.
 */
package unnamed;

public final class Rocket {

    private SceneNode body, explosion;
    private boolean armed;
    private boolean locked;
    private MovingObject[] targets;
    private int lifeTimer;
    private int ignoreIndex;
    private int targetIndex;
    private int lastTargetIndex;
    private int sectionIndex;

    // constructer
    public Rocket(SceneNode _body, Vector3 position, Vector3 up, Vector3 forward, Vector3 right, int section, MovingObject[] targets, int ignoreTargetIndex) {
        this.targets = targets;
        this.armed = true;
        this.locked = false;
        this.body = (SceneNode) _body.copy();
        this.body.orient(forward, right, up);
        this.body.setPosition(position.x, position.y, position.z);
        this.explosion = AssetLoader.loadModel("explo");
        this.explosion.setTexture(AssetLoader.loadTexture("explo"));
        this.explosion.resetAnimation();

        // Until 4000 of timeDelta have passed, target ignoreIndex cannot be hit; after that update
        // sets it to -1.
        this.lifeTimer = 4000;
        this.ignoreIndex = ignoreTargetIndex;
        this.targetIndex = -1;
        this.lastTargetIndex = -1;
        this.sectionIndex = section;
    }

    public final boolean isActive() {
        if (armed || ((explosion != null) && explosion.isPlaying())) {
            return true;
        }
        return false;
    }

    /**
     * Non-null only from the update that locks until the next update, which resets targetIndex.
     */
    public final MovingObject getTarget() {
        if (targetIndex == -1) {
            return null;
        }
        return targets[targetIndex];

    }

    public final void dispose() {
        body = null;
        explosion = null;
    }

    /**
     * Adding the section count before % keeps the difference non-negative: with 20 sections and
     * firstSection 18, section 0 gives 2 and is drawn, section 1 gives 3 and is not.
     */
    public final void render(SceneUpdater r) {
        // only draw within 3 segments ahead of the current one
        if (((sectionIndex - MapLoader.firstSection + MapLoader.level.sections.length) % MapLoader.level.sections.length) < 3) {
            // draw explosion
            if (explosion != null && explosion.isPlaying()) {
                
                if (lastTargetIndex != -1) {
                    explosion.setPosition(Camera.tmpPos.x, Camera.tmpPos.y, Camera.tmpPos.z);
                    explosion.setPosition(targets[lastTargetIndex].position.x, targets[lastTargetIndex].position.y, targets[lastTargetIndex].position.z);
                    explosion.update(System.currentTimeMillis());
                    
                    
                }             
                // Once the explosion finishes, both nodes are released, so isActive turns false.
                if (!explosion.isPlaying()) {
                    dispose();
                } else {
                    r.attach(explosion);
                }
            }
            // draw rocket
            if (armed && body != null) {
                body.update(System.currentTimeMillis());
                r.attach(body);
            }
        }
    }

    public final void update(long timeDelta) {
        // Reset each call, so getTarget reports a lock only until the next update.
        targetIndex = -1;
        if (lifeTimer > 0) {
            lifeTimer -= timeDelta;
        } else {
            ignoreIndex = -1;
        }
        // A lock from the previous update takes effect now: the explosion's state is set to 1 and
        // the rocket is disarmed.
        if (locked) {
            locked = false;
            if (explosion != null) {
                explosion.setState((byte) 1);
            }
            armed = false;
        }
        if (armed && !locked && explosion != null && targets != null) {
            for (int i = 0; i < targets.length; i++) {
                if (i != ignoreIndex && targets[i] != null && MovingObject.isTargetable() && body != null) {
                    // A square hit test that ignores height: body x 1000 and target x 1250 with z
                    // 100 apart locks, while 301 apart on either axis does not. The first matching
                    // index wins.
                    if (Math.abs(body.getTx() - targets[i].position.x) <= 300 && Math.abs(body.getTz() - targets[i].position.z) <= 300) {
                        targetIndex = i;
                        lastTargetIndex = i;
                        locked = true;
                        return;
                    }
                }
            }
        }
    } //end update

}
