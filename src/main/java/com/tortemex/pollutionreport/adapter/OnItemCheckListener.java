/*
 * Receives a grid toggle click with its position, the new checked state and the cell's choose
 * button.
 */
package com.tortemex.pollutionreport.adapter;

import android.widget.Button;
import android.widget.ToggleButton;

public interface OnItemCheckListener
{

    //添加点击事件的接口

    public abstract void onItemChecked (ToggleButton buttonView, int position, boolean isChecked, Button chooseButton);

}
