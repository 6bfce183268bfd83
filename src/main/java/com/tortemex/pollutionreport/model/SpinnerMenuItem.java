/*
 * Menu entry whose title is fixed in the constructor, while its checked flag can be changed
 * through setChecked.
 */
package com.tortemex.pollutionreport.model;

/**
 * 下拉菜单的一项：标题与是否选中
 */
public class SpinnerMenuItem {

    private String title;
    private boolean checked;

    public SpinnerMenuItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
