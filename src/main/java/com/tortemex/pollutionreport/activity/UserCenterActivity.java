/*
 * Shows the user center: the saved nickname and avatar, the count fetched from myCountUrl and the
 * upgrade state. It turns taps into navigation, third-party login, logout or an upgrade prompt.
 * Login state is read from AppPreferences at start and cleared there on logout. Several fields and
 * methods are package-private so helpers in this package, such as MyCountListener,
 * GuidResponseHandler and UserCenterHandler, can reach them.
 */
package com.tortemex.pollutionreport.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.tortemex.pollutionreport.R;
import com.tortemex.pollutionreport.api.ApiClient;
import com.tortemex.pollutionreport.api.DeviceUtils;
import com.tortemex.pollutionreport.report.AppPreferences;
import com.tortemex.thirdauth.AuthListener;
import com.tortemex.thirdauth.AuthManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心
 *
 */
public class UserCenterActivity extends Activity implements View.OnClickListener{
	// UI相关
	LinearLayout nickLayout;
	CircleImageView avatarImage;
	private ImageButton topRightButton;
	private LinearLayout backButton;
	private LinearLayout aboutLayout;
	private LinearLayout visionLayout;
	private LinearLayout infoLayout;
	TextView infoNumberText;
	private TextView visionFindText;
	private TextView visionImageText;
	TextView loginText;
	Button exitButton;
	/**
	 * Shown together with exitButton only when a saved nickname and avatar are found at start.
	 */
	ImageView userWidget;
	// 认证管理器
	private AuthListener authListener;
	/**
	 * Created in initData and given GuidCallback in setLoginCallback.
	 */
	private AuthManager loginManager;
	// 网络请求部分
	private String userNick = null;
	String userNickname = null;
	String userIconUrl = null;
	// 其他系统常量
	private String loginType = "weibo";
	String infoNumber = "0";
	// 是否有新版本
	private boolean hasNewVersion = true;

	/**
	 * onClick posts logout message 22 to this handler.
	 */
	public Handler handler = new UserCenterHandler(this);

	// 初始化控件
	private void initViews() {
		// Each id must exist in activity_user_center, since bindListeners and initData use these
		// views right away.
		this.backButton = (LinearLayout) findViewById(R.id.top_backbtn);
		this.aboutLayout = (LinearLayout) findViewById(R.id.mycenter_about);
		this.nickLayout = (LinearLayout) findViewById(R.id.login_nick_text);
		this.visionLayout = (LinearLayout) findViewById(R.id.mycenter_vison);
		this.avatarImage = (CircleImageView) findViewById(R.id.image_avatar);
		this.loginText = (TextView) findViewById(R.id.login_text);
		this.exitButton = (Button) findViewById(R.id.exit_app);
		this.userWidget = (ImageView) findViewById(R.id.image_user_widget);
		this.topRightButton = (ImageButton) findViewById(R.id.imageButton_top_right);
		this.infoLayout = (LinearLayout) findViewById(R.id.mycenter_info);
		this.infoNumberText = (TextView) findViewById(R.id.mycenter_info_number);
		this.visionFindText = (TextView) findViewById(R.id.mycenter_find_vison_text);
		this.visionImageText = (TextView) findViewById(R.id.mycenter_find_vison_image);

	}

	// 绑定事件监听
	private void bindListeners() {
		// All seven views share this activity as listener, and onClick tells them apart by view
		// id.
		this.backButton.setOnClickListener(this);
		this.aboutLayout.setOnClickListener(this);
		this.nickLayout.setOnClickListener(this);
		this.visionLayout.setOnClickListener(this);
		this.exitButton.setOnClickListener(this);
		this.topRightButton.setOnClickListener(this);
		this.infoLayout.setOnClickListener(this);
	}

	// 初始化业务逻辑数据
	private void initData() {
		// Both auth objects are created here, so setAuthCallback and setLoginCallback work only
		// after initData, the order onCreate uses.
		this.authListener = new AuthListener();
		this.authListener.setSsoEnabled(false);
		this.loginManager = new AuthManager();
		// 读取SharedPreferences，判断是否已经保存昵称和头像
		String nickname = AppPreferences.getNick(this);
		String avatarUrl = AppPreferences.getHeadicon(this);
		// Both values must be non-null and non-empty, so a saved nickname with an empty avatar URL
		// keeps the logged-out layout. Disabling the nick row's click stops its tap from starting
		// login again.
		if (nickname != null && avatarUrl != null && !"".equals(nickname) && !"".equals(avatarUrl)) {
			showUserInfo(avatarUrl, nickname);
			this.userWidget.setVisibility(View.VISIBLE);
			this.exitButton.setVisibility(View.VISIBLE);
			this.nickLayout.setClickable(false);
		}
		// When no upgrade is flagged, the version row shows the up-to-date text and hides
		// visionImageText; onClick reads the same flag.
		hasNewVersion = AppPreferences.isUpgrade(this);
		if (!hasNewVersion) {
			this.visionFindText.setText("已是最新版本");
			this.visionImageText.setVisibility(View.GONE);
		}
	}

	private void setAuthCallback() {
		this.authListener.setCallback(new LoginCompleteListener(this));
	}

	private void setLoginCallback() {
		this.loginManager.setListener(new GuidCallback(this));
	}

	// 将用户信息提交服务端
	final void submitUserInfo(String sns, String guid, String pic, String nick) {
		// Passes sns, guid, pic and nick to ApiClient.login, and GuidResponseHandler gets the
		// reply.
		ApiClient.login(this, sns, guid, pic, nick, new GuidResponseHandler(this));
	}

	// 展示用户信息
	public void showUserInfo(String avatar, String nick) {
		// Picasso fetches the avatar asynchronously, so the nickname may appear before the
		// picture.
		Picasso.with(this).load(avatar).into(this.avatarImage);
		this.loginText.setText(nick);
	}

	// 向服务端请求用户信息
	final void requestUserInfo() {
		// Sends the device id and the stored guid to myCountUrl, and MyCountListener handles the
		// reply.
		RequestParams params = new RequestParams();
		params.put("did", DeviceUtils.getDeviceId(this));
		params.put("guid", AppPreferences.getGuid(this));
		ApiClient.postParams(this, ApiClient.myCountUrl, params, new MyCountListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backbtn:
				this.finish();
				this.overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
				break;
			case R.id.imageButton_top_right:
				Intent intent_hot = new Intent(this, HotRecommendActivity.class);
				startActivity(intent_hot);
				this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_not_move);
				break;
			case R.id.mycenter_about:
				Intent intent_about = new Intent(this, AboutActivity.class);
				startActivity(intent_about);
				this.overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_not_move);
				break;
			case R.id.login_nick_text:
				// Relies on the callback set in setAuthCallback, which onCreate runs before any
				// click.
				this.authListener.init(this);
				break;
			case R.id.exit_app:
				// The message is queued before the stored guid, openid, nick, avatar and logged-in
				// flag are cleared. The handler runs it only after onClick returns, so it already
				// sees the cleared values.
				Message msg_exit = new Message();
				msg_exit.what = 22;
				msg_exit.obj = "退出登录";
				this.handler.sendMessage(msg_exit);
				AppPreferences.setGuid(this, "");
				AppPreferences.setOpenid(this, "");
				AppPreferences.setNick(this, "");
				AppPreferences.setHeadicon(this, "");
				AppPreferences.setLoggedIn(this, false);
				break;
			case R.id.mycenter_vison:
				// hasNewVersion is read once in initData, so this branch reflects the state when
				// the screen was created.
				if (!hasNewVersion) {
					Toast.makeText(this, "已经是最新版本啦", Toast.LENGTH_LONG).show();
				} else {
					showUpdateDialog();
				}
				break;
			case R.id.mycenter_info:
				Intent intent_info = new Intent(this, MyInfoListActivity.class);
				startActivity(intent_info);
				this.overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_not_move);
				break;
		}
	}

	// 版本升级对话框
	private void showUpdateDialog() {
		// The positive button goes to DownloadAppDialogListener and the negative one to
		// UpdateTimeDialogListener; outside touches cannot dismiss the dialog, though back still
		// cancels it.
		AlertDialog.Builder alertDialogBuilder_excit = new AlertDialog.Builder(this);
		alertDialogBuilder_excit.setTitle("版本升级");
		alertDialogBuilder_excit.setMessage("检测到最新版本，请及时更新！");
		alertDialogBuilder_excit.setPositiveButton("更新", new DownloadAppDialogListener(this));
		alertDialogBuilder_excit.setNegativeButton("暂不更新", new UpdateTimeDialogListener(this));
		AlertDialog dialog = alertDialogBuilder_excit.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before listeners and data use them, and initData creates the auth
		// objects that the two callback setters configure; the count request goes out last.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_center);
		this.initViews();
		this.bindListeners();
		this.initData();
		this.setAuthCallback();
		this.setLoginCallback();
		requestUserInfo();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity by default; overridePendingTransition after it
		// swaps in activity_not_move and activity_right_out.
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.activity_not_move, R.anim.activity_right_out);
	}

}
