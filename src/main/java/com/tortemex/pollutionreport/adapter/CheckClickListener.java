/*
 * Forwards a grid toggle click to the adapter's OnItemCheckListener, together with the cell's
 * choose button captured when the cell was bound.
 */
package com.tortemex.pollutionreport.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

class CheckClickListener implements android.view.View.OnClickListener
{

	final AlbumGridAdapter owner;
	Button button;
	
	public CheckClickListener(AlbumGridAdapter adapter,Button button)
    {
		owner = adapter;
		this.button = button;


    }

    public void onClick(View view)
    {
        if(view instanceof ToggleButton)
        {
            ToggleButton toggleButton = (ToggleButton)view;
            // The position was set by getView. The listener is called only when one is set and the
            // position lies inside the current list.
            int position = ((Integer)toggleButton.getTag()).intValue();
            if(owner.items != null && owner.listener != null && position < owner.items.size())
                owner.listener.onItemChecked(toggleButton, position, toggleButton.isChecked(),button);
        }
    }
}
