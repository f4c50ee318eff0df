/*
 * Checks that a HandleList holds at most its capacity, refuses further adds, returns null out of
 * range, renumbers after a removal and empties on reset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HandleListTest {

	@Test
	public void addUpToCapacityGetRemoveRenumbersAndReset() {
		HandleList list = new HandleList(3);
		list.add("a");
		list.add("b");
		list.add("c");
		list.add("refused");
		assertEquals(3, list.size());
		assertEquals("c", list.get(2));
		assertNull(list.get(3));

		// Removing index 0 shifts "b" and "c" down, which frees the third slot for "d".
		list.remove(0);
		assertEquals(2, list.size());
		assertEquals("b", list.get(0));
		assertEquals("c", list.get(1));
		list.add("d");
		assertEquals("d", list.get(2));

		list.reset();
		assertEquals(0, list.size());
		assertNull(list.get(0));
	}
}
