/*
 * Checks that the theme tab's grid on the home screen pages through the deco feed and opens a
 * pack's detail screen. It loads the first page of 12, selects the page's last item to fetch the
 * second page, then clicks the final item.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;

public class MenuContentTest extends AppTest {

	@Test
	public void themeTabPagesThroughAllDecoPacks() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		GridView grid = null;
		// Picks the grid of the MenuDecoFragment among the home fragments; grid stays null if that
		// fragment is absent.
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MenuDecoFragment) {
				grid = fragment.getView().findViewById(R.id.myGrid);
			}
		}
		final GridView decoGrid = grid;
		waitFor("page 1", () -> decoGrid.getAdapter().getCount() == 12);
		// Selecting the last item of the first page brings in the next page; the count reaches 14,
		// and item 13 is Berry.
		decoGrid.setSelection(11);
		waitFor("page 2", () -> decoGrid.getAdapter().getCount() == 14);
		ContentPackInfo last = (ContentPackInfo) decoGrid.getAdapter().getItem(13);
		assertEquals("Berry", last.getPackName());

		// Clicking position 13 opens the deco detail screen carrying that same pack.
		decoGrid.performItemClick(null, 13, 13);
		assertEquals("Berry", packOf(next(home, DecoPackDownloadActivity.class).getIntent()).getPackName());
	}
}
