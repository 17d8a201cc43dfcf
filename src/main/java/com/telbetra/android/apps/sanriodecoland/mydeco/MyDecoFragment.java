/*
 * Shows one page of the pager: a grid of saved packs of a single content type, loaded page by page
 * from a server. The type is kept in the fragment's arguments. onCreateView reads the type back,
 * reads this device's saved pack ids from the local database and joins them into a comma list.
 * Then an endless-scroll listener starts a MenuContentLoader for each new page. The loader is
 * handed the shared adapter, list, root view and scroll listener, so results land in the grid this
 * fragment owns. A tap opens the detail screen that matches the type.
 */
package com.telbetra.android.apps.sanriodecoland.mydeco;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbetra.android.apps.sanriodecoland.Constant;
import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.db.DatabaseHelper;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentLoader;
import com.telbetra.android.apps.sanriodecoland.mythemes.MyThemesInfo;
import com.telbetra.android.apps.sanriodecoland.mythemes.SetMyThemesActivity;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;
import com.telbetra.android.util.ExpandableHeightGridView;

import java.util.ArrayList;

public class MyDecoFragment extends Fragment {

	private ExpandableHeightGridView gridView;
	private MenuContentAdapter adapter;
	private ArrayList<ContentPackInfo> contentPackList;
	private EndlessScrollListener scrollListener;
	private StringBuffer packIdList;
	/**
	 * Pack type code, with the values listed in the comment on setTypePack.
	 */
	private int type;

	private View rootView;

	/**
	 * The device id is the key used for rows in the local database.
	 */
	private String getDeviceId() {
		return Settings.Secure.getString(getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * This must run before the fragment is attached: onCreateView reads the type only from the
	 * arguments, and getArguments returns null if they were never set.
	 */
	public void initialize(int type) {
		setTypePack(type);
	}

	// untuk setInisialisasi data [deco=1,icon=3,wallpaper=2,sticker=4]
	// Kept in the arguments too, so a fragment the system recreates gets its type back.
	private void setTypePack(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		type = getArguments().getInt("type");
		packIdList = new StringBuffer();
		DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
		ArrayList<String> list = dbHelper.getMyDeco(getDeviceId());
		// Joins the ids with commas and no trailing comma. For example, ids 5, 9 and 12 give
		// "5,9,12". An empty list leaves an empty string, which is then sent as an empty pid
		// value.
		for (int i = 0; i < list.size(); i++) {
			if (i == (list.size() - 1))
				packIdList.append(list.get(i));
			else
				packIdList.append(list.get(i)).append(",");
		}

		rootView = inflater.inflate(R.layout.fragment_my_deco, container, false);
		gridView = (ExpandableHeightGridView) rootView
				.findViewById(R.id.myGrid);

		// The list starts empty. Loaders append to this same instance and notify the adapter, so
		// it must not be replaced.
		contentPackList = new ArrayList<ContentPackInfo>();
		adapter = new MenuContentAdapter(getActivity(),
				R.layout.layout_grid_menu_content, contentPackList);

		gridView.setAdapter(adapter);
		scrollListener = new EndlessScrollListener(gridView,
				new EndlessScrollListener.RefreshList() {

					// method ini di panggil ketika ada penambahan halaman
					// adapter
					@Override
					public void onRefresh(int pageNumber) {
						// The request carries the type, the joined pack ids, the app id, the
						// device's icon and wallpaper size ids, the page index and the page size.
						StringBuilder urlDecoPack = new StringBuilder();
						urlDecoPack
								.append("http://api.example/SanrioDecoServer/RequestListPackageById");
						urlDecoPack.append("?ptid=");
						urlDecoPack.append(type);
						urlDecoPack.append("&pid=");
						urlDecoPack.append(packIdList);
						urlDecoPack.append("&appId=");
						urlDecoPack.append(Constant.APPS_ID);
						urlDecoPack.append("&iconSizeId=");
						urlDecoPack.append(Utilities
								.getIconSize(getActivity()));
						urlDecoPack.append("&wppSizeId=");
						urlDecoPack.append(Utilities
								.getWallpaperSize(getActivity()));
						urlDecoPack.append("&pageIndex=");
						urlDecoPack.append(pageNumber);
						urlDecoPack.append("&limit=").append(Constant.LOAD_LIMIT);

						MenuContentLoader contentLoader = new MenuContentLoader();
						contentLoader.activity = getActivity();
						contentLoader.rootView = rootView;
						contentLoader.contentAdapter = adapter;
						contentLoader.contentList = contentPackList;
						// The loader receives the scroll listener, presumably so it can tell the
						// listener a page has finished loading.
						contentLoader.scrollListener = scrollListener;

						contentLoader.page = pageNumber;
						contentLoader.type = type;
						contentLoader.execute(urlDecoPack.toString());
					}
				});

		gridView.setOnScrollListener(scrollListener);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//aksi yang di lakukan ketika user klik pada item adapter
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The item comes from the adapter rather than from contentPackList directly. It is
				// passed to the next screen under "CONTENT_PACK_INFO", so ContentPackInfo must be
				// usable as an intent extra.
				ContentPackInfo info = (ContentPackInfo) parent.getAdapter()
						.getItem(position);

				Intent intent;
				switch (type) {
				case Constant.TYPE_DECO_PACK:
					intent = new Intent(getActivity(),
							DecoPackDownloadActivity.class);
					MyThemesInfo myThemesInfo = info.getMyThemesInfo();
					// A deco pack that has themes info opens the theme screen instead of the
					// download screen.
					if (myThemesInfo != null) {
						intent = new Intent(getActivity(),
								SetMyThemesActivity.class);
					}
					intent.putExtra("CONTENT_PACK_INFO", info);
					break;
				case Constant.TYPE_ICON_PACK:
					intent = new Intent(getActivity(),
							IconPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", info);
					break;
				case Constant.TYPE_WALLPAPER_PACK:
					intent = new Intent(getActivity(),
							WallpaperPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", info);
					break;
				case Constant.TYPE_STICKER_PACK:
					intent = new Intent(getActivity(),
							StickerPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", info);
					break;

				// An unrecognised type falls back to the deco download screen.
				default:
					intent = new Intent(getActivity(),
							DecoPackDownloadActivity.class);
					intent.putExtra("CONTENT_PACK_INFO", info);
					break;
				}
				getActivity().startActivity(intent);
			}
		});

		return rootView;
	}
}
