/*
 * Checks the start menu: its four items, its painted art, and how keys move the selection. A
 * second test loads the menu art through a class loader whose resource streams yield one byte per
 * read, so loading cannot rely on a read filling its buffer. Painting and keys run on the event
 * thread through the Emulator helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.Emulator.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest {
    @Test
    public void startedMidletShowsMenuWithItsArtAndKeysMoveTheSelection() throws Exception {
        start();
        final MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class);
        assertEquals(4, menu.menuItems.length);

        final Image shot = screenImage();
        onEventThread(new Runnable() {
            public void run() { menu.paint(shot.getGraphics()); }
        });
        int bottom = shot.getHeight() - 1;
        // The footer corner and its mirrored copy are the same flat placeholder.
        assertEquals(pixel(shot, 0, bottom), pixel(shot, shot.getWidth() - 1, bottom));

        // Key code -2 moves down and -1 up; from 0 the selection reaches 1, and after 8 and two
        // more -2 it is at 3, the last item.
        press(-2);
        assertEquals(1, menu.selectedIndex);
        press(Canvas.KEY_NUM8);
        press(-2);
        press(-2);
        assertEquals(3, menu.selectedIndex);
        press(-1);
        assertEquals(2, menu.selectedIndex);
        // 2 moves up as -1 does: 2, 2 take index 2 to 0, and -1 at 0 leaves it there, so the top
        // does not wrap.
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM2);
        press(-1);
        assertEquals(0, menu.selectedIndex);
    }

    /** Defines ImageLoader anew, with resource streams that hand over one byte a read, as an inflating stream may. */
    private static final class OneByteReads extends ClassLoader {
        OneByteReads() {
            super(ImageLoader.class.getClassLoader());
        }

        /**
         * Only ImageLoader is defined here, from its class file, so this loader serves its
         * resources; other classes come from the parent and keep the types the MIDlet uses.
         */
        protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.equals(ImageLoader.class.getName())) return super.loadClass(name, resolve);
            try {
                byte[] code = Files.readAllBytes(Paths.get(ImageLoader.class.getResource("ImageLoader.class").toURI()));
                return defineClass(name, code, 0, code.length);
            } catch (Exception e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        /**
         * FilterInputStream routes read(byte[]) through this method too, so every array read
         * returns at most one byte.
         */
        public InputStream getResourceAsStream(String name) {
            return new FilterInputStream(getParent().getResourceAsStream(name)) {
                public int read(byte[] buffer, int offset, int length) throws IOException {
                    return super.read(buffer, offset, Math.min(length, 1));
                }
            };
        }
    }

    @Test
    public void menuArtLoadsFromAStreamThatGivesItInPieces() throws Exception {
        start();
        // The redefined class is a separate type, so its method is called by reflection; the Image
        // it returns comes from the parent loader and casts normally.
        Class imageLoader = new OneByteReads().loadClass(ImageLoader.class.getName());
        Image corner = (Image) imageLoader.getMethod("loadImage", int.class, int.class)
                .invoke(imageLoader.newInstance(), 2, 710);
        assertNotNull(corner);
    }
}
