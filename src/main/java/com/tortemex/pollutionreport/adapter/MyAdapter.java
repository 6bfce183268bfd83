/*
 * Restyles the ShareSDK authorization screen when it is created. The logo is hidden and the title
 * bar is shown with a fixed title in black, centred text with 50 px right padding. The bar also
 * gets the app's back icon and top background, and its second child is hidden. The title's current
 * colours are only logged before they are replaced.
 */
package com.tortemex.pollutionreport.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.LogUtil;

public class MyAdapter extends AuthorizeAdapter
{
    public MyAdapter()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        hideShareSDKLogo();
        TitleLayout tl = getTitleLayout();
        tl.setVisibility(View.VISIBLE);
        tl.getTvTitle().setText("\u73AF\u4FDD\u884C\u52A8\u6D3E");
        LogUtil.logDebugTag("MyAdapter ", "---getTextColors" + tl.getTvTitle().getTextColors());
        tl.getTvTitle().setTextColor(Color.parseColor("#000000"));
        tl.getTvTitle().setGravity(Gravity.CENTER);
        tl.getTvTitle().setPadding(0, 0, 50, 0);
        tl.getBtnBack().setImageResource(R.drawable.back);
        tl.getChildAt(1).setVisibility(View.GONE);
        tl.setBackgroundResource(R.drawable.layout_top_bg);
    }
}
