/*
 * Drives one MIDlet in a headless MicroEmulator for the tests. start launches it from the suite's
 * JAD, optionally after starting a local HTTP server and pointing the JVM's proxy settings at it,
 * and keeps every URL the MIDlet asks to open. The input helpers reach the current display through
 * MIDletBridge and end with settle, so callers can read state right after. waitFor polls a
 * condition, and get and set read or write private fields by reflection, static ones when given a
 * Class.
 */
package com.dortavex.ParkingMaster;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Runs one MIDlet of the suite in MicroEmulator, headless, and sends it a user's input. */
public final class Emu {

    /** URLs the MIDlet asked the device to open. */
    public static final Vector<String> opened = new Vector<String>();

    /** Starts the MIDlet with the suite's JAD; with ads, the ad-server stand-in serves it. */
    public static void start(String midlet, boolean ads) throws Exception {
        if (ads) {
            int port;
            // Port 0 lets the system choose a free port; the try closes the socket again so the
            // number can be handed to the server started next.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // The class named AdServer is found by name and started by reflection on that port.
            Class.forName("AdServer").getMethod("start", int.class).invoke(null, port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);
        }
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                // Messages carrying this phrase are taken as a request to open a URL; the text
                // after the message's first colon, trimmed, is kept.
                if (text.indexOf("handle the following URL:") >= 0) {
                    opened.addElement(text.substring(text.indexOf(':') + 1).trim());
                }
            }
        });
        // The JAD path is relative, so the tests must run from the directory that holds it.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "ParkingMaster.jad", midlet});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static void key(int code) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(code);
        display.keyReleased(code);
        settle();
    }

    /**
     * Only keyPressed is sent, so the key stays down until a later event releases it.
     */
    public static void hold(int code) throws Exception {
        display().keyPressed(code);
        settle();
    }

    public static void touch(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** A touch held down. */
    public static void press(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        settle();
    }

    /**
     * Sends a press, four evenly spaced drag points and a release; from 60 to 100 the points are
     * 70, 80, 90 and 100.
     */
    public static void drag(int x, int fromY, int toY) throws Exception {
        display().pointerPressed(x, fromY);
        for (int i = 1; i <= 4; i++) {
            display().pointerDragged(x, fromY + (toY - fromY) * i / 4);
        }
        display().pointerReleased(x, toY);
        settle();
    }

    /** The labels of the commands on a screen. */
    public static Vector<String> commands(Displayable screen) throws Exception {
        Method get = Displayable.class.getDeclaredMethod("getCommands");
        get.setAccessible(true);
        Vector<String> labels = new Vector<String>();
        for (Object command : (Vector<?>) get.invoke(screen)) {
            labels.addElement(((Command) command).getLabel());
        }
        return labels;
    }

    /** Chooses the screen's command with this label, once the screen listens for commands. */
    public static void command(Displayable screen, String label) throws Exception {
        // The private listener field is polled for up to three seconds before any command is sent.
        Field listener = Displayable.class.getDeclaredField("listener");
        listener.setAccessible(true);
        waitFor("the command listener", 3000, () -> listener.get(screen) != null);
        Method get = Displayable.class.getDeclaredMethod("getCommands");
        get.setAccessible(true);
        // Every command with a matching label fires, in the screen's order; with no match nothing
        // fires and no error is raised.
        for (Object command : (Vector<?>) get.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
            }
        }
        settle();
    }

    /** Lets the event queue and the repaint timers run. */
    public static void settle() throws Exception {
        Thread.sleep(150);
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, long millis, Condition condition) throws Exception {
        // A condition that already holds returns at once; otherwise it is polled every 50 ms, and
        // the time-out throws an AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    public static boolean destroyed(MIDlet midlet) {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    public static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null target; for an object only fields
        // declared by its own class are found, not inherited ones.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner instanceof Class ? null : owner, value);
    }
}
