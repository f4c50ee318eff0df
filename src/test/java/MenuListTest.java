/*
 * Tests MenuList's key handling and painting: vertical movement with wrap-around and scrolling,
 * linear movement through a grid, and painting a centred grid that its items don't fill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuListTest {

	static final String[] SIX = { "a", "b", "c", "d", "e", "f" };

	@BeforeClass
	public static void device() throws Exception {
		Phone.start();
	}

	@Test
	public void upAndDownWrapAtBothEndsAndTheFirstRowShownFollowsTheHighlight() {
		// Six items in three rows and one column. Keys 0 to 6 press 56 (down) and keys 7 to 13
		// press -1 (up). The sixth down (key 5) wraps to 0. Key 4 reaches f, and key 8, the second
		// up from b, wraps back to f; each time the window must start at row 3.
		MenuList list = new MenuList(null, SIX, 0, 0, 3, 1, 100);
		for (int key = 0; key < 14; key++) {
			list.handleKey(key < 7 ? 56 : -1);
			if (key == 5) {
				assertEquals(0, list.selected);
			}
			assertTrue(list.firstRow + " " + list.selected, list.firstRow <= list.selected && list.selected < list.firstRow + 3);
			if (key == 4 || key == 8) {
				assertEquals(5, list.selected);
				assertEquals(3, list.firstRow);
			}
		}
	}

	@Test
	public void leftAndRightMoveInAGridAndWrap() {
		// Six items in a 2 x 3 grid. -4 and 54 step right and -3 and 52 step left, one item at a
		// time through reading order: 0, 1, 2, 3, then 2, 1, 0, wrapping back to 5 and forward to
		// 0.
		MenuList list = new MenuList(null, SIX, 0, 0, 2, 3, 30);
		list.handleKey(-4);
		list.handleKey(54);
		list.handleKey(-4);
		assertEquals(3, list.selected);
		list.handleKey(-3);
		assertEquals(2, list.selected);
		list.handleKey(52);
		list.handleKey(-3);
		list.handleKey(-3);
		assertEquals(5, list.selected);
		list.handleKey(-4);
		assertEquals(0, list.selected);
	}

	@Test
	public void aCentredMenuPaintsWhenItsItemsDoNotFillTheGrid() {
		GameScreen.fillWidth = 240;
		GameScreen.pixelBuffer = new int[240 * 80];
		// Three items in a 2 x 2 grid leave the last row half full, and the lone "c" must still be
		// painted in white.
		MenuList list = new MenuList(null, new String[] { "a", "b", "c" }, 0, 0, 2, 2, 30);
		list.textAlign = 1;
		Phone.Recorder g = new Phone.Recorder();
		list.paint(g);
		assertTrue(g.log.toString(), g.log.toString().contains("c ffffff"));
	}
}
