/*
 * Lists the icons of a content pack so the user can pair each with an app and pass the ticked ones
 * on. The adapter starts with an empty list that IconMatchLoader fills in the background. Tapping
 * a row opens a SearchDialog for that position, and a result with request code 200 then assigns
 * the chosen app to that row. The add button collects every ticked item and hands them, with the
 * pack, to AddShortCutLoader.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.search.SearchDialog;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.AddShortCutLoader;

import java.util.ArrayList;

public class SetDecoPackActivity extends Activity {
	private ListView mListAppInfo;
	private ContentPackInfo contentPackInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_apps);
		
		// The launching intent must carry the pack as a Parcelable under CONTENT_PACK_INFO.
		contentPackInfo = getIntent().getExtras().getParcelable(
				Constant.CONTENT_PACK_INFO);
		
		mListAppInfo = (ListView) findViewById(R.id.lvApps);

		ArrayList<AppDecoLandInfo> appDecoLandList = new ArrayList<AppDecoLandInfo>();
		final AppInfoAdapter adapter = new AppInfoAdapter(
				SetDecoPackActivity.this, R.layout.layout_appinfo,
				appDecoLandList);
		mListAppInfo.setAdapter(adapter);

		IconMatchLoader contentLoader = new IconMatchLoader(
				SetDecoPackActivity.this, contentPackInfo);
		// Both fields are set before execute; the loader adds its results to this adapter, which
		// appends them to appDecoLandList.
		contentLoader.contentAdapter = adapter;
		contentLoader.appDecoLandList = appDecoLandList;
		contentLoader.execute();

		mListAppInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				showSearchDialog(pos);
			}
		});
		
		ImageButton addHome = (ImageButton) findViewById(R.id.addHome);
		addHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInfoAdapter appInfoAdapter = (AppInfoAdapter) mListAppInfo.getAdapter();
				ArrayList<AppDecoLandInfo> listApps = new ArrayList<AppDecoLandInfo>();
				// Only ticked items are collected, in list order; an empty selection still starts
				// the loader, with an empty list.
				for(int i = 0; i < appInfoAdapter.getCount(); i++) {
					AppDecoLandInfo appDecoLandInfo = appInfoAdapter.getItem(i);
					boolean isCheck = appDecoLandInfo.isChecked();
					if(isCheck) {
						listApps.add(appDecoLandInfo);
					}
				}
				AddShortCutLoader loader = new AddShortCutLoader();
				loader.activity = SetDecoPackActivity.this;
				loader.listApps = listApps;
				loader.contentPackInfo = contentPackInfo;
				loader.execute();
			}
		});
		
		ImageButton btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showSearchDialog(int position) {
		SearchDialog searchDialog = new SearchDialog(this, position, mListAppInfo);
		searchDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 200) {
			if(data != null) {
				int position = data.getIntExtra("position", -1);
				ResolveInfo info = (ResolveInfo) data.getExtras().get("ResolveInfo");
				// A position of -1, the default when the extra is absent, leaves the list
				// unchanged; otherwise the row gets the chosen app, is ticked, and the list
				// redraws with that app's label and icon.
				if(position > -1) {
					AppInfoAdapter appInfoAdapter = (AppInfoAdapter) mListAppInfo.getAdapter();
					AppDecoLandInfo appDecoLandInfo = appInfoAdapter.getItem(position);
					appDecoLandInfo.setChecked(true);
					appDecoLandInfo.setResolveInfo(info);
					appInfoAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
