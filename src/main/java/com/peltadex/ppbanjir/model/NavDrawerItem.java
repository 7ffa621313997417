package com.peltadex.ppbanjir.model;

/**
 * One row of the drawer list: a title, a drawable id for its icon and an optional counter text.
 */
public class NavDrawerItem {
	
	private String title;
	private int icon;
	private String count = "0";
	// the counter is hidden unless asked for
	private boolean isCounterVisible = false;
	
	public NavDrawerItem(String title, int icon){
		this.title = title;
		this.icon = icon;
	}
	
	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count){
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public int getIcon(){
		return this.icon;
	}
	
	public String getCount(){
		return this.count;
	}
	
	public boolean getCounterVisibility(){
		return this.isCounterVisible;
	}
}
