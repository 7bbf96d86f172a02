/*
 * Edits an existing bus route or proposes a new one, chosen by the fromType extra (1 edit, 2 add).
 * In edit mode init starts a chain: route details come from cache or server, searchRouteListBack
 * splits them into go and back directions, and BusDetailTask fetches bus info if none was passed.
 * Go and back station lists then fill goList, backList and their snapshots before the form is
 * filled and canOk is set. okClick checks for changes, validates fields and compares directions.
 * saveToServer serializes the form to JSON for a task that uploads new photos first, and photos
 * pass to the camera and prettify screens through static bitmaps and request codes.
 */
package com.bravavex.app.ui.routeset.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.routeedit.RouteEditAdapter;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.post.BusDetail;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.EditStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server3.EditRouteServer;
import com.bravavex.app.photo.ImageService;
import com.bravavex.app.server.vehicle.VehicleEvaluateServer;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.service.metro.BusOnlineServiceImpl;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.FileUtil;
import com.bravavex.app.util.ImageUtil;
import com.bravavex.app.util.LocationImageUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.util.image.ImageLoadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路修改/新增界面
 * 
 */
public class RouteDetailEditActivity extends BaseActivity implements OnClickListener
{
	/** 标记 */
	private final String TAG = "RouteDetailEditActivity";
	
	/**
	 * Static bitmaps for the reference photo and the bus photo. The static setters below and
	 * PhotoPrettifyActivity's setter use them to pass photos between screens, and the preview and
	 * upload code read them. A non-null value makes the matching photo area open a preview instead
	 * of the camera. onDestroy clears both so they do not outlive this screen.
	 */
	public static Bitmap sourcePhotoBitmap = null, sourceBusPhotoBitmap = null;
	/**
	 * Local file paths returned by PhotoPrettifyActivity. A non-blank value means a new photo was
	 * taken in this session: saveToServer then generates a new image key and the submit tasks
	 * upload the photo. The path is set to empty when that photo is deleted or retaken.
	 */
	String photoLocationPath, busPhotoLocationPath;

	/** 图片服务 */
	private ImageService fileServer;
	
	/** 车辆服务 */
	private VehicleEvaluateServer vehicleEvaluateServer;
	
	/** 整个标题栏 */
	private RelativeLayout backLayout, backLayout2;
	/**
	 * Each title-bar view exists twice, once for the default bar and once for the tinted bar
	 * chosen in setTextSize, so both copies get the same text, text sizes and click handling.
	 */
	private TextView titleName, titleName2, okTxt, okTxt2;
	
	/** 线路名称 */
	private EditText routeNameEt;
	/** 票价 */
	private EditText fareEt;
	/** 去程起止时间 */
	private EditText goSTimeEt, goETimeEt, goNameEt;
	/** 返程起止时间 */
	private EditText backSTimeEt, backETimeEt, backNameEt;
	/** 切换去程返程 */
	private RelativeLayout changeGoBackTypeLayout;
	private TextView changeGoBackTypeTv, addTv;
	/** 更多 */
	private RelativeLayout moreLayout, addLayout;
	private TextView moreTv;
	
	/** 更多布局 */
	private ScrollView moreScrollView;
	private EditText companyEt, telEt, rmkEt, refEt, tExplainEt;
	/** 编辑补充线路参考照片 */
	private RelativeLayout refPhotoLayout;
	ImageView refPhotoImg;
	
	/** 编辑补充公交照片 */
	private RelativeLayout busPhotoLayout;
	ImageView busPhotoImg;
	
	/** 站点列表 */
	private ListView stationListView;
	
	/** 键盘管理器*/
	private InputMethodManager inputManager;
	
	/** 拍照返回 */
	private static final int REQUEST_CODE_CAMERA = 1;
	
	/** 处理后返回 */
	private static final int REQUEST_CODE_PRETTIFY = 2;
	
	/** 拍照后处理返回 */
	private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
	
	/** 拍照返回 */
	private static final int REQUEST_CODE_BUS_CAMERA = 4;
	
	/** 处理后返回 */
	private static final int REQUEST_CODE_BUS_PRETTIFY = 5;
	
	/** 拍照后处理返回 */
	private static final int REQUEST_CODE_BUS_CAMERA_PRETTIFY = 6;
	
	/** 城市编号 */
	Long cityCode;
	
	/** 去程的站点集合 */
	private final List<EditStation> oldGoList = new ArrayList<EditStation>();
	/**
	 * Snapshot lists filled alongside the editable lists when stations load, with the same seq,
	 * oldSeq and names. checkStationIsChange only compares their sizes with goList and backList.
	 * Per-station changes are read from each editable entry's own old values.
	 */
	private final List<EditStation> oldBackList = new ArrayList<EditStation>();
	/**
	 * Editable go-direction stations shown through stationAdapter. Add mode starts with it empty.
	 * Validation and changeGoBackType both demand at least two entries before submitting or
	 * switching direction.
	 */
	private final List<EditStation> goList = new ArrayList<EditStation>();
	
	/** 返程的站点集合 */
	private final List<EditStation> backList = new ArrayList<EditStation>();
	
	/** 当前是去程还是返程线路状态 */
	private int currGoBackType;
	
	/** 去程线路信息,返程线路信息 */
	RouteDetail goRoute;
	/**
	 * goRoute and backRoute hold the per-direction route records picked by searchRouteListBack.
	 * backRoute stays null when only one direction exists. In that case searchRouteStationListBack
	 * fills the form from goRoute alone and leaves direction switching off.
	 */
	private RouteDetail backRoute;
	
	/** 传入的线路信息 */
	private RouteDetail routeDetail;
	
	/** 公交信息 */
	BusDetail busDetail;
	
	/** 可以切换去程返程 */
	private boolean canChange;
	/** 可以提交 */
	boolean canOk;
	
	/** 加载 */
	private boolean loading;
	
	/** 来源，1：修改，2：新增 */
	private int fromType;
	
	/**
	 * Set by saveToServer just before serializing: a random key when a new reference photo path
	 * exists, otherwise empty. It is written into the JSON as refImg and passed to the task as the
	 * upload name.
	 */
	private String imageId; // 图片编号
	/**
	 * Set from busDetail when the form loads and recomputed in saveToServer. The submit tasks
	 * upload the bus photo only when both this and busPhotoLocationPath are non-empty and the
	 * bitmap exists.
	 */
	String busImageId; // 图片编号
	
	/**
	 * Saved time explanations for each direction. Only one is shown at a time in tExplainEt, so
	 * changeGoBackType stores the field's text into the outgoing direction's value before showing
	 * the other direction's text.
	 */
	private String goTimeExplain, backTimeExplain;
	
	/**
	 * Created once in photoPreview and reused for both photo types.
	 */
	Dialog photoPreviewDialog;

	
	/** 图片加载服务 */
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	/** 对话框 */
	MessageDialog dialogUtil;
	
	/** 弹出警告对话框 */
	MessageDialog mAlertDialog, mDirectionDialog;
	
	/** 等待框 */
	private LoadingDialog loadingDialog;
	/** activity是否销毁 */
	boolean isDestroy;
	
	/**
	 * Counts route-list requests made by loadRouteList4Server, which caps its retries after empty
	 * results.
	 */
	int loadRouteListCount = 0;
	
	/**
	 * Binds every view this screen uses and then applies text sizes. onCreate calls it before init
	 * and setListener because both of them dereference these fields.
	 */
	@Override
	protected void findViewById()
	{
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout2 = (RelativeLayout) findViewById(R.id.back_layout2);
		titleName = (TextView) findViewById(R.id.title_name);
		titleName2 = (TextView) findViewById(R.id.title_name2);
		okTxt = (TextView) findViewById(R.id.ok_txt);
		okTxt2 = (TextView) findViewById(R.id.ok_txt2);
		
		routeNameEt = (EditText) findViewById(R.id.route_name_et);
		fareEt = (EditText) findViewById(R.id.fare_et);
		goNameEt = (EditText) findViewById(R.id.go_station_name_et);
		goSTimeEt = (EditText) findViewById(R.id.go_s_time_et);
		goETimeEt = (EditText) findViewById(R.id.go_e_time_et);
		backNameEt = (EditText) findViewById(R.id.back_station_name_et);
		backSTimeEt = (EditText) findViewById(R.id.back_s_time_et);
		backETimeEt = (EditText) findViewById(R.id.back_e_time_et);
		changeGoBackTypeLayout = (RelativeLayout) findViewById(R.id.change_go_back_layout);
		changeGoBackTypeTv = (TextView) findViewById(R.id.change_go_back_tv);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		moreScrollView = (ScrollView) findViewById(R.id.more_scroll);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		moreTv = (TextView) findViewById(R.id.more_tv);
		addTv = (TextView) findViewById(R.id.add_tv);
		tExplainEt = (EditText) findViewById(R.id.time_explain_et);
		companyEt = (EditText) findViewById(R.id.company_et);
		telEt = (EditText) findViewById(R.id.tel_et);
		rmkEt = (EditText) findViewById(R.id.rmk_et);
		refPhotoLayout = (RelativeLayout) findViewById(R.id.ref_photo_layout);
		refPhotoImg = (ImageView) findViewById(R.id.ref_photo_img);
		busPhotoLayout = (RelativeLayout) findViewById(R.id.bus_photo_layout);
		busPhotoImg = (ImageView) findViewById(R.id.bus_photo_img);
		refEt = (EditText) findViewById(R.id.ref_et);
		stationListView = (ListView) findViewById(R.id.bus_station_list);
		
		setTextSize();
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputFromWindow(EditText et)
	{
		// The input manager is fetched on first use and then kept. With no field given, the route
		// name field's window token is used, which works because every field shares this
		// activity's window.
		if (inputManager == null)
		{
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (et == null)
		{
			inputManager.hideSoftInputFromWindow(routeNameEt.getWindowToken(), 0);
		}
		else
		{
			inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	@Override
	protected void init()
	{
		Intent intent = getIntent();
		// fromType defaults to 1, so an intent without the extra opens edit mode. Edit mode also
		// needs a routeDetail extra, or the screen closes.
		fromType = intent.getIntExtra("fromType", 1);
		routeDetail = (RouteDetail) intent.getSerializableExtra("routeDetail");
		busDetail = (BusDetail) intent.getSerializableExtra("busDetail");
		cityCode = baseApplication.currentCity.getCode();
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		
		if (fromType == 1)
		{
			if (routeDetail == null)
			{
				finish();
				return;
			}
			titleName.setText("线路修改");
			titleName2.setText("线路修改");
			routeNameEt.setText(CommonUtil.formatRoadName(routeDetail.getName()));
			// Edit mode makes the route name and both terminal fields read-only by removing their
			// key listeners, and greys them. Only fare, times, extra info, photos and stations can
			// change.
			routeNameEt.setKeyListener(null);
			routeNameEt.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_option_p));
			goNameEt.setKeyListener(null);
			goNameEt.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_option_p));
			backNameEt.setKeyListener(null);
			backNameEt.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_option_p));
			currGoBackType = routeDetail.getGoBackType();
			// Starts the asynchronous load chain. canOk and canChange keep their default false
			// until searchRouteStationListBack finishes, so okClick and changeGoBackType ignore
			// taps while loading.
			loadBusDetailInfo(routeDetail);
		}
		else
		{
			titleName.setText("增加线路");
			titleName2.setText("增加线路");
			routeNameEt.requestFocus();
			// Add mode starts in the go direction with the empty goList bound to the adapter, and
			// allows both switching and submitting at once.
			currGoBackType = 1;
			canChange = true;
			canOk = true;
			showChangeType();
			stationAdapter = new RouteEditAdapter(this, goList);
			stationListView.setAdapter(stationAdapter);
		}
	}
	
	@Override
	protected void setListener()
	{
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		okTxt2.setOnClickListener(this);
		changeGoBackTypeLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		addLayout.setOnClickListener(this);
		refPhotoLayout.setOnClickListener(this);
		busPhotoLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		// Drives the photo flow for both photos; request codes 1 to 3 belong to the reference
		// photo and 4 to 6 to the bus photo. A camera result forwards the static bitmap to
		// PhotoPrettifyActivity. A prettify result with status 1 means retake: the old photo is
		// dropped and the camera opens again. Any other prettify result reloads the bitmap from
		// the returned imagePath.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_CAMERA)
			{
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
				Intent intent = new Intent(this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
			}
			else if (requestCode == REQUEST_CODE_PRETTIFY || requestCode == REQUEST_CODE_CAMERA_PRETTIFY)
			{
				if (data.getIntExtra("status", 0) == 1)
				{
					photoLocationPath = "";
					sourcePhotoBitmap = null;
					Intent intent = new Intent(this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_ROUTE_DETAIL_EDIT_IMG);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
				else
				{
					// The bitmap is re-read from the file path the prettify screen returned,
					// replacing the camera bitmap. That non-blank path is what later marks the
					// photo for upload.
					photoLocationPath = data.getStringExtra("imagePath");
					sourcePhotoBitmap = LocationImageUtil.getBitmap(photoLocationPath, baseApplication);
					refPhotoImg.setImageBitmap(sourcePhotoBitmap);
				}
			}
			else if (requestCode == REQUEST_CODE_BUS_CAMERA)
			{
				PhotoPrettifyActivity.setSourcePhotoBitmap(sourceBusPhotoBitmap);
				Intent intent = new Intent(this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				intent.putExtra("fromType", 1);
				startActivityForResult(intent, REQUEST_CODE_BUS_CAMERA_PRETTIFY);
			}
			else if (requestCode == REQUEST_CODE_BUS_PRETTIFY || requestCode == REQUEST_CODE_BUS_CAMERA_PRETTIFY)
			{
				if (data.getIntExtra("status", 0) == 1)
				{
					busPhotoLocationPath = "";
					sourceBusPhotoBitmap = null;
					Intent intent = new Intent(this, CameraActivity.class);
					intent.putExtra("FROM_CODE", CameraActivity.FROM_ROUTE_DETAIL_EDIT_BUS_IMG);
					startActivityForResult(intent, REQUEST_CODE_BUS_CAMERA);
				}
				else
				{
					busPhotoLocationPath = data.getStringExtra("imagePath");
					sourceBusPhotoBitmap = LocationImageUtil.getBitmap(busPhotoLocationPath, baseApplication);
					busPhotoImg.setImageBitmap(sourceBusPhotoBitmap);
				}
			}
		}
		else
		{
			// On cancel only the camera-then-prettify paths clear the photo, since that bitmap was
			// never accepted. Cancelling a retake started from the preview (codes 2 and 5) keeps
			// the earlier photo.
			if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY)
			{
				photoLocationPath = "";
				sourcePhotoBitmap = null;
			}
			else if (requestCode == REQUEST_CODE_BUS_CAMERA_PRETTIFY)
			{
				busPhotoLocationPath = "";
				sourceBusPhotoBitmap = null;
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Back and OK each have two ids because the default and tinted title bars carry their own
		// copies of these views.
		switch (v.getId())
		{
			case R.id.back_layout:
				back();
				break;
			case R.id.back_layout2:
				back();
				break;
			case R.id.add_layout:
				addStation();
				break;
			case R.id.change_go_back_layout:
				changeGoBackType();
				break;
			case R.id.more_layout:
				showHintMoreLayout();
				break;
			case R.id.ok_txt:
				okClick();
				break;
			case R.id.ok_txt2:
				okClick();
				break;
			case R.id.ref_photo_layout:
				photoOnClick();
				break;
			case R.id.bus_photo_layout:
				busPhotoOnClick();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_detail_edit);
		// A city must be chosen before anything else because init reads its code. Finishing here
		// skips view binding entirely.
		if (baseApplication.currentCity == null)
		{
			LogUtil.logDebug(TAG, "没有选择城市");
			finish();
			return;
		}
		findViewById();
		// 数据初始化
		init();
		setListener();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// isDestroy is checked by the async callbacks before they touch views. The static bitmaps
		// and paths are cleared so this screen's photos are not kept after it closes.
		isDestroy = true;
		sourcePhotoBitmap = null;
		photoLocationPath = null;
		sourceBusPhotoBitmap = null;
		busPhotoLocationPath = null;
	}
	
	/**
	 * 设置照片源
	 * 
	 * @param bitmap
	 */
	public static void setCameraBackBitmap(Bitmap bitmap)
	{
		// Lets another screen hand over the reference photo. When the camera returns,
		// onActivityResult forwards whatever is stored here to PhotoPrettifyActivity.
		sourcePhotoBitmap = bitmap;
	}
	
	public static void setCameraBackBusBitmap(Bitmap bitmap)
	{
		sourceBusPhotoBitmap = bitmap;
	}
	
	/**
	 * 返回
	 */
	private void back()
	{
		hideSoftInputFromWindow(null);
		finish();
	}
	
	/**
	 * 提交或新增
	 */
	private void okClick()
	{
		// canOk blocks submitting while loading and while a save task runs. If nothing differs
		// from the loaded data, the user is only offered to exit. Invalid fields stop with a
		// toast. When only one direction's stations were touched, the user is asked before saving.
		if (!canOk)
		{
			return;
		}
		boolean change = checkContentChange();
		if (!change)
		{
			showExitDialog();
			return;
		}
		boolean ok = checkEtContent();
		if (ok)
		{
			boolean directionEqual = checkDirection();
			if (!directionEqual)
			{
				showDirectionDialog();
			}
			else
			{
				saveToServer();
			}
		}
	}
	
	/**
	 * 检查站点是否有更改
	 * 
	 * @return
	 */
	private boolean checkStationIsChange()
	{
		// A different list size counts as a change at once. Otherwise a station counts as changed
		// when its status is 1 or 2, its seq differs from oldSeq, or its name differs from
		// oldName. The back list is only inspected when the go list showed no change. Example: go
		// lists of 5 and 5 with one renamed station return true without looking at backList.
		boolean changed = false;
		if (goList.size() == oldGoList.size())
		{
			for (EditStation editStation : goList)
			{
				if ((editStation.getStatus() == 1) || (editStation.getStatus() == 2))
				{
					changed = true;
					break;
				}
				if (editStation.getSeq() != editStation.getOldSeq())
				{
					changed = true;
					break;
				}
				if (!editStation.getName().equals(editStation.getOldName()))
				{
					changed = true;
					break;
				}
			}
			if (!changed)
			{
				if (backList.size() == oldBackList.size())
				{
					for (EditStation editStation : backList)
					{
						if ((editStation.getStatus() == 1) || (editStation.getStatus() == 2))
						{
							changed = true;
							break;
						}
						if (editStation.getSeq() != editStation.getOldSeq())
						{
							changed = true;
							break;
						}
						if (!editStation.getName().equals(editStation.getOldName()))
						{
							changed = true;
							break;
						}
					}
				}
				else
				{
					changed = true;
				}
				// When nothing changed, every status is reset to 0 and the list is refreshed, so
				// status-based checks made later see no pending change.
				if (!changed)
				{
					for (EditStation editStation : backList)
					{
						editStation.setStatus(0);
					}
					for (EditStation editStation : goList)
					{
						editStation.setStatus(0);
					}
					if (stationAdapter != null)
					{
						stationAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		else
		{
			changed = true;
		}
		return changed;
	}
	
	/**
	 * 方向的变化
	 */
	private boolean checkDirection()
	{
		// New routes skip this check. For edits it returns true when both directions have a
		// station with non-zero status, or when neither does. It returns false when only one does:
		// a status change only in goList gives go true and back false, which leads okClick to the
		// direction dialog.
		if (fromType == 2)
		{
			return true;
		}
		boolean directionEqual = false;
		boolean backDirectionChange = false;
		boolean goDirectionChange = false;
		for (EditStation editStation : backList)
		{
			if (editStation.getStatus() != 0)
			{
				backDirectionChange = true;
				break;
			}
		}
		for (EditStation editStation : goList)
		{
			if (editStation.getStatus() != 0)
			{
				goDirectionChange = true;
				break;
			}
		}
		if (backDirectionChange == goDirectionChange)
		{
			directionEqual = true;
		}
		return directionEqual;
	}
	
	/**
	 * 显示是否退出
	 */
	protected void showExitDialog()
	{
		// Shown by okClick when nothing differs from the loaded data. Confirming leaves without
		// saving; cancelling returns to the form.
		mAlertDialog = new MessageDialog(this, "提示", "您当前未做任何信息修改，确认退出吗?", "确定", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mAlertDialog != null)
				{
					mAlertDialog.dismissDialog();
				}
				finish();
			}
		}, "取消", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mAlertDialog != null)
				{
					mAlertDialog.dismissDialog();
				}
			}
		});
		mAlertDialog.showDialog();
	}
	
	/**
	 * 显示不同方向对话框
	 */
	protected void showDirectionDialog()
	{
		// The first button calls setDirectionChange, which switches to the other direction without
		// saving so the user can edit it too. The cancel button saves immediately with only the
		// one direction changed.
		mDirectionDialog = new MessageDialog(this, "提示",
				"该线路的修改信息只限于当前方向吗？请确认另一方向是否也需要作相应的修改？如需修改，请点击‘追加编辑’，系统会自动切换到另一方向的编辑状态。", "追加编辑",
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mDirectionDialog != null)
						{
							mDirectionDialog.dismissDialog();
						}
						setDirectionChange();
					}
				}, "取消", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (mDirectionDialog != null)
						{
							mDirectionDialog.dismissDialog();
						}
						saveToServer();
					}
				});
		mDirectionDialog.showDialog();
	}
	
	@SuppressWarnings("deprecation")
	private void setTextSize()
	{
		View defaultBar = findViewById(R.id.default_bar);
		View tintBar = findViewById(R.id.tint_bar);
		// tintManager comes from BaseActivity. When it is present, the tinted bar replaces the
		// default one, and its back and OK views take the cached navigation color and icon
		// background.
		if (tintManager != null)
		{
			defaultBar.setVisibility(View.GONE);
			tintBar.setVisibility(View.VISIBLE);
			tintBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		final TextView labelTv1 = (TextView) findViewById(R.id.label_tv1);
		final TextView labelTv2 = (TextView) findViewById(R.id.label_tv2);
		final TextView labelTv3 = (TextView) findViewById(R.id.label_tv3);
		final TextView labelTv4 = (TextView) findViewById(R.id.label_tv4);
		final TextView labelTv5 = (TextView) findViewById(R.id.label_tv5);
		final TextView labelTv6 = (TextView) findViewById(R.id.label_tv6);
		final TextView labelTv7 = (TextView) findViewById(R.id.label_tv7);
		final TextView labelTv8 = (TextView) findViewById(R.id.label_tv8);
		// Text show type 1 selects the normal dimension set and any other value the big set. Both
		// branches size the same views.
		if (DataCacheUtil.getTxtShowType(this) == 1)
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.all_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.all_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.txt_title_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.txt_title_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), routeNameEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), fareEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), goNameEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), goSTimeEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), goETimeEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), backNameEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), backSTimeEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), backETimeEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), tExplainEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), companyEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), telEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), rmkEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), refEt, R.dimen.txt_normal_3size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv1, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv2, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), changeGoBackTypeTv, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), moreTv, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv3, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv4, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv5, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv6, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv7, R.dimen.txt_normal_6size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv8, R.dimen.txt_normal_6size_normal);
			
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), titleName, R.dimen.all_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2, R.dimen.all_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt, R.dimen.txt_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2, R.dimen.txt_title_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), routeNameEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), fareEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), goNameEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), goSTimeEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), goETimeEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), backNameEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), backSTimeEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), backETimeEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), tExplainEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), companyEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), telEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), rmkEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), refEt, R.dimen.txt_normal_3size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv1, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv2, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), changeGoBackTypeTv, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), moreTv, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv3, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv4, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv5, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv6, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv7, R.dimen.txt_normal_6size_big);
			StringUtils.setTextSizeFromDimen(getResources(), labelTv8, R.dimen.txt_normal_6size_big);
			
		}
	}
	
	/**
	 * 验证内容
	 * 
	 * @return
	 */
	private boolean checkEtContent()
	{
		// 线路名称
		String routeName = routeNameEt.getText().toString().trim();
		// 首发站名
		String goName = goNameEt.getText().toString().trim();
		// 去程首发、末班车时间
		String goSTime = goSTimeEt.getText().toString().trim().replace(" ", "");
		String goETime = goETimeEt.getText().toString().trim().replace(" ", "");
		
		// 返程首发、末班车时间
		String backSTime = backSTimeEt.getText().toString().trim().replace(" ", "");
		String backETime = backETimeEt.getText().toString().trim().replace(" ", "");
		
		// 终点站名
		String backName = backNameEt.getText().toString().trim();
		// 参考来源
		String ref = refEt.getText().toString().trim();
		
		// Checks run in a fixed order and stop at the first failure, each with a toast and usually
		// focus on the field. The order is name, first station, the four times, last station,
		// reference source, then at least two go stations. Names are capped at 25 characters. The
		// times had inner spaces removed, so ' 07 : 30 ' is checked as 07:30.
		if (StringUtils.isBlank(routeName))
		{
			showCenterToast("请输入线路名称");
			routeNameEt.requestFocus();
			return false;
		}
		else if (routeName.length() > 25)
		{
			showCenterToast("线路名称不能超出25个字符");
			return false;
		}
		
		else if (StringUtils.isBlank(goName))
		{
			showCenterToast("请输入首发站名称");
			goNameEt.requestFocus();
			return false;
		}
		else if (goName.length() > 25)
		{
			showCenterToast("首发站名称不能超出25个字符");
			return false;
		}
	
		else if (!checkTime(goSTime, "首发时间"))
		{
			goSTimeEt.requestFocus();
			return false;
		}
		else if (!checkTime(goETime, "末班车时间"))
		{
			goETimeEt.requestFocus();
			return false;
		}
		
		else if (!checkTime(backSTime, "首发时间"))
		{
			backSTimeEt.requestFocus();
			return false;
		}
		else if (!checkTime(backETime, "末班车时间"))
		{
			backETimeEt.requestFocus();
			return false;
		}
	
		else if (StringUtils.isBlank(backName))
		{
			showCenterToast("请输入终点站名称");
			backNameEt.requestFocus();
			return false;
		}
		else if (backName.length() > 25)
		{
			showCenterToast("终点站名称不能超出25个字符");
			return false;
		}
		else if ((sourcePhotoBitmap == null) && StringUtils.isBlank(ref))
		{
			showCenterToast("请提供或输入您修改线路信息的来源");
			// A source is required: either the reference photo or the reference text. If the more
			// panel holding that text is hidden, it is opened first so the focused field is
			// visible.
			if(moreScrollView.getVisibility() == View.GONE){
				showHintMoreLayout();
			}
			refEt.requestFocus();
			return false;
		}
		else if (goList.size() < 2)
		{
			// With fewer than two go stations, the add-station dialog opens directly. Only goList
			// is counted, so the back direction may stay empty.
			showCenterToast("请输入站点");
			addStation();
			return false;
		}
		return true;
	}	
	
	/**
	 * 检查时间是否有效
	 * 
	 * @param timeStr
	 * @param typeName
	 * @return
	 */
	private boolean checkTime(String timeStr, String typeName)
	{
		// Blank times are accepted as optional. Otherwise the value must be exactly HH:MM, two
		// digits each, with hour below 24 and minute below 60. '7:30' fails the length check and
		// '24:00' fails the range check. '1a:30' makes Integer.valueOf throw, and the catch
		// reports it as a format error.
		if (!StringUtils.isBlank(timeStr))
		{
			String[] timeArr = timeStr.split(":");
			if (timeArr.length == 2)
			{
				String h = timeArr[0];
				String m = timeArr[1];
				try
				{
					if ((h.length() == 2) && (m.length() == 2))
					{
						int hour = Integer.valueOf(h);
						int minute = Integer.valueOf(m);
						if ((hour >= 24) || (minute >= 60))
						{
							showCenterToast("请输入有效的" + typeName);
							return false;
						}
					}
					else
					{
						showCenterToast("请输入正确格式的" + typeName + "，格式为00:00");
						return false;
					}
				}
				catch (Exception e)
				{
					showCenterToast("请输入正确格式的" + typeName + "，格式为00:00");
					return false;
				}
			}
			else
			{
				showCenterToast("请输入正确格式的" + typeName + "，格式为00:00");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 检查内容修改
	 */
	private boolean checkContentChange()
	{
		// Add mode always counts as changed. In edit mode station edits are checked first, then
		// each text field against its loaded value. When the old value is blank, any non-blank
		// entry is a change; otherwise any difference is. A fare loaded as '2' and typed as '2.0'
		// therefore counts.
		if (fromType != 1)
		{
			return true;
		}
		boolean stationIsChange = checkStationIsChange();
		if (stationIsChange)
		{
			return true;
		}
		String fare = fareEt.getText().toString().trim();
		String oldFare = routeDetail.getFare();
		if (!StringUtils.isBlank(oldFare))
		{
			if (!oldFare.equals(fare))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(fare))
			{
				return true;
			}
		}
		String oldGoSTime = "";
		if (goRoute != null)
		{
			oldGoSTime = goRoute.getStartTime();
		}
		
		String ss = goSTimeEt.getText().toString().trim();
		
		if (!StringUtils.isBlank(oldGoSTime))
		{
			if (!oldGoSTime.equals(ss))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(ss))
			{
				return true;
			}
		}
		String oldGoETime = "";
		if (goRoute != null)
		{
			oldGoETime = goRoute.getEndTime();
		}
		String se = goETimeEt.getText().toString().trim();
		
		if (!StringUtils.isBlank(oldGoETime))
		{
			if (!oldGoETime.equals(se) )
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(se))
			{
				return true;
			}
		}
		String oldBackSTime = "";
		if (backRoute != null)
		{
			oldBackSTime = backRoute.getStartTime();
		}
		String bs = backSTimeEt.getText().toString().trim();
		
		if (!StringUtils.isBlank(oldBackSTime))
		{
			if (!oldBackSTime.equals(bs))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(bs))
			{
				return true;
			}
		}
		String oldBackETime = "";
		if (backRoute != null)
		{
			oldBackETime = backRoute.getEndTime();
		}
		String be = backETimeEt.getText().toString().trim();
		
		if (!StringUtils.isBlank(oldBackETime))
		{
			if (!oldBackETime.equals(be))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(be))
			{
				return true;
			}
		}
		String oldGoTimeExplain = "";
		if (goRoute != null)
		{
			oldGoTimeExplain = goRoute.getTimeExplain();
		}
		// The shared explanation field holds the current direction's text, so it replaces the
		// saved value only for that direction. The other direction uses what changeGoBackType last
		// stored.
		String currGoTimeExplain = goTimeExplain;
		if (currGoBackType == 1)
		{
			currGoTimeExplain = tExplainEt.getText().toString().trim();
		}
		if (!StringUtils.isBlank(oldGoTimeExplain))
		{
			if (!oldGoTimeExplain.equals(currGoTimeExplain))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(currGoTimeExplain))
			{
				return true;
			}
		}
		
		String oldBackTimeExplain = "";
		if (backRoute != null)
		{
			oldBackTimeExplain = backRoute.getTimeExplain();
		}
		String currBackTimeExplain = backTimeExplain;
		if (currGoBackType == 2)
		{
			currBackTimeExplain = tExplainEt.getText().toString().trim();
		}
		if (!StringUtils.isBlank(oldBackTimeExplain))
		{
			if (!oldBackTimeExplain.equals(currBackTimeExplain))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(currBackTimeExplain))
			{
				return true;
			}
		}
		
		String oldCompany = "";
		if (busDetail != null)
		{
			oldCompany = busDetail.getCompany();
		}
		String company = companyEt.getText().toString().trim();
		if (!StringUtils.isBlank(oldCompany))
		{
			if (!oldCompany.equals(company))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(company))
			{
				return true;
			}
		}
		
		String oldTel = "";
		if (busDetail != null)
		{
			oldTel = busDetail.getTel();
		}
		String tel = telEt.getText().toString().trim();
		if (!StringUtils.isBlank(oldTel))
		{
			if (!oldTel.equals(tel))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(tel))
			{
				return true;
			}
		}
		String oldRemark = "";
		if (busDetail != null)
		{
			oldRemark = busDetail.getRemark();
		}
		String remark = rmkEt.getText().toString().trim();
		if (!StringUtils.isBlank(oldRemark))
		{
			if (!oldRemark.equals(remark))
			{
				return true;
			}
		}
		else
		{
			if (!StringUtils.isBlank(remark))
			{
				return true;
			}
		}
		// A newly taken bus photo counts as a change on its own. The reference photo and reference
		// text are not compared here.
		if (!StringUtils.isBlank(busPhotoLocationPath))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 获取要修改的数据
	 * 
	 * @return
	 */
	private String getEditData()
	{
		// Builds the edit payload. Root key l holds the line fields and s holds the go and back
		// station arrays. Each station entry carries its current seq as s, its name as n, and the
		// seq loaded from the server as os. On a JSONException the method returns an empty string.
		String routeName = routeNameEt.getText().toString().trim();
		String fare = fareEt.getText().toString().trim();
		String goStartTime = goSTimeEt.getText().toString().trim();
		String goEndTime = goETimeEt.getText().toString().trim();
		String backStartTime = backSTimeEt.getText().toString().trim();
		String backEndTime = backETimeEt.getText().toString().trim();
		String company = companyEt.getText().toString().trim();
		String tel = telEt.getText().toString().trim();
		String rmk = rmkEt.getText().toString().trim();
		String ref = refEt.getText().toString().trim();
		// Same split as in checkContentChange: the field's text belongs to the current direction,
		// and the stored value to the other.
		String currGoTimeExplain = goTimeExplain;
		String currBackTimeExplain = backTimeExplain;
		if (currGoBackType == 1)
		{
			currGoTimeExplain = tExplainEt.getText().toString().trim(); // 时间说明 ，
		}
		else
		{
			currBackTimeExplain = tExplainEt.getText().toString().trim(); // 时间说明 ，
		}
		// imageId and busImageId must already be set, which saveToServer does right before calling
		// this method.
		String refImg = imageId;
		String busImage = busImageId;
		String data = "";
		try
		{
			JSONObject rootJson = new JSONObject();
			JSONObject lineJson = new JSONObject();
			lineJson.put("n", routeName);
			lineJson.put("f", fare);
			lineJson.put("gst", goStartTime);
			lineJson.put("get", goEndTime);
			lineJson.put("bst", backStartTime);
			lineJson.put("bet", backEndTime);
			lineJson.put("gte", currGoTimeExplain);
			lineJson.put("bte", currBackTimeExplain);
			lineJson.put("cpy", company);
			lineJson.put("tel", tel);
			lineJson.put("rmk", rmk);
			lineJson.put("ref", ref);
			lineJson.put("refImg", refImg);
			lineJson.put("bi", busImage);
			rootJson.put("l", lineJson);
			JSONObject stationJson = new JSONObject();
			JSONArray goArr = new JSONArray();
			JSONObject goObject = null;
			// Null entries are skipped, so array positions can differ from list indexes.
			for (int i = 0; i < goList.size(); i++)
			{
				EditStation es = goList.get(i);
				if (es != null)
				{
					goObject = new JSONObject();
					goObject.put("s", es.getSeq());
					goObject.put("n", es.getName());
					goObject.put("os", es.getOldSeq());
					goArr.put(goObject);
				}
			}
			stationJson.put("go", goArr);
			JSONArray backArr = new JSONArray();
			JSONObject backObject = null;
			for (int i = 0; i < backList.size(); i++)
			{
				EditStation es = backList.get(i);
				if (es != null)
				{
					backObject = new JSONObject();
					backObject.put("s", es.getSeq());
					backObject.put("n", es.getName());
					backObject.put("os", es.getOldSeq());
					backArr.put(backObject);
				}
			}
			stationJson.put("back", backArr);
			rootJson.put("s", stationJson);
			data = rootJson.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 获取要新增的线路数据
	 * 
	 * @return
	 */
	private String getAddData()
	{
		// Builds the add payload in the same shape as getEditData, with two extra line keys. sn
		// takes the first-station field text and en the last-station field text, while gst, get,
		// bst and bet take the four time fields. Station entries carry only s and n, with no os.
		String routeName = routeNameEt.getText().toString().trim();
		String fare = fareEt.getText().toString().trim();
		String goStartTime = goNameEt.getText().toString().trim();
		String backStartTime = backNameEt.getText().toString().trim();
		String goStartStation = goSTimeEt.getText().toString().trim();
		String goEndStation = goETimeEt.getText().toString().trim();
		String backStartStation = backSTimeEt.getText().toString().trim();
		String backEndStation = backETimeEt.getText().toString().trim();
		String company = companyEt.getText().toString().trim();
		String tel = telEt.getText().toString().trim();
		String rmk = rmkEt.getText().toString().trim();
		String ref = refEt.getText().toString().trim();
		String currGoTimeExplain = goTimeExplain;
		String currBackTimeExplain = backTimeExplain;
		if (currGoBackType == 1)
		{
			currGoTimeExplain = tExplainEt.getText().toString().trim(); // 时间说明 ，
		}
		else
		{
			currBackTimeExplain = tExplainEt.getText().toString().trim(); // 时间说明 ，
		}
		String refImg = imageId;
		String busImage = busImageId;
		String data = "";
		try
		{
			JSONObject rootJson = new JSONObject();
			JSONObject lineJson = new JSONObject();
			lineJson.put("n", routeName);
			lineJson.put("f", fare);
			lineJson.put("sn", goStartTime);
			lineJson.put("en", backStartTime);
			lineJson.put("gst", goStartStation);
			lineJson.put("get", goEndStation);
			lineJson.put("bst", backStartStation);
			lineJson.put("bet", backEndStation);
			
			lineJson.put("gte", currGoTimeExplain);
			lineJson.put("bte", currBackTimeExplain);
			lineJson.put("cpy", company);
			lineJson.put("tel", tel);
			lineJson.put("rmk", rmk);
			lineJson.put("ref", ref);
			lineJson.put("refImg", refImg);
			lineJson.put("bi", busImage);
			rootJson.put("l", lineJson);
			JSONObject stationJson = new JSONObject();
			JSONArray goArr = new JSONArray();
			JSONObject goObject = null;
			for (int i = 0; i < goList.size(); i++)
			{
				EditStation es = goList.get(i);
				if (es != null)
				{
					goObject = new JSONObject();
					goObject.put("s", es.getSeq());
					goObject.put("n", es.getName());
					goArr.put(goObject);
				}
			}
			stationJson.put("go", goArr);
			JSONArray backArr = new JSONArray();
			JSONObject backObject = null;
			for (int i = 0; i < backList.size(); i++)
			{
				EditStation es = backList.get(i);
				if (es != null)
				{
					backObject = new JSONObject();
					backObject.put("s", es.getSeq());
					backObject.put("n", es.getName());
					backArr.put(backObject);
				}
			}
			stationJson.put("back", backArr);
			rootJson.put("s", stationJson);
			data = rootJson.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 保存到服务器
	 */
	final void saveToServer()
	{
		// Image keys are chosen just before serializing because the JSON embeds them. The
		// reference key is new when a photo path exists, otherwise empty. The bus key is new for a
		// new photo, otherwise the bus image id from busDetail, otherwise empty, so an existing
		// bus photo keeps its id.
		String userId = baseApplication.getCurrUser().getUserId();
		if (!StringUtils.isBlank(photoLocationPath))
		{
			imageId = FileUtil.createRandomKey();
		}
		else
		{
			imageId = "";
		}
		if (!StringUtils.isBlank(busPhotoLocationPath))
		{
			busImageId = FileUtil.createRandomKey();
		}
		else if ((busDetail != null) && !StringUtils.isBlank(busDetail.getImageId()))
		{
			busImageId = busDetail.getImageId();
		}
		else
		{
			busImageId = "";
		}
		// canOk stays false until the task's onPostExecute sets it back, which keeps a second tap
		// from starting another submission during upload.
		canOk = false;
		// Edit mode sends an update with the code of the route this screen was opened with; add
		// mode sends a new route without a code.
		if (fromType == 1)
		{
			Long routeCode = routeDetail.getCode();
			String data = getEditData();
			LogUtil.logDebug(TAG, "修改 data = " + data);
			showHideLoadingDialog(true);
			new EditTask(this, userId, cityCode, routeCode, photoLocationPath, imageId, data)
					.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		else if (fromType == 2)
		{
			String data = getAddData();
			LogUtil.logDebug(TAG, "增加 data = " + data);
			showHideLoadingDialog(true);
			new AddRouteTask(this, userId, cityCode, photoLocationPath, imageId, data)
					.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 方向改变
	 */
	final void setDirectionChange()
	{
		// Switches to the direction the user has not yet edited. If goList has a changed station
		// and the go direction is showing, it switches to back. If goList has none, the change was
		// in backList, so it switches to go when back is showing. The more panel is closed first
		// so the station list is visible after the switch.
		boolean hasChange = false;
		for (EditStation editStation : goList)
		{
			if (editStation.getStatus() != 0)
			{
				hasChange = true;
				break;
			}
		}
		
		if(moreScrollView.getVisibility() == View.VISIBLE){
			showHintMoreLayout();
		}
		
		if (hasChange)
		{
			if (currGoBackType == 1)
			{
				changeGoBackType();
			}
		}
		else
		{
			if (currGoBackType == 2 ? true : false)
			{
				changeGoBackType();
			}
		}
	}
	
	/**
	 * 加载公交详情
	 */
	private void loadBusDetailInfo(RouteDetail routeDetail)
	{
		// Uses cached route details for this city, bus mode and route code when the cache has any,
		// and otherwise asks the server. Exceptions are only logged, which leaves the form
		// unloaded and canOk false.
		if (routeDetail != null)
		{
			List<RouteDetail> list = null;
			try
			{
				list = DataCacheUtil.getRouteDetails(baseApplication, cityCode, TravelWay.BUS.getCode(),
						routeDetail.getCode());
				if (!CollectionUtils.isEmpty(list))
				{
					searchRouteListBack(routeDetail, list);
					return;
				}
				else
				{
					loadRouteList4Server(routeDetail);
				}
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 从服务器加载线路列表
	 * 
	 * @param ad
	 */
	final void loadRouteList4Server(final RouteDetail ad)
	{
		// The counter is increased before each request, and the listener retries while the result
		// is empty and fewer than two requests were made. Trace: the first call sets it to 1, an
		// empty result retries and sets it to 2, and a second empty result goes to
		// searchRouteListBack with the empty list. At most two requests are made per load.
		try
		{
			ResultListener<List<RouteDetail>> resultListener = new ResultListener<List<RouteDetail>>()
			{
				@Override
				public void onResult(int status, int allCount, List<RouteDetail> list)
				{
					if (CollectionUtils.isEmpty(list) && loadRouteListCount < 2)
					{
						loadRouteList4Server(ad);
					}
					else
					{
						searchRouteListBack(ad, list);
					}
				}
			};
			loadRouteListCount++;
			RouteService routeService = RouteServiceFactory.createService(this, baseApplication, cityCode,
					TravelWay.BUS.getCode());
			// loading records that a loading dialog is already up, so later steps in the chain do
			// not show it again. searchRouteStationListBack clears it when the form is filled.
			loading = true;
			showHideLoadingDialog(true);
			new SearchRouteListTask(baseApplication, ad.getCode(), resultListener, cityCode, TravelWay.BUS.getCode(),
					routeService).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 搜索线路分类集合后执行该函数
	 * 
	 * @param list
	 */
	final void searchRouteListBack(RouteDetail ad, List<RouteDetail> list)
	{
		// Assigns directions from the search result. An empty list leaves the passed-in route as
		// the only go direction, and a single entry becomes the go direction. With two or more
		// entries, the first two are split by goBackType, the one equal to 1 being go. With two
		// entries currGoBackType keeps the value set in init, so the screen opens on the direction
		// the user came from.
		if (CollectionUtils.isEmpty(list))
		{
			currGoBackType = 1;
			goRoute = ad;
		}
		else
		{
			if (list.size() == 1)
			{
				currGoBackType = 1;
				goRoute = list.get(0);
			}
			else
			{
				RouteDetail r1 = list.get(0);
				RouteDetail r2 = list.get(1);
				if (r1.getGoBackType() == 1)
				{
					goRoute = r1;
					backRoute = r2;
				}
				else
				{
					goRoute = r2;
					backRoute = r1;
				}
			}
		}
		// The form also needs busDetail for company, phone, remark and the bus photo. It is
		// fetched first when the caller did not supply one, and BusDetailTask continues with the
		// go stations when it finishes.
		if (busDetail == null)
		{
			if (!loading)
			{
				showHideLoadingDialog(true);
				loading = true;
			}
			// The task uses this screen's routeDetail field rather than ad, so the request carries
			// the direction the screen was opened with.
			new BusDetailTask(routeDetail).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		else
		{
			searchRouteStationList(goRoute, 1);
		}
	}
	
	/** 加载公交详情任务 */
	class BusDetailTask extends AsyncTask<Void, Integer, BusDetail>
	{
		/**
		 * Route whose code and goBackType select which bus detail is requested.
		 */
		private RouteDetail routeDetail;
		
		public BusDetailTask(RouteDetail routeDetail)
		{
			this.routeDetail = routeDetail;
		}
		
		@Override
		protected BusDetail doInBackground(Void... params)
		{
			// Returns null on any failure. If the server call returns null, the logging call
			// throws, the catch logs it, and null is returned as well. A null result still lets
			// loading continue, and the extra fields are then filled as empty.
			BusDetail info = null;
			try
			{
				String userId = baseApplication.getCurrUser().getUserId();
				Long routeCode = routeDetail.getCode();
				int goBackType = routeDetail.getGoBackType();
				info = getVehicleEvaluateServer().getBusDetail(userId, cityCode, routeCode, goBackType);
				LogUtil.logDebug(TAG, "result = " + info.toString());
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(final BusDetail result)
		{
			super.onPostExecute(result);
			try
			{
				// A result that arrives after the screen is destroyed is dropped, so no fields or
				// views are touched.
				if (isDestroy)
				{
					return;
				}
				busDetail = result;
				searchRouteStationList(goRoute, 1);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 搜索线路站点集合
	 * 
	 * @param resultDetail 线路信息
	 * @param goBackType 去返程类型
	 */
	protected void searchRouteStationList(final RouteDetail resultDetail, final int goBackType)
	{
		try
		{
			// Station lists are cached app-wide under the route code followed by its goBackType,
			// so code 1234 in direction 1 uses key '12341'. A cache miss loads from the online
			// service and stores only non-empty results. Every path, including an exception, calls
			// searchRouteStationListBack with the goBackType argument, which decides the target
			// list.
			final String key = resultDetail.getCode().toString() + resultDetail.getGoBackType();
			List<BaseStation> stationList = baseApplication.stationListsByName.get(key);
			if (CollectionUtils.isEmpty(stationList))
			{
				BusOnlineServiceImpl busService = new BusOnlineServiceImpl(this, baseApplication.getCurrUser().getUserId(),
						cityCode);
				if (!loading)
				{
					showHideLoadingDialog(true);
				}
				new LoadRouteBaseStationListTask(this, baseApplication, busService, resultDetail,
						new ResultListener<List<BaseStation>>()
						{
							@Override
							public void onResult(int status, int allCount, List<BaseStation> result)
							{
								if (!CollectionUtils.isEmpty(result))
								{
									baseApplication.stationListsByName.put(key, result);
								}
								searchRouteStationListBack(result, goBackType);
							}
						}).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			else
			{
				searchRouteStationListBack(stationList, goBackType);
			}
		}
		catch (Exception e)
		{
			LogUtil.logError(TAG, "", e);
			searchRouteStationListBack(null, goBackType);
		}
	}
	
	/**
	 * 根据线路信息搜索线路的站点集合
	 * 
	 * @param list
	 * @param goBackType
	 */
	final void searchRouteStationListBack(final List<BaseStation> list, int goBackType)
	{
		// For goBackType 1 it rebuilds goList with seq numbered 1 to n in list order and oldSeq
		// from the server, plus matching snapshot entries. If a back route exists, it then chains
		// to loading it, and the form is filled only when that returns. Otherwise it fills the
		// form from goRoute alone.
		if (isDestroy)
		{
			return;
		}
		if (goBackType == 1)
		{
			goList.clear();
			if (!CollectionUtils.isEmpty(list))
			{
				BaseStation bs = null;
				EditStation es = null;
				EditStation esOld = null;
				for (int i = 0; i < list.size(); i++)
				{
					bs = list.get(i);
					es = new EditStation();
					es.setSeq(i + 1);
					es.setOldSeq(bs.getSeq());
					es.setName(bs.getName());
					es.setOldName(bs.getName());
					goList.add(es);
					esOld = new EditStation();
					esOld.setSeq(i + 1);
					esOld.setOldSeq(bs.getSeq());
					esOld.setName(bs.getName());
					esOld.setOldName(bs.getName());
					oldGoList.add(esOld);
				}
			}
			if(backRoute == null){
				showHideLoadingDialog(false);
				loading = false;
				showChangeType();
				fareEt.setText(goRoute.getFare());
				// Both terminal fields come from goRoute's start and end stations with a direction
				// suffix appended. In edit mode they are read-only.
				goNameEt.setText(goRoute.getStartStation() + " 方向");
				goSTimeEt.setText(goRoute.getStartTime());
				goETimeEt.setText(goRoute.getEndTime());
				backNameEt.setText(goRoute.getEndStation() + " 方向");
				goTimeExplain = goRoute.getTimeExplain();
				tExplainEt.setText(goTimeExplain);
				companyEt.setText(busDetail != null ? busDetail.getCompany() : "");
				telEt.setText(busDetail != null ? busDetail.getTel() : "");
				busImageId = busDetail != null ? busDetail.getImageId() : "";
				// The bus photo is loaded only when busDetail marks its image status as 1 and an
				// id exists; otherwise busImageId is cleared. A non-null return from loadBitmap is
				// shown at once. The callback sets the bitmap later unless the screen is gone.
				if((busDetail != null) && (busDetail.getImageStatus() == 1) && !StringUtils.isBlank(busImageId)){
					sourceBusPhotoBitmap = asyncSmallImageLoader.loadBitmap(this, 0, busPhotoImg, busImageId, ResourceType.IMAGE_BUS,
							SizeType.SMALL, new ImageLoadCallback()
							{
								@Override
								public void imageLoad(ImageView imageView, Bitmap bitmap, String imagePath, int objId)
								{
									if (!isDestroy)
									{
										if (bitmap != null)
										{
											sourceBusPhotoBitmap = bitmap;
											imageView.setImageBitmap(bitmap);
										}
									}
								}
							}, true);
					if(sourceBusPhotoBitmap != null){
						busPhotoImg.setImageBitmap(sourceBusPhotoBitmap);
					}
				}else{
					busImageId = "";
				}
				rmkEt.setText(busDetail != null ? busDetail.getRemark() : "");
				fareEt.requestFocus();
				fareEt.setSelection(fareEt.length());
				stationAdapter = new RouteEditAdapter(this, goList);
				stationListView.setAdapter(stationAdapter);
				canOk = true;
				// A single-direction route cannot switch, so canChange stays false while
				// submitting is enabled.
				canChange = false;
			}else{
				searchRouteStationList(backRoute, 2);
			}
		}
		else
		{
			// Back-direction branch, reached after the go stations were loaded. It fills both
			// directions' times and puts the current direction's explanation in the shared field.
			// It rebuilds backList the same way as goList and binds the adapter to whichever list
			// is currently shown.
			showHideLoadingDialog(false);
			loading = false;
			showChangeType();
			fareEt.setText(goRoute.getFare());
			goNameEt.setText(goRoute.getStartStation() + " 方向");
			goSTimeEt.setText(goRoute.getStartTime());
			goETimeEt.setText(goRoute.getEndTime());
			backNameEt.setText(goRoute.getEndStation() + " 方向");
			backSTimeEt.setText(backRoute.getStartTime());
			backETimeEt.setText(backRoute.getEndTime());
			goTimeExplain = goRoute.getTimeExplain();
			backTimeExplain = backRoute.getTimeExplain();
			busImageId = busDetail != null ? busDetail.getImageId() : "";
			if (currGoBackType == 1)
			{
				tExplainEt.setText(goTimeExplain);
			}
			else
			{
				tExplainEt.setText(backTimeExplain);
			}
			if((busDetail != null) && (busDetail.getImageStatus() == 1) && !StringUtils.isBlank(busImageId)){
				sourceBusPhotoBitmap = asyncSmallImageLoader.loadBitmap(this, 0, busPhotoImg, busImageId, ResourceType.IMAGE_BUS,
						SizeType.SMALL, new ImageLoadCallback()
						{
							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap, String imagePath, int objId)
							{
								if (!isDestroy)
								{
									if (bitmap != null)
									{
										sourceBusPhotoBitmap = bitmap;
										imageView.setImageBitmap(bitmap);
									}
								}
							}
						}, true);
				if(sourceBusPhotoBitmap != null){
					busPhotoImg.setImageBitmap(sourceBusPhotoBitmap);
				}
			}else{
				busImageId = "";
			}
			companyEt.setText(busDetail != null ? busDetail.getCompany() : "");
			telEt.setText(busDetail != null ? busDetail.getTel() : "");
			rmkEt.setText(busDetail != null ? busDetail.getRemark() : "");
			backList.clear();
			if (!CollectionUtils.isEmpty(list))
			{
				BaseStation bs = null;
				EditStation es = null;
				EditStation esOld = null;
				for (int i = 0; i < list.size(); i++)
				{
					bs = list.get(i);
					es = new EditStation();
					es.setSeq(i + 1);
					es.setOldSeq(bs.getSeq());
					es.setName(bs.getName());
					es.setOldName(bs.getName());
					backList.add(es);
					esOld = new EditStation();
					esOld.setSeq(i + 1);
					esOld.setOldSeq(bs.getSeq());
					esOld.setName(bs.getName());
					esOld.setOldName(bs.getName());
					oldBackList.add(esOld);
				}
			}
			if (currGoBackType == 2)
			{
				stationAdapter = new RouteEditAdapter(this, backList);
				stationListView.setAdapter(stationAdapter);
			}
			else
			{
				stationAdapter = new RouteEditAdapter(this, goList);
				stationListView.setAdapter(stationAdapter);
			}
			canOk = true;
			canChange = true;
		}
	}
	
	/**
	 * Replaced by a new adapter on each load or direction switch and always bound to the list
	 * currently shown. addStation does nothing while it is null.
	 */
	private RouteEditAdapter stationAdapter;
	
	/**
	 * 切换去程返程
	 */
	private void changeGoBackType()
	{
		// Ignored until loading finishes or when only one direction exists, and refused while the
		// go direction has fewer than two stations. The shared explanation field is saved into the
		// outgoing direction before the incoming one's text replaces it, so switching back and
		// forth keeps both explanations.
		if (!canChange)
		{
			return;
		}
		if (goList.size() < 2)
		{
			showCenterToast("请先完善去程站点");
			return;
		}
		if (currGoBackType == 2)
		{
			backTimeExplain = tExplainEt.getText().toString().trim();
			currGoBackType = 1;
		}
		else
		{
			goTimeExplain = tExplainEt.getText().toString().trim();
			currGoBackType = 2;
		}
		showChangeType();
		if (currGoBackType == 2)
		{
			tExplainEt.setText(backTimeExplain);
			stationAdapter = new RouteEditAdapter(this, backList);
			stationListView.setAdapter(stationAdapter);
		}
		else
		{
			tExplainEt.setText(goTimeExplain);
			stationAdapter = new RouteEditAdapter(this, goList);
			stationListView.setAdapter(stationAdapter);
		}
	}
	
	/**
	 * 显示去程返程类型
	 */
	private void showChangeType()
	{
		// The button names the direction the user can switch to, not the current one: when back is
		// showing it offers go, otherwise it offers back.
		if (currGoBackType == 2)
		{
			changeGoBackTypeTv.setText("去程");
		}
		else
		{
			changeGoBackTypeTv.setText("返程");
		}
	}
	
	/**
	 * 显示/隐藏更多信息布局
	 */
	private void showHintMoreLayout()
	{
		// Toggles the extra-information panel after hiding the keyboard. The more label's text
		// changes, and the black and gray colors of the two labels swap with each toggle.
		if (moreScrollView != null)
		{
			hideSoftInputFromWindow(null);
			if (moreScrollView.getVisibility() == View.VISIBLE)
			{
				moreScrollView.setVisibility(View.GONE);
				moreTv.setText("编辑更多");
				moreTv.setTextColor(ContextCompat.getColor(this, R.color.black));
				addTv.setTextColor(ContextCompat.getColor(this, R.color.gray));
			}
			else
			{
				moreScrollView.setVisibility(View.VISIBLE);
				moreTv.setText("编辑站点");
				moreTv.setTextColor(ContextCompat.getColor(this, R.color.gray));
				addTv.setTextColor(ContextCompat.getColor(this, R.color.black));
			}
		}
	}
	
	/**
	 * 增加站点
	 */
	private void addStation()
	{
		// Closes the more panel and the keyboard before opening the adapter's edit dialog, so the
		// station list is what the user returns to.
		if (stationAdapter != null)
		{
			if(moreScrollView.getVisibility() == View.VISIBLE){
				showHintMoreLayout();
			}
			hideSoftInputFromWindow(null);
			stationAdapter.showEditDialog(null, 2);
		}
	}
	
	/**
	 * 执行新增线路
	 */
	class AddRouteTask extends AsyncTask<Void, Integer, Integer>
	{
		private Context context;
		
		private String userId;
		
		private Long cityCode;
		
		private String photoLocationPath;
		
		private String imgId;
		
		private String data;
		
		public AddRouteTask(Context context, String userId, Long cityCode, String photoLocationPath, String imgId,
				String data)
		{
			this.context = context;
			this.userId = userId;
			this.cityCode = cityCode;
			this.photoLocationPath = photoLocationPath;
			this.imgId = imgId;
			this.data = data;
		}
		
		@Override
		protected Integer doInBackground(Void... params)
		{
			// Stays null when an exception is thrown, which onPostExecute reports as a failed
			// submit.
			Integer result = null;
			try
			{
				// The bus photo values are read from the activity fields at run time, unlike the
				// reference path and id passed to the constructor. Each photo is saved locally at
				// BIG size and then uploaded, with one retry. A second failure returns the error
				// code before the route is sent.
				if (!StringUtils.isAnyEmpty(new String[] { busPhotoLocationPath, busImageId })
						&& (sourceBusPhotoBitmap != null))
				{
					ImageUtil.saveImage(baseApplication, context, busImageId, sourceBusPhotoBitmap,
							ResourceType.IMAGE_BUS, SizeType.BIG);
					boolean success = getFileServer().uploadImage(userId, busImageId, sourceBusPhotoBitmap,
							ResourceType.IMAGE_BUS, null);
					if (success)
					{
						
					}
					else
					{
						success = getFileServer().uploadImage(userId, busImageId, sourceBusPhotoBitmap,
								ResourceType.IMAGE_BUS, null);
					}
					if (!success)
					{
						return ResultCode.ERROR.getValue();
					}
				}
				if (!StringUtils.isAnyEmpty(new String[] { photoLocationPath, imgId }))
				{
					ImageUtil.saveImage(baseApplication, context, imgId, sourcePhotoBitmap, ResourceType.IMAGE_EDIT,
							SizeType.BIG);
					boolean success = getFileServer().uploadImage(userId, imgId, sourcePhotoBitmap,
							ResourceType.IMAGE_EDIT, null);
					if (success)
					{
						
					}
					else
					{
						success = getFileServer().uploadImage(userId, imgId, sourcePhotoBitmap, ResourceType.IMAGE_EDIT,
								null);
					}
					if (!success)
					{
						return ResultCode.ERROR.getValue();
					}
				}
				// The user's current location goes along with the data when known. Otherwise the
				// task sends a null city code, zero coordinates and an empty address.
				String address = "";
				Long currCityCode = null;
				double lat = 0;
				double lng = 0;
				if (baseApplication.userLocation != null)
				{
					currCityCode = baseApplication.userLocation.getCurrCityCode();
					address = baseApplication.userLocation.getCurrAddress();
					lat = baseApplication.userLocation.getCurrLat();
					lng = baseApplication.userLocation.getCurrLng();
				}
				EditRouteServer server = new EditRouteServer(context);
				result = server.addRoute(userId, cityCode, currCityCode, data, lat, lng, address);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Submitting is re-enabled whatever the outcome. Only ResultCode.SUCCESS shows the
			// success dialog; null or any other code shows a failure toast and leaves the form for
			// another try.
			canOk = true;
			showHideLoadingDialog(false);
			if (result == null)
			{
				showTopToast("未能成功提交");
			}
			else
			{
				if (result.intValue() == ResultCode.SUCCESS.getValue())
				{
					showSuccessDialog(2);
				}
				else
				{
					showTopToast("未能成功提交");
				}
			}
		}
	}
	
	/**
	 * 编辑任务
	 */
	class EditTask extends AsyncTask<Void, Integer, Integer>
	{
		private Context context;
		
		private String userId;
		
		private Long cityCode;
		
		private Long routeCode;
		
		private String photoLocationPath;
		
		private String imageId;
		
		private String data;
		
		public EditTask(Context context, String userId, Long cityCode, Long routeCode, String photoLocationPath,
				String imageId, String data)
		{
			this.context = context;
			this.userId = userId;
			this.cityCode = cityCode;
			this.routeCode = routeCode;
			this.photoLocationPath = photoLocationPath;
			this.imageId = imageId;
			this.data = data;
		}
		
		@Override
		protected Integer doInBackground(Void... params)
		{
			Integer result = null;
			try
			{
				if (!StringUtils.isAnyEmpty(new String[] { busPhotoLocationPath, busImageId })
						&& (sourceBusPhotoBitmap != null))
				{
					ImageUtil.saveImage(baseApplication, context, busImageId, sourceBusPhotoBitmap,
							ResourceType.IMAGE_BUS, SizeType.BIG);
					boolean success = getFileServer().uploadImage(userId, busImageId, sourceBusPhotoBitmap,
							ResourceType.IMAGE_BUS, null);
					if (success)
					{
						
					}
					else
					{
						success = getFileServer().uploadImage(userId, busImageId, sourceBusPhotoBitmap,
								ResourceType.IMAGE_BUS, null);
					}
					if (!success)
					{
						return ResultCode.ERROR.getValue();
					}
				}
				if (!StringUtils.isAnyEmpty(new String[] { photoLocationPath, imageId }))
				{
					// Unlike AddRouteTask, the reference upload here also requires a non-null
					// bitmap. With a path and id but no bitmap, the upload is skipped and the
					// update is still sent.
					if (sourcePhotoBitmap != null)
					{
						ImageUtil.saveImage(baseApplication, context, imageId, sourcePhotoBitmap,
								ResourceType.IMAGE_EDIT, SizeType.BIG);
						boolean success = getFileServer().uploadImage(userId, imageId, sourcePhotoBitmap,
								ResourceType.IMAGE_EDIT, null);
						if (success)
						{
							
						}
						else
						{
							success = getFileServer().uploadImage(userId, imageId, sourcePhotoBitmap,
									ResourceType.IMAGE_EDIT, null);
						}
						if (!success)
						{
							return ResultCode.ERROR.getValue();
						}
					}
				}
				String address = "";
				Long currCityCode = null;
				double lat = 0;
				double lng = 0;
				if (baseApplication.userLocation != null)
				{
					currCityCode = baseApplication.userLocation.getCurrCityCode();
					address = baseApplication.userLocation.getCurrAddress();
					lat = baseApplication.userLocation.getCurrLat();
					lng = baseApplication.userLocation.getCurrLng();
				}
				EditRouteServer server = new EditRouteServer(context);
				result = server.updateRoute(userId, cityCode, currCityCode, routeCode, data, lat, lng, address);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// Same result handling as AddRouteTask, with success dialog type 1 for edits.
			canOk = true;
			showHideLoadingDialog(false);
			if (result == null)
			{
				showTopToast("未能成功提交");
			}
			else
			{
				if (result.intValue() == ResultCode.SUCCESS.getValue())
				{
					showSuccessDialog(1);
				}
				else
				{
					showTopToast("未能成功提交");
				}
			}
		}
	}
	
	/**
	 * 显示成功提交数据
	 */
	final void showSuccessDialog(int type)
	{
		// Called from task callbacks, so it does nothing once the screen is destroyed. Type 2
		// shows the add message and any other type the edit message. Both confirming and
		// cancelling the dialog close the screen.
		if (isDestroy)
		{
			return;
		}
		String text = "线路修改信息已成功提交！";
		if (type == 2)
		{
			text = "新增线路已成功提交！";
		}
		dialogUtil = new MessageDialog(this, "提示", text, "确认", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogUtil.dismissDialog();
				finish();
			}
		}, new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface arg0)
			{
				dialogUtil.dismissDialog();
				finish();
			}
		});
		dialogUtil.showDialog();
	}
	
	/**
	 * 显示或隐藏等待框
	 */
	protected void showHideLoadingDialog(boolean show)
	{
		// The dialog is created on first show and reused; hiding before it exists does nothing.
		if (show)
		{
			if (loadingDialog == null)
			{
				loadingDialog = new LoadingDialog(this, true);
			}
			loadingDialog.showDialog(getString(R.string.loading));
		}
		else
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 预览参考照片或开始拍照
	 */
	private void photoOnClick()
	{
		// An existing bitmap opens the preview with its retake and delete actions. With none, the
		// camera starts directly.
		if (sourcePhotoBitmap != null)
		{
			photoPreview(1);
		}
		else
		{
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_ROUTE_DETAIL_EDIT_IMG);
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}
	}
	
	/**
	 * 预览公交照片或开始拍照
	 */
	private void busPhotoOnClick()
	{
		if (sourceBusPhotoBitmap != null)
		{
			photoPreview(2);
		}
		else
		{
			Intent intent = new Intent(this, CameraActivity.class);
			intent.putExtra("FROM_CODE", CameraActivity.FROM_ROUTE_DETAIL_EDIT_BUS_IMG);
			startActivityForResult(intent, REQUEST_CODE_BUS_CAMERA);
		}
	}
	
	/**
	 * 照片预览
	 */
	private void photoPreview(final int type)
	{
		// The dialog is built once, but its content view is set again on every call. The views and
		// listeners below are therefore fresh and bound to the given type: 1 for the reference
		// photo, 2 for the bus photo.
		if (photoPreviewDialog == null)
		{
			photoPreviewDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			if (DataCacheUtil.getTitleStyle(this) > 1)
			{
				DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			}
		}
		photoPreviewDialog.setContentView(R.layout.dialog_ref_photo_preview);
		final ImageView showIv = (ImageView) photoPreviewDialog.findViewById(R.id.show_iv);
		final TextView reShootTxt = (TextView) photoPreviewDialog.findViewById(R.id.re_shoot_txt);
		final TextView deleteTxt = (TextView) photoPreviewDialog.findViewById(R.id.delete_txt);
		final TextView reShootTxt2 = (TextView) photoPreviewDialog.findViewById(R.id.re_shoot_txt2);
		final TextView deleteTxt2 = (TextView) photoPreviewDialog.findViewById(R.id.delete_txt2);
		
		View defaultBar2 = photoPreviewDialog.findViewById(R.id.default_bar);
		View tintBar2 = photoPreviewDialog.findViewById(R.id.tint_bar);
		// As in setTextSize, a non-null tintManager swaps in the tinted bar. Its second pair of
		// retake and delete views gets the same listeners as the first pair.
		if (tintManager != null)
		{
			defaultBar2.setVisibility(View.GONE);
			tintBar2.setVisibility(View.VISIBLE);
			DataCacheUtil.setTranslucentStatus(photoPreviewDialog);
			tintBar2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			deleteTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			reShootTxt2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		if (DataCacheUtil.getTxtShowType(this) == 1)
		{
			StringUtils.setTextSizeFromDimen(getResources(), reShootTxt, R.dimen.preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), reShootTxt2, R.dimen.preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), deleteTxt, R.dimen.preview_txt_size_normal);
			StringUtils.setTextSizeFromDimen(getResources(), deleteTxt2, R.dimen.preview_txt_size_normal);
		}
		else
		{
			StringUtils.setTextSizeFromDimen(getResources(), reShootTxt, R.dimen.preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), reShootTxt2, R.dimen.preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), deleteTxt, R.dimen.preview_txt_size_big);
			StringUtils.setTextSizeFromDimen(getResources(), deleteTxt2, R.dimen.preview_txt_size_big);
		}
		if (type == 1)
		{
			showIv.setImageBitmap(sourcePhotoBitmap);
		}
		else
		{
			showIv.setImageBitmap(sourceBusPhotoBitmap);
		}
		photoPreviewDialog.show();
		
		showIv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				photoPreviewDialog.dismiss();
			}
		});
		
		// Retake sends the current bitmap to PhotoPrettifyActivity with the plain prettify codes,
		// so cancelling there keeps the existing photo, as onActivityResult shows.
		reShootTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RouteDetailEditActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				if (type == 1)
				{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				}
				else
				{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceBusPhotoBitmap);
					startActivityForResult(intent, REQUEST_CODE_BUS_PRETTIFY);
				}
				photoPreviewDialog.dismiss();
			}
		});
		
		// Deleting clears the bitmap, path and image view. With the path blank, saveToServer sends
		// an empty key for the reference photo. For the bus photo it falls back to the existing
		// busDetail image id.
		deleteTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (type == 1)
				{
					sourcePhotoBitmap = null;
					photoLocationPath = "";
					refPhotoImg.setImageBitmap(null);
				}
				else
				{
					sourceBusPhotoBitmap = null;
					busPhotoLocationPath = "";
					busPhotoImg.setImageBitmap(null);
				}
				photoPreviewDialog.dismiss();
			}
		});
		
		reShootTxt2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(RouteDetailEditActivity.this, PhotoPrettifyActivity.class);
				intent.putExtra("FROM_CODE", 2);
				if (type == 1)
				{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
					startActivityForResult(intent, REQUEST_CODE_PRETTIFY);
				}
				else
				{
					PhotoPrettifyActivity.setSourcePhotoBitmap(sourceBusPhotoBitmap);
					startActivityForResult(intent, REQUEST_CODE_BUS_PRETTIFY);
				}
				photoPreviewDialog.dismiss();
			}
		});
		
		deleteTxt2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (type == 1)
				{
					sourcePhotoBitmap = null;
					photoLocationPath = "";
					refPhotoImg.setImageBitmap(null);
				}
				else
				{
					sourceBusPhotoBitmap = null;
					busPhotoLocationPath = "";
					busPhotoImg.setImageBitmap(null);
				}
				photoPreviewDialog.dismiss();
			}
		});
	}
	
	final VehicleEvaluateServer getVehicleEvaluateServer()
	{
		// Created on first use and reused; BusDetailTask calls this from its background thread.
		if (vehicleEvaluateServer == null)
		{
			vehicleEvaluateServer = new VehicleEvaluateServer(RouteDetailEditActivity.this);
		}
		return vehicleEvaluateServer;
	}
	
	final ImageService getFileServer()
	{
		// Created on first use and reused; both submit tasks call this from their background
		// threads.
		if (fileServer == null)
		{
			fileServer = new ImageService(this);
		}
		return fileServer;
	}
	
}
