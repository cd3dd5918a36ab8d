/*
 * Feeds a navigation drawer list from a list of NavDrawerItem. Each row comes from one inflated
 * layout that holds three alternative sections: a drawer header image, a section header text, and
 * a titled item with an icon. getView picks one section from the item's data and sets the other
 * two to GONE, so a single layout serves every row kind. Child views are looked up once per
 * inflated row and cached in a holder kept in the view's tag, which recycled rows reuse.
 */
package com.miveto.autostartandstay.utils.listadapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.ui.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter{
 
    private Context context;
    /**
     * Held by reference, not copied, so later changes by the list's owner appear on the next
     * getView; this adapter never calls notifyDataSetChanged itself.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
     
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
        // The position doubles as the id, so ids stay tied to a row only while the list order does
        // not change.
        return position;
    }
 
    @SuppressLint("InflateParams") 
    @Override    
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
		View view = convertView;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // children are looked up once; otherwise the holder cached in the tag is reused.
        if (view == null) {            
            LayoutInflater mInflater =
            (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            drawerHolder = new DrawerItemHolder();
            view = mInflater.inflate(R.layout.slidingmenu_list_item, null);
            
            drawerHolder.drawerHeaderIcon = (ImageView) view.findViewById(R.id.imageView_drawerIcon);
            drawerHolder.itemHeader = (TextView) view.findViewById(R.id.textView_itemHeader);
            drawerHolder.itemTitle = (TextView) view.findViewById(R.id.textView_itemTitle);
            drawerHolder.itemIcon = (ImageView) view.findViewById(R.id.imageView_itemIcon);
            
            // layouts
            drawerHolder.itemHeaderLayout = (LinearLayout) view.findViewById(R.id.linearLayout_itemHeader);
            drawerHolder.itemTitleLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_itemTitle);
            drawerHolder.drawerHeaderLayout = (RelativeLayout) view.findViewById(R.id.linearLayout_drawerHeader);
            
            view.setTag(drawerHolder);
        } else {
        	drawerHolder = (DrawerItemHolder) view.getTag();
        }
        
        NavDrawerItem dItem = navDrawerItems.get(position);
         
        // Precedence is the drawer-header flag first, then a non-null item header, then a non-null
        // title. A row that matches none of these keeps whatever visibility its recycled view last
        // had.
        if (dItem.isDrawerHeader()){
            drawerHolder.drawerHeaderLayout.setVisibility(View.VISIBLE);
            drawerHolder.itemHeaderLayout.setVisibility(View.GONE);
            drawerHolder.itemTitleLayout.setVisibility(View.GONE);
          	
            drawerHolder.drawerHeaderIcon.setImageResource(dItem.getDrawerHeaderIcon());
            // FIT_XY stretches the header image to fill the view, whatever its aspect ratio.
            drawerHolder.drawerHeaderIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else{
        	if (dItem.getItemHeader() != null){
        		drawerHolder.drawerHeaderLayout.setVisibility(View.GONE);
        		drawerHolder.itemHeaderLayout.setVisibility(View.VISIBLE);
        		drawerHolder.itemTitleLayout.setVisibility(View.GONE);
        		
        		drawerHolder.itemHeader.setText(dItem.getItemHeader());
        	}
        	else if (dItem.getItemTitle() != null){
        		drawerHolder.drawerHeaderLayout.setVisibility(View.GONE);
        		drawerHolder.itemHeaderLayout.setVisibility(View.GONE);
        		drawerHolder.itemTitleLayout.setVisibility(View.VISIBLE);
        		
                drawerHolder.itemTitle.setText(dItem.getItemTitle());
                drawerHolder.itemIcon.setImageResource(dItem.getItemIcon());
        	}
        }
          
        return view;
    }
    
    /**
     * Caches the row's child views so scrolling does not repeat findViewById; one instance lives
     * in the tag of each inflated row.
     */
    private static class DrawerItemHolder
    {
        ImageView drawerHeaderIcon;
        TextView itemHeader;
        TextView itemTitle;
        ImageView itemIcon;
        LinearLayout itemHeaderLayout;
        RelativeLayout itemTitleLayout;
        RelativeLayout drawerHeaderLayout;
    }        
          
}
