/*
 * Checks Utilities' size codes across screen-size and density qualifiers, and its extraction of a
 * tag's text from an XML string.
 */
package com.telbetra.android.apps.sanriodecoland;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	/**
	 * Switches the running configuration to the given qualifiers before reading, so each call sees
	 * only its own screen; returns the wallpaper code first, then the icon code.
	 */
	private static int[] sizes(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		Context context = RuntimeEnvironment.getApplication();
		return new int[] {Utilities.getWallpaperSize(context), Utilities.getIconSize(context)};
	}

	@Test
	@Config(qualifiers = "normal-mdpi")
	public void sizeCodesFollowScreenSizeAndDensity() {
		assertEquals(Constant.WP_SIZE_NORMAL_MDPI, sizes("normal-mdpi")[0]);
		assertEquals(Constant.ICON_SIZE_48X48, sizes("normal-mdpi")[1]);
		assertEquals(Constant.WP_SIZE_NORMAL_HDPI, sizes("normal-hdpi")[0]);
		assertEquals(Constant.ICON_SIZE_72X72, sizes("normal-hdpi")[1]);
		assertEquals(Constant.WP_SIZE_LARGE_MDPI, sizes("large-mdpi")[0]);
		assertEquals(Constant.WP_SIZE_XLARGE_MDPI, sizes("xlarge-mdpi")[0]);
		// A large xhdpi screen falls back to the normal xhdpi wallpaper code.
		assertEquals("no code of its own", Constant.WP_SIZE_NORMAL_XHDPI, sizes("large-xhdpi")[0]);
		assertEquals(Constant.ICON_SIZE_192x192, sizes("normal-xxxhdpi")[1]);
	}

	@Test
	public void tagTextIsCutBetweenTheFirstOpenAndTheNextClose() {
		// Only the first b element's text comes back, not y.
		assertEquals("x", Utilities.getDataFromXml("<a><b>x</b><b>y</b></a>", "b"));
		// With no closing b tag after the opening one, the result is null.
		assertEquals(null, Utilities.getDataFromXml("<a><b>x</a>", "b"));
	}
}
