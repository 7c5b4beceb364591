/*
 * Drives the point editor inside the emulator with key presses, a pointer release and screen
 * commands, then checks the model kept in static PointEditor fields (points, and lines as pairs of
 * point indices) and the editor's own state: cursor, view, scale, point or line mode, a line in
 * progress and the preview camera. Before each test the emulator starts if needed and the model is
 * cleared, leaving the XY view, point mode and the cursor at the origin. Every key goes through
 * press, which waits for the event thread, so each assert sees the key fully handled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class EditorTest {
    /**
     * Set again before each test; the emulator starts only once per JVM, so earlier tests may have
     * left this instance in any view or mode that the reset does not touch.
     */
    private PointEditor editor;

    @Before
    public void openNewModelInXyView() throws Exception {
        start();
        editor = newModelInEditor();
    }

    private void assertCursor(int x, int y, int z) {
        assertEquals("x", x, editor.cursorX);
        assertEquals("y", y, editor.cursorY);
        assertEquals("z", z, editor.cursorZ);
    }

    private void assertLines(int count, String starts, String ends) {
        // The lists are compared by toString, so "[0, 1]" means two lines whose starts are points
        // 0 and 1.
        assertEquals(count, PointEditor.lineCount);
        assertEquals(starts, PointEditor.lineStartIndices.toString());
        assertEquals(ends, PointEditor.lineEndIndices.toString());
    }

    @Test
    public void fiveAddsAndRemovesPointsAndCursorKeysMoveTheAxesOfTheView() throws Exception {
        // In point mode 5 toggles a point at the cursor: the first press adds point 0 at x 0, the
        // second finds it there and removes it.
        press(Canvas.KEY_NUM5);
        assertEquals(1, PointEditor.pointCount);
        assertEquals("[0]", PointEditor.pointX.toString());
        press(Canvas.KEY_NUM5);
        assertEquals(0, PointEditor.pointCount);
        assertTrue(PointEditor.pointX.isEmpty());

        // In view 0, 6 and 2 raise x and y, giving (1, 1, 0).
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM2);
        assertCursor(1, 1, 0);
        // Each 3 moves to the next view, where the same keys move other axes: in view 1, 4 and 2
        // take (1, 1, 0) to (0, 1, 1); in view 2, 6 and 8 then give (0, 0, 2).
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM2);
        assertCursor(0, 1, 1);
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM8);
        assertCursor(0, 0, 2);
        // In view 3, the keys 6, 2 and 9 together take (0, 0, 2) to (1, 1, 1), and 7 then raises z
        // by one.
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM9);
        assertCursor(1, 1, 1);
        press(Canvas.KEY_NUM7);
        assertCursor(1, 1, 2);
    }

    @Test
    public void touchReleaseInPlaneViewMovesTheCursorThereAndEdits() throws Exception {
        // The release is 10 pixels right of and 15 above the centre of view 1; it lands on x 2 and
        // z 3 with y left at 0, and adds a point there as 5 would.
        editor.viewMode = 1;
        display().pointerReleased(editor.centerX + 10, editor.centerY - 15);
        // pointerReleased is called from the test thread, so sync waits for the event thread
        // before the cursor is read.
        sync();
        assertCursor(2, 0, 3);
        assertEquals(1, PointEditor.pointCount);
        assertEquals("[3]", PointEditor.pointZ.toString());
    }

    @Test
    public void fiveOnAPointWhileLinesExistSwitchesToLineMode() throws Exception {
        // 5, 0, 5, 5 adds point 0, enters line mode and makes a line from point 0 to itself.
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        assertLines(1, "[0]", "[0]");
        press(Canvas.KEY_NUM0);
        assertTrue(editor.pointMode);

        // 5 on the existing point keeps it and switches to line mode, because a line exists.
        press(Canvas.KEY_NUM5);
        assertFalse(editor.pointMode);
        assertEquals(1, PointEditor.pointCount);
    }

    @Test
    public void linesAreMadeBetweenTwoPointsAndEnteringOneAgainRemovesIt() throws Exception {
        // Points 0, 1 and 2 at x = 0, 1 and 2; lines 0-1 and 1-2.
        for (int i = 0; i < 3; i++) {
            press(Canvas.KEY_NUM5);
            press(Canvas.KEY_NUM6);
        }
        press(Canvas.KEY_NUM0);
        assertFalse(editor.pointMode);
        // Setting the field moves the cursor back to point 0 without more keys.
        editor.cursorX = 0;
        press(Canvas.KEY_NUM5);
        assertTrue(editor.lineInProgress);
        // 6 then 5 ends the line at point 1; the next 5 starts one there, and 6, 5 ends it at
        // point 2.
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        assertLines(2, "[0, 1]", "[1, 2]");
        assertFalse(editor.lineInProgress);

        // Line 1-0 is line 0-1 entered the other way round.
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM5);
        assertLines(1, "[1]", "[2]");
        // 6, 5 start at point 1 and 6, 5 end at point 2, removing 1-2 the same way.
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM6);
        press(Canvas.KEY_NUM5);
        assertLines(0, "[]", "[]");

        // A start dropped by leaving line mode is not the start of the next line.
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM5);
        assertLines(1, "[1]", "[0]");
    }

    @Test
    public void oneAndThreeWrapAroundTheFiveViewsAndStarAndPoundScale() throws Exception {
        // 3 steps views 0 to 4 forward and wraps to 0; 1 steps back and wraps 0 to 4.
        for (int view = 1; view <= 4; view++) {
            press(Canvas.KEY_NUM3);
            assertEquals(view, editor.viewMode);
        }
        press(Canvas.KEY_NUM3);
        assertEquals(0, editor.viewMode);
        press(Canvas.KEY_NUM1);
        assertEquals(4, editor.viewMode);
        press(Canvas.KEY_NUM1);
        assertEquals(3, editor.viewMode);

        int scale = editor.scale;
        press(Canvas.KEY_STAR);
        assertEquals(scale + 1, editor.scale);
        press(Canvas.KEY_POUND);
        press(Canvas.KEY_POUND);
        assertEquals(scale - 1, editor.scale);

        // From scale − 1, this many pound presses would go below 1; the assert shows the scale
        // stops at 1.
        for (int i = 0; i < scale; i++) press(Canvas.KEY_POUND);
        assertEquals(1, editor.scale);
    }

    /** Paints the preview and counts the models in the scene and the lines drawn, as that paint left them. */
    private String previewPaint() throws InterruptedException {
        // Painting runs on the event thread after any queued keys, and the counts are read in the
        // same task, so they describe exactly that paint.
        final Image screen = screenImage();
        final String[] counts = new String[1];
        onEventThread(new Runnable() {
            public void run() {
                editor.paint(screen.getGraphics());
                counts[0] = editor.camera.objects.size() + " model, " + editor.camera.linesDrawn + " lines";
            }
        });
        return counts[0];
    }

    @Test
    public void previewDrawsTheModelAsItIsOnEachEntry() throws Exception {
        // Builds point 0 at the origin and point 1 at y 5, then in line mode a line from point 1
        // back to point 0; 1 from view 0 wraps to view 4, the preview.
        press(Canvas.KEY_NUM5);
        editor.cursorY = 5;
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM5);
        editor.cursorY = 0;
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM1);
        assertEquals(4, editor.viewMode);
        assertEquals("1 model, 1 lines", previewPaint());

        // 3 wraps back to view 0, still in line mode; 5 at point 0 and 5 at point 1 enter 0-1,
        // which removes 1-0, and painting the preview again shows no line, so it follows the model
        // on each entry.
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM5);
        editor.cursorY = 5;
        press(Canvas.KEY_NUM5);
        assertEquals(0, PointEditor.lineCount);
        press(Canvas.KEY_NUM1);
        assertEquals("1 model, 0 lines", previewPaint());

        // After 2 and key code -1 in the preview the camera sits at y 260, z -590; 5 then puts it
        // at y 250, z 0.
        press(Canvas.KEY_NUM2);
        press(-1);
        assertEquals(260, editor.camera.cameraY);
        assertEquals(-590, editor.camera.cameraZ);
        press(Canvas.KEY_NUM5);
        assertEquals(250, editor.camera.cameraY);
        assertEquals(0, editor.camera.cameraZ);
    }

    @Test
    public void newClearsTheModelAndBackReturnsToMenu() throws Exception {
        // 5, 0, 5 leaves point 0 and a line begun at it; Новый clears points, lines and the line
        // in progress.
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM0);
        press(Canvas.KEY_NUM5);
        command("Новый");
        assertEquals(0, PointEditor.pointCount);
        assertLines(0, "[]", "[]");
        assertTrue(PointEditor.pointX.isEmpty());
        assertFalse(editor.lineInProgress);

        command("Назад");
        waitFor(MenuCanvas.class);
    }
}
