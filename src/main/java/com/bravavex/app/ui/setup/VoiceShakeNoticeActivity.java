/*
 * Lets the user choose how station arrival notices are raised and how the phone rings for them,
 * across two ViewPager pages built from inflated layouts. onCreate looks up the title views first.
 * init then inflates both pages and starts LoadItemTask, which reads the three stored SetUpItem
 * rows and applies them to the selection images. init also fills the station alert list from cache
 * or a load task and requests a location, and only after that are click listeners attached. Each
 * option click updates the images and the current-type fields, then saveOnClick writes the
 * settings on a background executor. On destroy the edited station alerts go to an update task,
 * and a successful update starts the dynamic location service.
 */
package com.bravavex.app.ui.setup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.dao.main.SetUpDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.adapter.station.VoiceShakeAdapter;
import com.bravavex.app.result.ActionType;
import com.bravavex.app.notify.ring.PushType;
import com.bravavex.app.notify.ring.RingMode;
import com.bravavex.app.notify.ring.RingSetting;
import com.bravavex.app.setting.flag.ReadState;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.stationalert.StationAlertRemoveTask;
import com.bravavex.app.stationalert.StationAlertUpdateTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so every option row, tab and back button funnels into the
 * single switch in onClick.
 */
public class VoiceShakeNoticeActivity extends BaseActivity implements View.OnClickListener {


	public static final String				TAG					= "VoiceShakeNoticeActivity";
	
	private TextView						titleTxt,
	                                        titleTxt2;
	
	private LinearLayout					backLayout,backLayout2;

	private RelativeLayout					voiceLayout,
			                                shakeLayout,
			                                voice_shakeLayout,
			                                foreverShakeLayout;
	
	private ImageView						voiceImage,
			                                shakeImage,
			                                yuyinhezhendongImage,
			                                foreverShakeImage;

	
	private RelativeLayout					endNoticeLayout,allNoticeLayout,
			                                notNoticeLayout;
	
	private ImageView						endNoticeImage,allNoticeImage,notNoticeImage;

	private TextView  textOne,textTwo;
	private TextView  tvForeverShake;
	private ViewPager viewPager;
	ImageView       tagBg;
	/**
	 * Holds the two page views in tab order, and MyPagerAdapter serves pages straight from this
	 * list rather than inflating them per position.
	 */
	ArrayList<View> viewContainter = new ArrayList<View>();
	private LocationHelp					locationHelp;
	
	private String							userId;
	SetUpDAO setUpDAO;
	/**
	 * Value strings of the chosen ReadState and RingMode. They stay empty until LoadItemTask's
	 * onPostExecute or a click calls chooseItemOnClick, and saveOnClick skips any that are still
	 * blank.
	 */
	private String							alarmCurrType = "";
	private String							voiceCurrType = "";
	/**
	 * Rebuilt from foreverShakeisCheck on every save, so its earlier contents never matter.
	 */
	private String							foreverShakeCurrType = "";
	
	int currentPagerIndex = 0;//当前viewpagerIndex  0：为报站闹铃 1：铃声震动
	private boolean isClickAble=true;//forever震动按钮是否可以点击

	VoiceShakeAdapter alertAdapter;
	
	public ListView listView;
	/**
	 * Current forever-vibrate toggle. The rl_07 row flips it, choosing RING forces it false, and
	 * saveOnClick reads it to choose FOREVER or FOREVER_NO_CHECK.
	 */
	boolean foreverShakeisCheck;
	public TextView       tvHint;

	public LinearLayout  alarmClockRoot;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_clock);
		
		// Order matters: setListener attaches to views that init assigns from the inflated pages,
		// so running it earlier would hit null fields.
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		titleTxt2 = (TextView) findViewById(R.id.title2);
		backLayout2 = (LinearLayout) findViewById(R.id.backLayout2);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tagBg = (ImageView) findViewById(R.id.tagBg);
		textOne = (TextView)  findViewById(R.id.tag_one);
		textTwo = (TextView)  findViewById(R.id.tag_two);
		View titleRoot = findViewById(R.id.custom_title);
		View titleRoot2 = findViewById(R.id.custom_title2);
		// tintManager comes from BaseActivity; when it is present, the second title bar replaces
		// the first and takes its background colour and back icon from DataCacheUtil.
		if(tintManager!=null){
			titleRoot.setVisibility(View.GONE);
			titleRoot2.setVisibility(View.VISIBLE);
			titleRoot2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		// Runs here because it sizes titleTxt, titleTxt2 and both tab labels, all assigned just
		// above.
		setTextSize();
	}
	
	private void backOnClick(){
		finish();
	}
	
	//点击并设置站点到站/离站类型
	private void chooseItemOnClick(ReadState readState) {
		// Stores the state before touching the images, so a following saveOnClick sends this
		// value. All three markers reset to the unselected drawable first, then only the matching
		// one is set; any state other than ALL or END, NOT included, marks the third row.
		alarmCurrType = readState.getValue();

		endNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		allNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		notNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		if(ReadState.ALL.equals(readState)){
			allNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_s);
		} else if (ReadState.END.equals(readState)) {
			endNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_s);
		} else{
			notNoticeImage.setBackgroundResource(R.drawable.icon_popup_state_s);
		}
	}
	
	
	
	/**
	 * Ring mode also decides whether the forever-vibrate row is usable. RING hides the row and
	 * clears the toggle, while any other mode shows it again with the toggle's current state.
	 * isClickAble mirrors that choice and gates the rl_07 click.
	 */
	private void chooseItemOnClick(RingMode ringMode) {
		voiceCurrType = ringMode.getValue();
		voiceImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		shakeImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		yuyinhezhendongImage.setBackgroundResource(R.drawable.icon_popup_state_n);
		
		if(RingMode.RING_VIBRATE.equals(ringMode)){
			yuyinhezhendongImage.setBackgroundResource(R.drawable.icon_popup_state_s);

			isClickAble = true;
			setforeverShakeBtn(isClickAble);
		}else   if(RingMode.RING.equals(ringMode)){
			isClickAble = false;
			setforeverShakeBtn(isClickAble);
			voiceImage.setBackgroundResource(R.drawable.icon_popup_state_s);
		}else{
			isClickAble = true;
			setforeverShakeBtn(isClickAble);
			shakeImage.setBackgroundResource(R.drawable.icon_popup_state_s);
			setforeverShakeBtn(true);
		}
	}
	
	//持续震动点击
	final void foreverShakeOnClick(boolean foreverShake) {
		// Only changes the switch image; callers keep foreverShakeisCheck in step themselves.
		if(foreverShake){
			foreverShakeImage.setBackgroundResource(R.drawable.btn_on);
		}else{
			foreverShakeImage.setBackgroundResource(R.drawable.btn_off);
		}
	}

	
	@Override
	protected void init() {
		// Settings are keyed by the current user's id, read once here and reused for every
		// SetUpItem built in saveOnClick.
		setUpDAO = new SetUpDAO(AppDatabaseHelper.getInstance(this));
		userId = baseApplication.getCurrentUser().getUserId();

		// Both pages are inflated without a parent; MyPagerAdapter attaches them when the pager
		// asks for them.
		View alarmClockPage = LayoutInflater.from(this).inflate(R.layout.view_alarm_clock,null);
		View voiceShakePage = LayoutInflater.from(this).inflate(R.layout.view_voice_shake,null);

		// Add order fixes the page indexes: the alarm page is 0 and the voice/shake page is 1,
		// matching the tab handling in onClick and setTagTextColor.
		viewContainter.add(alarmClockPage);
		viewContainter.add(voiceShakePage);
		viewPager.setAdapter(new MyPagerAdapter());

		endNoticeLayout 	= (RelativeLayout) alarmClockPage.findViewById(R.id.rl_01);
		allNoticeLayout 	= (RelativeLayout) alarmClockPage.findViewById(R.id.rl_02);
		notNoticeLayout 	= (RelativeLayout) alarmClockPage.findViewById(R.id.rl_03);
		endNoticeImage 	= (ImageView) alarmClockPage.findViewById(R.id.alarmImage01);
		allNoticeImage 	= (ImageView) alarmClockPage.findViewById(R.id.alarmImage02);
		notNoticeImage 	= (ImageView) alarmClockPage.findViewById(R.id.alarmImage03);

		TextView  duangtingTxt 	= (TextView) alarmClockPage.findViewById(R.id.duangtingTxt);
		TextView  alarmTxt 	= (TextView) alarmClockPage.findViewById(R.id.alarmTxt);
		TextView  laliTxt 	= (TextView) alarmClockPage.findViewById(R.id.laliTxt);
		listView = (ListView) alarmClockPage.findViewById(R.id.alarmList);
		TextView  addAlertTxt 	= (TextView) alarmClockPage.findViewById(R.id.addAlertTxt);
		tvHint 	= (TextView) alarmClockPage.findViewById(R.id.tvHint);
		alarmClockRoot  = (LinearLayout) alarmClockPage.findViewById(R.id.alarmClockRoot);

		voiceLayout 	= (RelativeLayout) voiceShakePage.findViewById(R.id.rl_04);
		shakeLayout 	= (RelativeLayout) voiceShakePage.findViewById(R.id.rl_05);
		voice_shakeLayout 	= (RelativeLayout) voiceShakePage.findViewById(R.id.rl_06);
		foreverShakeLayout 	= (RelativeLayout) voiceShakePage.findViewById(R.id.rl_07);

		yuyinhezhendongImage 	= (ImageView) voiceShakePage.findViewById(R.id.alarmImage06);
		voiceImage 	= (ImageView) voiceShakePage.findViewById(R.id.alarmImage04);
		shakeImage = (ImageView) voiceShakePage.findViewById(R.id.alarmImage05);
		foreverShakeImage = (ImageView) voiceShakePage.findViewById(R.id.alarmImage07);
		TextView  laliTxt2 = (TextView) voiceShakePage.findViewById(R.id.laliTxt2);
		TextView  shakeTxt = (TextView) voiceShakePage.findViewById(R.id.shakeTxt);
		TextView  yinhezhendongTxt = (TextView) voiceShakePage.findViewById(R.id.yinhezhendongTxt);
		tvForeverShake = (TextView) voiceShakePage.findViewById(R.id.tvForeverShake);

		//字体大小处理
		if(DataCacheUtil.getTxtShowType(this)==1){
			StringUtils.setTextSizeFromDimen(getResources(), duangtingTxt, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), alarmTxt, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), laliTxt, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvHint, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), laliTxt2, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), shakeTxt, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), yinhezhendongTxt, R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(), tvForeverShake, R.dimen.text_default_small);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), duangtingTxt, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), alarmTxt, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), laliTxt, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), tvHint, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), laliTxt2, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), shakeTxt, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), yinhezhendongTxt, R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(), tvForeverShake, R.dimen.text_default_mini);
		}
		//加载当前铃声震动及报站设置
		new LoadItemTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);

		// The adapter is created with null as its third argument; loadStationAlertList then
		// supplies the notices.
		alertAdapter = new VoiceShakeAdapter(this, baseApplication,null);
		listView.setAdapter(alertAdapter);
		loadStationAlertList();

		// The location request completes through locBackListener.
		locationHelp = new LocationHelp(this, baseApplication);
		location();
	}
	
	/**
	 * Reads the stored ring-mode, forever-vibrate and station-notify rows off the UI thread, then
	 * applies them to the activity's selections on the UI thread.
	 */
	static class LoadItemTask extends AsyncTask<Void, Integer, ArrayList<SetUpItem>> {

		private VoiceShakeNoticeActivity activity;

		LoadItemTask(VoiceShakeNoticeActivity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList<SetUpItem> doInBackground(Void... params) {
			// The list always gets three entries in a fixed order (ring mode, forever vibrate,
			// station notify), and onPostExecute reads them by those indexes. A slot stays null
			// when its query throws, since each read has its own try.
			ArrayList<SetUpItem> items = new ArrayList<SetUpItem>();
			SetUpItem item1 = null, item2 = null,item3 = null;
			try {
				item1 = activity.setUpDAO.getSetUpItem(activity.baseApplication.getCurrentUser().getUserId(), PushType.RING_VIBRATE.getCode());
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			}

			try {
				item2 = activity.setUpDAO.getSetUpItem(activity.baseApplication.getCurrentUser().getUserId(), PushType.FOREVER_VIBRATE.getCode());
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			}

			try {
				item3 = activity.setUpDAO.getSetUpItem(activity.baseApplication.getCurrentUser().getUserId(), PushType.STATION_NOTIFY.getCode());
			} catch (Exception e) {  }

			items.add(item1);
			items.add(item2);
			items.add(item3);

			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<SetUpItem> items) {
			super.onPostExecute(items);
			// If the whole list is empty, the code falls back to RING_VIBRATE with forever vibrate
			// off and leaves the station-notify choice unset, so alarmCurrType stays blank.
			if (CollectionUtils.isEmpty(items)) {//判断items是否为空
				activity.foreverShakeisCheck=false;
				activity.foreverShakeOnClick(false);
				activity.chooseItemOnClick(RingMode.RING_VIBRATE);
			} else {
				if (CollectionUtils.isEmpty(items.get(0))) {
					activity.chooseItemOnClick(RingMode.RING_VIBRATE);
				} else {
					// A null from getByValue falls back to RING_VIBRATE, so a ring selection is
					// always drawn.
					RingMode ringType = RingMode.getByValue(items.get(0).getValue());
					if (ringType == null) {
						ringType = RingMode.RING_VIBRATE;
					}
					activity.chooseItemOnClick(ringType);
				}
				// Ring mode is applied first because chooseItemOnClick(RingMode) rewrites
				// foreverShakeisCheck; the stored forever flag below then sets the final toggle
				// state. Only a value that maps to FOREVER_NO_CHECK, or to nothing, turns the
				// toggle off; any other mode turns it on.
				if (CollectionUtils.isEmpty(items.get(1))) {
					activity.foreverShakeisCheck=false;
					activity.foreverShakeOnClick(false);
				} else {
					RingMode ringType = RingMode.getByValue(items.get(1).getValue());
					if (ringType == null) {
						activity.foreverShakeisCheck=false;
						activity.foreverShakeOnClick(false);
					} else if(RingMode.FOREVER_NO_CHECK.equals(ringType)){
						activity.foreverShakeisCheck=false;
						activity.foreverShakeOnClick(false);
					}else{
						LogUtil.eSimple(TAG,"8888888888885555558888888888");
						activity.foreverShakeisCheck=true;
						activity.foreverShakeOnClick(true);
					}
				}
				// Station notify defaults to END when the row is empty or its value does not map
				// to a ReadState.
				if(CollectionUtils.isEmpty(items.get(2))){
					activity.chooseItemOnClick(ReadState.END);
				}else{
					ReadState state = ReadState.getByValue(items.get(2).getValue());
					if(state ==null ){
						state = ReadState.END;
					}
					activity.chooseItemOnClick(state);
				}
			}
		}

	}
	
	/**
	 * Cached notices from DataCacheUtil are shown immediately. Only when the cache is empty does a
	 * StationAlertLoadTask run, delivering its results to loadBackListener.
	 */
	private void loadStationAlertList() {
		List<StationNoticeDetail> notices = DataCacheUtil.getStationNotices(baseApplication);
		if (!CollectionUtils.isEmpty(notices)) {
			alertAdapter.setNotices(notices);
			alertAdapter.notifyDataSetChanged();
		} else {
			StationAlertLoadTask loadTask = new StationAlertLoadTask(this, baseApplication, loadBackListener);
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 位置信息
	 */
	private void location() {
		// The arguments are passed through to LocationHelp unchanged, and the result arrives in
		// locBackListener.
		locationHelp.location(ActionType.STATION_NOTICE_DETAIL, 0, 10, true, "", true, locBackListener);
	}
	
	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy........");
		// Saving runs before super.onDestroy, while the adapter still holds the edited notices.
		saveNoticeData();
		super.onDestroy();
	}
	
	//保存修改该列表
	private void saveNoticeData(){
		LogUtil.i(TAG, "保存修改的站点状态....");
		// Nothing is sent when the adapter is missing or holds no notices.
		if (alertAdapter != null) {
			List<StationNoticeDetail> notices = alertAdapter.getNotices();
			if (!CollectionUtils.isEmpty(notices)) {
				StationAlertUpdateTask updateTask = new StationAlertUpdateTask(this, baseApplication, true, notices, updateBackListener);
				updateTask.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
		}
	}

	/**
	 * Builds the rows to persist from the current selections: station notify and ring mode only
	 * when already chosen, forever vibrate always. Example: a click on rl_04 before the stored
	 * settings load leaves alarmCurrType blank, so only the ring-mode row and a FOREVER_NO_CHECK
	 * forever row are written.
	 */
	private void saveOnClick() {
		ArrayList<SetUpItem> setUpItems = new ArrayList<SetUpItem>();

		//初始提交类型
		if(!StringUtils.isBlank(alarmCurrType)){
			SetUpItem item = new SetUpItem(userId, PushType.STATION_NOTIFY.getCode(), RingSetting.HAS_SET.getCode(),
					alarmCurrType, "");
			setUpItems.add(item);
		}

		if(!StringUtils.isBlank(voiceCurrType)){
			SetUpItem item = new SetUpItem(userId, PushType.RING_VIBRATE.getCode(), RingSetting.HAS_SET.getCode(),
					voiceCurrType, "");
			setUpItems.add(item);
		}

		// The flag maps to the FOREVER or FOREVER_NO_CHECK value string, which is also parsed as
		// an integer for the cache below.
		if(foreverShakeisCheck){
			foreverShakeCurrType = RingMode.FOREVER.getValue();
		}else{
			foreverShakeCurrType = RingMode.FOREVER_NO_CHECK.getValue();
		}

		SetUpItem item = new SetUpItem(userId, PushType.FOREVER_VIBRATE.getCode(), RingSetting.HAS_SET.getCode(),
				foreverShakeCurrType, "");
		setUpItems.add(item);
		// Rows are written in list order on the executor; the cache update below runs without
		// waiting for them.
		new SaveSetTask(this, this, setUpItems, setUpDAO).executeOnExecutor(TaskExecutors.EXECUTOR);

		//调用缓存工具类
		if(!StringUtils.isBlank(alarmCurrType) && !StringUtils.isBlank(voiceCurrType)){
			DataCacheUtil.setCurrentIds(baseApplication,this,Integer.parseInt(alarmCurrType),Integer.parseInt(voiceCurrType),Integer.parseInt(foreverShakeCurrType));
		}
	}

	/**
	 * Writes each SetUpItem through the DAO in order. An exception from any save is logged and
	 * ends the loop, so later rows in the list are not written on that run.
	 */
	static class SaveSetTask extends AsyncTask<Void, Integer, Void> {

		private VoiceShakeNoticeActivity	activity;
		private Context                         context;
		private ArrayList<SetUpItem>            setUpItemList;
		private SetUpDAO						setUpDAO;

		public SaveSetTask(VoiceShakeNoticeActivity activity, Context context, ArrayList<SetUpItem> setUpItemList, SetUpDAO setUpDAO) {
			this.activity = activity;
			this.context = context;
			this.setUpItemList = setUpItemList;
			this.setUpDAO = setUpDAO;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				for (SetUpItem setUpItem : setUpItemList) {
					setUpDAO.saveSetUpItem(setUpItem);
				}

			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			}
			return null;
		}
	}

	
	
	@Override
	protected void setListener() {
		// Both back layouts and both tabs share the activity as listener; which title bar is
		// visible depends on findViewById.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		textOne.setOnClickListener(this);
		textTwo.setOnClickListener(this);

		endNoticeLayout.setOnClickListener(this);
		allNoticeLayout.setOnClickListener(this);
		notNoticeLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		shakeLayout.setOnClickListener(this);
		voice_shakeLayout.setOnClickListener(this);
		foreverShakeLayout.setOnClickListener(this);

		// Keeps the tab underline in step with swipes, and the tab colours in step with the
		// settled page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int width;
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline is half the screen wide and slides by page position plus fraction.
				// Example: on a 1080-pixel screen half is 540, so position 0 with offset 0.5 gives
				// leftMargin 270, and page 1 at rest gives 540.
				int windowsWidthTemp = getWindowManager().getDefaultDisplay().getWidth() / 2;
				width = (int) (windowsWidthTemp * (position + positionOffset));
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tagBg.getLayoutParams();
				linearParams.leftMargin = width;
				linearParams.width = windowsWidthTemp;
				// Weight is cleared so that LinearLayout uses the explicit width instead of
				// sharing space by weight.
				linearParams.weight = 0;
				tagBg.setLayoutParams(linearParams);
			}
			@Override
			public void onPageSelected(int position) {
				setTagTextColor(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tab taps recolour the labels at once and then move the pager; onPageSelected
			// recolours them again when the page changes.
			case R.id.tag_one:
				setTagTextColor(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.tag_two:
				setTagTextColor(1);
				viewPager.setCurrentItem(1);
				break;
			case R.id.backLayout:
				backOnClick();
				break;
			case R.id.backLayout2:
				backOnClick();
				break;
			// Each option row selects its value and persists all settings right away; there is no
			// separate save action.
			case R.id.rl_01:
				chooseItemOnClick(ReadState.END);
				saveOnClick();

				break;
			case R.id.rl_02:
				chooseItemOnClick(ReadState.ALL);
				saveOnClick();

				break;
			case R.id.rl_03:
				chooseItemOnClick(ReadState.NOT);
				saveOnClick();

				break;
			case R.id.rl_04:
				chooseItemOnClick(RingMode.RING);
				saveOnClick();

				break;
			case R.id.rl_05:
				chooseItemOnClick(RingMode.VIBRATE);
				saveOnClick();
				break;
			case R.id.rl_06:
				chooseItemOnClick(RingMode.RING_VIBRATE);
				saveOnClick();

				break;
			case R.id.rl_07:
				// The toggle flips only while isClickAble is true, which is whenever the ring mode
				// is not RING; the settings are saved either way.
				if(isClickAble){
					foreverShakeisCheck=foreverShakeisCheck?false:true;
					foreverShakeOnClick(foreverShakeisCheck);
				}
				saveOnClick();
				break;
			default:
				break;
		}
	}
	
	
	//是否需要设置持续震动按钮
	private void setforeverShakeBtn(boolean isSetView){
		// Hiding uses INVISIBLE, so the row keeps its space. Hiding also forces
		// foreverShakeisCheck off, so a later save writes FOREVER_NO_CHECK.
		if(isSetView){
			foreverShakeLayout.setVisibility(View.VISIBLE);
			foreverShakeOnClick(foreverShakeisCheck);
		}else{
			foreverShakeisCheck=false;
			foreverShakeLayout.setVisibility(View.INVISIBLE);
			foreverShakeOnClick(isSetView);
		}
	}
	
	//选中的tab使用强调色，未选中的为黑色
	final void setTagTextColor(int index) {
		// Index 0 is the station-alarm tab and any other index counts as the second tab;
		// currentPagerIndex is updated together with the colours.
		if (index == 0) {
			currentPagerIndex = 0;
			textOne.setTextColor(ContextCompat.getColor(this, R.color.second_color));
			textTwo.setTextColor(ContextCompat.getColor(this, R.color.text_black));
		}else{
			currentPagerIndex = 1;
			textOne.setTextColor(ContextCompat.getColor(this, R.color.text_black));
			textTwo.setTextColor(ContextCompat.getColor(this, R.color.second_color));
		}
	}

	//文字大小设置
	private void setTextSize() {
    	// Type 1 uses text_small for the titles and text_default_small for the tabs; any other
    	// type uses text_default and text_default_mini.
    	int txtShowType = DataCacheUtil.getTxtShowType(this);
    	
		if(txtShowType == 1){
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.text_small);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.text_small);
			StringUtils.setTextSizeFromDimen(getResources(),textOne,R.dimen.text_default_small);
			StringUtils.setTextSizeFromDimen(getResources(),textTwo,R.dimen.text_default_small);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt,R.dimen.text_default);
			StringUtils.setTextSizeFromDimen(getResources(),titleTxt2,R.dimen.text_default);
			StringUtils.setTextSizeFromDimen(getResources(),textOne,R.dimen.text_default_mini);
			StringUtils.setTextSizeFromDimen(getResources(),textTwo,R.dimen.text_default_mini);
		}
	}
	
	//删除站点处理
	public void deleteStation(StationNoticeDetail notice) {
		//删除该站点
		StationAlertRemoveTask deleteTask = new StationAlertRemoveTask(this, baseApplication, notice.getDetailId() , deleteBackListener);
		// Removal is keyed by the notice's detail id, and deleteBackListener receives the result.
		deleteTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		
	}
	

	/**
	 * 判断变更状态返回处理
	 */
	ResultListener<Boolean>	deleteBackListener	= new ResultListener<Boolean>() {

		@Override
		public void onResult(int resultAction, int resultType, Boolean updateResult) {
			LogUtil.i(TAG, "更新状态返回..... " + updateResult);
			if (updateResult) {

			}
		}
	};
	
	//位置返回完成处理
	ResultListener<Object> locBackListener = new ResultListener<Object>() {

		@Override
		public void onResult(int resultAction, int resultType, Object obj) {
			// The location result object is ignored; the list is only redrawn.
			if (alertAdapter != null) {
				alertAdapter.notifyDataSetChanged();
			}
		}
	};
	
	//站点数据的加载
	ResultListener<List<StationNoticeDetail>> loadBackListener = new ResultListener<List<StationNoticeDetail>>() {

		@Override
		public void onResult(int resultAction, int resultType, List<StationNoticeDetail> notices) {
			// Replaces the adapter's notices with the loaded list and redraws it.
			if (alertAdapter != null) {
				alertAdapter.setNotices(notices);
				alertAdapter.notifyDataSetChanged();
			}

		}
	};
	
	/**
	 * 判断变更状态返回处理
	 */
	ResultListener<Boolean>	updateBackListener	= new ResultListener<Boolean>() {

		@Override
		public void onResult(int resultAction, int resultType, Boolean updateResult) {
			LogUtil.i(TAG, "更新状态返回..... " + updateResult);
			// Only a true update result starts the dynamic location service, which is created with
			// this activity as its context.
			if (updateResult) {
				
                DynamicLocationHelper     dynamicLocationHelper = new DynamicLocationHelper(VoiceShakeNoticeActivity.this, baseApplication);
                dynamicLocationHelper.startService();
			}
		}
	};

	/**
	 * Serves the two prebuilt pages from viewContainter, and each page view is its own key object.
	 */
	class MyPagerAdapter extends PagerAdapter {

		MyPagerAdapter(){
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			super.destroyItem(view, position, object);
			((ViewPager) view).removeView(viewContainter.get(position));
		}

		@Override
		public int getCount() {
			return viewContainter.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity comparison is enough here because instantiateItem returns the page view
			// itself as the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(viewContainter.get(position));
			return viewContainter.get(position);
		}

	}
}
