/*
 * Reuses SearchDialog's search list, but writes the picked app into a row of the theme icon list
 * instead. setApp fetches the AppDecoLandMyThemesInfo at position, ticks it, stores the
 * ResolveInfo and redraws the list.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.search.SearchDialog;

/**
 * SearchDialog for the rows of an installed theme's icon list.
 */
public class SearchDialogMyThemes extends SearchDialog {

	public SearchDialogMyThemes(Activity activity, int position, ListView listView) {
		super(activity, position, listView);
	}

	@Override
	protected void setApp(ResolveInfo info) {
		// This cast fails unless the list passed to the constructor uses an
		// AppMyThemesInfoAdapter.
		AppMyThemesInfoAdapter appInfoAdapter = (AppMyThemesInfoAdapter) listView.getAdapter();
		AppDecoLandMyThemesInfo appDecoLandInfo = appInfoAdapter.getItem(position);
		appDecoLandInfo.setChecked(true);
		appDecoLandInfo.setResolveInfo(info);
		appInfoAdapter.notifyDataSetChanged();
	}
}
