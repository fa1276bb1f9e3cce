/*
 * Shows one special (a course album) taken from the intent's "data" extra: a video area that plays
 * URLs handed to play(), three tabs of fragments with a sliding underline, a favourite toggle, a
 * "more" popup and a buy dialog. onCreate starts two network requests: one for the preview length,
 * one for the album details, which set the favourite state, price and is_play_all flag. When a
 * video is prepared, handler checks its position once a second and, if is_play_all is "0", stops
 * it past playTime seconds and shows the buy view. A double tap on the video area switches between
 * portrait and landscape full screen.
 */
package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.special;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.R;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.activity.LoginActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.bean.Special;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.common.MyConfig;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.CommentFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.fragment.DetailsFragment;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.JsonDataListener;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.http.NetComTools;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.course.NoteActivity;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.moudle.owner.OwnerBuyShoppingDialog;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.IsNet;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.PreferenceUtil;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.ToastUtils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.Utils;
import com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.utils.WiFiUtils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.CenterLayout;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDetailsActivity extends FragmentActivity implements View.OnClickListener,   MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	/**
	 * Static, so it holds the Special of the most recently created instance; onCreate overwrites
	 * it from the intent.
	 */
	public static Special params;
	private TextView[] navbar;
	private TextView back_btn, title_bar;

	/**
	 * ARGB text colours for the unselected and the selected tab.
	 */
	private int color = 0xff414443;
	private int sectled_color = 0xff2069cf;

	private FragmentManager fm;
	/**
	 * Created lazily by setTab, then hidden and shown rather than replaced.
	 */
	private Fragment section, comment, details;			//fragment

	/**
	 * Order fixes the tab indices 0, 1, 2 used by setTab and moveLine.
	 */
	private int[] textID = { R.id.zhangjie, R.id.dianping, R.id.xiangqing };
	private PopupWindow popupWindow;
	private TextView tv_pop_biji, tv_pop_fenxiang, tv_more;
	private ImageView like_btn;
	private boolean is_collect = false;

	private ImageView bottom_img;
	/**
	 * offset is the left margin that centres the cursor bitmap in a third of the screen; bmpW is
	 * that bitmap's width; currIndex is the tab the cursor now sits under.
	 */
	private int offset;
	private int currIndex, bmpW;

	private LinearLayout ll_tab; /*底部总布局*/
	private RelativeLayout rl_title;/*顶部总布局*/
	private FrameLayout llVideo;
	private TextView tv_buy;

	private VideoView mVideoView;
	/**
	 * Only mc is attached to the VideoView; it starts hidden and is shown at the first buffering
	 * end. controller is anchored but never attached.
	 */
	private MediaController controller, mc;


	private String videoUrl;
	private Uri uri;
	/**
	 * True while full screen; flipped by each detected double tap.
	 */
	private boolean isquanping = false;
	/**
	 * Starts as the "***" placeholder from initData until the details request or setPayMoney
	 * replaces it; passed to the buy dialog.
	 */
	private String payMoney;

	private ProgressBar pb;
	private TextView downloadRateView, loadRateView;





	/**
	 * Preview length in seconds from the server; stays 0 until that response arrives or if it
	 * fails.
	 */
	private int playTime;
	private String isBuy;
private	Thread reserveThread;
	private Thread netRetryThread;
	private Thread spareThread;
	/**
	 * "0" enables the preview limit; while null, before the details arrive, the position check
	 * does nothing.
	 */
	private String is_play_all;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored: setTab adds them anew, so restored ones would lie under them.
		super.onCreate(null);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_details_layout);
		fm = getSupportFragmentManager();
		// A missing extra leaves this null, and initData and initCollect dereference it.
		params = (Special) getIntent().getSerializableExtra("data");
		// The views must exist before initData and initCollect fill them, and initImage must set
		// offset and bmpW before any moveLine call.
		getPlayTime();
		initView();
		initPopUpWindow();
		ToastUtils.show(this, "双击视频切换全屏播放");
		// The network toasts only warn; both requests are still made.
		if(IsNet.isNets(this)){
			if (!WiFiUtils.isWifi(this)) {
				ToastUtils.show(this, "请注意,当前网络不是WiFi!");
			}
		}else {
			ToastUtils.show(this, "没有连接到网络！");
		}

		initImage();
		initData();
		initCollect();
		// Shows the chapter tab; the cursor already sits at the offset that initImage applied,
		// matching currIndex 0.
		setTab(0);
	}

	/**获取播放时间*/
	public void getPlayTime(){
		// The response's integer "data" is the preview length in seconds. A failure or parse error
		// leaves playTime at 0, so a limited video stops at the first check after its position
		// passes 0.
		HttpUtils utils = new HttpUtils();
		String url = MyConfig.PLAY_TIME();

		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					playTime = json.getInt("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void initCollect() {
		// Details URL: endpoint, then the token query string, then "&id=" and the album id.
		String url = MyConfig.SPECIAL_DETAILS_URL() +  Utils.getTokenString(this) +  "&id=" + params.getId();
		getSpecialDetails(url);
	}

	/**
	 * When offline, a background thread waits until the network returns and then retries with the
	 * same url; onDestroy interrupts it.
	 */
	private void getSpecialDetails(final String url) {
		try{
			if(!IsNet.isNets(this)){
				netRetryThread = new Thread(){
					@Override
					public void run() {
						// Polls connectivity with no pause between calls; interruption is checked
						// only after a failed poll.
						while(true){
							boolean isNets = IsNet.isNets(SpecialDetailsActivity.this);
							if(isNets){
								break;
							}
							if(isInterrupted()){
								return;
							}
						}
						// Runs again on this worker thread; with the network back it takes the
						// request branch.
						getSpecialDetails(url);
					}
				};
				netRetryThread.start();
			}else {
				NetComTools.getInstance(this).getNetJson(url, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Only code 0 with non-null data updates anything; other codes and
							// OnError change nothing, so the price and favourite state keep their
							// defaults.
							if (jsonObject.getInt("code") == 0) {
								if (jsonObject.get("data") != JSONObject.NULL) {
							special = new Special(jsonObject.getJSONObject("data"));
								// A missing "is_play_all" throws JSONException here, after special
								// has already been replaced, so setSpecialDetails is skipped.
								is_play_all = jsonObject.getJSONObject("data").getString("is_play_all");
									setSpecialDetails();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private Special special;
	/**
	 * Requires special to be set; it is only called right after a successful parse.
	 */
	protected void setSpecialDetails() {
		setCollectState(special.getIscollect() != 0);
		payMoney  = special.getMoney_data().get("price").toString();
	}

	private void initPopUpWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_more_layout, null);
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the outside-touch setting dismiss the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);// 设置popwindow之外可以点击
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		tv_pop_biji = (TextView) view.findViewById(R.id.tv_pop_biji);
		tv_pop_fenxiang = (TextView) view.findViewById(R.id.tv_pop_fenxiang);

		tv_pop_biji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(SpecialDetailsActivity.this, NoteActivity.class);
				Bundle bundle = new Bundle();
				// Passes the intent's original extra, not the static params.
				bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		tv_pop_fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);
		title_bar = (TextView) findViewById(R.id.title_bar);
		like_btn = (ImageView) findViewById(R.id.like_btn);
		bottom_img = (ImageView) findViewById(R.id.cursor);

		Vitamio.isInitialized(getApplicationContext());
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		llVideo = (FrameLayout) findViewById(R.id.ll);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ll_tab = (LinearLayout) findViewById(R.id.ll_tab);

		// mHits keeps the last two tap times: shift left, append now. A double tap is when the
		// older one is within 500 ms: taps at 1000 and 1400 ms give 1000 ≥ 900, so the mode
		// toggles; taps at 1000 and 1700 give 1000 < 1200, so nothing happens. The array is not
		// cleared, so a third quick tap toggles again.
		final long[] mHits = new long[2];
		llVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				if (mHits[0] >= (SystemClock.uptimeMillis() - 500)){
					if (isquanping) {
						shuping();
					}else {
						quanping();
					}
					isquanping = !isquanping;
				}

			}
		});

		tv_buy = (TextView) findViewById(R.id.tv_buy);

		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);

		controller = new MediaController(this);
		mc = new MediaController(this,true ,llVideo);

		mVideoView.setMediaController(mc);

		// Stays hidden until buffering ends in onInfo.
		mc.setVisibility(View.GONE);
		controller.setAnchorView(mVideoView);// 显示播放时间，长度等等信息
		mVideoView.requestFocus();// 获得焦点
		mVideoView.setOnInfoListener(this);

		mVideoView.setOnBufferingUpdateListener(this);
		// Each prepared source starts a new round of preview checks through message 0.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
				handler.sendEmptyMessage(0);
			}
		});

		final int length = textID.length;
		navbar = new TextView[length];

		for (int i = 0; i < length; i++) {
			navbar[i] = (TextView) findViewById(textID[i]);
			navbar[i].setOnClickListener(this);
		}
	}

	/**
	 * While the position is under the limit, re-posts itself every 1000 ms, so the stop lands up
	 * to about a second late. Example: playTime 30 stops at the first tick past 30000 ms. When
	 * is_play_all isn't "0" it posts nothing more, so details that arrive later do not restart the
	 * check.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if ("0".equals(is_play_all)) {
				/*当前播放位置大于播放时间，则停止播放*/
				if (mVideoView.getCurrentPosition() > playTime * 1000) {
					tv_buy.setVisibility(View.VISIBLE);
					// The buy view stays visible until play() hides it for the next source.
					mVideoView.stopPlayback();
				} else {
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	/**竖屏播放*/
	public void shuping() {
		// Undoes quanping: portrait, title and tabs back, full-screen flag cleared.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rl_title.setVisibility(View.VISIBLE);
		ll_tab.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) llVideo.getLayoutParams();
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		// Both the frame and the VideoView inside the CenterLayout are resized, since each has its
		// own layout params. Height is 200 dp, e.g. 400 px at density 2.
		llParams.width = width;
		llParams.height = (int) (200 * density);

		llVideo.requestLayout();

		CenterLayout.LayoutParams lp = (CenterLayout.LayoutParams) mVideoView.getLayoutParams();
		lp.width = width;
		lp.height = (int) (200 * density);

		mVideoView.requestLayout();

	}
	/**全屏播放*/
	public void quanping() {
		// Hides the title bar and tabs and sizes both the frame and the video to the display size
		// read right after requesting landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		rl_title.setVisibility(View.GONE);
		ll_tab.setVisibility(View.GONE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag, flag); // Set the flag
		RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) llVideo.getLayoutParams();
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		llParams.width = width;
		llParams.height = height;

		llVideo.requestLayout();
		CenterLayout.LayoutParams lp = (CenterLayout.LayoutParams) mVideoView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mVideoView.requestLayout();

	}
	public void initImage() {
		bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.bottom_img).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: screenW 1080 and bmpW 60 give (360 − 60) / 2 = 150 px on each side of the
		// cursor.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		bottom_img.setImageMatrix(matrix);
	}

	private void initData() {
		title_bar.setText(params.getAlbum_title());
		back_btn.setOnClickListener(this);
		like_btn.setOnClickListener(this);
		payMoney = "***";
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_more:	
			more();
			break;
		case R.id.like_btn:
			// A missing or empty token sends the user to login instead of toggling.
			String token = PreferenceUtil.getInstance(this).getString("oauth_token", null);
			if (TextUtils.isEmpty(token)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				collect();
			}
			break;
		case R.id.zhangjie:
			// Tab ids map as chapters 0, comments 1, details 2, the same order as textID.
			setTab(0);
			moveLine(0);
			break;
		case R.id.xiangqing:
			setTab(2);
			moveLine(2);
			break;
		case R.id.dianping:
			setTab(1);
			moveLine(1);
			break;
		}
	}
	private void more() {
		popupWindow.showAsDropDown(tv_more);
	}
	private void moveLine(int i) {
		navbar[i].setTextColor(sectled_color);
		final int length = navbar.length;
		for (int j = 0; j < length; j++) {
			if (j != i) {
				navbar[j].setTextColor(color);
			}
		}
		// One tab's width in pixels, 2 × offset + bmpW, e.g. 360 with the numbers above. The
		// translation is relative to the matrix offset, so moving from tab 0 to tab 2 goes from 0
		// to 720; fill-after keeps the cursor there.
		int one = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(currIndex * one, i * one, 0, 0);
		currIndex = i;
		animation.setFillAfter(true);
		animation.setDuration(200);
		bottom_img.startAnimation(animation);
	}

	private void setTab(int i) {
		// Hides every created fragment, then adds the chosen one on its first visit or shows it,
		// so each is added to details_content at most once.
		FragmentTransaction transaction = fm.beginTransaction();
		if (section != null) {
			transaction.hide(section);
		}

		if (comment != null) {
			transaction.hide(comment);
		}
		if (details != null) {
			transaction.hide(details);
		}
		switch (i) {

		case 0:
			if (section == null) {
				section = SpecialSectionFragment.getInstance(this);
				transaction.add(R.id.details_content, section);
			} else {
				transaction.show(section);
			}
			break;

		case 1:
			if (comment == null) {
				comment = CommentFragment.getInstance(this);
				transaction.add(R.id.details_content, comment);
			} else {
				transaction.show(comment);
			}
			break;

		case 2:
			if (details == null) {
				details = DetailsFragment.getInstance(this);
				transaction.add(R.id.details_content, details);
			} else {
				transaction.show(details);
			}
			break;
		}
		transaction.commit();

	}

	/**
	 * Same effect as tapping the chapter tab.
	 */
	public void study(View v) {
		setTab(0);
		moveLine(0);
	}

	/**
	 * Without a token, opens login. Otherwise opens the buy dialog with the current payMoney,
	 * which is still "***" if the details have not arrived.
	 */
	public void shoppingCaht(View v) {
		String token = PreferenceUtil.getInstance(this).getString("oauth_token", null);
		if (TextUtils.isEmpty(token)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			OwnerBuyShoppingDialog obsd = new OwnerBuyShoppingDialog(this, false);

			obsd.setPayMoney(payMoney);
			obsd.setPayIds(params.getId() + "");

			obsd.show();
		}

	}

	private void collect() {
		// Flips the state and icon before the request; type=1 adds the favourite, type=0 removes
		// it.
		is_collect = !is_collect;
		if (is_collect) {
			like_btn.setBackgroundResource(R.mipmap.like_pressed);
			is_collect = true;
		} else {
			like_btn.setBackgroundResource(R.mipmap.like);
			is_collect = false;
		}

		String url = MyConfig.COLLECT_COURSES_URL() + Utils.getTokenString(this);
		if (is_collect) {
			url += "&type=1";
		} else {
			url += "&type=0";
		}
		url += "&sctype=1";
		url += "&source_id=" + params.getId();
		ccllect(url);
	}

	public void ccllect(final String path) {
		try{
			// When offline nothing is sent, but the flip done in collect stays.
			if(IsNet.isNets(this)) {
				NetComTools.getInstance(this).getNetJson(path, new JsonDataListener() {
					@Override
					public void OnReceive(JSONObject jsonObject) {
						try {
							// Code 0 re-applies the already flipped state. Any other code shows
							// the server message and leaves the flip in place.
							if (jsonObject.getInt("code") == 0) {
								setCollectState(is_collect);
							}else{
								String msg = jsonObject.getString("message");
								Toast.makeText(SpecialDetailsActivity.this, msg ,Toast.LENGTH_LONG ).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnError(String error) {

					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the icon and is_collect in step; used by both the details response and the collect
	 * response.
	 */
	public void setCollectState(boolean type) {
		if (type) {
			like_btn.setBackgroundResource(R.mipmap.like_pressed);
			is_collect = true;
		} else {
			like_btn.setBackgroundResource(R.mipmap.like);
			is_collect = false;
		}
	}

	protected void onPause() {
		super.onPause();

	}

	protected void onResume() {
		super.onResume();
	}

	/** Ends the offline retry and the preview check, which would otherwise outlive the screen. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netRetryThread != null) {
			netRetryThread.interrupt();
		}
		handler.removeMessages(0);
	}

	public void play(String url) {
		   // Stops the current source before setting the new one. The prepared listener from
		   // initView then restarts the preview check.
		   mVideoView.stopPlayback();
				uri = Uri.parse(url);
					mVideoView.setVideoURI(uri);
		tv_buy.setVisibility(View.GONE);
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public  Handler specialHandler =new Handler(){
		private static final int DETAIL_SUCCESS = 1;
		private static final int DETAIL_ERROR = 2;
		private static final int COLLECT_SUCCESS = 3;
		private static final int COLLECT_ERROR = 4;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	public int pageIndex;
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// Returns true for every info code. Buffering start pauses only a playing video and shows
		// the spinner with blank rate labels.
		switch (what){//缓冲开始
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if(mVideoView.isPlaying()) {
					mVideoView.pause();
					pb.setVisibility(View.VISIBLE);
					downloadRateView.setText("");
					loadRateView.setText("");
					downloadRateView.setVisibility(View.VISIBLE);
					loadRateView.setVisibility(View.VISIBLE);

				}
				break;//缓冲结束
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Starts playback whether or not the start case paused it, and first reveals the
				// media controller.
				mVideoView.start();
				mc.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				downloadRateView.setVisibility(View.GONE);
				loadRateView.setVisibility(View.GONE);
				break;//显示 下载速度
			case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
				// extra carries the rate, shown with a kb/s suffix.
				downloadRateView.setText(extra + "kb/s" + "  ");
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Only the percent text changes; buffering start and end show and hide the indicators.
		loadRateView.setText(percent + "%");
	}

	public static final String moudleType = "special";
}
