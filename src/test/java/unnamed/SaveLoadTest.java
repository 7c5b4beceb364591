/*
 * Saves and loads models through the editor's forms and compares the static model with the files
 * written. The emulator's file system is placed under a temporary user.home before start, with
 * c:/other made as the target folder. Each test starts from a new model; helpers place points with
 * the cursor and 5, fill and submit a form, and render the model as counts plus point and line
 * lists. Failing paths must leave the form up and the model unchanged, and the last test reads
 * tokens straight from a stream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Emulator.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaveLoadTest {
    private static File folder;
    private PointEditor editor;

    @BeforeClass
    public static void emulatorFileSystemInATemporaryHome() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        folder = new File(home, ".microemulator/filesystem/c:/other");
        assertTrue(folder.mkdirs());
        start();
    }

    @Before
    public void openEditor() throws Exception {
        editor = newModelInEditor();
    }

    /**
     * In point mode this adds a point at (x, y, z); in line mode it starts or ends a line at the
     * point there.
     */
    private void point(int x, int y, int z) throws Exception {
        editor.cursorX = x;
        editor.cursorY = y;
        editor.cursorZ = z;
        press(Canvas.KEY_NUM5);
    }

    /** Opens the editor's form through its command, fills path and scale, and chooses Ok. */
    private Form form(String command, String path, String scale) throws Exception {
        waitFor(PointEditor.class);
        command(command);
        Form form = (Form) waitFor(Form.class);
        ((TextField) form.get(0)).setString(path);
        ((TextField) form.get(1)).setString(scale);
        command("Ok");
        return form;
    }

    private static String model() {
        // Gives e.g. "3 [0, 2, 0][0, 0, 3][0, 0, -1] 2 [0, 1][1, 2]": point count, x, y and z
        // lists, line count, start and end lists.
        return PointEditor.pointCount + " " + PointEditor.pointX + PointEditor.pointY + PointEditor.pointZ
                + " " + PointEditor.lineCount + " " + PointEditor.lineStartIndices + PointEditor.lineEndIndices;
    }

    @Test
    public void savedModelLandsAsP3dTextAndLoadsBackIntoTheEditor() throws Exception {
        point(0, 0, 0);
        point(2, 0, 0);
        point(0, 3, -1);
        press(Canvas.KEY_NUM0);
        // In line mode: a line from point 0 to point 1, then one from point 1 to point 2.
        point(0, 0, 0);
        point(2, 0, 0);
        point(2, 0, 0);
        point(0, 3, -1);
        String saved = model();
        assertEquals("3 [0, 2, 0][0, 0, 3][0, 0, -1] 2 [0, 1][1, 2]", saved);

        command("Сохранить");
        Form form = (Form) waitFor(Form.class);
        // The save form offers newModel.p3d in c:/other by default, and Ok returns to this same
        // editor.
        assertEquals("file:///c:/other/newModel.p3d", ((TextField) form.get(0)).getString());
        command("Ok");
        assertSame(editor, waitFor(PointEditor.class));
        // The file is windows-1251 text: '#' comment lines, point and line counts, a centre, one
        // point per line, a blank line, one line per connection with a trailing space, and a
        // closing NUL character.
        assertEquals("# Кол-во точек\n3\n# Кол-во линий\n2\n# Центр объекта\n0 0 0\n# Координаты точек\n"
                + "0 0 0\n2 0 0\n0 3 -1\n\n# Соединения (индексация с нуля)\n0 1 \n1 2 \n\0",
                new String(Files.readAllBytes(new File(folder, "newModel.p3d").toPath()), "windows-1251"));

        command("Новый");
        command("Загрузить");
        form = (Form) waitFor(Form.class);
        assertEquals("file:///c:/other/newModel.p3d", ((TextField) form.get(0)).getString());
        command("Ok");
        assertSame(editor, waitFor(PointEditor.class));
        assertEquals(saved, model());

        // Loading over a model, a line begun in it too, replaces it.
        press(Canvas.KEY_NUM5);
        command("Загрузить");
        command("Ok");
        assertSame(editor, waitFor(PointEditor.class));
        assertEquals(saved, model());
        assertFalse(editor.lineInProgress);
    }

    @Test
    public void positiveScaleDividesOnSaveAndMultipliesOnLoadNegativeTheOtherWay() throws Exception {
        // (7, −4, 1) saved at scale 2 stores 7/2 = 3, −4/2 = −2 and 1/2 = 0, and loading
        // multiplies back to (6, −4, 0); scale −3 multiplies by 3 on save and divides on load,
        // restoring (7, −4, 1).
        point(7, -4, 1);
        form("Сохранить", "file:///c:/other/half.p3d", "2");
        form("Сохранить", "file:///c:/other/triple.p3d", "-3");
        waitFor(PointEditor.class);
        command("Новый");
        form("Загрузить", "file:///c:/other/half.p3d", "2");
        waitFor(PointEditor.class);
        assertEquals("1 [6][-4][0] 0 [][]", model());

        command("Новый");
        form("Загрузить", "file:///c:/other/triple.p3d", "-3");
        waitFor(PointEditor.class);
        assertEquals("1 [7][-4][1] 0 [][]", model());

        // An empty scale, or a lone minus, counts as 1.
        form("Сохранить", "file:///c:/other/blank.p3d", "");
        waitFor(PointEditor.class);
        command("Новый");
        form("Загрузить", "file:///c:/other/blank.p3d", "-");
        waitFor(PointEditor.class);
        assertEquals("1 [7][-4][1] 0 [][]", model());
    }

    private void assertFailedFormStaysShown(String command, String path, String model) throws Exception {
        // A failed Ok keeps this form shown and the model as before; Назад then reaches the menu
        // and choose(0) reopens the editor with the model kept.
        Form form = form(command, path, "1");
        assertSame(form, current());
        assertEquals(model, model());
        command("Назад");
        choose(0);
    }

    @Test
    public void failedSaveOrLoadLeavesTheFormShownAndTheModelAsItWas() throws Exception {
        point(1, 2, 3);
        String before = model();
        assertFailedFormStaysShown("Сохранить", "file:///c:/nowhere/model.p3d", before);
        // The failed save does not create the missing folder.
        assertFalse(new File(folder.getParentFile(), "nowhere").exists());
        // A symbolic link to a device that reports no space on every write makes the save fail, on
        // systems that have that device.
        Files.createSymbolicLink(new File(folder, "full.p3d").toPath(), new File("/dev/full").toPath());
        assertFailedFormStaysShown("Сохранить", "file:///c:/other/full.p3d", before);

        assertFailedFormStaysShown("Загрузить", "file:///c:/nowhere/model.p3d", before);
        // The file declares two points but ends inside the second, so the load must fail and keep
        // the earlier model.
        Files.write(new File(folder, "cut.p3d").toPath(), "2\n0\n0 0 0\n4 5 6\n7 8".getBytes());
        assertFailedFormStaysShown("Загрузить", "file:///c:/other/cut.p3d", before);
    }

    @Test
    public void tokenReaderSkipsCommentLinesAndSpacesTabsAndNewlines() {
        // '#' lines are skipped to their end, and spaces, tabs and newlines separate numbers; past
        // the last one readInt throws NumberFormatException.
        DataInputStream in = new DataInputStream(
                new ByteArrayInputStream("# 1 2\n  12\t-3\n\n# comment\n\t7".getBytes()));
        assertEquals(12, TokenReader.readInt(in));
        assertEquals(-3, TokenReader.readInt(in));
        assertEquals(7, TokenReader.readInt(in));
        try {
            TokenReader.readInt(in);
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
