/*
 * Opens the wheel through Items, checks that the first icon's description is painted, turns right
 * to the second, and selects to return to the menu with Items still highlighted.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemsTest {

	@Test
	public void itemsOpensTheWheelRightSpinsItAndSelectGoesBack() throws Exception {
		Phone.start();
		Phone.press(-2, -5);
		assertTrue(Phone.waitPainted("A sword ffffff").contains("A sword ffffff"));

		Phone.press(-4);
		// The wheel is animated by the repaint thread, so the test polls until the new description
		// appears.
		String painted = Phone.waitPainted("A shield ffffff");
		assertTrue(painted.contains("A shield ffffff"));
		assertFalse(painted.contains("A sword"));

		Phone.press(-5);
		assertTrue(Phone.painted().contains("Items ffff00"));
	}
}
