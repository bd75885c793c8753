package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;

/**
 * Runs the real MIDlet in MicroEmulator without a window (640x360 resizable device, RMS in
 * memory) inside the test's JVM, as org.microemu.app.Headless does. The MIDlet's classes come
 * from MicroEmulator's MIDlet class loader (a fresh one per start, so every start has fresh
 * statics), which is what serves Class.forName("java.lang.Class").getResourceAsStream. Game state
 * is reached by reflection through that loader: get("GameData", "soundOn").
 */
public final class GameHarness {
    /** Device key codes of the emulator's default keys (game actions UP..FIRE, soft keys). */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static final int WIDTH = 640, HEIGHT = 360;

    static {
        Logger.setLocationEnabled(false); // one log line per emulator message, not two
    }

    /** A condition for waitFor/await. */
    public interface Check {
        boolean holds() throws Exception;
    }

    private final String midletClass;
    private final String jad;
    private final int width, height;
    private final RecordStoreManager rms;
    private Common common;
    private MIDlet midlet;
    /** URLs the MIDlet passed to platformRequest, in order. */
    public final List<String> platformRequests = new ArrayList<String>();
    /** True once the MIDlet called notifyDestroyed (e.g. quit). */
    public volatile boolean destroyed;

    private GameHarness(String midletClass, String jad, int width, int height, RecordStoreManager rms) {
        this.midletClass = midletClass;
        this.jad = jad;
        this.width = width;
        this.height = height;
        this.rms = rms;
    }

    /** Starts DorteNor.PRMIDlet with PRMIDlet.jad at 640x360 and empty RMS. */
    public static GameHarness start() {
        return start("DorteNor.PRMIDlet", "PRMIDlet.jad", WIDTH, HEIGHT);
    }

    /** Starts a MIDlet class with the properties of a JAD file (path, may be null) at w x h. */
    public static GameHarness start(String midletClass, String jad, int w, int h) {
        GameHarness g = new GameHarness(midletClass, jad, w, h, null);
        g.launch(null);
        return g;
    }

    private void launch(RecordStoreManager keep) {
        destroyed = false;
        EmulatorContext ctx = new EmulatorContext() {
            final DisplayComponent component = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                platformRequests.add(url);
                return false;
            }
        };
        common = new Common(ctx) {
            public void notifyDestroyed(MIDletContext c) {
                destroyed = true;
                super.notifyDestroyed(c);
            }
        };
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice",
                String.valueOf(width), String.valueOf(height), midletClass));
        if (jad != null) {
            args.addAll(Arrays.asList("--propertiesjad", new File(jad).getAbsolutePath()));
        }
        common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml",
                true, false), J2SEDevice.class);
        if (keep != null) {
            common.setRecordStoreManager(keep);
        }
        common.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            throw new IllegalStateException("MIDlet did not start: " + midlet);
        }
        // Reflection's generated accessors (after ~15 calls of one member) must extend the JDK's own
        // base classes, not copies the MIDlet loader would load.
        ((MIDletClassLoader) loader()).disableClassPreporcessing("jdk.internal.reflect.MethodAccessorImpl");
        ((MIDletClassLoader) loader()).disableClassPreporcessing("jdk.internal.reflect.ConstructorAccessorImpl");
    }

    /** Ends the MIDlet (destroyApp(true), as the emulator does) and starts a new instance with the same RMS. */
    public GameHarness restart() throws Exception {
        RecordStoreManager keep = common.getRecordStoreManager();
        stop();
        launch(keep);
        return this;
    }

    /** Ends the MIDlet: destroyApp(true), as the emulator does when it closes. */
    public void stop() throws Exception {
        try {
            if (!destroyed) {
                MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            }
        } catch (Throwable t) { // reported, not thrown: a finally/@After must not hide the test's own failure
            t.printStackTrace();
        }
        destroyed = true;
        Thread.sleep(100);
    }

    public MIDlet midlet() { return midlet; }

    public ClassLoader loader() { return midlet.getClass().getClassLoader(); }

    public DisplayAccess display() { return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess(); }

    /** The displayable on screen (the game canvas). */
    public Displayable canvas() { return display().getCurrent(); }

    // ---- input (queued on the emulator's event thread, as the window would) ----

    /** Input after the MIDlet has quit goes nowhere, as on a phone. */
    private void send(Consumer<DisplayAccess> event) {
        MIDletContext context = MIDletBridge.getMIDletContext(midlet);
        DisplayAccess d = context == null ? null : context.getMIDletAccess().getDisplayAccess();
        if (d != null) event.accept(d);
    }

    public void press(int keyCode) { send(d -> d.keyPressed(keyCode)); }

    public void release(int keyCode) { send(d -> d.keyReleased(keyCode)); }

    /** Press, hold for ms, release, then wait ms again so the game loop sees both edges. */
    public void key(int keyCode, long ms) throws InterruptedException {
        press(keyCode);
        Thread.sleep(ms);
        release(keyCode);
        Thread.sleep(ms);
    }

    public void key(int keyCode) throws InterruptedException { key(keyCode, 150); }

    public void pointerPressed(int x, int y) { send(d -> d.pointerPressed(x, y)); }

    public void pointerDragged(int x, int y) { send(d -> d.pointerDragged(x, y)); }

    public void pointerReleased(int x, int y) { send(d -> d.pointerReleased(x, y)); }

    /** Touch at x,y: pointerPressed, hold ms, pointerReleased, wait ms. */
    public void tap(int x, int y, long ms) throws InterruptedException {
        pointerPressed(x, y);
        Thread.sleep(ms);
        pointerReleased(x, y);
        Thread.sleep(ms);
    }

    public void tap(int x, int y) throws InterruptedException { tap(x, y, 150); }

    // ---- lifecycle events the phone sends ----

    public void pauseApp() { MIDletBridge.getMIDletAccess(midlet).pauseApp(); }

    public void startApp() throws Exception { MIDletBridge.getMIDletAccess(midlet).startApp(); }

    /** The canvas leaves the screen (call, other app): Canvas.hideNotify(). */
    public void hideNotify() throws Exception { call(canvas(), "hideNotify"); }

    public void showNotify() throws Exception { call(canvas(), "showNotify"); }

    // ---- game state by reflection, through the MIDlet's class loader ----

    /** A game class; a name without a dot is in package unnamed. */
    public Class<?> cls(String name) throws ClassNotFoundException {
        return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader());
    }

    /** Static field of a game class, or a field of an object. */
    public Object get(Object classNameOrObject, String field) throws Exception {
        return field(classNameOrObject, field).get(classNameOrObject instanceof String ? null : classNameOrObject);
    }

    public void set(Object classNameOrObject, String field, Object value) throws Exception {
        field(classNameOrObject, field).set(classNameOrObject instanceof String ? null : classNameOrObject, value);
    }

    /** Calls a method (found by name and argument count) on an object or, static, on a class name. */
    public Object call(Object classNameOrObject, String method, Object... args) throws Exception {
        for (Class<?> c = type(classNameOrObject); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(classNameOrObject instanceof String ? null : classNameOrObject, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /**
     * Runs a static method of a test-side class (a probe) loaded into the game's class loader, so
     * its code calls the game classes directly; its own exceptions and assertion errors are rethrown.
     */
    public Object probe(Class<?> probe, String method, Object... args) throws Throwable {
        ((MIDletClassLoader) loader()).addClassURL(probe.getName());
        try {
            return call(probe.getName(), method, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private Class<?> type(Object o) throws ClassNotFoundException {
        return o instanceof String ? cls((String) o) : o.getClass();
    }

    private Field field(Object o, String name) throws Exception {
        for (Class<?> c = type(o); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    // ---- waiting ----

    /** The last exception a check threw while waiting (null if none). */
    public Exception lastCheckError;

    /**
     * Polls every 20 ms until the check holds (true) or timeoutMs passes (false). A check that throws
     * (state not there yet) counts as not holding; the exception is kept in lastCheckError.
     */
    public boolean waitFor(long timeoutMs, Check check) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        lastCheckError = null;
        while (true) {
            try {
                if (check.holds()) {
                    return true;
                }
            } catch (Exception e) {
                lastCheckError = e;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** waitFor, else saves target/harness-&lt;what&gt;.png and fails with what. */
    public void await(String what, long timeoutMs, Check check) throws Exception {
        if (!waitFor(timeoutMs, check)) {
            String file = "target/harness-" + what.replaceAll("[^A-Za-z0-9]+", "_") + ".png";
            screenshot(new File(file));
            AssertionError e = new AssertionError("timed out after " + timeoutMs + " ms waiting for: " + what
                    + " (screen: " + file + ")");
            e.initCause(lastCheckError);
            throw e;
        }
    }

    // ---- screen ----

    /** Paints the current displayable into an image (what the phone shows now). */
    public BufferedImage screenshot() {
        Image img = Image.createImage(width, height);
        display().paint(img.getGraphics());
        int[] rgb = new int[width * height];
        img.getRGB(rgb, 0, width, 0, 0, width, height);
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, width, height, rgb, 0, width);
        return out;
    }

    public void screenshot(File png) throws Exception {
        png.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(screenshot(), "png", png);
    }
}
