package unnamed;

import static org.junit.Assert.fail;

import Main.Main_2;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts Main.Main_2 once per JVM in MicroEmulator's Headless and drives it as the emulator does. */
final class Emulator {
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) return;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem",
                "Main.Main_2", "--propertiesjad", new File("editor3d.jad").getAbsolutePath()});
        started = true;
        waitFor(MenuCanvas.class);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Runs work on the emulator's event thread, after every event queued so far, keys included. */
    static void onEventThread(final Runnable work) throws InterruptedException {
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        Main_2.midlet.dsp.callSerially(new Runnable() {
            public void run() {
                try {
                    work.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
                done.countDown();
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) fail("the emulator's event thread did not answer");
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
    }

    static void sync() throws InterruptedException {
        onEventThread(new Runnable() {
            public void run() { }
        });
    }

    static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        sync();
    }

    static Object waitFor(Class screen) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Displayable shown = current();
            if (screen.isInstance(shown)) return shown;
        }
        fail("no " + screen.getName() + " shown; showing " + current());
        return null;
    }

    /** Dispatches the shown screen's command with this label, as MicroEmulator does for a shown command. */
    static void command(String label) throws InterruptedException {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, current());
                sync();
                return;
            }
        }
        fail("no command " + label + " on " + current());
    }

    /** Chooses a menu item with the keys, from the menu. */
    static void choose(int item) throws InterruptedException {
        MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class);
        while (menu.selectedIndex > item) press(-1);
        while (menu.selectedIndex < item) press(-2);
        press(53);
    }

    /** Shows the editor with a new model, in the XY view and point mode, the cursor at the origin. */
    static PointEditor newModelInEditor() throws InterruptedException {
        if (!(current() instanceof PointEditor)) choose(0);
        PointEditor editor = (PointEditor) waitFor(PointEditor.class);
        command("Новый");
        editor.viewMode = 0;
        editor.pointMode = true;
        editor.cursorX = editor.cursorY = editor.cursorZ = 0;
        return editor;
    }

    /** An image of the screen's size, for the shown canvas to paint onto. */
    static Image screenImage() {
        return Image.createImage(current().getWidth(), current().getHeight());
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
