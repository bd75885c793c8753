/*
 * Builds one racing car from a per-rider text resource, then steps, steers and draws it each
 * frame. build() scans the resource byte by byte with a small key/value state machine. It turns
 * the values into mesh and texture names and into speed, steering and shield numbers, loads the
 * meshes, and wraps the body in a CarModel placed at the object's pose. Each frame, addBoost() and
 * the steering calls collect input; updatePhysics() applies the speed, advances the inherited
 * object and copies its pose and steering onto the model; renderCar() submits the nodes to the
 * shared renderer. build() has to run first, because updatePhysics() and updateViewDistance() call
 * the model without a null check.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

/**
 * A rider's vehicle. build() reads its settings from a text file under
 * /DorteNor/content/Riders/ and loads the meshes and textures it names.
 */
public final class RacerCar extends MovingObject
{

    /**
     * Render wrapper created at the end of build(). It holds the body and receives orientation,
     * position, steering and view distance. It is null before build().
     */
    public CarModel model;

    /**
     * Mesh named by MESH= when highRes is set, otherwise by MESH_LOW=. It also takes the TEXTURE0=
     * texture and is updated with the current time in renderCar().
     */
    private SceneNode body;

    /**
     * Mesh named by SHADOW=, attached to the renderer separately from the model in renderCar().
     */
    private SceneNode shadow;

    /**
     * Holds the TEXTURE0= texture in slot 0, and stays null when the file gives none.
     */
    private DataSource[] textures;

    /**
     * Static, so one vector serves every car; it is used only inside updatePhysics() to hold the
     * forward components.
     */
    private static Vector3 scratch;

    /**
     * Parser state for build(): 0 while a key is being read, otherwise the code of the key that
     * the rest of the line belongs to. It is static and so shared by all cars, which is why
     * build() resets it first.
     */
    private static short scriptIndex = 0;

    /**
     * Speed added by addBoost() since the last updatePhysics(), which applies it and sets it back
     * to 0.
     */
    private float pendingBoost;

    private Random random = new Random();

    /**
     * Milliseconds of accumulated delta after which updatePhysics() flips aiToggle.
     */
    private int nextEventTime;

    /**
     * Delta summed since the last flip of aiToggle.
     */
    private int elapsed;

    /**
     * Lazily cached Class object of java.lang.Class, used only as the receiver of
     * getResourceAsStream.
     */
    public static Class classCache;

    static {
        scratch = new Vector3();
    }

    /**
     * carName is the resource name without ".txt", and speedScale multiplies the parsed MAXSPEED.
     * Any exception inside, whether from a missing resource, a bad number or a failed load, is
     * printed and rethrown as a RuntimeException that names the file. Fields set before the
     * failure keep their new values.
     */
    public final void build(String carName, boolean isEnemy, int riderID, int frameA, int frameB, int frameC,
                            int typeIndex, boolean highRes, float speedScale) {
        super.init(isEnemy, riderID, frameA, frameB, frameC, typeIndex);
        // Type indexes from 6 up fold back onto 0 to 5: typeIndex 8 gives type 2, and typeIndex 4
        // stays 4.
        type = (byte) (typeIndex < 6 ? typeIndex : typeIndex - 6);
        // The static parser state may still hold a value code from an earlier build() that ended
        // mid-line.
        scriptIndex = (short) 0;
        // The first flip of aiToggle comes after 7000 to 14000 ms, in steps of 1000.
        nextEventTime = 7000 + random.nextInt(8) * 1000;
        elapsed = 0;
        aiToggle = false;
        // Each value collects its characters here; a key absent from the file leaves its value
        // empty.
        String textureName = "";
        String meshHigh = "";
        String shadowTex = "";
        String max_speed = "";
        String steering = "";
        String meshLow = "";
        String shield = "";
        try {
            String headerBuf = "";
            String shadowMesh = "";
            riderName = "";
            // The leading slash makes the path absolute from the classpath root. A missing file
            // gives null, and the exception it causes is caught and passed on below.
            InputStream inputstream = (classCache == null
                    ? (classCache = loadClass("java.lang.Class"))
                    : classCache).getResourceAsStream(
                    (new StringBuffer())
                            .append("/DorteNor/content/Riders/")
                            .append(carName).append(".txt").toString());
            // Reads until the stream reports no bytes available; each byte read becomes one char.
            while (inputstream.available() > 0) {
                char currentChar;
                // A line break ends the current pair: the parser returns to key mode and drops the
                // key text, so each KEY=value must sit on its own line.
                if ((currentChar = (char) inputstream.read()) == '\n'
                        || currentChar == '\r') {
                    scriptIndex = (short) 0;
                    headerBuf = "";
                } else
                    switch (scriptIndex) {
                        case 0: // '\0'
                            // The key grows by one char per step and is compared after each char,
                            // '=' included, so the state switches on exactly the char that
                            // completes a key. "MESH_LOW=" never triggers "MESH=" because the two
                            // differ at the fifth char. An unknown key just keeps growing until
                            // the line ends.
                            if ((headerBuf = (new StringBuffer()).append(headerBuf)
                                    .append(currentChar).toString())
                                    .equals("MESH="))
                                scriptIndex = (short) 1;
                            if (headerBuf.equals("TEXTURE0="))
                                scriptIndex = (short) 2;
                            if (headerBuf.equals("TEXTURE1="))
                                scriptIndex = (short) 3;
                            if (headerBuf.equals("ENVMAP="))
                                scriptIndex = (short) 4;
                            if (headerBuf.equals("GHOST="))
                                scriptIndex = (short) 6;
                            if (headerBuf.equals("ANIM="))
                                scriptIndex = (short) 7;
                            if (headerBuf.equals("ANIM1="))
                                scriptIndex = (short) 12;
                            if (headerBuf.equals("ANIM2="))
                                scriptIndex = (short) 13;
                            if (headerBuf.equals("SHADOW="))
                                scriptIndex = (short) 8;
                            if (headerBuf.equals("RNAME="))
                                scriptIndex = (short) 9;
                            if (headerBuf.equals("MAXSPEED="))
                                scriptIndex = (short) 10;
                            if (headerBuf.equals("STEERING="))
                                scriptIndex = (short) 11;
                            if (headerBuf.equals("MESH_LOW="))
                                scriptIndex = (short) 15;
                            if (headerBuf.equals("ANIM_LOW="))
                                scriptIndex = (short) 14;
                            if (headerBuf.equals("SHIELD="))
                                scriptIndex = (short) 16;
                            if (headerBuf.equals("SHADOW_TEX="))
                                scriptIndex = (short) 17;
                            break;

                        // Name values take every following char up to the line break, with nothing
                        // trimmed.
                        case 1: // '\001'
                            meshHigh = (new StringBuffer()).append(meshHigh)
                                    .append(currentChar).toString();
                            break;

                        case 2: // '\002'
                            textureName = (new StringBuffer()).append(textureName)
                                    .append(currentChar).toString();
                            break;

                        case 8: // '\b'
                            shadowMesh = (new StringBuffer()).append(shadowMesh)
                                    .append(currentChar).toString();
                            break;

                        case 9: // '\t'
                            riderName = (new StringBuffer()).append(riderName)
                                    .append(currentChar).toString();
                            break;

                        case 10: // '\n'
                            // The number is parsed only when ';' arrives, so "MAXSPEED=2.0;" is
                            // applied but "MAXSPEED=2.0" with no ';' is not. Chars after the ';'
                            // start a new number.
                            if (currentChar == ';') {
                                maxSpeed = Float.parseFloat(max_speed) * speedScale;
                                // Computed before the 0.75 and -0.15 adjustments below.
                                // MAXSPEED=2.0; with speedScale 1 gives accel 0.1 and a final
                                // maxSpeed of 1.35.
                                super.accel = maxSpeed / 20F;
                                max_speed = "";
                            } else {
                                max_speed = (new StringBuffer()).append(max_speed)
                                        .append(currentChar).toString();
                            }
                            break;

                        case 11: // '\013'
                            if (currentChar == ';') {
                                // The local string named steering hides the inherited field, hence
                                // this.steering.
                                this.steering = Float.parseFloat(steering);
                                steering = "";
                            } else {
                                steering = (new StringBuffer()).append(steering)
                                        .append(currentChar).toString();
                            }
                            break;

                        case 15: // '\017'
                            meshLow = (new StringBuffer()).append(meshLow)
                                    .append(currentChar).toString();
                            break;

                        case 16: // '\020'
                            if (currentChar == ';') {
                                // Setting life to maxShield as well makes the car start with a
                                // full shield. The value must be a whole number for parseInt.
                                maxShield = Integer.parseInt(shield);
                                shield = "";
                                life = maxShield;
                            } else {
                                shield = (new StringBuffer()).append(shield)
                                        .append(currentChar).toString();
                            }
                            break;

                        case 17: // '\021'
                            shadowTex = (new StringBuffer()).append(shadowTex)
                                    .append(currentChar).toString();
                            break;

                        // These keys are recognised, so their values are not read as keys, but
                        // their chars are dropped until the line ends.
                        case 3: // '\003'
                        case 4: // '\004'
                        case 5: // '\005'
                        case 6: // '\006'
                        case 7: // '\007'
                        case 12: // '\f'
                        case 13: // '\r'
                        case 14: // '\016'
                        default:
                            break;
                    }
            }
            inputstream.close();
            // Applied once, after the whole file. If MAXSPEED never appeared, the inherited
            // maxSpeed is adjusted the same way. accel was already set from the unadjusted value.
            maxSpeed *= 0.75F;
            maxSpeed = (float) ((double) maxSpeed - 0.14999999999999999D);
            // highRes selects the MESH= name over the MESH_LOW= name.
            if (highRes) { // high-res mesh
                body = AssetLoader.loadModel(meshHigh);
            } else { // low-res mesh
                body = AssetLoader.loadModel(meshLow);
            }
            // shadow mesh
            shadow = AssetLoader.loadModel(shadowMesh);
            // The shadow gets a texture only when SHADOW_TEX= was given; otherwise a message is
            // printed and no texture is set on it.
            if (shadowTex.length() != 0) {
                AssetLoader.loadTexture(shadowTex);
                shadow.setTexture(AssetLoader.loadTexture(shadowTex));
            } else {
                System.out.println("Error: shadow no Tetxure");
            }
            // Only TEXTURE0= is applied to the body; the parser skips TEXTURE1=.
            if (textureName.length() != 0) {
                textures = new DataSource[1];
                AssetLoader.loadTexture(textureName);
                textures[0] = AssetLoader.loadTexture(textureName);
                body.setTexture(textures[0]);
            }
            model = new CarModel();
            model.setBody(body);
            // The model starts with the inherited forward, up and right vectors and the current
            // position, so it is placed before the first updatePhysics().
            model.orient(forward, up, right);
            model.setPosition(this.position.x, this.position.y, this.position.z);
            // The material exists only above detail level 1; renderCar() skips it while it is
            // null.
            if (GameData.detailLevel > 1) {
                super.material = new Material(0xffff0000);
            }
            // Speed starts at 1.0 whatever maxSpeed is.
            super.speed = 1.0F;
            // Both values are printed in hundredths, truncated: maxSpeed 1.5 prints 150, and accel
            // 0.25 prints 25.
            System.out.println((new StringBuffer())
                    .append("MAX_SPEED : ").append((int) (maxSpeed * 100F)).toString());
            System.out.println((new StringBuffer()).append("SPEED_BOOST : ")
                    .append((int) (super.accel * 100F)).toString());
            return;
        } catch (Exception exception) {
            System.out.println((new StringBuffer())
                    .append("ERROR | building car from \"/DorteNor/content/Riders/\"")
                    .append(carName).append(".txt").toString());
            throw new RuntimeException((new StringBuffer()).append("building car from ")
                    .append(carName).append(".txt: ").append(exception).toString());
        }
    }

    /**
     * Drops this car's references after the base cleanup.
     */
    public final void dispose() {
        super.dispose();
        textures = null;
        body = null;
        shadow = null;
        random = null;
    }

    public final void addBoost(long delta) {
        // A accel of 0.1 with delta 50 adds 0.02. All boosts of one frame are summed and
        // applied in updatePhysics().
        pendingBoost += super.accel * delta / 250F;
    }

    public final void steerRight(long amount) {
        // Turn shrinks with speed, from the full steerLimit at speed 0 to half of it at maxSpeed.
        steerForce = steerLimit / 2F + (steerLimit / 2F * (maxSpeed - super.speed)) / maxSpeed;
        // Each call adds twice amount to the angle, capped at 350: from 200, amount 100 gives 400,
        // which is clamped to 350.
        steerAngle = (int) (steerAngle + (amount << 1));
        if (steerAngle > 350)
            steerAngle = 350;
    }

    public final void steerLeft(long amount) {
        // Mirror of steerRight(): the force is negative, and the angle falls by twice amount, down
        // to -350.
        steerForce = -steerLimit / 2F - (steerLimit / 2F * (maxSpeed - super.speed)) / maxSpeed;
        steerAngle = (int) (steerAngle - (amount << 1));
        if (steerAngle < -350)
            steerAngle = -350;
    }

    public final void updatePhysics(long delta) {
        elapsed = (int) (elapsed + delta);
        // Once the summed delta reaches the interval, aiToggle flips and a new interval of 0 to
        // 7000 ms is drawn. An interval of 0 makes the next call flip again.
        if (elapsed >= nextEventTime) {
            elapsed = 0;
            nextEventTime = random.nextInt(8) * 1000;
            aiToggle = !aiToggle;
        }
        // A boost frame replaces the decay; otherwise speed drops by accel * delta / 250.
        if (pendingBoost != 0.0F)
            super.speed += pendingBoost;
        else
            super.speed -= (super.accel * delta) / 250F;
        pendingBoost = 0.0F;
        // The base update runs after the speed change, so it sees this frame's speed.
        super.update(delta, (short) 0);
        // Recomputes steerAngle from leanInput, replacing what steerRight() or steerLeft() set.
        // 0.25 gives 262 and -0.25 gives -262, while exactly 0 takes the second branch and gives
        // -350.
        if (leanInput > 0.0F)
            steerAngle = (int) ((1.0D - leanInput) * 350);
        else
            steerAngle = (int) (-(leanInput + 1.0D) * 350);
        // The model receives the shared scratch vector filled with forward's components, not
        // forward itself.
        scratch.set(forward.x, forward.y, forward.z);
        model.orient(scratch, up, right);
        model.setPosition(position.x, position.y, position.z);
        // The model takes the angle with its sign reversed.
        model.setSteer(-steerAngle);
    }

    public final void updateViewDistance(float playerProgress) {
        // With no level loaded, the view distance is left unchanged.
        if (MapLoader.level != null) {
            // progress gap to the given progress, scaled by the level's length
            float distFromPlr = (progress - playerProgress) * MapLoader.level.getLength();
            int cameraDistance = 0x1000;
            // Worked values: a gap of 1000 gives 4096 + 0.5 * 8192 = 8192. Up to 500, including
            // cars behind with a negative gap, it stays 4096. Above 1500 it jumps to 0xc000.
            if (distFromPlr > 1500D) {
                cameraDistance = 0xc000;
            } else if (distFromPlr > 500D) {
                // linear between 500 and 1500
                cameraDistance =
                        (int) (4096D + (distFromPlr - 500D) / 1000D * 8192D);
            }
            model.setViewDistance(cameraDistance);
        }
    }

    public final void renderCar() {
        // Adding the section count before the modulo keeps the result nonnegative on a looped
        // track: with 20 sections, car at 1 and first section 19, it gives 2. Requires MapLoader.level to
        // be set with at least one section.
        int layersFromPlr =
                (sectionIndex - MapLoader.firstSection + MapLoader.level.sections.length)
                        % MapLoader.level.sections.length;
        // Only cars 0 to 2 sections ahead of the first drawn section are submitted.
        if (layersFromPlr < 3) {
            // Submission order is material, shadow, model, the two part sets, then the effect.
            if (materialVisible && material != null) {
                material.render(GameData.renderer);
            }
            if (shadow != null) {
                GameData.renderer.attach(shadow);
            }
            if (model != null && body != null) {
                // The body is updated with the current time in milliseconds before the model is
                // attached.
                body.update(System.currentTimeMillis());
                GameData.renderer.attach(model);
            }
            if (partsA != null) {
                partsA.render(GameData.renderer);
            }
            if (partsB != null) {
                partsB.render(GameData.renderer);
            }
            // The effect is drawn only while it is playing. Each frame it takes the renderer
            // root's world transform, then the car's position.
            if (animatedEffect != null && animatedEffect.isPlaying()) {
                animatedEffect.setTransform(GameData.renderer.root.worldTransform);
                animatedEffect.setPosition(position.x, position.y, position.z);
                animatedEffect.update(System.currentTimeMillis());
                GameData.renderer.attach(animatedEffect);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so build() needs no handler for it;
     * build() only passes "java.lang.Class".
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception
                    .getMessage());
        }
    }
}
