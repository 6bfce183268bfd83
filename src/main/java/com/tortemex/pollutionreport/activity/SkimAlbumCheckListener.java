/*
 * Reacts to toggles in SkimAlbumActivity's album grid. It adds or removes the image at that
 * position in the shared ImageUtils.list, with a cap of 9, and shows or hides the row's choose
 * button.
 */
package com.tortemex.pollutionreport.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tortemex.pollutionreport.adapter.OnItemCheckListener;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.model.ImageItem;

class SkimAlbumCheckListener implements OnItemCheckListener {
    final SkimAlbumActivity activity;

    SkimAlbumCheckListener(SkimAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(ToggleButton view, int position, boolean isChecked, Button chooseBt) {
        // At 9 or more picks the toggle is reset to off whatever was tapped. removeImage may then
        // drop an image that was already picked, and the toast appears only when it returns false.
        if (ImageUtils.list.size() >= 9) {
            view.setChecked(false);
            chooseBt.setVisibility(View.GONE);
            if (!this.activity.removeImage((ImageItem) this.activity.allImages.get(position))) {
                Toast.makeText(this.activity, "超出9张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        }
        if (isChecked) {
            chooseBt.setVisibility(View.VISIBLE);
            // Checking adds the image and unchecking removes it by equality. With 8 picks a ninth
            // add still succeeds, and the next tap then enters the limit branch.
            ImageUtils.list.add(this.activity.allImages.get(position));
        } else {
            ImageUtils.list.remove(this.activity.allImages.get(position));
            chooseBt.setVisibility(View.GONE);
        }
        this.activity.updateCountView();
    }
}
