/*
 * Adapter for navigation drawer rows, where each row is one text view showing a MenuDrawerInfo's
 * name, left icon, text color and background colour.
 */
package com.telbetra.android.apps.sanriodecoland.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbetra.android.hellokitty.iconhome.R;

import java.util.ArrayList;

public class MenuDrawerAdapter extends ArrayAdapter<MenuDrawerInfo> {

	private Context context;
	private int resourceId;
	private ArrayList<MenuDrawerInfo> items;
	
	public MenuDrawerAdapter(Context context, int resource, ArrayList<MenuDrawerInfo> items) {
		super(context, resource, items);
		this.context = context;
		this.resourceId = resource;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, so the layout parameters of the row's root element are not
		// applied; a new row is built on each call.
		View rowView = inflater.inflate(resourceId, null);

		TextView txtRowId = (TextView) rowView.findViewById(R.id.txtRowId);
		
		// With a null or empty list the row keeps the layout's default text; otherwise position
		// must be within the list.
		if (items != null && items.size() > 0) {
			MenuDrawerInfo info = items.get(position);
			
			txtRowId.setText(info.getName());
			txtRowId.setCompoundDrawablesWithIntrinsicBounds(info.getImageResource(), 0, 0, 0);
			// Gap between the icon and the text, in pixels.
			txtRowId.setCompoundDrawablePadding(10);
			txtRowId.setTextColor(info.getTextColorRes());
			txtRowId.setBackgroundColor(info.getBgColorRes());
		}
		
		return rowView;
	}
}
