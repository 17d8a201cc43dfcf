/*
 * Checks that the listener requests page 1 on its first scroll, nothing more until notifyMorePages
 * is called, and page 2 only once scrolling nears the end.
 */
package com.telbetra.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EndlessScrollListenerTest {

	@Test
	public void asksForPageOneThenTheNextOnlyNearTheEndAfterMorePagesWereAnnounced() {
		final List<Integer> pages = new ArrayList<>();
		// pages::add records each page number the listener requests, in order.
		EndlessScrollListener listener = new EndlessScrollListener(null, pages::add);
		listener.onScroll(null, 0, 0, 0);
		assertEquals(List.of(1), pages);
		listener.onScroll(null, 0, 6, 12);
		assertEquals("page 1 has not said more exist", List.of(1), pages);
		listener.notifyMorePages();
		listener.onScroll(null, 0, 6, 20);
		assertEquals("far from the end", List.of(1), pages);
		listener.onScroll(null, 10, 6, 20);
		listener.onScroll(null, 14, 6, 20);
		assertEquals(List.of(1, 2), pages);
	}
}
