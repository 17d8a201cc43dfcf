/*
 * Shows icon packs in a grid that loads more entries as it scrolls and opens
 * IconPackDownloadActivity for a tapped pack. One list starts empty and is shared by the grid's
 * adapter and every loader. Each time the scroll listener asks for a page, its callback builds a
 * request for that page and starts a new MenuContentLoader. That loader gets the adapter, list,
 * listener and page number, so loaders and grid work on the same state.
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
import com.telbetra.android.apps.sanriodecoland.contentpack.IconPackDownloadActivity;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentAdapter;
import com.telbetra.android.apps.sanriodecoland.menucontent.MenuContentLoader;
import com.telbetra.android.hellokitty.iconhome.R;
import com.telbetra.android.util.EndlessScrollListener;

import java.util.ArrayList;

public class MenuIconFragment extends Fragment {
	private GridView gridView;
	private MenuContentAdapter adapter;
	/**
	 * Backing list for the adapter, also handed to each loader created in onRefresh.
	 */
	private ArrayList<ContentPackInfo> contentPackList;
	private EndlessScrollListener scrollListener;
	private View rootView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	rootView = inflater.inflate(R.layout.fragment_menu_icon, container, false);
    	gridView = (GridView)rootView.findViewById(R.id.myGrid);
    	
		// Empty until a loader fills it.
		contentPackList = new ArrayList<ContentPackInfo>();
    	adapter = new MenuContentAdapter(getActivity(), R.layout.layout_grid_menu_content, contentPackList);
    	gridView.setAdapter(adapter);
    	
    	// The callback uses the scrollListener field assigned by this very statement; that works
    	// because the callback runs only after construction, when the grid scrolls.
    	scrollListener = new EndlessScrollListener(gridView, new EndlessScrollListener.RefreshList() {
				@Override
				public void onRefresh(int pageNumber) {
					StringBuilder param = new StringBuilder();
					param.append("&appId=" + Constant.APPS_ID);
					param.append("&iconSizeId=" + Utilities.getIconSize(getActivity()));
					param.append("&wppSizeId=" + Utilities.getWallpaperSize(getActivity()));
					// For page 2 the query ends with "&pageIndex=2&limit=" followed by LOAD_LIMIT;
					// ptid=3 is the value this screen sends.
					param.append("&pageIndex=" + pageNumber);
					param.append("&limit=" + Constant.LOAD_LIMIT);
					
					String urlIconPack = "http://content-server.example/SanrioDecoServer/RequestListPackage?ptid=3" + param.toString();
					// A fresh loader per page, given the page number along with the shared
					// adapter, list and listener.
					MenuContentLoader contentLoader = new MenuContentLoader();
					contentLoader.activity = getActivity();
					contentLoader.rootView = rootView;
					contentLoader.contentAdapter = adapter;
					contentLoader.contentList = contentPackList;
					contentLoader.scrollListener = scrollListener;
					contentLoader.page = pageNumber;
					contentLoader.execute(new String[] {urlIconPack});
				}
			}
    	);
		gridView.setOnScrollListener(scrollListener);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			    // Read from the grid's adapter by position and passed under "CONTENT_PACK_INFO",
			    // the key the download screen has to use to read it.
			    ContentPackInfo info = (ContentPackInfo)parent.getAdapter().getItem(position);
			    
			    Intent intent = new Intent(getActivity(), IconPackDownloadActivity.class);
			    intent.putExtra("CONTENT_PACK_INFO", info);
			    getActivity().startActivity(intent);
			}
		});
    	
        return rootView;
    }
}
