/*
 * Starts the emulator if needed, checks that Main_2 is the current MIDlet, presses key code -7
 * without a release, then polls every 20 ms for up to ten seconds until the current MIDlet is no
 * longer a Main_2.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import Main.Main_2;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void rightSoftKeyEndsTheMidlet() throws Exception {
        start();
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Main_2);
        display().keyPressed(-7);
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && MIDletBridge.getCurrentMIDlet() instanceof Main_2; ) Thread.sleep(20);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Main_2);
    }
}
