/*
 * Checks that starting shows MainCanvas with Music highlighted yellow and the other labels white.
 * Three steps down reach Exit, and selecting it clears MainMidlet.instance and ends the MIDlet in
 * the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startShowsTheMainMenuAndExitEndsTheMidlet() throws Exception {
		Object midlet = Phone.start();
		assertEquals("MainCanvas", Phone.display().getCurrent().getClass().getName());
		String menu = Phone.painted();
		for (String text : new String[] { "Program ffffff", "Music ffff00", "Items ffffff", "Download ffffff", "Exit ffffff" }) {
			assertTrue(menu, menu.contains(text));
		}

		// -2, 56 and -2 each move down once: Music to Items, Download and Exit.
		Phone.press(-2, 56, -2);
		assertTrue(Phone.painted().contains("Exit ffff00"));

		// Only the press is sent, with no release and no wait for it to be handled.
		Phone.access().keyPressed(-5);
		for (int i = 0; i < 50 && Phone.get("MainMidlet", "instance") != null; i++) {
			Thread.sleep(100);
		}
		assertNull(Phone.get("MainMidlet", "instance"));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
