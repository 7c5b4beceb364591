/*
 * Opens the second and third menu items with the keys and checks the forms they show: the help
 * title, how its text starts and ends and that it holds no '#', and the exact text of the about
 * form. Each form's Назад command must lead back to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import Main.Main_2;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class HelpAboutTest {
    @Before
    public void startAtMenu() throws Exception {
        start();
    }

    @Test
    public void helpShowsItsTextWithNameAndVendorAndBackReturnsToMenu() throws Exception {
        choose(1);
        Form help = (Form) waitFor(Form.class);
        assertEquals("Помощь", help.getTitle());
        String text = ((StringItem) help.get(0)).getText();
        assertTrue(text, text.startsWith("Editor3D - редактор каркасных 3D-моделей"));
        assertTrue(text, text.endsWith("(c) Unnamed\n"));
        assertTrue(text, text.indexOf('#') < 0);

        command("Назад");
        waitFor(MenuCanvas.class);
    }

    @Test
    public void aboutShowsNameAndVendorAndSiteLeavesTheMidletRunning() throws Exception {
        choose(2);
        Form about = (Form) waitFor(Form.class);
        assertEquals("О программе", about.getTitle());
        assertEquals("Editor3D\nРедактор каркасных 3D-моделей для телефона.\nАвтор: Unnamed\n",
                ((StringItem) about.get(0)).getText());

        command("На сайт");
        // Both checks are by identity: На сайт neither ends nor replaces the MIDlet, and no other
        // screen is shown.
        assertSame(Main_2.midlet, MIDletBridge.getCurrentMIDlet());
        assertSame(about, current());

        command("Назад");
        waitFor(MenuCanvas.class);
    }
}
