/*
 * Shows one report with its comments in a pull-to-refresh list, with a bottom bar for supporting
 * the report or writing a comment. The report and two picture lists arrive as intent extras.
 * Comments are fetched page by page through CommentLoader, whose CommentLoadListener is told the
 * page index, while the refresh and last-item listeners call back into reload and loadNextPage.
 * Tapping the comment area swaps the support/comment bar for an input bar; back or sending swaps
 * it back. Support toggles are recorded in AppPreferences, and adding one is also sent through
 * ApiClient.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.adapter.ReportDetailAdapter;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.api.DisplayUtils;
import com.tortemex.pollutionreport.model.ExposureModel;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.pollutionreport.report.CommentLoader;
import com.tortemex.pollutionreport.report.CommentPublisher;
import com.tortemex.pollutionreport.widget.Callback;
import com.tortemex.pollutionreport.widget.CommentEditText;
import com.tortemex.ui.pulltorefresh.LoadingState;
import com.tortemex.ui.pulltorefresh.MyPullToRefreshListView;

import java.util.ArrayList;

public class DetailActivity extends Activity implements View.OnClickListener,
		Callback {
	/**
	 * The activity itself, used as the Context for loaders, animations, toasts and preferences.
	 */
	Context context = this;

	/**
	 * The support/comment bar. bottomCommentContainer is the input bar. onClick, onBackPressed and
	 * sendComment keep just one of the two visible.
	 */
	LinearLayout bottomContainer;
	LinearLayout bottomCommentContainer;
	private LinearLayout backButton;
	private LinearLayout supportContainer;
	private LinearLayout commentContainer;
	private LinearLayout shadowView;
	private ImageView supportIcon;
	TextView supportText;
	private ImageView commentIcon;
	TextView commentText;
	private TextView titleView;

	CommentEditText commentEdit;
	private Button sendButton;

	MyPullToRefreshListView listView;
	ReportDetailAdapter adapter;

	/**
	 * Stays null when the intent has no extras; loadComments and the label setup check for that.
	 */
	ExposureModel report;
	private ArrayList supportPics;
	private ArrayList otherPics;

	private CommentLoader commentLoader;

	private String[] sampleComments = { "XX:佩服你的勇气", "SS回复:环境是每个人的事业",
			"XX:佩服你的勇气", "SS回复:环境是每个人的事业", "XX:佩服你的勇气", "XX:佩服你的勇气",
			"SS回复:环境是每个人的事业", "XX:佩服你的勇气", "SS回复:环境是每个人的事业" };
	ArrayList comments;
	/**
	 * Pages are 1-based: initData and reload set 1, and loadNextPage receives the next index from
	 * its caller.
	 */
	int page = 0;
	// commentTotal is shown in the labels; loadedCommentTotal keeps the total of the last page-1 load.
	int commentTotal;
	int loadedCommentTotal;
	/**
	 * "-1" until the first support tap, then "1" after adding support or "0" after removing it. It
	 * is saved together with the count by saveSupportData.
	 */
	private String supportFlag = "-1";

	/**
	 * Created once with this activity and attached to commentEdit in bindListeners.
	 */
	private TextWatcher commentWatcher = new CommentLengthWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			report = extra.getParcelable("expModel");
			supportPics = extra.getStringArrayList("Spics");
			otherPics = extra.getStringArrayList("Lpics");
			// The picture lists passed under "Spics" and "Lpics" are set on the report, replacing
			// whatever it carried.
			report.setPics(supportPics);
			report.setBPics(otherPics);
		}

		// initData must run before initViews: it creates the comments list that the adapter is
		// built with, and it starts the page-1 load.
		initData();
		initViews();
		bindListeners();

		// The support/comment bar slides in when the screen opens.
		bottomContainer.clearAnimation();
		bottomContainer.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.layout_bottom_comment_in));
	}

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.backbtn);
		titleView = (TextView) findViewById(R.id.top_title);
		supportIcon = (ImageView) findViewById(R.id.img_detail_support);
		supportText = (TextView) findViewById(R.id.txt_detail_support);
		commentIcon = (ImageView) findViewById(R.id.img_detail_comment);
		commentText = (TextView) findViewById(R.id.txt_detail_comment);
		bottomContainer = (LinearLayout) findViewById(R.id.linear_detail_bottom_container);
		bottomCommentContainer = (LinearLayout) findViewById(R.id.linear_detail_bottom_comment_container);
		shadowView = (LinearLayout) findViewById(R.id.linear_shadow);
		commentEdit = (CommentEditText) findViewById(R.id.edit_detail_comment);
		sendButton = (Button) findViewById(R.id.btn_detail_comment_send);
		supportContainer = (LinearLayout) findViewById(R.id.linear_detail_support_container);
		commentContainer = (LinearLayout) findViewById(R.id.linear_detail_comment_container);
		listView = (MyPullToRefreshListView) findViewById(R.id.list_detail_pull_to_refresh);

		titleView.setVisibility(View.VISIBLE);
		titleView.setText("详情");
		if (null != report) {
			// The label format "支持 (N)" matters: onClick parses N back out from between the
			// parentheses.
			supportText.setText("支持" + " (" + report.getFav() + ")");
		}
		// The footer is prepared here so that loadNextPage can show its loading state.
		listView.initFooter();
		listView.setShowIndicator(false);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setPullToRefreshScrollListener(new PullStateListener(this));
		listView.setOnLastItemVisibleListener(new LoadMoreListener(this));
		adapter = new ReportDetailAdapter(context, report, comments);
		listView.setAdapter(adapter);
		shadowView.setOnTouchListener(new DetailTouchListener(this));
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
		commentText.setOnClickListener(this);
		supportIcon.setOnClickListener(this);
		supportText.setOnClickListener(this);
		// Layout changes of the comment box come back to call().
		commentEdit.setOnEditLayoutChangeListener(this);
		sendButton.setOnClickListener(this);
		supportContainer.setOnClickListener(this);
		commentContainer.setOnClickListener(this);
		commentEdit.addTextChangedListener(commentWatcher);
	}

	private void initData() {
		if (null == comments) {
			comments = new ArrayList();
		}
		commentLoader = new CommentLoader();
		page = 1;
		loadComments(page);
	}

	private void loadComments(int pageIndex) {
		// Without a report, nothing is requested and the list stays empty.
		if (report != null) {
			commentLoader.load(context, report.getReportId(), pageIndex,
					new CommentLoadListener(this, pageIndex));
		}
	}

	final void reload() {
		page = 1;
		loadComments(page);
	}

	/**
	 * The footer shows the loading state before the request is made.
	 */
	final void loadNextPage(int pageIndex) {
		listView.setFooterState(LoadingState.ISLOADING);
		listView.showFooter();
		loadComments(pageIndex);
	}

	@Override
	public void onBackPressed() {
		// While the input bar is open (input bar visible, main bar gone), back closes it and
		// restores the main bar instead of leaving. Otherwise the screen finishes with a slide-out
		// to the right.
		if (bottomCommentContainer.getVisibility() == View.VISIBLE
				&& bottomContainer.getVisibility() == View.GONE) {
			bottomCommentContainer.clearAnimation();
			bottomCommentContainer.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.layout_bottom_comment_out));
			bottomCommentContainer.setVisibility(View.GONE);
			bottomContainer.clearAnimation();
			bottomContainer.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.layout_bottom_comment_in));
			bottomContainer.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
			finish();
			overridePendingTransition(0, R.anim.activity_right_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks in preferences that a detail screen is open, on every resume.
		AppPreferences.setOpenDetail(context, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			overridePendingTransition(0, R.anim.activity_right_out);
			break;
		case R.id.btn_detail_comment_send:
			String comment = commentEdit.getText().toString();
			if (!TextUtils.isEmpty(comment)) {
				// The limit counts UTF-16 chars, not a weighted length. The break skips sending
				// and leaves the input bar open.
				if (comment.length() > 200) {
					Toast.makeText(context, "评论字数过长，请200字以内O(∩_∩)O~~",
							Toast.LENGTH_SHORT).show();
					break;
				}
				sendComment(comment);
			} else {
				Toast.makeText(context, "说点儿什么吧O(∩_∩)O~", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.linear_detail_support_container:
		case R.id.img_detail_support:
		case R.id.txt_detail_support:
			// Whether this device already supports the report is looked up by report id, guid and
			// device id.
			boolean isSupported = AppPreferences.isSupported(context,
					report.getReportId(), report.getGuid(),
					DeviceUtils.getDeviceId(context));
			if (isSupported) {
				String supportLabel = supportText.getText().toString();
				// The current count is read from the label, for example "支持 (12)" gives "12";
				// removing support then sets both the report's fav and the label to 11.
				String currentSuppNum = supportLabel.substring(supportLabel.indexOf("(") + 1,
						supportLabel.indexOf(")"));
				supportFlag = "0";
				report.setFav((Integer.parseInt(currentSuppNum) - 1) + "");
				supportText.setText("支持" + " ("
						+ (Integer.parseInt(currentSuppNum) - 1) + ")");
				// Removing support is only local; this branch makes no server call.
				AppPreferences.removeSupported(context, report.getReportId());
			} else {
				String supportLabel = supportText.getText().toString();
				String currentSuppNum = supportLabel.substring(supportLabel.indexOf("(") + 1,
						supportLabel.indexOf(")"));
				supportFlag = "1";

				supportIcon.clearAnimation();
				supportIcon.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.support_anim));
				// Adding support with a label of 12 sets fav to 13 but leaves the label unchanged
				// here; SupportCallback receives the old count "12".
				report.setFav((Integer.parseInt(currentSuppNum) + 1) + "");
				ApiClient.addFavorite(context, report.getReportId(),
						DeviceUtils.getDeviceId(context),
						new SupportCallback(this, currentSuppNum));
			}
			// Both branches save the new fav value and flag under the report id.
			AppPreferences.saveSupportData(context, report.getReportId(),
					report.getFav(), supportFlag);
			break;
		case R.id.linear_detail_comment_container:
		case R.id.img_detail_comment:
		case R.id.txt_detail_comment:
			bottomContainer.clearAnimation();
			bottomContainer.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.layout_bottom_comment_out));
			bottomContainer.setVisibility(View.GONE);
			bottomCommentContainer.clearAnimation();
			bottomCommentContainer.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.layout_bottom_comment_in));
			bottomCommentContainer.setVisibility(View.VISIBLE);
			showCommentInput();
			break;
		default:
			break;
		}
	}

	/**
	 * Publishes with a fixed type string, then hides the keyboard and restores the main bar at
	 * once, without waiting for CommentPostCallback. The input bar is hidden without its out
	 * animation.
	 */
	private void sendComment(String comment) {
		CommentPublisher publisher = new CommentPublisher();
		if (report != null) {
			publisher.publish(context, report.getReportId(), "举报", comment,
					new CommentPostCallback(this, comment));
		}

		hideCommentInput();
		if (bottomCommentContainer.getVisibility() == View.VISIBLE
				&& bottomContainer.getVisibility() == View.GONE) {
			bottomCommentContainer.setVisibility(View.GONE);
			bottomContainer.clearAnimation();
			bottomContainer.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.layout_bottom_comment_in));
			bottomContainer.setVisibility(View.VISIBLE);
		}
	}

	private void showCommentInput() {
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput brings the keyboard up, and the edit box is then made focusable and
		// focused to receive the typing.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.findFocus();
		commentEdit.requestFocus();
	}

	final void hideCommentInput() {
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while an input method is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * previousY and currentY are updated by call(). firstVisibleItem and visibleItemCount are
	 * package-private and are not written here.
	 */
	int previousY;
	int currentY;
	int firstVisibleItem;
	int visibleItemCount;

	// Remembers the comment box's last two vertical screen positions.
	@Override
	public void call() {
		int[] location = DisplayUtils.getLocationOnScreen(commentEdit);
		previousY = currentY;
		currentY = location[1];
	}
}
