/*
 * Shows the wallpapers of the content pack passed under CONTENT_PACK_INFO in a list. Tapping a row
 * hands that WallpaperPackInfo, together with the whole pack, to a new AddWallpaperLoader, so each
 * tap starts its own loader. The back button just finishes the activity.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackInfo;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.AddWallpaperLoader;

import java.util.ArrayList;

public class SetDecoPackWallpaperActivity extends Activity {
	private ListView mListAppInfo;
	private ImageButton btBack;
	private ContentPackInfo contentPackInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_wallpaper_layout);
		
		contentPackInfo = getIntent().getExtras().getParcelable(Constant.CONTENT_PACK_INFO);
		ArrayList<WallpaperPackInfo> wallpaerPackList = contentPackInfo.getWallpaperPackList();

		mListAppInfo = (ListView) findViewById(R.id.listWallpaper);
		WallpaperInfoAdapter adapter = new WallpaperInfoAdapter(SetDecoPackWallpaperActivity.this, R.layout.layout_wallpaper, wallpaerPackList);
		mListAppInfo.setAdapter(adapter);
		mListAppInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
				// Here adapter is the AdapterView, so getAdapter() returns the
				// WallpaperInfoAdapter set above, and pos selects the tapped wallpaper.
				WallpaperPackInfo info = (WallpaperPackInfo) adapter.getAdapter().getItem(pos);
				AddWallpaperLoader loader = new AddWallpaperLoader();
				loader.activity = SetDecoPackWallpaperActivity.this;
				loader.wallpaperPackInfo = info;
				loader.contentPackInfo = contentPackInfo;
				loader.execute();
			}
		});

		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
