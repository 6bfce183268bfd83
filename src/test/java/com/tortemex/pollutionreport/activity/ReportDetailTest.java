/*
 * Drives the report detail screen in Robolectric against the test server. Reports are created and
 * commented through the app's own CommentPublisher. DetailActivity is then reached by tapping the
 * newest row of MyInfoListActivity, so it starts from the Intent the app itself builds. The tests
 * check the body row, the comment count label, paging by reaching the last row, the page counter
 * stepping back after an empty or failed page, pull-to-refresh returning to page one, and the
 * comment box's length checks. The row, lastRow and pullDown helpers are shared with
 * ReportsListTest.
 */
package com.tortemex.pollutionreport.activity;

import static com.tortemex.pollutionreport.fragments.ReportsListTest.lastRow;
import static com.tortemex.pollutionreport.fragments.ReportsListTest.pullDown;
import static com.tortemex.pollutionreport.fragments.ReportsListTest.report;
import static com.tortemex.pollutionreport.fragments.ReportsListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortemex.pollutionreport.AppTestSupport;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.callback.BooleanCallback;
import com.tortemex.pollutionreport.report.CommentPublisher;
import com.tortemex.ui.pulltorefresh.MyPullToRefreshListView;
import com.tortemex.ui.pulltorefresh.PullItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the report detail page, its comment pages and the comment box. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest extends AppTestSupport {

    @Test
    public void detailShowsTheReportAndItsCommentsAndPostsANewComment() {
        String rid = report("河边的工厂夜里排黑水");
        comment(rid, "早就该管了");
        comment(rid, "我也看到了");
        DetailActivity detail = openDetail();
        ListView list = detail.listView.getRefreshableView();
        // The list holds the report body row, then one row per comment, then one trailing row, so
        // 1 + 2 + 1 = 4 means both comments have arrived.
        await("comments", () -> list.getCount() == 1 + 2 + 1);
        View body = row(list, 0);
        assertEquals("北京网友", text(body, R.id.txt_detail_user_nickname));
        assertEquals("工业污染", text(body, R.id.txt_detail_report_type));
        assertEquals("北京市东城区", text(body, R.id.txt_detail_report_address));
        assertEquals("河边的工厂夜里排黑水", text(body, R.id.txt_detail_report_content));
        assertEquals("评论 (2)", text(detail, R.id.txt_detail_comment));
        // Comments are listed newest first: the second one posted is row 1 and the first is row 2.
        // Each shows the poster's name, a colon, then the text.
        assertEquals("DefaultReporter:我也看到了", text(row(list, 1), R.id.txt_item_detail_list_comment));
        assertEquals("DefaultReporter:早就该管了", text(row(list, 2), R.id.txt_item_detail_list_comment));

        // Tapping the comment entry swaps the bottom bar for the comment box. Sending swaps it
        // back at once, before the post has finished.
        detail.findViewById(R.id.linear_detail_comment_container).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_detail_bottom_comment_container).getVisibility());
        ((EditText) detail.findViewById(R.id.edit_detail_comment)).setText("支持举报");
        detail.findViewById(R.id.btn_detail_comment_send).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_detail_bottom_container).getVisibility());
        // Only the count label waits on the server's answer. After it, the new comment heads the
        // list under 游客, while comments posted through CommentPublisher show DefaultReporter. The
        // body row's own count also reads 3, and the box is emptied.
        await("posted", () -> "评论 (3)".equals(text(detail, R.id.txt_detail_comment)));
        assertEquals("游客:支持举报", text(row(list, 1), R.id.txt_item_detail_list_comment));
        assertEquals("评论 (3)", text(row(list, 0), R.id.txt_detail_body_comment));
        assertEquals("", text(detail, R.id.edit_detail_comment));
    }

    @Test
    public void commentPagesLoadOnTheLastRowAnEmptyPageStepsBackAndAPullStartsAgain() {
        String rid = report("评论很多的举报");
        // Eleven comments with ten per page: the first page gives 1 + 10 + 1 rows, and the label
        // already counts all 11.
        DetailActivity detail = detailWithElevenComments(rid);
        MyPullToRefreshListView pull = detail.listView;
        ListView list = pull.getRefreshableView();
        assertEquals("评论 (11)", text(detail, R.id.txt_detail_comment));

        // Reaching the last row asks for page 2, which holds only the oldest comment. So the rows
        // grow to 1 + 11 + 1, and row 11 is 第1条评论.
        lastRow(pull);
        await("second page", () -> list.getCount() == 1 + 11 + 1);
        assertEquals(2, detail.page);
        assertEquals("DefaultReporter:第1条评论", text(row(list, 11), R.id.txt_item_detail_list_comment));

        // The page counter moves to 3 as soon as the request starts. The empty answer rolls it
        // back to 2 and leaves the 13 rows as they were.
        lastRow(pull);
        assertEquals(3, detail.page);
        await("empty third page", () -> detail.page == 2);
        assertEquals(1 + 11 + 1, list.getCount());

        // A twelfth comment is posted behind the screen. The pull reloads page 1 only: the page is
        // reset to 1, there are 1 + 10 + 1 rows, the new comment is on top and the label reads 12.
        comment(rid, "第12条评论");
        row(list, 0);
        pullDown(pull);
        await("refresh", () -> "评论 (12)".equals(text(detail, R.id.txt_detail_comment)));
        assertEquals(1, detail.page);
        assertEquals(1 + 10 + 1, list.getCount());
        assertEquals("DefaultReporter:第12条评论", text(row(list, 1), R.id.txt_item_detail_list_comment));
    }

    @Test
    public void failedCommentPageClosesTheIndicatorsAndIsAskedForAgain() throws Exception {
        DetailActivity detail = detailWithElevenComments(report("评论页失败的举报"));
        MyPullToRefreshListView pull = detail.listView;
        ListView list = pull.getRefreshableView();
        // footerContent and state are private fields of the pull list, read by reflection so the
        // indicators can be checked directly.
        View footer = ReflectionHelpers.getField(pull, "footerContent");
        String commentGetUrl = ReflectionHelpers.getStaticField(ApiClient.class, "commentGetUrl");
        HttpServer refusing = refusingServer();
        try {
            // The private static commentGetUrl of ApiClient is pointed at refusingServer's
            // address, so the next comment page fails. The footer shows during the load, hides
            // when it fails, and the page stays at 1.
            ReflectionHelpers.setStaticField(ApiClient.class, "commentGetUrl", url(refusing) + "/geti?");
            lastRow(pull);
            assertEquals(View.VISIBLE, footer.getVisibility());
            await("failed page", () -> footer.getVisibility() == View.GONE);
            assertEquals(1, detail.page);

            // With the real URL restored, the same last-row gesture loads page 2. This shows the
            // failed page is asked for again rather than skipped.
            ReflectionHelpers.setStaticField(ApiClient.class, "commentGetUrl", commentGetUrl);
            lastRow(pull);
            await("second page", () -> list.getCount() == 1 + 11 + 1);
            assertEquals(2, detail.page);

            // A failed pull-to-refresh must also take the header from REFRESHING back to RESET.
            ReflectionHelpers.setStaticField(ApiClient.class, "commentGetUrl", url(refusing) + "/geti?");
            row(list, 0);
            pullDown(pull);
            assertEquals(PullItem.REFRESHING, ReflectionHelpers.getField(pull, "state"));
            await("failed refresh", () -> ReflectionHelpers.getField(pull, "state") == PullItem.RESET);
        } finally {
            // Restoring the static URL and stopping the server in finally keeps a failed assertion
            // from leaving later tests pointed at the refusing server.
            ReflectionHelpers.setStaticField(ApiClient.class, "commentGetUrl", commentGetUrl);
            refusing.stop(0);
        }
    }

    @Test
    public void detailWithoutAReportShowsItsRowWithoutPhotos() {
        // Built with no Intent, so no report is loaded. The body row still exists, with both the
        // single photo and the photo grid GONE.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
        View body = row(detail.listView.getRefreshableView(), 0);
        assertEquals(View.GONE, body.findViewById(R.id.img_detail_single_pic).getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.grid_detail_mutil_pics).getVisibility());
    }

    @Test
    public void commentBoxRefusesEmptyAndOverlongCommentsAndSendsTwoHundred() {
        report("评论框的检查");
        DetailActivity detail = openDetail();
        // 评论 (0) marks the first load as done for a report with no comments. Tapping that label
        // also opens the comment box.
        await("comments loaded", () -> "评论 (0)".equals(text(detail, R.id.txt_detail_comment)));
        View commentBar = detail.findViewById(R.id.linear_detail_bottom_comment_container);
        EditText box = detail.findViewById(R.id.edit_detail_comment);
        View send = detail.findViewById(R.id.btn_detail_comment_send);
        detail.findViewById(R.id.txt_detail_comment).performClick();

        // An empty send shows a toast and leaves the box open.
        send.performClick();
        assertEquals("说点儿什么吧O(∩_∩)O~", lastToast());
        assertEquals(View.VISIBLE, commentBar.getVisibility());

        // Replacing the NUL characters of a fresh 200-character array gives 200 copies of 好.
        // Appending "!" makes 201, one over the limit.
        String twoHundred = new String(new char[200]).replace('\0', '好');
        box.setText(twoHundred + "!");
        assertEquals("评论字数过长，请200字以内O(∩_∩)O~~", lastToast()); // warned while typing
        // The toast is reset so the next assertion proves the send tap warns again by itself. The
        // text is kept at 201 characters rather than trimmed.
        ShadowToast.reset();
        send.performClick();
        assertEquals("评论字数过长，请200字以内O(∩_∩)O~~", lastToast());
        assertEquals(View.VISIBLE, commentBar.getVisibility());
        assertEquals(201, box.getText().length());

        ShadowToast.reset();
        // Exactly 200 characters raises no toast, and sending hides the box.
        box.setText(twoHundred);
        assertNull(lastToast());
        send.performClick();
        assertEquals(View.GONE, commentBar.getVisibility());
        await("posted", () -> "评论 (1)".equals(text(detail, R.id.txt_detail_comment)));
        // Only the 200-character comment reached the comment service.
        pullDown(detail.listView);
        await("reloaded", () -> detail.listView.getRefreshableView().getCount() == 1 + 1 + 1
                && text(row(detail.listView.getRefreshableView(), 1), R.id.txt_item_detail_list_comment).startsWith("DefaultReporter:"));
        assertEquals("评论 (1)", text(detail, R.id.txt_detail_comment));
    }

    /** Opens the newest of this device's reports from its row in the own list. */
    private static DetailActivity openDetail() {
        // Waits until the own list has more than one child. It then taps the detail button of row
        // 0 and builds DetailActivity from the Intent that tap started.
        MyInfoListActivity own = Robolectric.buildActivity(MyInfoListActivity.class).setup().get();
        await("own list", () -> own.findViewById(R.id.list_pull_to_refresh) != null
                && ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView().getChildCount() > 1);
        ListView list = ((MyPullToRefreshListView) own.findViewById(R.id.list_pull_to_refresh)).getRefreshableView();
        list.getChildAt(0).findViewById(R.id.btn_detail_menu).performClick();
        Intent intent = nextStarted(own);
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Comments the report eleven times and opens it, its first page of ten comments loaded. */
    private static DetailActivity detailWithElevenComments(String rid) {
        // Posted one at a time in order 1 to 11, each waiting for success, so their order on the
        // server follows i.
        for (int i = 1; i <= 11; i++) {
            comment(rid, "第" + i + "条评论");
        }
        DetailActivity detail = openDetail();
        await("first page", () -> detail.listView.getRefreshableView().getCount() == 1 + 10 + 1);
        return detail;
    }

    /** Posts a comment on a report through the app's publisher. */
    private static void comment(String rid, String content) {
        // A one-element array lets the anonymous callback write the outcome. onFailure leaves it
        // false, so a failed post never satisfies the wait.
        boolean[] done = new boolean[1];
        new CommentPublisher().publish(RuntimeEnvironment.getApplication(), rid, "举报", content, new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                done[0] = result;
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
            }
        });
        await("comment " + content, () -> done[0]);
    }
}
