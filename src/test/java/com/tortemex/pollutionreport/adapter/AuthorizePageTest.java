package com.tortemex.pollutionreport.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.TitleLayout;

/** Job 17: the app's restyling of ShareSDK's authorize page title bar. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizePageTest extends AppTestSupport {

    @Test
    public void titleBarShowsAppTitleBackIconAndNoDivider() {
        ShareSDK.initSDK(RuntimeEnvironment.getApplication());
        MyAdapter adapter = new MyAdapter();
        adapter.onCreate();
        TitleLayout title = adapter.getTitleLayout();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("环保行动派", title.getTvTitle().getText().toString());
        assertEquals(Color.BLACK, title.getTvTitle().getCurrentTextColor());
        assertEquals(Gravity.CENTER, title.getTvTitle().getGravity());
        assertEquals(50, title.getTvTitle().getPaddingRight());
        assertEquals(R.drawable.back, shadowOf(title.getBtnBack().getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, title.getChildAt(1).getVisibility());
        assertEquals(R.drawable.layout_top_bg, shadowOf(title.getBackground()).getCreatedFromResId());
    }
}
