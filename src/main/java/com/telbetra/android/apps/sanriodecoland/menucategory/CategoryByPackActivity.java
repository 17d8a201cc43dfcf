/*
 * Lists every pack of one type within one category in a grid that loads further pages as the user
 * scrolls. The launching intent supplies type_id, the category id and its name. The type sets the
 * ptid in each request URL and also chooses which download screen a tapped item opens. The grid's
 * adapter and each page's MenuContentLoader share one list, appDecoLandList. Each loader is given
 * that list together with the adapter, the scroll listener and its page number.
 */
package com.telbetra.android.apps.sanriodecoland.menucategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentLoader;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import java.util.ArrayList;

public class CategoryByPackActivity extends Activity {

	private int typeId;
	private String categoryId;
	private String categoryName;
	
	private GridView gridView;
	private EndlessScrollListener scrollListener;
	private View rootView;
	/**
	 * This backing list is shared by reference between the adapter and every page loader.
	 */
	private ArrayList<ContentPackInfo> appDecoLandList;
	private MenuContentAdapter adapter;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.activity_category_by_pack, null);
		setContentView(rootView);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// When type_id is absent, getInt yields 0, and that 0 then goes into each request as
			// ptid=0.
			typeId = bundle.getInt("type_id");
			categoryId = bundle.getString("category_id");
			categoryName = bundle.getString("category_name");
		}
		
		gridView = (GridView) rootView.findViewById(R.id.myGrid);
		appDecoLandList = new ArrayList<ContentPackInfo>();
		adapter = new MenuContentAdapter(this, R.layout.layout_grid_menu_content, appDecoLandList);
		gridView.setAdapter(adapter);
		
		// onRefresh receives a page number and requests exactly that page with the regular
		// LOAD_LIMIT. For example, pageNumber 2 produces pageIndex=2.
		scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshList() {
			public void onRefresh(int pageNumber) {
				
				StringBuilder param = new StringBuilder();
				param.append("&appId=").append(Constant.APPS_ID);
				param.append("&iconSizeId=").append(Utilities.getIconSize(CategoryByPackActivity.this));
				param.append("&wppSizeId=").append(Utilities.getWallpaperSize(CategoryByPackActivity.this));
				param.append("&pageIndex=").append(pageNumber);
				param.append("&limit=").append(Constant.LOAD_LIMIT);
				param.append("&charId=").append(categoryId);
				
				String url = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid="+typeId+param.toString();
				// A new loader is built for each page and given the shared list, the adapter and
				// the scroll listener. The callback reads the listener from the field when it
				// runs, which is after the constructor has assigned it.
				MenuContentLoader contentLoader = new MenuContentLoader();
				contentLoader.activity = CategoryByPackActivity.this;
				contentLoader.rootView = rootView;
				contentLoader.contentAdapter = adapter;
				contentLoader.contentList = appDecoLandList;
				contentLoader.scrollListener = scrollListener;
				contentLoader.page = pageNumber;
				contentLoader.execute(url);
				
			}
		});
		gridView.setOnScrollListener(scrollListener);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, which reads the shared list, so a position maps
				// straight to a ContentPackInfo. The screen that opens depends only on typeId, not
				// on the item. If typeId equals none of the four type constants, the tap does
				// nothing.
				ContentPackInfo packInfo = (ContentPackInfo) parent.getAdapter().getItem(position);
				if (typeId == Constant.TYPE_DECO_PACK) {
					Intent intent = new Intent(CategoryByPackActivity.this, DecoPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", packInfo);
					startActivity(intent);	
				} else if (typeId == Constant.TYPE_ICON_PACK) {
					Intent intent = new Intent(CategoryByPackActivity.this, IconPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", packInfo);
					startActivity(intent);
				} else if (typeId == Constant.TYPE_WALLPAPER_PACK) {
					Intent intent = new Intent(CategoryByPackActivity.this, WallpaperPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", packInfo);
					startActivity(intent);
				} else if (typeId == Constant.TYPE_STICKER_PACK) {
					Intent intent = new Intent(CategoryByPackActivity.this, StickerPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", packInfo);
					startActivity(intent);
				}
			}
		});		
		
		// The header shows the category name passed in the intent, or null when it is absent.
		TextView txtHead = (TextView) rootView.findViewById(R.id.txtHead);
		txtHead.setText(categoryName);
		
		ImageButton btBack = (ImageButton) rootView.findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		
	}

}
