/*
 * Shows wallpaper packs in a grid that loads more entries as it scrolls and opens
 * WallpaperPackDownloadActivity for a tapped pack. The grid's adapter is built over a list that
 * starts empty, and the same list is handed to every loader. The scroll listener's callback runs
 * when a page is needed, builds the request for that page number and starts a new
 * MenuContentLoader. The loader is given the adapter, list and listener, so the loaders and the
 * grid share state.
 */
package com.telbetra.android.apps.sanriodecoland.home;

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
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentLoader;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import java.util.ArrayList;

public class MenuWallpaperFragment extends Fragment {
	private GridView gridView;
	private MenuContentAdapter adapter;
	/**
	 * Backing list for the adapter, shared with each loader started in onRefresh.
	 */
	private ArrayList<ContentPackInfo> contentPackList;
	private EndlessScrollListener scrollListener;
	private View rootView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_menu_wallpaper, container, false);
    	gridView = (GridView)rootView.findViewById(R.id.myGrid);
    	
    	// Empty until loaders add to it.
    	contentPackList = new ArrayList<ContentPackInfo>();
    	adapter = new MenuContentAdapter(getActivity(), R.layout.layout_grid_menu_content, contentPackList);
    	gridView.setAdapter(adapter);
    	
    	// The callback reads the scrollListener field being assigned here; this holds because the
    	// callback runs only after construction, once the grid scrolls.
    	scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshList() {
				@Override
				public void onRefresh(int pageNumber) {
					StringBuilder param = new StringBuilder();
					param.append("&appId=" + Constant.APPS_ID);
					param.append("&iconSizeId=" + Utilities.getIconSize(getActivity()));
					param.append("&wppSizeId=" + Utilities.getWallpaperSize(getActivity()));
					// For page 5 the query ends with "&pageIndex=5&limit=" followed by LOAD_LIMIT;
					// ptid=2 is the value this screen sends.
					param.append("&pageIndex=" + pageNumber);
					param.append("&limit=" + Constant.LOAD_LIMIT);
					
					String urlWallpaperPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=2" + param.toString();
					// A new loader is made per page, carrying the page number plus the shared
					// adapter, list and listener.
					MenuContentLoader contentLoader = new MenuContentLoader();
					contentLoader.activity = getActivity();
					contentLoader.rootView = rootView;
					contentLoader.contentAdapter = adapter;
					contentLoader.contentList = contentPackList;
					contentLoader.scrollListener = scrollListener;
					contentLoader.page = pageNumber;
					contentLoader.execute(new String[] {urlWallpaperPack});
				}
			}
    	);
		gridView.setOnScrollListener(scrollListener);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    // The tapped item from the grid's adapter is passed under "CONTENT_PACK_INFO", the
			    // key the download screen has to use.
			    ContentPackInfo info = (ContentPackInfo)parent.getAdapter().getItem(position);
			    
			    Intent intent = new Intent(getActivity(), WallpaperPackDownloadActivity.class);
			    intent.putExtra("CONTENT_PACK_INFO", info);
			    getActivity().startActivity(intent);
			}
		});
    	
        return rootView;
    }
}
