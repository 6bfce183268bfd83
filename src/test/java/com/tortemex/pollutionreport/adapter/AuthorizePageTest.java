/*
 * Checks the login path from the user centre through ShareSDK's authorize page. A SinaWeibo
 * account is first prepared through ShareSDK.signIn, then the user centre opens the page, and the
 * test checks how the title bar is styled. It then backs out without logging in, reopens the page
 * and authorizes. openAuthorizePage and authorize come from UserCenterTest; idle, await and text
 * come from AppTestSupport. The cancelled attempt must come first: only then does the empty guid
 * show that backing out stored nothing.
 */
package com.tortemex.pollutionreport.adapter;

import static com.tortemex.pollutionreport.activity.UserCenterTest.authorize;
import static com.tortemex.pollutionreport.activity.UserCenterTest.openAuthorizePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.activity.UserCenterActivity;
import com.tortemex.pollutionreport.activity.UserCenterTest;
import com.tortemex.pollutionreport.report.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.ShareSDKUIShell;
import cn.sharesdk.framework.TitleLayout;

/** Job 17: ShareSDK's authorize page, opened by the user centre's login, restyled by MyAdapter. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizePageTest extends AppTestSupport {

    @Test
    public void loginOpensPageWithAppTitleBarBackCancelsAndAuthorizeLogsIn() {
        // The nanoTime suffix makes the uid and token differ on each run, so they don't repeat an
        // account from an earlier test in the same process.
        String uid = "wb" + System.nanoTime();
        ShareSDK.signIn("SinaWeibo", uid, "赵六", UserCenterTest.AVATAR, "token-" + uid);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ShareSDKUIShell page = openAuthorizePage(center);

        ViewGroup content = page.findViewById(android.R.id.content);
        // The title bar is found by its position, as the first child of the first child of the
        // content view. If the page's layout changes, this cast fails before any of the asserts
        // run.
        TitleLayout title = (TitleLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("环保行动派", title.getTvTitle().getText().toString());
        assertEquals(Color.BLACK, title.getTvTitle().getCurrentTextColor());
        assertEquals(Gravity.CENTER, title.getTvTitle().getGravity());
        assertEquals(50, title.getTvTitle().getPaddingRight());
        assertEquals(R.drawable.back, shadowOf(title.getBtnBack().getDrawable()).getCreatedFromResId());
        // The title bar's second child must be hidden after the restyle.
        assertEquals(View.GONE, title.getChildAt(1).getVisibility());
        assertEquals(R.drawable.layout_top_bg, shadowOf(title.getBackground()).getCreatedFromResId());

        // Backing out must finish the page; idle() then runs the posted callbacks, so the user
        // centre's label and stored guid show the state after the cancel.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        idle();
        assertEquals("新浪微博账号登录", text(center, R.id.login_text));
        assertEquals("", AppPreferences.getGuid(center));

        // openAuthorizePage is called again, so authorize acts on a freshly opened page, not the
        // finished one.
        authorize(openAuthorizePage(center));
        // Login completes asynchronously, so the wait polls until a guid is stored and the
        // logged-in flag is set. Only then does the label switch to the account's nickname.
        await("guid", () -> !AppPreferences.getGuid(center).isEmpty() && AppPreferences.isLoggedIn(center));
        assertEquals("赵六", text(center, R.id.login_text));
    }
}
