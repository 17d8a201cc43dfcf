/*
 * Runs MenuContentLoader on its own against the deco feed. It checks the paging fields stored on
 * each pack and when the scroll listener asks for the next page. It also opens categories whose
 * feeds are empty or fail. The loader's fields are set directly before execute, as a pack tab
 * would set them.
 */
package com.telbetra.android.apps.sanriodecoland.menucontent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.menucategory.CategoryActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The feed loaders' rules: paging fields, an empty feed and a feed that fails. */
public class FeedLoadersTest extends AppTest {

	/**
	 * The deco feed, type 1, in pages of 12; the page number is appended.
	 */
	private static final String DECO = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid=1&limit=12&pageIndex=";

	/** Loads one page into a grid page as a pack tab does; returns the pages asked for next. */
	private List<Integer> loadPage(final MenuContentAdapter adapter, int page) throws Exception {
		final List<Integer> asked = new ArrayList<>();
		// The listener's second argument collects each page number it asks for.
		EndlessScrollListener listener = new EndlessScrollListener(null, asked::add);
		// A first scroll over an empty list is sent and whatever it asks for is dropped, so only
		// the scroll after the page counts.
		listener.onScroll(null, 0, 0, 0);
		asked.clear();
		MenuContentLoader loader = new MenuContentLoader();
		// The loader needs its root view, adapter, listener and page set before execute.
		loader.rootView = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_pack_grid, null);
		loader.contentAdapter = adapter;
		loader.scrollListener = listener;
		loader.page = page;
		loader.execute(DECO + page);
		final int before = adapter.getCount();
		// The wait ends when the adapter grows past its earlier size, so the page was appended.
		waitFor("the page", () -> adapter.getCount() > before);
		// Reports the last item as visible, the point at which the listener may ask for more.
		listener.onScroll(null, 0, adapter.getCount(), adapter.getCount());
		return asked;
	}

	@Test
	public void morePagesAreAskedForOnlyBeforeTheLastPage() throws Exception {
		MenuContentAdapter adapter = new MenuContentAdapter(RuntimeEnvironment.getApplication(),
				R.layout.layout_grid_menu_content, new ArrayList<ContentPackInfo>());
		// The first page asks for page 2; its items record page 1 of 2 and 14 packs in all.
		assertEquals(List.of(2), loadPage(adapter, 1));
		ContentPackInfo first = adapter.getItem(0);
		assertEquals("1", first.getPageIndex());
		assertEquals("2", first.getTotalPage());
		assertEquals("14", first.getTotalAmount());
		// On page 2, the last page, nothing more is asked, and the adapter holds 12 + 2 = 14.
		assertEquals(List.of(), loadPage(adapter, 2));
		assertEquals(14, adapter.getCount());
	}

	@Test
	public void anEmptyFeedHidesTheStickerTitleAndAFailedOneLeavesItShown() throws Exception {
		final CategoryActivity empty = start(CategoryActivity.class,
				new Intent().putExtra("category_id", "9").putExtra("category_name", "None"));
		// Category 9 has no packs, so once loading ends the sticker title is INVISIBLE and the
		// deco strip is empty.
		waitFor("the empty feeds", () -> empty.findViewById(R.id.loadingStickerPack).getVisibility() == View.GONE);
		assertEquals(View.INVISIBLE, empty.findViewById(R.id.txtStickerTitle).getVisibility());
		assertEquals(0, children(empty, R.id.layoutDecoPack));

		// With the server stopped the feeds fail and the title stays VISIBLE, so only an empty
		// answer hides it.
		server.stop();
		final CategoryActivity failed = start(CategoryActivity.class,
				new Intent().putExtra("category_id", "1").putExtra("category_name", "Cats"));
		waitFor("the failed feeds", () -> failed.findViewById(R.id.loadingStickerPack).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.txtStickerTitle).getVisibility());
		assertEquals(0, children(failed, R.id.layoutStickerPack));
	}
}
