/*
 * Screen where the user assigns a theme's icons to installed apps and applies them. onCreate reads
 * the CONTENT_PACK_INFO extra, attaches an empty adapter and starts IconMyThemesMatchLoader to
 * fill it. Tapping a row opens SearchDialogMyThemes for that position, and a result with request
 * code 200 attaches the returned ResolveInfo to that row. The add button passes the checked rows
 * to MyThemesAddShortCutLoader, which finishes this screen when done.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;

public class SetMyThemesActivity extends Activity {

	private ListView mListAppInfo;
	private ContentPackInfo contentPackInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_apps);
		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras is dereferenced directly.
		contentPackInfo = intent.getExtras().getParcelable("CONTENT_PACK_INFO");
		mListAppInfo = (ListView) findViewById(R.id.lvApps);

		// create list data
		ArrayList<AppDecoLandMyThemesInfo> appDecoLandList = new ArrayList<AppDecoLandMyThemesInfo>();

		// Adapter for the list
		final AppMyThemesInfoAdapter adapter = new AppMyThemesInfoAdapter(this, R.layout.layout_appinfo, appDecoLandList);

		mListAppInfo.setAdapter(adapter);

		// Match theme icons with installed apps
		IconMyThemesMatchLoader contentLoader = new IconMyThemesMatchLoader(this, contentPackInfo);
		// Both fields are set before execute, since the loader reads the adapter in onPostExecute.
		contentLoader.contentAdapter = adapter;
		contentLoader.appDecoLandList = appDecoLandList;
		contentLoader.execute();

		mListAppInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				showSearchDialog(pos);
			}
		});

		final ImageButton addHome = (ImageButton) findViewById(R.id.addHome);
		addHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppMyThemesInfoAdapter appInfoAdapter = (AppMyThemesInfoAdapter) mListAppInfo.getAdapter();
				ArrayList<AppDecoLandMyThemesInfo> listApps = new ArrayList<AppDecoLandMyThemesInfo>();
				// Only checked rows are sent, whether ticked by hand or checked by a picker
				// result.
				for (int i = 0; i < appInfoAdapter.getCount(); i++) {
					AppDecoLandMyThemesInfo appDecoLandInfo = appInfoAdapter.getItem(i);
					boolean isCheck = appDecoLandInfo.isChecked();
					if (isCheck) {
						listApps.add(appDecoLandInfo);
					}
				}

				MyThemesAddShortCutLoader loader = new MyThemesAddShortCutLoader();
				loader.activity = SetMyThemesActivity.this;
				loader.listApps = listApps;
				loader.contentPackInfo = contentPackInfo;
				loader.execute();
			}
		});

		final ImageButton btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetMyThemesActivity.this.finish();
			}
		});

	}

	protected void showSearchDialog(int position) {
		SearchDialogMyThemes searchDialog = new SearchDialogMyThemes(this, position, mListAppInfo);
		searchDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			if (data != null) {
				// A missing position defaults to -1, and the result is then ignored.
				int position = data.getIntExtra("position", -1);
				ResolveInfo info = (ResolveInfo) data.getExtras().get("ResolveInfo");
				if (position > -1) {
					AppMyThemesInfoAdapter appInfoAdapter = (AppMyThemesInfoAdapter) mListAppInfo.getAdapter();
					AppDecoLandMyThemesInfo appDecoLandInfo = appInfoAdapter.getItem(position);
					// Picking an app also checks the row, so it is included when shortcuts are
					// added.
					appDecoLandInfo.setChecked(true);
					appDecoLandInfo.setResolveInfo(info);

					// Rebinds the rows so the new app label and icon appear.
					appInfoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
