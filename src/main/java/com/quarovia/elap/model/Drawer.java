/*
 * Describes one drawer entry: a title, a flag for whether a notification marker should show, and
 * an int icon, all read and written through plain accessors.
 */
package com.quarovia.elap.model;

public class Drawer {

    private String Title;
    private boolean ShowNotify;
    private int Icon;


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isShowNotify() {
        return ShowNotify;
    }

    public void setShowNotify(boolean showNotify) {
        ShowNotify = showNotify;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        Icon = icon;
    }
}
