/*
 * Shows one feedback thread and lets the user reply with text, expression tokens or a photo.
 * onCreate registers a broadcast receiver and looks up views; init then loads the feedback passed
 * in the intent, builds the ten expression pages and the reply list, and setListener wires the
 * listener classes. A reply goes through sendOnClick, which builds a FeedbackReplyVO and runs
 * SaveFeedbackReplyTask, whose callback reaches sendBack to update the list. Photo replies first
 * pass through CameraActivity and PhotoPrettifyActivity via onActivityResult, with the photo path,
 * tag data and static bitmap fields carrying state between those steps.
 */
package com.bravavex.app.ui.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.adapter.feedback.FeedbackDetailAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.feedback.task.SaveFeedbackReplyTask;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.ui.setup.HelpCenterActivity;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈详情
 */
public class MyFeedbackDetailActivity extends AbstactMyFeedbackDetailActivity implements View.OnClickListener {

    /**
     * Broadcast action the receiver is registered for; MessageReceiver tests the same literal
     * string, so the two must change together.
     */
    public static final String          MESSAGE_FEEDBACL_ACTION      = "com.bravavex.app.MESSAGE_FEEDBACL_ACTION";

    /**
     * Request codes for the photo flow: 1 returns from the camera and 3 from prettifying a camera
     * shot; on RESULT_OK, 2 is handled the same way as 3.
     */
    private static final int            REQUEST_CODE_CAMERA          = 1;
	
    private static final int            REQUEST_CODE_PRETTIFY        = 2;
	
	private static final int            REQUEST_CODE_CAMERA_PRETTIFY = 3;
	
    private static final String         TAG                          = MyFeedbackDetailActivity.class.getSimpleName();

    /**
     * 控件
     */
    private TextView 					titleTxt;
    private TextView 					titleTxt2;
    private TextView 					helpTxt;
    private LinearLayout 				backLayout;
    private LinearLayout 				backLayout2;
    private TextView 					helpTxt2;
    private LinearLayout				choosePhotoLayout;
    /**
     * Package-private so MyTextWatcher can reach the reply box and send button directly.
     */
    EditText  							contentETxt;
    Button  							sendMsgBtn;
    
    /**
     * Time of the last accepted text send in milliseconds; starts at 0, so the first send always
     * passes the 3000 ms check.
     */
    private long         				sendTime               = 0;	
    /**
     * Looked up on first use by hideSoftInputFromWindow.
     */
    private InputMethodManager 			inputmanger;
    /**
     * 1 while the expression panel is shown, 0 while it is hidden; showHideExpressionLayout keeps
     * it in step with the panel.
     */
    private int 						isOpenExpression       = 0; 
    /**
     * Loading dialog shown while a reply is saved; created in init and recreated on demand by
     * showHideLoadingDialog.
     */
    private LoadingDialog				dialogUtil;
    protected Dialog 					photoPreviewDialog;

    /**
     * 图片
     */
    protected String 					photoLocationPath;				//照片存储路径
    /**
     * Static, so setSourcePhotoBitmap can set it without an instance; it is handed to
     * PhotoPrettifyActivity after a camera shot and cleared once the photo is sent or dropped.
     */
    protected static Bitmap 			sourcePhotoBitmap;				//原始Bitmap
    /**
     * Tag data returned with the photo path by PhotoPrettifyActivity; both go into the next reply
     * and are then cleared.
     */
    protected String 					photoTagsData;					//标签数据

	/**
	 * 屏蔽词弹出层
	 */
	MessageDialog               dirtyWordsDialog;

    /** MessageReceiver 监听广播 */
    private MyFeedbackDetailActivity$MessageReceiver mMessageReceiver;

    /**
     * Hides the keyboard attached to the reply box, caching the input manager after the first
     * lookup.
     */
    public void hideSoftInputFromWindow() {

        if (inputmanger == null) {
            inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputmanger.hideSoftInputFromWindow(contentETxt.getWindowToken(), 0);
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {

        // The thread comes from the "feedback" extra; without it the activity finishes instead of
        // building the list.
        feedback = (FeedbackVO) getIntent().getSerializableExtra("feedback");

        if (feedback == null) {
            finish();
        } else {
        	
        	// Set to 1 while this screen is open and reset to 0 in onDestroy.
        	BaseApplication.maxTransferTimes = 1;
        	
            dialogUtil = new LoadingDialog(this, true);

            // Needs the grid views inflated in findViewById, which onCreate runs first.
            initExpressionView();

            // This activity is the list's pull listener, with both pull-to-refresh and
            // pull-to-load-more enabled.
            xListView.setXListViewListener(this);
            xListView.setPullLoadEnable(true);
            xListView.setPullRefreshEnable(true);

            // 动画
            xListView.setLayoutAnimation(CommonUtil.createListAnimation());

            // The adapter gets the feedback and both image loaders; sendBack and MessageReceiver
            // later add replies to it.
            adapter = new FeedbackDetailAdapter(this, this, baseApplication, xListView, asyncBigImageLoader,
                    asyncSmallImageLoader, feedback, null);
            xListView.setAdapter(adapter);

            // 获取第一页记录
            addItemToContainer(LoadDirection.OLD);
        }

    }

    /**
     * 初始化viewpager
     */
    public void initExpressionView() {

        // SmileyParser must be set up before the grid pages and expressionImageOnItemClick read
        // getIds and getTexts.
        SmileyParser.init(this, baseApplication); // 初始化全置表情

        // The list must exist before the initGridView calls because setGridView appends each page
        // to it; the call order fixes pages 1 to 10, which matches the page numbers the item-click
        // listeners pass.
        grids = new ArrayList<GridView>();
        initGridView1();
        initGridView2();
        initGridView3();
        initGridView4();
        initGridView5();
        initGridView6();
        initGridView7();
        initGridView8();
        initGridView9();
        initGridView10();

        // One pager page per grid, in the order the grids were added.
        pressionViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        pressionViewPager.setAdapter(new GridPagerAdapter(this, grids));

        // Ten dot indicators in page order, so DotPageChangeListener can mark the dot for the
        // current page.
        List<ImageView> dotImages = new ArrayList<ImageView>();
        dotImages.add(d1_image);
        dotImages.add(d2_image);
        dotImages.add(d3_image);
        dotImages.add(d4_image);
        dotImages.add(d5_image);
        dotImages.add(d6_image);
        dotImages.add(d7_image);
        dotImages.add(d8_image);
        dotImages.add(d9_image);
        dotImages.add(d10_image);

        pressionViewPager.setOnPageChangeListener(new DotPageChangeListener(dotImages));

    }

    /**
     * Page n shows the icons from SmileyParser.getIds(n); a tap at position p later reads
     * getTexts(n)[p], so a page's ids and texts must line up by position.
     */
    protected void initGridView1() {
        gView1.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(1)));
        setGridView(gView1);
    }

    protected void initGridView10() {
        gView10.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(10)));
        setGridView(gView10);
    }

    protected void initGridView2() {
        gView2.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(2)));
        setGridView(gView2);
    }

    protected void initGridView3() {
        gView3.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(3)));
        setGridView(gView3);
    }

    protected void initGridView4() {
        gView4.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(4)));
        setGridView(gView4);
    }

    protected void initGridView5() {
        gView5.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(5)));
        setGridView(gView5);
    }

    protected void initGridView6() {
        gView6.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(6)));
        setGridView(gView6);
    }

    protected void initGridView7() {
        gView7.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(7)));
        setGridView(gView7);
    }

    protected void initGridView8() {
        gView8.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(8)));
        setGridView(gView8);
    }

    protected void initGridView9() {
        gView9.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(9)));
        setGridView(gView9);
    }

    /**
     * 表情点击事件
     */
    final void expressionImageOnItemClick(final int index, final int position) {

        // index is the page number from the listener and position the tapped cell; the token text
        // there decides the action.
        String tempStr = SmileyParser.getTexts(index)[position];

        // The "[撤消]" cell acts as a delete key working back from the cursor; every other cell
        // appends its token.
        if (tempStr.equals("[撤消]")) {

            int index_ = contentETxt.getSelectionStart();

            String text = contentETxt.getText().toString();

            // At cursor 0 there is nothing before the cursor, so nothing is deleted.
            if (index_ > 0) {

                // Example: text "ab[x]" with cursor 5: the char before the cursor is ']' and the
                // nearest '[' at or before index 4 is at 2, so delete(2, 5) leaves "ab".
                int lastSmileyStartIndex = text.lastIndexOf("[", index_ - 1);
                if ("]".equals(text.substring(index_ - 1, index_)) && lastSmileyStartIndex >= 0) {
                    contentETxt.getText().delete(lastSmileyStartIndex, index_);
                } else {
                    // With no ']' just before the cursor, or no '[' before it, only the one char
                    // before the cursor is removed.
                    contentETxt.getText().delete(index_ - 1, index_);
                }
            }

        } else {
            // Tokens are appended at the end of the text, not at the cursor.
            contentETxt.append(tempStr);
        }
    }

    /**
     * 设置grideview通用配置
     * 
     * @param gridView
     */
    protected void setGridView(GridView gridView) {
        // Seven columns per page with 1-pixel spacing, filling the page.
        gridView.setNumColumns(7);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        gridView.setGravity(Gravity.CENTER);
        // Adding the grid here is what makes it a pager page, so each initGridView call adds one
        // page.
        grids.add(gridView);
    }

    /**
     * Order matters: the layout must be set before views are looked up, views must exist before
     * init uses them, and setListener needs the grids and list that init prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_feedback_detail);

        //注册接收器
        registerMessageReceiver();

        findViewById();
        init();
        setListener();
    }

    /**
     * Drives the photo flow: a camera result leads to the prettify step, and a prettify result
     * either retakes the photo or sends it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
            	// The camera step's bitmap is handed over statically before PhotoPrettifyActivity
            	// starts.
            	PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                Intent intent = new Intent(MyFeedbackDetailActivity.this, PhotoPrettifyActivity.class);
                intent.putExtra("FROM_CODE", PhotoPrettifyActivity.FROM_FEEDBACK_REPLY_FORRESULT);
                intent.putExtra("fromType", 1);
                startActivityForResult(intent, REQUEST_CODE_CAMERA_PRETTIFY);
            } else if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY || requestCode == REQUEST_CODE_PRETTIFY) {
            	// A status of 1 from the prettify step means start over: photo state is cleared
            	// and the camera opens again under REQUEST_CODE_CAMERA.
            	int status = data.getIntExtra("status", 0);
	    		if(status == 1){
	            	photoTagsData 	= "";	//标签数据
	            	photoLocationPath 	= "";	//照片保存路径
	            	sourcePhotoBitmap 	= null;
	            	Intent intent = new Intent(this, CameraActivity.class);
	            	intent.putExtra("FROM_CODE", CameraActivity.FROM_FEEDBACK_REPLY_FORRESULT);
	            	startActivityForResult(intent, REQUEST_CODE_CAMERA);
	            	return;
	            }
                // Otherwise the edited image path and tag data become the reply, and
                // sendOnClick(1) sends it as a photo reply.
                photoLocationPath = data.getStringExtra("imagePath");
                photoTagsData = data.getStringExtra("data");
                // The bitmap is dropped here because only the path and tags go into the reply.
                sourcePhotoBitmap = null;
                sendOnClick(1);
			} 
        } else if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY) {
        	// Leaving the prettify step without RESULT_OK discards the photo; a cancelled camera
        	// step leaves the fields as photoOnClick set them.
        	photoTagsData 	= "";	//标签数据
        	photoLocationPath 	= "";	//照片保存路径
        	sourcePhotoBitmap 	= null;	
        }
    }
    
    /**
     * 返回
     */
    private void backOnClick() {
        finish();
    }

    /**
     * 帮助
     */
    private void helpOnClick() {
        startActivity(HelpCenterActivity.class);
    }

    /**
     * 选择表情
     */
    final void chooseExpressionOnClick() {
        // Acts only once a feedback is loaded; hides the keyboard, flips isOpenExpression and
        // shows or hides the panel to match.
        if (feedback != null) {
            hideSoftInputFromWindow();

            if (isOpenExpression == 0) {
                isOpenExpression = 1;
            } else {
                isOpenExpression = 0;
            }
            showHideExpressionLayout(isOpenExpression == 1);
        }
    }

    /**
     * 表情添加层的显示和隐藏
     * 
     * @param flag
     */
    private void showHideExpressionLayout(boolean flag) {
        // Sets isOpenExpression along with visibility and icon, so a caller that forces the panel
        // closed makes the next toggle open it.
        if (flag) {
            isOpenExpression = 1;
            mViewPageLinearlayout.setVisibility(View.VISIBLE);
            mChooseExpressionImage.setImageResource(R.drawable.expression_04);
        } else {
            isOpenExpression = 0;
            mViewPageLinearlayout.setVisibility(View.GONE);
            mChooseExpressionImage.setImageResource(R.drawable.expression_03);
        }
    }

    /**
     * Called when the reply box is tapped or gains focus; closes the expression panel.
     */
    final void contentOnClick(){
    	showHideExpressionLayout(false);
        contentETxt.findFocus();
    }

    /**
     * 发送控制
     * 
     * @param sendType
     */
    private void sendOnClick(int sendType) {

        // sendType 0 sends the typed text; 1 sends the photo at photoLocationPath with empty
        // content.
        String content = contentETxt.getText().toString().trim();

        // A photo reply ignores the text box, needs a non-blank photo path, and skips the 3-second
        // limit.
        if(sendType == 1){
        	content = "";
        	if(StringUtils.isBlank(photoLocationPath)){
        		showTopToast(getString(R.string.photo_add_null_msg));
        		return;
        	}
        }else   if (StringUtils.isBlank(content)) {
            // Blank or whitespace-only text is refused with a toast before any task starts.
            showTopToast(getString(R.string.feedback_content_can_not_null));
            return;
        }else{
        	// 3秒内不允许重复提交
        	if ((System.currentTimeMillis() - sendTime) < 3000L) {
        		// Example: after a send accepted at t = 10000 ms, one at 11500 is dropped silently
        		// (1500 < 3000); one at 13000 passes and resets sendTime.
        		return;
        	} else {
        		sendTime = System.currentTimeMillis();
        	}
        }
        
        // Carries sendType so sendBack knows whether to clear the text box.
        MyFeedbackDetailActivity$15 resultListener = new MyFeedbackDetailActivity$15(this, sendType);

        FeedbackReplyVO replyVo = new FeedbackReplyVO();
        replyVo.setUserId(userId);
        replyVo.setFeedbackId(feedback.getId());
        replyVo.setContent(content);
        replyVo.setType(1);
        // Path and tags are copied for both send types, so a text reply carries whatever these
        // fields hold at the time.
        replyVo.setImageLocation(photoLocationPath);		//照片保存路径
        replyVo.setPhotoTagsData(photoTagsData);			//标签数据
        
        // Cleared before the task runs; replyVo keeps its own references, and the next photo
        // starts from empty state.
        photoTagsData 	= null;
        photoLocationPath 	= null;		
        sourcePhotoBitmap	= null;
        
        // The loading dialog stays up until sendBack hides it, whatever the outcome.
        showHideLoadingDialog(true);
        // Runs on TaskExecutors.EXECUTOR; the result comes back through resultListener to
        // sendBack.
        new SaveFeedbackReplyTask(this, this, baseApplication, replyVo, resultListener).executeOnExecutor(
                TaskExecutors.EXECUTOR, new Void[0]);

        // Keyboard and expression panel close once the send has started.
        hideSoftInputFromWindow();
        showHideExpressionLayout(false);
    }

    /**
     * 发送
     * 
     * @param statusCode
     * @param replyVo
     * @param sendType			//发送类型 1.是照片
     */
    final void sendBack(int statusCode, FeedbackReplyVO replyVo, int sendType) {
        // Any exception while handling the result is logged and dropped, so it never reaches the
        // caller.
        try {
            // Hidden first so every status path below closes the loading dialog.
            showHideLoadingDialog(false);

            if (statusCode == ResultCode.SUCCESS.getValue()) {
                // Success counts only with a reply id that is neither null nor 0; otherwise the
                // reply error toast shows.
                if (replyVo != null && replyVo.getId() != null && !replyVo.getId().equals(0L)) {
                    // Only a text send clears the box, so text typed while a photo reply was
                    // sending stays.
                    if (sendType == 0) {
                        contentETxt.setText("");
                    }

                    // 拷贝到明细列表
                    if (adapter != null) {
                        // Same update as MessageReceiver makes for pushed replies, then scrolls to
                        // the last row.
                        adapter.addReplyIfAbsent(replyVo);
                        adapter.notifyDataSetChanged();
                        xListView.setSelection(adapter.getCount() - 1);
                    }
                } else {
                    showTopToast(getString(R.string.feedback_reply_error));
                }
            }else if (ResultCode.NETWORK_ERROR.getValue() == statusCode) {
                // Each known failure code gets its own message; reserved words use inline toast
                // text and dirty words open a dialog.
                showTopToast(getString(R.string.common_network_error));
            } else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == statusCode) {
                showTopToast(getString(R.string.server_connect_timout));
            } else if(statusCode == ResultCode.EXIST_SENSITIVE_WORD.getValue()){
            	showTopToast("消息中不能包含保留字，请重新输入");
            }else if(statusCode == ResultCode.DIRTY_WORDS.getValue()){
            	showDirtyWordsDialog();
            } else {
                // Any other status falls back to the reply error toast.
                showTopToast(getString(R.string.feedback_reply_error));
            }

        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 聊天屏蔽词弹出窗
     */
    private void showDirtyWordsDialog() {
        // Builds a new dialog on each call and keeps it in dirtyWordsDialog, which the OK listener
        // dismisses.
        MyFeedbackDetailActivity$16 okListener = new MyFeedbackDetailActivity$16(this);
        dirtyWordsDialog = new MessageDialog(this, "提示", "亲，这里的主旨是希望大家互相分享彼此的出行信息，对于有误差的出行信息，请及时提醒给其它的小伙伴，"
                + "而不是让你发牢骚骂人的，如再输入骂人等字眼，我们将进行封号处理！", "确定", okListener, null, null);
        dirtyWordsDialog.show();
    }
    
    /**
     * 监听设置
     */
    @Override
    protected void setListener() {
        // Back and help controls of both title bars and the send button all go to onClick, which
        // routes by view id.
        backLayout.setOnClickListener(this);
        backLayout2.setOnClickListener(this);
        helpTxt.setOnClickListener(this);
        helpTxt2.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        // The reply box gets a watcher that toggles the send button, plus focus and click
        // listeners that close the expression panel.
        contentETxt.addTextChangedListener(new MyFeedbackDetailActivity$MyTextWatcher(this));
        contentETxt.setOnFocusChangeListener(new MyFeedbackDetailActivity$1(this));
        contentETxt.setOnClickListener(new MyFeedbackDetailActivity$2(this));

        // Listener n passes page number n, matching the order the grids were added in
        // initExpressionView.
        gView1.setOnItemClickListener(new MyFeedbackDetailActivity$3(this));
        gView2.setOnItemClickListener(new MyFeedbackDetailActivity$4(this));
        gView3.setOnItemClickListener(new MyFeedbackDetailActivity$5(this));
        gView4.setOnItemClickListener(new MyFeedbackDetailActivity$6(this));
        gView5.setOnItemClickListener(new MyFeedbackDetailActivity$7(this));
        gView6.setOnItemClickListener(new MyFeedbackDetailActivity$8(this));
        gView7.setOnItemClickListener(new MyFeedbackDetailActivity$9(this));
        gView8.setOnItemClickListener(new MyFeedbackDetailActivity$10(this));
        gView9.setOnItemClickListener(new MyFeedbackDetailActivity$11(this));
        gView10.setOnItemClickListener(new MyFeedbackDetailActivity$12(this));
        
        mChooseExpressionImageLayout.setOnClickListener(new MyFeedbackDetailActivity$13(this));
        
    	choosePhotoLayout.setOnClickListener(new MyFeedbackDetailActivity$14(this));
    }

    /**
     *  照相
     */
    final void photoOnClick() {
		// Earlier photo state is cleared first so no old path or tags carry into the new attempt.
		sourcePhotoBitmap = null;
		photoTagsData 	= null;
		photoLocationPath 	= null;
		hideSoftInputFromWindow();
		showHideExpressionLayout(false);
        // The camera's result returns to onActivityResult under REQUEST_CODE_CAMERA.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("FROM_CODE", CameraActivity.FROM_FEEDBACK_REPLY_FORRESULT);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

    /**
     * 切换
     */
    protected void showHideLoadingDialog(boolean flag) {
        // true shows the loading dialog, creating it if needed; false dismisses it only if one
        // exists.
        if (flag) {
            if (dialogUtil == null) {
                dialogUtil = new LoadingDialog(this, true);
            }
            dialogUtil.showDialog(getString(R.string.disposing));
        } else {
            if (dialogUtil != null) {
                dialogUtil.dismissWithMessage("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls and both help controls act alike, so whichever title bar is visible
        // works; other ids are ignored.
        switch (v.getId()) {
            case R.id.send_msg_tv:
                sendOnClick(0);
                break;

            case R.id.title_back_layout:
                backOnClick();
                break;

            case R.id.help_txt:
                // 帮助
                helpOnClick();
                break;
            case R.id.title_back_layout2:
                backOnClick();
                break;

            case R.id.help_txt2:
                // 帮助
                helpOnClick();
                break;

            default:
                break;
        }

    }

    @Override
    protected void findViewById() {
    	backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
        helpTxt = (TextView) findViewById(R.id.help_txt);
        titleTxt = (TextView) findViewById(R.id.title_txt);
        backLayout2 = (LinearLayout) findViewById(R.id.title_back_layout2);
        helpTxt2 = (TextView) findViewById(R.id.help_txt2);
        titleTxt2 = (TextView) findViewById(R.id.title_txt2);
        xListView = (XListView) findViewById(R.id.lv_expressionview);
        contentETxt = (EditText) findViewById(R.id.feedback_reply_content_etxt);
        sendMsgBtn = (Button) findViewById(R.id.send_msg_tv);
        mChooseExpressionImageLayout = (LinearLayout) findViewById(R.id.iv_expression_layout);
        mChooseExpressionImage = (ImageView) findViewById(R.id.iv_expression);
        mViewPageLinearlayout = (LinearLayout) findViewById(R.id.viewpage_linearlayout);
        d1_image = (ImageView) findViewById(R.id.d1_image);
        d2_image = (ImageView) findViewById(R.id.d2_image);
        d3_image = (ImageView) findViewById(R.id.d3_image);
        d4_image = (ImageView) findViewById(R.id.d4_image);
        d5_image = (ImageView) findViewById(R.id.d5_image);
        d6_image = (ImageView) findViewById(R.id.d6_image);
        d7_image = (ImageView) findViewById(R.id.d7_image);
        d8_image = (ImageView) findViewById(R.id.d8_image);
        d9_image = (ImageView) findViewById(R.id.d9_image);
        d10_image = (ImageView) findViewById(R.id.d10_image);
        // The ten expression grids are inflated with no parent, ready to become pager pages in
        // initExpressionView.
        gView1 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView2 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView3 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView4 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView5 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView6 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView7 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView8 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView9 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
        gView10 = (GridView) LayoutInflater.from(this).inflate(R.layout.apression_grid_view, null);
    	choosePhotoLayout = (LinearLayout) findViewById(R.id.choose_photo_layout);
        
    	// 1.顶部状态栏
    	View mBarA = findViewById(R.id.layout_bar_a);
		View mBarB = findViewById(R.id.layout_bar_b);
		// With tintManager set, bar A is hidden and bar B shown with the cached navigation color
		// and icon backgrounds.
		if (tintManager != null) {
			mBarA.setVisibility(View.GONE);
			mBarB.setVisibility(View.VISIBLE);
			mBarB.setBackgroundColor(DataCacheUtil.getNavColorA(MyFeedbackDetailActivity.this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(MyFeedbackDetailActivity.this));
			helpTxt2.setBackgroundResource(DataCacheUtil.getIconResA(MyFeedbackDetailActivity.this));
		}
		
		// Runs last because it sizes text views looked up above.
		setTextSize();
	}

    /**
     * 注册接收器
     */
    public void registerMessageReceiver() {
    	
    	// Unregistering first means repeated calls leave at most one receiver registered.
    	unregisterMessageReceiver();
    	
        if (mMessageReceiver == null) {
        	mMessageReceiver = new MyFeedbackDetailActivity$MessageReceiver(this);
            IntentFilter filter = new IntentFilter();
            // Registered at the system high priority, for the feedback action only.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction(MESSAGE_FEEDBACL_ACTION);
            registerReceiver(mMessageReceiver, filter);
        }
    }
    
    /**
     * 停止接收器
     */
    protected void unregisterMessageReceiver(){
    	// Nulling the field makes a second call a no-op, since unregistering a receiver that is
    	// not registered throws IllegalArgumentException.
    	if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    	// Undoes the value set in init.
    	BaseApplication.maxTransferTimes = 0;
        
        //停止接收器
        unregisterMessageReceiver();
        
        // Static state outlives the activity, so the bitmap is released here.
        sourcePhotoBitmap = null;		//原始Bitmap
        photoLocationPath 	  = null;	//保存照片的路径
        photoTagsData 		  = null;	//标签数据
    }
    
    /**
     * Lets other code set the shared bitmap without holding this activity.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap) {
		MyFeedbackDetailActivity.sourcePhotoBitmap = sourcePhotoBitmap;
	}
    
    /**
	 * 字体设置
	 */
	private void setTextSize() {
		// Text show type 1 picks one set of dimension resources; any other value picks the other
		// set.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt , R.dimen.l_txt_size_c);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.l_txt_size_c);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.l_txt_size_g);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt2, R.dimen.l_txt_size_g);
			StringUtils.setTextSizeFromDimen(getResources(), contentETxt, R.dimen.s_txt_size_a);
			StringUtils.setTextSizeFromDimen(getResources(), sendMsgBtn, R.dimen.btn_txt_size_d);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt , R.dimen.m_txt_size_a);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.m_txt_size_a);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt, R.dimen.l_txt_size_d);
			StringUtils.setTextSizeFromDimen(getResources(), helpTxt2, R.dimen.l_txt_size_d);
			StringUtils.setTextSizeFromDimen(getResources(), contentETxt, R.dimen.m_txt_size_b);
			StringUtils.setTextSizeFromDimen(getResources(), sendMsgBtn, R.dimen.btn_txt_size_b);
		}
	}
    
}
