/*
 * Shows the user's favorite packs of one pack type in a grid and loads them page by page from the
 * content server. The type is stored in the fragment arguments by initialize and read back in
 * onCreateView. onCreateView joins the favorite ids from the database into one list, then sets up
 * an EndlessScrollListener whose refresh callback builds a query and hands it to a fresh
 * MenuContentLoader. That call also passes the adapter, the list backing it, and the listener.
 * Tapping a cell opens the download screen for this fragment's type with the tapped pack attached.
 */
package com.telbetra.android.apps.sanriodecoland.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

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
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {
	private GridView gridView;
	private EndlessScrollListener scrollListener;
	private View rootView;
	/**
	 * The same list instance is given to the adapter and to every loader, so whatever a loader
	 * puts here is what the grid shows.
	 */
	private ArrayList<ContentPackInfo> contentPackList;
	private MenuContentAdapter adapter;
	private int type;
	/**
	 * Comma-joined favorite ids, rebuilt on every onCreateView. For example, favorites "12", "40",
	 * "7" give "12,40,7", and no favorites give an empty buffer.
	 */
	private StringBuffer packIdList;

	/**
	 * Call this before the fragment is added. setArguments is rejected once the fragment is
	 * active, and onCreateView depends on the "type" argument being present.
	 */
	public void initialize(int position) {
		setTypePack(position);
	}

	// Kept in the arguments too, so a fragment the system recreates gets its type back.
	private void setTypePack(int position) {
		type = position;
		Bundle args = new Bundle();
		args.putInt("type", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments is null for a fragment never passed through initialize, so every instance
		// must be created that way.
		type = getArguments().getInt("type");
		packIdList = new StringBuffer();
		DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
		ArrayList<String> list = dbHelper.getFavorite();
		// The separator is appended only before the last index, so the result has no trailing
		// comma. A single id "9" stays "9".
		for(int index = 0; index < list.size();index++){
			if(index == list.size() - 1){
				packIdList.append(list.get(index));
			}else{
				packIdList.append(list.get(index)).append(",");
			}
		}
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		rootView = inflater.inflate(R.layout.fragment_my_deco, container, false);
		gridView = (GridView)rootView.findViewById(R.id.myGrid);
		
		contentPackList = new ArrayList<ContentPackInfo>();
		adapter = new MenuContentAdapter(getActivity(), R.layout.layout_grid_menu_content, contentPackList);
		
		gridView.setAdapter(adapter);
		// Each refresh builds a new MenuContentLoader because an AsyncTask instance can be
		// executed only once.
		scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshList() {
			@Override
			public void onRefresh(int pageNumber) {
				System.out.println("On Refresh invoked..");
				StringBuilder param = new StringBuilder();
				// The parameters are appended as "&key=value" pairs after ptid. For example, type
				// 1, ids "12,40" and page 2 give "?ptid=1&pid=12,40&...&pageIndex=2&limit=...".
				param.append("&pid=").append(packIdList.toString());
				param.append("&appId=").append(Constant.APPS_ID);
				param.append("&iconSizeId=").append(Utilities.getIconSize(getActivity()));
				param.append("&wppSizeId=").append(Utilities.getWallpaperSize(getActivity()));
				param.append("&pageIndex=").append(pageNumber);
				param.append("&limit=").append(Constant.LOAD_LIMIT);
				String urlDecoPack = "http://content-server.example/SanrioDecoServer/RequestListPackageById?ptid="
						+ type + param.toString();

				MenuContentLoader contentLoader = new MenuContentLoader();
				contentLoader.activity = getActivity();
				contentLoader.rootView = rootView;
				contentLoader.contentAdapter = adapter;
				contentLoader.contentList = contentPackList;
				// The loader gets this fragment's adapter, list, listener and page number, so it
				// works on the same grid state that this fragment owns.
				contentLoader.scrollListener = scrollListener;
				contentLoader.page = pageNumber;
				contentLoader.execute(urlDecoPack);
			}

		});
		gridView.setOnScrollListener(scrollListener);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The item comes from the adapter, so the position indexes the list that the
				// loaders fill.
				ContentPackInfo info = (ContentPackInfo) parent
						.getAdapter().getItem(position);
				// start activity
				Intent intent = null ;
				// The target screen depends on the fragment's stored type, not on anything in the
				// tapped item.
				switch (type) {
				case Constant.TYPE_DECO_PACK:
					intent = new Intent(getActivity(),
							DecoPackDownloadActivity.class);
					break;
				case Constant.TYPE_WALLPAPER_PACK:
					intent = new Intent(getActivity(),
							WallpaperPackDownloadActivity.class);
					break;
				case Constant.TYPE_ICON_PACK:
					intent = new Intent(getActivity(),
							IconPackDownloadActivity.class);
					break;
				case Constant.TYPE_STICKER_PACK:
					intent = new Intent(getActivity(),
							StickerPackDownloadActivity.class);
					break;
				default:
					break;
				}
				// The pack is sent under "CONTENT_PACK_INFO", the same key HomeActivity uses when
				// it opens these screens.
				intent.putExtra("CONTENT_PACK_INFO", info);
				getActivity().startActivity(intent);
			}
		});

		return rootView;
	}

}
