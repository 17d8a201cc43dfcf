/*
 * Builds its layout in code: a search box above a list of launcher apps taken from
 * Utilities.getListApplication. Each text change passes the typed text to the adapter's filter. A
 * tap on a row calls setApp with that row's ResolveInfo and then dismisses the dialog. setApp
 * writes into the caller's list at the position given to the constructor, so subclasses override
 * it to handle other row types.
 */
package com.telbetra.android.apps.sanriodecoland.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.AppDecoLandInfo;
import com.telbetra.android.apps.sanriodecoland.AppInfoAdapter;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.hellokitty.iconhome.R;

/**
 * Lets the user pick the launcher app for one row of the icon list. Typing filters the apps; the
 * chosen app is paired with row position, the row is ticked and the list redrawn.
 */
public class SearchDialog extends Dialog {

	/**
	 * Index of the row being paired, counted in listView's adapter. It stays fixed for the life of
	 * the dialog.
	 */
	protected int position;
	protected ListView listView;

	public SearchDialog(Activity activity, int position, ListView listView) {
		super(activity);
		this.position = position;
		this.listView = listView;

		final SearchAdapter adapter = new SearchAdapter(activity,
				R.layout.layout_search_content, Utilities.getListApplication(activity));
		EditText searchText = new EditText(activity);
		searchText.setHint("Search");
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every keystroke. In ApplyIconsTest, typing "mus" leaves one
				// app, Music.
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ListView appList = new ListView(activity);
		appList.setAdapter(adapter);
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// setApp runs before dismiss, so the caller's row is already updated when the
				// dialog closes.
				setApp(adapter.getItem(pos));
				dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(searchText);
		layout.addView(appList);
		setTitle("Select application");
		setContentView(layout);
	}

	protected void setApp(ResolveInfo info) {
		// This cast ties the base version to the pack icon list. notifyDataSetChanged at the end
		// redraws the ticked row with its new app.
		AppInfoAdapter appInfoAdapter = (AppInfoAdapter) listView.getAdapter();
		AppDecoLandInfo appDecoLandInfo = appInfoAdapter.getItem(position);
		appDecoLandInfo.setChecked(true);
		appDecoLandInfo.setResolveInfo(info);
		appInfoAdapter.notifyDataSetChanged();
	}
}
