/*
 * Shows one character category as four sections of deco, icon, wallpaper and sticker packs, each
 * filled by its own ContentPackLoader started from onCreate. The category id and name come from
 * the launching intent's extras. The id filters every request, and both values are passed on when
 * a section's see-all link opens CategoryByPackActivity. All four loaders share one query string
 * and the same inflated root view, and each is started on its own, with nothing here ordering
 * them. The type_id sent by each see-all link is the same number as the ptid in that section's
 * request URL.
 */
package com.telbetra.android.apps.sanriodecoland.menucategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackLoader;
import com.telbetra.android.hellokitty.iconhome.R;

public class CategoryActivity extends Activity {

	private String categoryId;
	private String categoryName;
	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Extras are read before the query is built. If the intent carries none, both fields stay
		// null and the query ends with charId=null, because StringBuilder appends a null as that
		// text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			categoryId = bundle.getString("category_id");
			categoryName = bundle.getString("category_name");
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated here and kept in rootView so that the same instance can be handed
		// to each loader below.
		rootView = inflater.inflate(R.layout.activity_category, null);
		setContentView(rootView);
		
		// This query suffix is shared by all four requests. It starts with & because each URL
		// already has ptid as its first parameter. It always asks for page 1 with the highlight
		// limit, so each section gets only a first slice.
		StringBuilder param = new StringBuilder();
		param.append("&appId=").append(Constant.APPS_ID);
		param.append("&iconSizeId=").append(Utilities.getIconSize(this));
		param.append("&wppSizeId=").append(Utilities.getWallpaperSize(this));
		param.append("&pageIndex=").append("1");
		param.append("&limit=").append(Constant.LOAD_LIMIT_HIGHLIGHT);
		param.append("&charId=").append(categoryId);
		
		/** DecoPack */
		String urlDecoPack = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid=1" + param.toString();
		// Each section gets a fresh loader whose public fields are all set before execute is
		// called. Only the URL and typePack differ between the four loaders.
		ContentPackLoader decoPackLoader = new ContentPackLoader();
		decoPackLoader.activity = this;
		decoPackLoader.rootView = rootView;
		decoPackLoader.typePack = Constant.TYPE_DECO_PACK;
		decoPackLoader.execute(urlDecoPack);		
		
		/** IconPack */
		String urlIconPack = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid=3" + param.toString();
		ContentPackLoader iconPackLoader = new ContentPackLoader();
		iconPackLoader.activity = this;
		iconPackLoader.rootView = rootView;
		iconPackLoader.typePack = Constant.TYPE_ICON_PACK;
		iconPackLoader.execute(urlIconPack);			
		
		/** WallpaperPack */
		String urlWallpaperPack = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid=2" + param.toString();
		ContentPackLoader wallpaperPackLoader = new ContentPackLoader();
		wallpaperPackLoader.activity = this;
		wallpaperPackLoader.rootView = rootView;
		wallpaperPackLoader.typePack = Constant.TYPE_WALLPAPER_PACK;
		wallpaperPackLoader.execute(urlWallpaperPack);

		/** StickerPack */
		String urlStickerPack = "http://decoserver.example/SanrioDecoServer/RequestListPackage?ptid=4" + param.toString();
		ContentPackLoader stickerPackLoader = new ContentPackLoader();
		stickerPackLoader.activity = this;
		stickerPackLoader.rootView = rootView;
		stickerPackLoader.typePack = Constant.TYPE_STICKER_PACK;
		stickerPackLoader.execute(urlStickerPack);		
		
		// The header shows the category name from the extras, or null if none was passed.
		TextView txtHead = (TextView) findViewById(R.id.txtHead);
		txtHead.setText(categoryName);
		
		ImageButton btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Each see-all link opens the full paged list for one pack type. It passes the category id
		// and name, plus a type_id equal to that section's ptid; here that is 1, as in the deco
		// pack URL.
		TextView txtDecoSeeAll = (TextView) rootView.findViewById(R.id.txtDecoSeeAll);
		txtDecoSeeAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, CategoryByPackActivity.class);
				intent.putExtra("category_id", categoryId);
				intent.putExtra("category_name", categoryName);
				intent.putExtra("type_id", 1);
				startActivity(intent);                    
			}
		});
		
		TextView txtIconSeeAll = (TextView) rootView.findViewById(R.id.txtIconSeeAll);
		txtIconSeeAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, CategoryByPackActivity.class);
				intent.putExtra("category_id", categoryId);
				intent.putExtra("category_name", categoryName);
				intent.putExtra("type_id", 3);
				startActivity(intent);                    
			}
		});
		
		TextView txtWallpaperSeeAll = (TextView) rootView.findViewById(R.id.txtWallpaperSeeAll);
		txtWallpaperSeeAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, CategoryByPackActivity.class);
				intent.putExtra("category_id", categoryId);
				intent.putExtra("category_name", categoryName);
				intent.putExtra("type_id", 2);
				startActivity(intent);                    
			}
		});		
		
		TextView txtStickerSeeAll = (TextView) rootView.findViewById(R.id.txtStickerSeeAll);
		txtStickerSeeAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CategoryActivity.this, CategoryByPackActivity.class);
				intent.putExtra("category_id", categoryId);
				intent.putExtra("category_name", categoryName);
				intent.putExtra("type_id", 4);
				startActivity(intent);                    
			}
		});
		
	}
	
}
