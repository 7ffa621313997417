/*
 * Binds a list of NavDrawerItem objects to the rows of a drawer ListView. A row layout is inflated
 * only when no recycled view is offered. Each row shows its icon in one of two overlaid
 * ImageViews, chosen by whether the ListView marks that position checked, plus the title and an
 * optional counter.
 */
package com.peltadex.ppbanjir.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltadex.ppbanjir.R;
import com.peltadex.ppbanjir.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private int selectedItem;
	
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems){
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so an item's id changes if items before it are inserted or
		// removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row from the ListView is reused as is. Each call resets the visibility of
		// both icons and the counter, so nothing shows through from the row's previous position.
		if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }

		ImageView imgIcon = convertView.findViewById(R.id.icon);
		ImageView imgIconPressed = convertView.findViewById(R.id.iconPressed);
		TextView txtTitle = convertView.findViewById(R.id.title);
        TextView txtCount = convertView.findViewById(R.id.counter);
        
        // Requires the adapter to be attached to a ListView, or this cast throws. The checked
        // state comes from that ListView's choice mode, not from this adapter.
        ListView mDrawerList = (ListView) parent;
        
        //check if item is selected or not		
		if (mDrawerList.isItemChecked(position)){
			txtTitle.setTextColor(context.getResources().getColorStateList(R.color.list_item_title));
			txtTitle.setTypeface(null, Typeface.BOLD);	
			imgIconPressed.setImageResource(navDrawerItems.get(position).getIcon());
			imgIcon.setVisibility(View.INVISIBLE);
			imgIconPressed.setVisibility(View.VISIBLE);
		}
		else{
			txtTitle.setTextColor(context.getResources().getColorStateList(R.color.list_item_title));
			txtTitle.setTypeface(null, Typeface.BOLD);	
			imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
			imgIconPressed.setVisibility(View.INVISIBLE);
			imgIcon.setVisibility(View.VISIBLE);
		}	

        txtTitle.setText(navDrawerItems.get(position).getTitle());
        
        // displaying count
        // check whether it set visible or not
        if(navDrawerItems.get(position).getCounterVisibility()){
        	txtCount.setText(navDrawerItems.get(position).getCount());
        	txtCount.setVisibility(View.VISIBLE);
        }else{
        	// hide the counter view
        	txtCount.setVisibility(View.GONE);
        }
        return convertView;
	}

}
