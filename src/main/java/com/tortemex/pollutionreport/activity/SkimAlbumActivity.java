/*
 * Lets the user tick photos from all album buckets in a single grid, editing the shared
 * ImageUtils.list in place. initData copies the selection into originalSelection on entry, and the
 * back button and back key restore that copy, so only the complete button keeps changes. The
 * complete button forwards the incoming intent, extras and all, to NitpickActivity or
 * PublishActivity. Preview opens PerviewActivity while anything is selected. updateCountView keeps
 * the counter and the button colors in step with the selection on create and on every resume, and
 * the adapter reports check changes to SkimAlbumCheckListener.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.AlbumGridAdapter;
import com.tortemex.pollutionreport.api.AlbumHelper;
import com.tortemex.pollutionreport.api.ImageUtils;
import com.tortemex.pollutionreport.api.LogUtil;
import com.tortemex.pollutionreport.model.ImageBucket;
import com.tortemex.pollutionreport.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SkimAlbumActivity extends Activity implements
        View.OnClickListener {

    private LinearLayout backButton;
    private LinearLayout completeButton;
    private Context context;
    public List imageBuckets;
    private Intent intent;
    private TextView previewText;
    private GridView imageGrid;
    private AlbumHelper albumHelper;
    private AlbumGridAdapter imageAdapter;
    private TextView emptyText;
    private TextView imageCountText;

    /**
     * Snapshot of ImageUtils.list taken on entry; because the items are copied into a new list, it
     * stays as it was while ImageUtils.list is edited.
     */
    private ArrayList originalSelection;
    ArrayList allImages;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skim_album);
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.backbtn);
        completeButton = (LinearLayout) findViewById(R.id.complete_btn);
        imageCountText = (TextView) findViewById(R.id.image_num);
        previewText = (TextView) findViewById(R.id.preview);
        imageGrid = (GridView) findViewById(R.id.myGrid);
        emptyText = (TextView)findViewById(R.id.myText);
        okButton = (TextView)findViewById(R.id.ok_button);
    }

    private void initData(){
        context = this;
        originalSelection = new ArrayList();
        originalSelection.addAll(ImageUtils.list);
        albumHelper = AlbumHelper.getInstance();
        albumHelper.init(getApplicationContext());
        imageBuckets = albumHelper.getImageBuckets(false);
        allImages = new ArrayList();
        // Flattens all buckets into one list, so the grid shows every image without grouping; with
        // no images, emptyText is shown in its place.
        for(int i=0; i < imageBuckets.size(); i++){
            ImageBucket bucket = (ImageBucket) imageBuckets.get(i);
            allImages.addAll(bucket.imageList);
        }
        intent = getIntent();
        // The adapter receives ImageUtils.list itself, not a copy.
        imageAdapter = new AlbumGridAdapter(this, allImages, ImageUtils.list);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setEmptyView(emptyText);
        updateCountView();
    }

    private void initListeners(){
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        previewText.setOnClickListener(this);
        imageAdapter.setListener(new SkimAlbumCheckListener(this));
    }

    /**
     * Refreshes the counter and redraws the grid each time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        updateCountView();
        imageAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Returns false and changes nothing when the item is absent. On removal only the count text is
     * updated, not its visibility or the colors that updateCountView sets.
     */
    final boolean removeImage(ImageItem item) {
        if (ImageUtils.list.contains(item)) {
            ImageUtils.list.remove(item);
            imageCountText.setText(""+ImageUtils.list.size());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                // clear selected photos, then recover selected photos.
                ImageUtils.list.clear();
                ImageUtils.list.addAll(originalSelection);
                finish();
                break;

            case R.id.complete_btn:
                // The intent that started this screen is reused, so its extras travel on. A
                // typeActivity of "2" routes to NitpickActivity; anything else, including a
                // missing extra, routes to PublishActivity.
                if("2".equals(intent.getStringExtra("typeActivity")))
                {
                    intent.setClass(context, NitpickActivity.class);
                }
                else{
                    intent.setClass(context, PublishActivity.class);
                }
                startActivity(intent);
                finish();
                break;
            
            case R.id.preview:
                LogUtil.logErrorTag("perview", ""+ImageUtils.list.size());
                // Preview opens only with at least one selected image, and PerviewActivity gets
                // the position extra "1" on the reused intent.
                if(ImageUtils.list.size() > 0){             
                    intent.setClass(this, PerviewActivity.class);
                    intent.putExtra("position", "1");
                    startActivity(intent);                  
                }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Restores the entry selection before the default key handling runs, as the back button
        // does.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ImageUtils.list.clear();
            ImageUtils.list.addAll(originalSelection);
        }
        return super.onKeyUp(keyCode, event);
    }

    final void updateCountView() {
        // With a selection, the preview text turns black, the counter shows the size and the OK
        // text takes its active color; with none, both texts share one inactive color and the
        // counter is hidden.
        if (ImageUtils.list.size() > 0) {
            previewText.setTextColor(Color.BLACK);
            imageCountText.setVisibility(View.VISIBLE);
            imageCountText.setText("" + ImageUtils.list.size());
            okButton.setTextColor(0xff7fcf0a);
        } else {
            previewText.setTextColor(0xff999999);
            imageCountText.setVisibility(View.GONE);
            okButton.setTextColor(0xff999999);
        }
    }

}
