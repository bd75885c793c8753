/*
 * Reads a rider's setup text from the classpath, loads the car body and shadow meshes and the
 * textures it names, and places both on the level's track. loadCar must run first: it fills body,
 * shadow and model, which update then moves each frame by sampling MapLoader.level at a track
 * position, and which addToRenderer hands to GameData.renderer. The parse state is a static field,
 * so every instance shares it, and each load resets it at the start. clear drops all references,
 * after which update has no model to move until loadCar runs again.
 */
package unnamed;

import java.io.InputStream;

/**
 * Loads a rider's car and shadow meshes
 */
public final class CarLoader {

    private SceneNode body;
    public SceneNode shadow;
    public CarModel model;
    private DataSource[] textures;
    private Vector3 position;
    /**
     * Parser state: 0 while a key is being read, otherwise the code of the key whose value is
     * being collected; 1 to 4, 6 to 8 and 17 are in use.
     */
    private static short parseState = 0;
    /**
     * Cached Class object whose getResourceAsStream opens the setup file; loadClass fills it on
     * first use.
     */
    public static Class resourceClass;

    public final void loadCar(String pilotName) {
        parseState = 0;

        InputStream stream = null;
        try {

            // each rider has a setup text file
            stream = (resourceClass == null ? (resourceClass = loadClass("java.lang.Class")) : resourceClass).getResourceAsStream("/DorteNor/content/Riders/" + pilotName + ".txt");
            // Key text read so far on the current line; it is reset at each line end.
            String driverLine = "";
            String carFileUsed = "";
            String shadowFileUsed = "";
            String shadowTextureFileUsed = "";
            String ghostFileUsed = "";
            String texture0FileUsed = "";
            String texture1FileUsed = "";
            String reflectionFileUsed = "";
            String animationFile = "";


            char chr;
            // Reads one byte at a time while the stream reports bytes available and casts each to
            // a char, so every byte becomes one character.
            while (stream.available() > 0) {
                int i = stream.read();
                chr = (char) i;
                if (!(chr == '\n' || chr == '\r')) {
                    // A line has the form KEY=value. In state 0 characters build up the key until
                    // it exactly equals a known key, and the rest of the line then goes to that
                    // key's value. The key must start the line; a line that never matches is
                    // skipped. A repeated key appends its second value to the first. Example:
                    // SHADOW_TEX=a passes through SHADOW_ without ever equalling SHADOW=, so it
                    // reaches state 17.
                    switch (parseState) {
                        case 0:
                            driverLine += chr;
                            if (driverLine.equals("MESH=")) {
                                parseState = 1;
                            }
                            if (driverLine.equals("TEXTURE0=")) {
                                parseState = 2;
                            }
                            if (driverLine.equals("TEXTURE1=")) {
                                parseState = 3;
                            }
                            if (driverLine.equals("ENVMAP=")) {
                                parseState = 4;
                            }
                            if (driverLine.equals("GHOST=")) {
                                parseState = 6;
                            }
                            if (driverLine.equals("ANIM=")) {
                                parseState = 7;
                            }
                            if (driverLine.equals("SHADOW=")) {
                                parseState = 8;
                            }
                            if (driverLine.equals("SHADOW_TEX=")) {
                                parseState = 17;
                            }
                            break;
                        // mesh
                        case 1:
                            carFileUsed += chr;
                            break;
                        // texture0
                        case 2:
                            texture0FileUsed += chr;

                            break;
                        // texture1
                        case 3:
                            texture1FileUsed += chr;

                            break;
                        // envmap (reflection)
                        case 4:
                            reflectionFileUsed += chr;

                            break;
                        // ghost
                        case 6:
                            ghostFileUsed += chr;

                            break;
                        // animation
                        case 7:
                            animationFile += chr;

                            break;
                        // shadow mesh file
                        case 8:
                            shadowFileUsed += chr;

                            break;
                        // shadow texture
                        case 17:
                            shadowTextureFileUsed += chr;

                            break;

                        default:
                    }
                } else { // end of line --> start reading the next key

                    // Both \r and \n reset the parser, so \r\n line ends and blank lines leave the
                    // values intact.
                    driverLine = "";
                    parseState = 0;
                }
            }
            stream.close();
            // load car mesh
            body = AssetLoader.loadModel(carFileUsed);

            // load shadow mesh
            shadow = AssetLoader.loadModel(shadowFileUsed);
            // load texture and assign it
            if (shadowTextureFileUsed.length() != 0) {
                // The shadow is textured only when SHADOW_TEX is set; without it a message is
                // printed and no texture is set on it here.
                shadow.setTexture(AssetLoader.loadTexture(shadowTextureFileUsed));
            } else {
                System.out.println("Error: shadow no Tetxure");
            }
            if (texture0FileUsed.length() != 0) {
                // Only TEXTURE0 is applied to the body; with no TEXTURE0 line, textures stays null
                // and the body gets no texture here.
                textures = new DataSource[1];
                textures[0] = AssetLoader.loadTexture(texture0FileUsed);
                body.setTexture(textures[0]);
            }

            // create our car model object
            model = new CarModel();

            // attach the body mesh
            model.setBody(body);

            // position initialization - transform car to track
            position = new Vector3();
            // Places the car at track position 0 and turns it along the track's forward direction.
            position = MapLoader.level.sample(0, 0, 0, position);
            model.setPosition(position.x, position.y, position.z);

            // rotation initialization
            position.set(MapLoader.level.forward);
            // The position vector is reused to hold the level's forward direction, which together
            // with the level's up and right vectors sets the car's rotation.
            model.orient(position, MapLoader.level.upVector, MapLoader.level.rightVector);
        } catch (Exception ex1) {
            // Any failure, including a missing setup file, is logged and passed on: update needs the
            // model.
            System.out.println("ERROR | building car from \"rider_" + GameData.riderIndex + "_setup.txt\"");
            throw new RuntimeException("building car from " + pilotName + ".txt: " + ex1);
        }
    }

    /**
     * Drops every reference loadCar made; addToRenderer copes with the nulls, update does not.
     */
    public final void clear() {
        position = null;
        textures = null;
        body = null;
        shadow = null;
        model = null;
    }

    /**
     * Moves the car and its shadow to trackPosition each frame and needs a successful loadCar
     * first. Each orient reads the level's forward, up and right vectors right after a sample
     * call, so that order is kept for both nodes. The car is sampled with 75 as the third argument
     * and the shadow with 0; that argument is all that separates their placement.
     */
    public final void update(float trackPosition) {
        // update car mesh 
        position = MapLoader.level.sample(trackPosition, 0, 75, position);
        model.setPosition(position.x, position.y, position.z);
        position.set(MapLoader.level.forward);
        model.orient(position, MapLoader.level.upVector, MapLoader.level.rightVector);

        // update shadow mesh
        position = MapLoader.level.sample(trackPosition, 0, 0, position);
        shadow.setPosition(position.x, position.y, position.z);
        position.set(MapLoader.level.forward);
        shadow.orient(position, MapLoader.level.upVector, MapLoader.level.rightVector);
    }

    // adds all car meshes to the SceneUpdater in one shot
    public final void addToRenderer() {
        // The null checks let this run after clear or a failed load without error.
        if (shadow != null) {
            GameData.renderer.attach(shadow);
        }
        if (model != null) {
            GameData.renderer.attach(model);
        }
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError so callers need not catch a checked
     * exception.
     */
    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
