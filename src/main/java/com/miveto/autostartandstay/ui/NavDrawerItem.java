/*
 * Holds the data for one navigation drawer row, whose shape is chosen by the constructor: a text
 * header, a header icon, a titled row with an icon, or a titled row with a counter. Only the
 * int-only constructor sets the header-icon flag, and isDrawerHeader reports it. Setters can
 * change fields later but never that flag.
 */
package com.miveto.autostartandstay.ui;

public class NavDrawerItem {

    private String itemTitle;
    private int itemIcon;
    private String itemHeader;
    /**
     * Counter text defaults to "0" and stays hidden unless the four-argument constructor or
     * setCounterVisibility turns it on.
     */
    private String itemCount = "0";
    // boolean dla widoczności licznika
    private boolean isCounterVisible = false;
    /**
     * Set only by constructors; no setter changes it.
     */
    private boolean hasHeaderIcon;
    private int drawerHeaderIcon;


    /**
     * Leaves title and header null, icons 0 and both flags false.
     */
    public NavDrawerItem(){}

    /**
     * A text header still reports false from isDrawerHeader, since the flag follows the header
     * icon only.
     */
    public NavDrawerItem(String itemHeader){
        this.itemHeader = itemHeader;
        hasHeaderIcon = false;
    }




    // konstruktor drawerItem dla wersji bez headera
    public NavDrawerItem(String itemTitle, int itemIcon)
    {
        this.itemTitle = itemTitle;
        this.itemIcon = itemIcon;
        hasHeaderIcon = false;
    }

    // konstruktor dla ikony headera
    public NavDrawerItem(int drawerHeaderIcon){
        this.drawerHeaderIcon = drawerHeaderIcon;
        hasHeaderIcon = true;
    }

    // konstruktor dla wersji z licznikiem
    public NavDrawerItem(String itemTitle, int itemIcon, boolean isCounterVisible, String itemCount) {
        this.itemTitle = itemTitle;
        this.itemIcon = itemIcon;
        this.isCounterVisible = isCounterVisible;
        this.itemCount = itemCount;
        hasHeaderIcon = false;
    }
    // gettery i settery
    public String getItemTitle(){
        return this.itemTitle;
    }

    public int getItemIcon(){
        return this.itemIcon;
    }

    public String getItemCount(){
        return this.itemCount;
    }

    public boolean getCounterVisibility(){
        return  this.isCounterVisible;
    }

    public void setItemTitle(String itemTitle)
    {
        this.itemTitle = itemTitle;
    }

    public void setItemIcon(int itemIcon)
    {
        this.itemIcon = itemIcon;
    }

    public void setItemCount(String itemCount)
    {
        this.itemCount = itemCount;
    }
    public void setCounterVisibility(boolean isCounterVisible)
    {
        this.isCounterVisible = isCounterVisible;
    }

    public String getItemHeader() {
        return itemHeader;
    }
    public void setItemHeader(String itemHeader) {
        this.itemHeader = itemHeader;
    }


    /**
     * Stays 0 unless set by the int-only constructor or the setter.
     */
    public int getDrawerHeaderIcon() {return drawerHeaderIcon; }

    public void setDrawerHeaderIcon(int drawerHeaderIcon) {
        this.drawerHeaderIcon = drawerHeaderIcon;
    }


    // do sprawdzenia czy to jest element headera
    public boolean isDrawerHeader() {
        return hasHeaderIcon;
    }

}
