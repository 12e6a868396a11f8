/*
 * Drives the game from JUnit. boot starts the MIDlet headless in a 240 by 320 MicroEmulator and
 * keeps its class loader and canvas. key and tap feed input through the emulator's display access
 * and are paced by the repaint counter that boot's listener bumps, so each press returns only
 * after the game has painted. get, set, num and call reach private fields and methods by name
 * through reflection, and a class name stands for statics. waitUntil and waitState poll game state
 * against a timeout.
 */
package game;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Boots the built game JAR headless in MicroEmulator, through the emulator's own MIDlet class
 * loader as the README's start does, presses phone keys and reads the game's fields by name.
 */
public final class GameDriver {
    /**
     * Raw key codes handed unchanged to the emulator's keyPressed and keyReleased, so the game
     * sees exactly these values.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;
    private static ClassLoader loader;
    private static Object canvas;
    /**
     * Written on the emulator's repaint thread and read by test threads, hence volatile; frames
     * only grows and is the clock that hold waits on.
     */
    private static volatile BufferedImage frame;
    private static volatile int frames;

    private GameDriver() {
    }

    /** Starts the MIDlet once per test JVM and waits for its canvas. */
    public static synchronized void boot() throws Exception {
        // A second boot is a no-op, so every test class in one JVM shares the same running game
        // and its state.
        if (canvas != null)
            return;
        // The emulator is started from the descriptor beside the JAR: the default target/game.jar
        // gives target/game.jad.
        String jad = System.getProperty("game.jar", "target/game.jar").replaceAll("\\.jar$", ".jad");
        Headless.main(new String[] {"--resizableDevice", "240", "320", new java.io.File(jad).toURI().toString()});
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != null, 20000);
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitUntil(() -> get("midlet.GameMIDlet", "Canvas") != null, 20000);
        canvas = get("midlet.GameMIDlet", "Canvas");
        Object display = DeviceFactory.getDevice().getDeviceDisplay();
        Field context = display.getClass().getDeclaredField("context");
        context.setAccessible(true);
        Object component = ((org.microemu.EmulatorContext) context.get(display)).getDisplayComponent();
        ((NoUiDisplayComponent) component).addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image) {
                frame = (BufferedImage) ((J2SEMutableImage) image).getImage();
                frames++;
            }
        });
    }

    public static Object canvas() {
        return canvas;
    }

    public static int state() {
        return ((Number) get(canvas, "gameState")).intValue();
    }

    /** The last frame the game drew. */
    public static BufferedImage frame() {
        return frame;
    }

    /** Presses a phone key, holds it until the game has painted twice, then releases it. */
    public static void key(int code) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
        hold(() -> display.keyPressed(code), () -> display.keyReleased(code));
    }

    /** Touches the screen at x, y as key() presses a key. */
    public static void tap(int x, int y) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
        hold(() -> display.pointerPressed(x, y), () -> display.pointerReleased(x, y));
    }

    /**
     * Two paints after the press give the game's loop a frame with the key held, and one paint
     * after the release lets it see the release before the next key. A waitUntil timeout here is
     * not checked, so a game that stops painting only slows each key by up to five seconds.
     */
    private static void hold(Runnable press, Runnable release) throws Exception {
        int start = frames;
        press.run();
        waitUntil(() -> frames >= start + 2, 5000);
        release.run();
        int released = frames;
        waitUntil(() -> frames >= released + 1, 5000);
    }

    public static void keys(int... codes) throws Exception {
        for (int code : codes)
            key(code);
    }

    public static Class<?> cls(String name) {
        try {
            // Bare names are classes of the game's unnamed package, so GameCanvas becomes
            // unnamed.GameCanvas, while midlet.GameMIDlet is used as given. Before boot has stored
            // a loader, the running MIDlet's loader is asked instead.
            return Class.forName(name.indexOf('.') < 0 ? "unnamed." + name : name, true, loader != null ? loader
                    : MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(c.getName() + "." + name);
    }

    /** A static field when target is a class name, else a field of the object. */
    public static Object get(Object target, String name) {
        try {
            // A String target always means a class name, so a field of a String object itself
            // cannot be read through get.
            if (target instanceof String)
                return field(cls((String) target), name).get(null);
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object target, String name, Object value) {
        try {
            Field f = target instanceof String ? field(cls((String) target), name) : field(target.getClass(), name);
            f.set(target instanceof String ? null : target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int num(Object target, String name) {
        Object v = get(target, name);
        // Booleans read as 1 or 0, so a check such as soundEnabled == 0 works on a boolean field;
        // any other non-Number value throws ClassCastException.
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    /** Calls a method by name and argument count (static when target is a class name). */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> c = target instanceof String ? cls((String) target) : target.getClass();
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            // The first method with the right name and argument count is taken, searching the
            // subclass first, and argument types are not checked. A game exception arrives wrapped
            // in InvocationTargetException.
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new IllegalArgumentException(c.getName() + "." + name);
    }

    /**
     * Polls every 50 ms until the deadline. A RuntimeException in the condition, such as a field
     * still null mid-transition, counts as false, and a timeout returns false for the caller to
     * assert on.
     */
    public static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Boolean ok;
            try {
                ok = condition.call();
            } catch (RuntimeException e) {
                ok = false;
            }
            if (Boolean.TRUE.equals(ok))
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits for a game state, failing with the state the game is in. */
    public static void waitState(int wanted, long millis) throws Exception {
        if (!waitUntil(() -> state() == wanted, millis))
            throw new AssertionError("expected state " + wanted + " but the game is in state " + state());
    }
}
