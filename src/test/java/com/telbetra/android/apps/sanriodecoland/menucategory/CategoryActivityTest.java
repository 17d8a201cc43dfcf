/*
 * Opens the first category from the home screen and checks its header and its four strips. It then
 * checks that the icon See All link opens a grid limited to that type and category.
 */
package com.telbetra.android.apps.sanriodecoland.menucategory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.telbetra.android.apps.sanriodecoland.AppTest;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.home.HomeActivity;
import com.telbetra.android.hellokitty.iconhome.R;

import org.junit.Test;

public class CategoryActivityTest extends AppTest {

	@Test
	public void categoryShowsItsPacksAndSeeAllPagesOneType() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		click(home.findViewById(R.id.btCategory1));
		final CategoryActivity category = next(home, CategoryActivity.class);
		// btCategory1 opens the Bunnies category.
		assertEquals("Bunnies", ((android.widget.TextView) category.findViewById(R.id.txtHead)).getText().toString());
		// The strip counts for this category are 5 deco, 2 icon, 2 wallpaper and 2 sticker.
		waitFor("the category's strips", () -> children(category, R.id.layoutDecoPack) == 5
				&& children(category, R.id.layoutIconPack) == 2 && children(category, R.id.layoutWallpaperPack) == 2
				&& children(category, R.id.layoutStickerPack) == 2);

		click(category.findViewById(R.id.txtIconSeeAll));
		Intent seeAll = shadowOf(category).peekNextStartedActivity();
		// Icon packs are type id 3, passed as type_id to the see-all screen.
		assertEquals(3, seeAll.getIntExtra("type_id", 0));
		final CategoryByPackActivity icons = next(category, CategoryByPackActivity.class);
		final GridView grid = icons.findViewById(R.id.myGrid);
		waitFor("the icon packs", () -> grid.getAdapter().getCount() == 2);
		// Both listed packs have type id 3 and category id 2, the category opened above.
		for (int i = 0; i < 2; i++) {
			ContentPackInfo pack = (ContentPackInfo) grid.getAdapter().getItem(i);
			assertEquals("3", pack.getPackTypeId());
			assertEquals("2", pack.getCategoryId());
		}
	}
}
