/*
 * Shows deco packs in a grid that loads more entries as the user scrolls and opens the download
 * screen for a tapped pack. The grid's adapter is built over a list that starts empty. That list,
 * the adapter and the scroll listener are handed to a new loader for each page, so the loaders and
 * the grid share state. The scroll listener decides when a page is needed, and its callback builds
 * the request for that page number and starts a loader.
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
import com.telbetra.android.apps.sanriodecoland.contentpack.DecoPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentLoader;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import java.util.ArrayList;

public class MenuDecoFragment extends Fragment {
	/**
	 * Grid from the inflated layout that shows the deco pack cells.
	 */
	private GridView gridView;
	private MenuContentAdapter adapter;
	/**
	 * Backing list shared by the adapter and every loader created in onRefresh.
	 */
	private ArrayList<ContentPackInfo> contentPackList;
	private EndlessScrollListener scrollListener;
	private View rootView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_menu_deco, container, false);
    	gridView = (GridView)rootView.findViewById(R.id.myGrid);
    	
		// Starts empty; entries arrive only through the loaders that receive this list in
		// onRefresh.
		contentPackList = new ArrayList<ContentPackInfo>();
    	adapter = new MenuContentAdapter(getActivity(), R.layout.layout_grid_menu_content, contentPackList);
    	gridView.setAdapter(adapter);
    	
    	// The callback reads the scrollListener field, which this statement assigns, so the
    	// callback works only once construction has returned, as when the grid later scrolls.
    	scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshList() {
				@Override
				public void onRefresh(int pageNumber) {
					StringBuilder param = new StringBuilder();
					param.append("&appId=" + Constant.APPS_ID);
					param.append("&iconSizeId=" + Utilities.getIconSize(getActivity()));
					param.append("&wppSizeId=" + Utilities.getWallpaperSize(getActivity()));
					// For page 3 the query ends with "&pageIndex=3&limit=" followed by LOAD_LIMIT;
					// ptid=1 in the URL is the value this screen sends.
					param.append("&pageIndex=" + pageNumber);
					param.append("&limit=" + Constant.LOAD_LIMIT);
					
					String urlDecoPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=1" + param.toString();
					// A new loader is built for each page and given the shared adapter, list and
					// listener together with the page number.
					MenuContentLoader contentLoader = new MenuContentLoader();
					contentLoader.activity = getActivity();
					contentLoader.rootView = rootView;
					contentLoader.contentAdapter = adapter;
					contentLoader.contentList = contentPackList;
					contentLoader.scrollListener = scrollListener;
					contentLoader.page = pageNumber;
					contentLoader.execute(new String[] {urlDecoPack});
				}
			}
    	);
		gridView.setOnScrollListener(scrollListener);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    // The item is taken from the grid's adapter by position, so it is the same object
			    // shown in the tapped cell; it travels under "CONTENT_PACK_INFO", the key the
			    // download screen must read.
			    ContentPackInfo info = (ContentPackInfo)parent.getAdapter().getItem(position);
			    
			    Intent intent = new Intent(getActivity(), DecoPackDownloadActivity.class);
			    intent.putExtra("CONTENT_PACK_INFO", info);
			    getActivity().startActivity(intent);
			}
		});
    	
        return rootView;
    }
}
