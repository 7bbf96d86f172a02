/*
 * Runs a one-to-one chat screen with the friend identified by withUdid: it shows the conversation,
 * loads older and newer messages, and sends text, photo and red-packet messages. Startup restores
 * the chat identifiers, then runs GetRecentChatMsgTask; onTaskComplete fills the list, installs
 * the adapter and starts GetWebChatMessageTask to append newer server messages. Pulling the list
 * down pages back through GetDataTask, which reads the local store and falls back to the server.
 * All these tasks mutate the shared baseApplication.chatMessages list before refreshing the
 * adapter. Sends go through sendOnClick and SendChatMsgTask, whose callback reaches sendBack;
 * photos first pass through CameraActivity and PhotoPrettifyActivity.
 */
package com.bravavex.app.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.chat.ChatMsgAdapter;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.message.MessageType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.PageModel;
import com.bravavex.app.domain.chat.ChatMsg;
import com.bravavex.app.domain.chat.ChatMsgStatus;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.chat.room.ChatServer;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task.chat.GetRecentChatMsgTask;
import com.bravavex.app.task.chat.SendChatMsgTask;
import com.bravavex.app.ui.feedback.MyFeedbackActivity;
import com.bravavex.app.ui.photo.CameraActivity;
import com.bravavex.app.ui.photo.PhotoPrettifyActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.chatpush.PushTagManager;
import com.bravavex.app.view.base.OnRefreshListener;
import com.bravavex.app.widget.PullToRefreshListView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ChatMsgActivity extends AbstractChatMsgActivity {
    private static final String TAG = "ChatMsgActivity";

    /**
     * Clears the stored unread count for the userId/withUdid pair on a background thread; any
     * exception is logged and swallowed, so the screen carries on even if the database update
     * fails.
     */
    class ClearTalkUnreadCountTask extends AsyncTask<Void, Integer, Void>
    {
        private String  userId;

        private String  withUdid;

        private Context context;

        public ClearTalkUnreadCountTask(Context context, String userId, String withUdid)
        {
            this.context = context;
            this.userId = userId;
            this.withUdid = withUdid;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                RecentChatDao recentChatUserDAO = new RecentChatDao(AppDatabaseHelper.getInstance(this.context));
                recentChatUserDAO.clearUnread(userId, withUdid);
            }
            catch (Exception e)
            {
                LogUtil.logError(TAG, "", e);
            }
            return null;
        }
    }

    /**
     * Loads an older page for pull-to-refresh: params carries the same keys that
     * AddItemToContainer builds, and the result is put at the top of the shared message list.
     */
    class GetDataTask extends AsyncTask<Map<String, Object>, Integer, List<ChatMsg>>
    {
        public GetDataTask(Context context)
        {

        }

        @Override
        protected List<ChatMsg> doInBackground(Map<String, Object>... params)
        {
            List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
            try
            {
                // Local history is tried first; the server is only asked when the local query
                // returns nothing.
                chatMsgs = mRecentChatMessageDAO.queryRecentMessages(params[0]);
                if (CollectionUtils.isEmpty(chatMsgs))
                {
                    // The chatNo of the front element of the shared list, its oldest message,
                    // becomes the server paging start; with an empty start it falls back to 0.
                    // This writes the activity field firstResult, not a local.
                    if (baseApplication.chatMessages.getFirst() != null)
                    {
                        firstResult = baseApplication.chatMessages.getFirst().getChatNo();
                    }
                    else
                    {
                        firstResult = 0;
                    }
                    // The last argument is 0 here, while GetWebChatMessageTask passes 0 as the
                    // start and a chatNo last, so the two calls page in opposite directions.
                    List<ChatMsg> msgs = getServer().getRecentMessages(getApplicationContext(), userId, withUdid, friendName, channelName,
                            firstResult, maxResult, 0);
                    if (msgs != null)
                    {
                        // Server results are also stored as recent messages so the next local
                        // query can find them.
                        newRecentChatMsgs(msgs);
                        chatMsgs = msgs;
                    }
                }
            }
            catch (Exception e)
            {
                LogUtil.logError(TAG, "", e);
            }
            return chatMsgs;
        }

        @Override
        protected void onPostExecute(List<ChatMsg> result)
        {
            super.onPostExecute(result);
            // Each message goes to the front, which reverses the returned order: for a result [a,
            // b, c] the list begins c, b, a.
            for (ChatMsg msg : result)
            {
                baseApplication.chatMessages.addFirst(msg);
            }
            mChatMsgViewAdapter.notifyDataSetChanged();
            // Ends the pull-to-refresh spinner even when the result is empty or the load failed,
            // since failures still return a list.
            dataListView.onRefreshComplete();
        }

    }

    /**
     * 从网络上获取与当前好友的最新聊天记录
     */
    class GetWebChatMessageTask extends AsyncTask<Void, Integer, List<ChatMsg>>
    {

        /**
         * Asks the server for messages newer than the last one held in the shared list.
         */
        @Override
        protected List<ChatMsg> doInBackground(Void... params)
        {
            // This local shadows the activity field firstResult, so this task leaves the field
            // unchanged.
            int firstResult = 0;
            try
            {
                if (!CollectionUtils.isEmpty(baseApplication.chatMessages))
                {
                    // The back element holds the newest chatNo; it is passed as the last argument
                    // so the server returns only later messages, and 0 is used when the list is
                    // empty or reading it fails.
                    firstResult = baseApplication.chatMessages.getLast().getChatNo();
                }
            }
            catch (Exception e1)
            {
                LogUtil.logError(TAG, "", e1);
                firstResult = 0;
            }
            List<ChatMsg> msgs = getServer().getRecentMessages(getApplicationContext(), baseApplication.getUserInfo().getUserId(),
                    withUdid, friendName, channelName, 0, maxResult, firstResult);

            return msgs;
        }

        @Override
        protected void onPostExecute(List<ChatMsg> result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                try
                {
                    if (!CollectionUtils.isEmpty(result))
                    {
                        // A result of maxResult (10) or more replaces both the in-memory list and
                        // the stored recent messages instead of being appended to them.
                        if (result.size() >= maxResult)
                        {
                            baseApplication.chatMessages.clear();
                            clearRecentChatMsgs();
                        }

                        // Appending from the end of the result to its start reverses it: a result
                        // [x, y, z] adds z, then y, then x at the bottom of the list.
                        for (int i = result.size() - 1; i >= 0; i--)
                        {
                            baseApplication.chatMessages.add(result.get(i));
                        }
                        newRecentChatMsgs(result);
                        mChatMsgViewAdapter.notifyDataSetChanged();
                        ListView listView = dataListView.getRefreshableView();
                        // Scrolls to the last row so the newest message is visible.
                        listView.setSelection(listView.getCount() - 1);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.logError(TAG, "", e);
                }
            }
        }
    }

    /**
     * Fetches the friend's profile in the background and publishes it to friendInfoVO and to the
     * application-wide userInfoCache under friendId.
     */
    class LoadFriendInfoTask extends AsyncTask<Void, Integer, Void>
    {
        private String friendId;

        public LoadFriendInfoTask(Context context, String friendId)
        {
            this.friendId = friendId;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            UserMainInfoVO userMainInfoVO = null;
            try
            {
                // At most two attempts: the loop stops at the first non-null profile, and a second
                // null leaves both targets untouched.
                for (int i = 0; i < 2; i++)
                {
                    userMainInfoVO = new UserServer(ChatMsgActivity.this).getFriendInfo(friendId,
                            baseApplication.getUserInfo().getUserId());
                    if (userMainInfoVO != null)
                    {
                        break;
                    }
                }
                if (userMainInfoVO != null)
                {
                    // Written from the background thread; readers of friendInfoVO see null until
                    // this completes.
                    friendInfoVO = userMainInfoVO;
                    baseApplication.userInfoCache.put(friendId, userMainInfoVO);
                }
            }
            catch (Exception e)
            {
                LogUtil.logError(TAG, "", e);
            }
            return null;
        }

    }

    /**
     * Photo flow: REQUEST_CODE_CAMERA opens the camera, its result starts prettifying under
     * REQUEST_CODE_CAMERA_PRETTIFY, and that result sends the photo; REQUEST_CODE_PRETTIFY is
     * handled the same way on return.
     */
    private static final int REQUEST_CODE_CAMERA          = 1;
    private static final int REQUEST_CODE_PRETTIFY        = 2;
    private static final int REQUEST_CODE_CAMERA_PRETTIFY = 3;
    /**
     * Request code for RedChatPackageActivity; its result carries the ChatMsg to show.
     */
    private final int           REQUEST_CODE_CHAT_RED_PACKAGE = 11;

    private ImageView                mBackImg;
    private ImageView                mBackImg1;
    private ImageView                mBackImg2;
    private ImageView                mBackImg12;
    /** 选择照片布局 */
    private LinearLayout             choosePhotoLayout;

    private LoadingDialog            dialogUtil;
    private RelativeLayout        bgLayout;
    private InputMethodManager    inputManger;
    /**
     * Friend profile filled in by LoadFriendInfoTask; stays null if both fetch attempts fail.
     */
    public UserMainInfoVO    friendInfoVO = null;
    private String            photoTagsData;
    private String            photoLocationPath;

    /**
     * Static, so it is shared by every instance and outlives one activity; setSourcePhotoBitmap
     * writes it and the camera result hands it to PhotoPrettifyActivity.
     */
    private static Bitmap      sourcePhotoBitmap;
    private ChatServer chatServer;

    private int[]                 bgResource    = new int[] {R.drawable.chat_backgroud_a, R.drawable.chat_backgroud_b,
            R.drawable.chat_backgroud_c, R.drawable.chat_backgroud_d };
    /**
     * Page size for server requests and the size at which GetWebChatMessageTask replaces instead
     * of appends.
     */
    int maxResult    = 10;
    /**
     * Server paging start, last set by GetDataTask from the oldest chatNo it holds.
     */
    int firstResult  = 0;

    /**
     * A fromActivity of 5 swaps the back icons in both title bars; any other value keeps the
     * layout defaults.
     */
    private void setFromType()
    {
        if (mFromActivity == 5)
        {
            mBackImg.setVisibility(View.GONE);
            mBackImg1.setVisibility(View.VISIBLE);

            mBackImg2.setVisibility(View.GONE);
            mBackImg12.setVisibility(View.VISIBLE);
        }
    }

    private void setBg()
    {
    }

    /**
     * Returns withUdid and existNewUserMsg to the caller with RESULT_OK, so the opener can update
     * the row for this friend.
     */
    final void back()
    {
        Intent mIntent = new Intent();
        mIntent.putExtra("withUdid", withUdid);
        mIntent.putExtra("existNewUserMsg", existNewUserMsg);
        this.setResult(RESULT_OK, mIntent);
        finish();
        // The slide animation is applied only for callers of type 5, matching the icons chosen in
        // setFromType.
        if (mFromActivity == 5)
        {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Tapping or focusing the input box closes the emoticon panel.
     */
    final void contentOnClick()
    {
        showHideExpressionLayout(false);
        mEditTextContent.findFocus();
    }

    /**
     * item is the emoticon page (1 to 10, one per grid) and position the cell in it; the cell's
     * text is either appended or, for the undo cell, used to delete backwards.
     */
    final void expressionImageOnItemClick(int item, int position)
    {
        String txt = SmileyParser.getTexts(item)[position];
        // The undo cell deletes at the cursor; nothing happens when the cursor is at position 0.
        if (txt.equals("[撤消]"))
        {
            int selection = mEditTextContent.getSelectionStart();
            String text = mEditTextContent.getText().toString();
            if (selection > 0)
            {
                String text2 = "]";
                // True only when the cursor is at the very end and the last character is ']'; for
                // "hi[smile]" with the cursor at 9, substring(8) is "]".
                if (text2.equals(text.substring(selection - 1)))
                {
                    // Deletes from the last '[' up to the cursor, removing the whole tag: for
                    // "hi[smile]" that is delete(2, 9), leaving "hi"; with no '[' only the ']'
                    // goes.
                    int star = text.lastIndexOf("[");
                    mEditTextContent.getText().delete(star < 0 ? selection - 1 : star, selection);
                }
                else
                {
                    // Otherwise only the single character before the cursor is removed.
                    mEditTextContent.getText().delete(selection - 1, selection);
                }
            }
        }
        else
        {
            mEditTextContent.append(txt);
        }
    }

    /**
     * Starts the first load with page 0 of 10; both udid and currUserId carry userId.
     */
    private void getRecentChatMsg()
    {
        mPageModel = new PageModel(0, 10);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("udid", userId);
        params.put("currUserId", userId);
        params.put("withUdid", withUdid);
        params.put("friendName", friendName);
        params.put("channelName", channelName);
        params.put("firstResult", mPageModel.getIndex());
        params.put("maxResult", mPageModel.getView_Count());
        // The result is not handled here: mAsyncTaskManager reports back through onTaskComplete.
        mAsyncTaskManager.executeTask(mGetRecentChatMsgTask, params);
    }

    /**
     * Creates the ChatServer on first use and reuses it for every later request from this
     * activity.
     */
    final ChatServer getServer()
    {
        if (chatServer == null)
        {
            chatServer = new ChatServer(ChatMsgActivity.this);
        }
        return chatServer;
    }

    /**
     * Builds the same parameter map as getRecentChatMsg but with the given offset and count, and
     * runs GetDataTask on the shared executor.
     */
    protected void AddItemToContainer(int index, int view_Count)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("udid", userId);
        params.put("withUdid", withUdid);
        params.put("currUserId", userId);
        params.put("friendName", friendName);
        params.put("channelName", channelName);
        params.put("firstResult", index);
        params.put("maxResult", view_Count);
        new GetDataTask(ChatMsgActivity.this).executeOnExecutor(TaskExecutors.EXECUTOR, params);
    }

    /**
     * Binds every view this screen uses; init, setListener and setTextSize dereference these
     * fields, so it must run first.
     */
    @Override
    protected void findViewById()
    {
        this.mTitleName = (TextView) this.findViewById(R.id.title_txt);
        this.mBackLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        mBackImg = (ImageView) this.findViewById(R.id.back_img);
        mBackImg1 = (ImageView) this.findViewById(R.id.back_img1);

        mTitleName2 = (TextView) this.findViewById(R.id.title_txt2);
        mBackLayout2 = (LinearLayout) this.findViewById(R.id.back_layout2);
        mBackImg2 = (ImageView) this.findViewById(R.id.back_img2);
        mBackImg12 = (ImageView) this.findViewById(R.id.back_img12);

        this.bgLayout = (RelativeLayout) this.findViewById(R.id.bg_layout);

        /** 聊天数据列表 */
        this.dataListView = (PullToRefreshListView) this.findViewById(R.id.chatting_history_lv);
        /** 编辑框 */
        this.mEditTextContent = (EditText) this.findViewById(R.id.et_sendmessage);
        /** 发送按钮 */
        this.mBtnSend = (Button) this.findViewById(R.id.btn_send);
        /** 选择照片布局 */
        choosePhotoLayout = (LinearLayout) this.findViewById(R.id.photo_layout);
        /** 选择照片 */
        choosePhotoImage = (ImageView) this.findViewById(R.id.photo_btn);
        /** More Action */
        mChatRoomMorelayout = (LinearLayout) this.findViewById(R.id.chat_room_more_layout);
        /** 照相 */
        photoLayout = (RelativeLayout) this.findViewById(R.id.chatroom_photo_layout);
        photoTxt = (TextView) this.findViewById(R.id.chatroom_photo_txt);
        photoTxt.setText("图片");
        /** 红包 */
        redpayLayout = (RelativeLayout) this.findViewById(R.id.chatroom_redpay_layout);
        redTxt = (TextView) this.findViewById(R.id.chatroom_redpay_txt);
        /** ViewPage */
        mViewPageLinearlayout = (LinearLayout) this.findViewById(R.id.viewPage_linearLayout);
        /** 选择表情 */
        mChooseExpressionImageLayout = (LinearLayout) this.findViewById(R.id.chat_room_choose_layout);
        mChooseExpressionImage = (ImageView) this.findViewById(R.id.chat_room_choose_btn);
        /** 幻灯片小点 */
        d1_image = (ImageView) this.findViewById(R.id.d1_image);
        d2_image = (ImageView) this.findViewById(R.id.d2_image);
        d3_image = (ImageView) this.findViewById(R.id.d3_image);
        d4_image = (ImageView) this.findViewById(R.id.d4_image);
        d5_image = (ImageView) this.findViewById(R.id.d5_image);
        d6_image = (ImageView) this.findViewById(R.id.d6_image);
        d7_image = (ImageView) this.findViewById(R.id.d7_image);
        d8_image = (ImageView) this.findViewById(R.id.d8_image);
        d9_image = (ImageView) this.findViewById(R.id.d9_image);
        d10_image = (ImageView) this.findViewById(R.id.d10_image);
        /** GirdView */
        this.gView1 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView2 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView3 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView4 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView5 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView6 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView7 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView8 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView9 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);
        this.gView10 = (GridView) LayoutInflater.from(this).inflate(R.layout.view_expression_gridview, null);

        View statusbar = this.findViewById(R.id.statusbar);
        View navbar = this.findViewById(R.id.nav);
        // With tintManager present the status-bar placeholder is hidden and the nav bar takes the
        // cached colour and icon background.
        if (tintManager != null)
        {
            statusbar.setVisibility(View.GONE);
            navbar.setVisibility(View.VISIBLE);
            navbar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            mBackLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }
        // Runs after all text views are bound because it resizes them.
        setTextSize();
    }

    /**
     * Gets the input method service once and caches it for later calls.
     */
    public void hideSoftInputFromWindow(TextView textView)
    {
        if (this.inputManger == null)
        {
            this.inputManger = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        }
        this.inputManger.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Fills the chat identifiers, starts the friend profile load, clears unread counts and starts
     * the first message load; onCreate calls it after findViewById, since it sets title texts.
     */
    @Override
    protected void init()
    {
        // Intent extras are read only when withUdid is still blank, so values restored from
        // savedInstanceState in onCreate are kept.
        if (StringUtils.isBlank(withUdid))
        {
            if (!StringUtils.isBlank(getIntent().getStringExtra("withUdid")))
            {
                withUdid = getIntent().getStringExtra("withUdid");//好友UUID
                friendName = getIntent().getStringExtra("friendName");//好友名称
                channelName = getIntent().getStringExtra("channelName");
                // Defaults: fromActivity 1 and leftMsgPosition -1 when the extras are missing.
                mFromActivity = getIntent().getIntExtra("fromActivity", 1);
                mLeftMsgPosition = getIntent().getIntExtra("leftMsgPosition", -1);
            }
        }

        // Profile loading is skipped without a friend id.
        if (!StringUtils.isBlank(withUdid))
        {
            new LoadFriendInfoTask(this, withUdid).executeOnExecutor(TaskExecutors.EXECUTOR);
        }

        // Without a channel name one is built from the two user ids with
        // PushTagManager.buildPairKey.
        if (channelName == null || StringUtils.isBlank(channelName))
        {
            channelName = PushTagManager.buildPairKey(userId + "", withUdid);
        }
        if (!StringUtils.isBlank(friendName))
        {
            mTitleName.setText(friendName);
            mTitleName2.setText(friendName);
        }
        if (!StringUtils.isBlank(withUdid))
        {
            // The database is touched only when the cached count is above 0; the in-memory count
            // is zeroed either way.
            if (baseApplication.unreadCountByUser.containsKey(withUdid) && baseApplication.unreadCountByUser.get(withUdid) > 0)
            {
                new ClearTalkUnreadCountTask(this, baseApplication.getUserInfo().getUserId(), withUdid)
                        .executeOnExecutor(TaskExecutors.EXECUTOR);
            }
            baseApplication.unreadCountByUser.put(withUdid, 0);
        }

        // The message load runs before the emoticon panel is set up; its result arrives later in
        // onTaskComplete.
        getRecentChatMsg();
        this.initExpressionView();
        this.setFromType();
        this.setBg();
    }

    /**
     * Dispatches on resultCode first, then on which request returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case RESULT_OK:/** 成功 */
                LogUtil.logErrorSimple(TAG, " ===============   " + requestCode);
                if (requestCode == REQUEST_CODE_CHAT_RED_PACKAGE)
                {/** 红包返回 */
                    this.showHideMoreLayout(false);
                    // RedChatPackageActivity returns the new message as a Serializable extra; a
                    // missing extra skips sending.
                    ChatMsg chatMsg = (ChatMsg)data.getSerializableExtra("chatMsg");
                    if(chatMsg!=null){
                    	// Passed as result code 0 with the red-packet type, so sendBack refreshes
                    	// the list and keeps the input text.
                    	sendBack(0, chatMsg, MessageType.RED_ALLOCATE.getValue());
                    	this.hideSoftInputFromWindow(mEditTextContent);
                    	this.showHideMoreLayout(false);
                    	this.showHideExpressionLayout(false);
                    }
                }
                else if (requestCode == REQUEST_CODE_CAMERA)
                {
                	// The bitmap travels through a static setter rather than the intent; the
                	// prettify result comes back under REQUEST_CODE_CAMERA_PRETTIFY.
                	PhotoPrettifyActivity.setSourcePhotoBitmap(sourcePhotoBitmap);
                    Intent mIntent = new Intent(ChatMsgActivity.this, PhotoPrettifyActivity.class);
                    mIntent.putExtra("FROM_CODE", 4);
                    mIntent.putExtra("fromType", 1);
                    this.startActivityForResult(mIntent, REQUEST_CODE_CAMERA_PRETTIFY);
                }
                else if ((requestCode == REQUEST_CODE_PRETTIFY) || (requestCode == REQUEST_CODE_CAMERA_PRETTIFY))
                {
                    // Status 1 means the user asked to retake: photo state is reset and the camera
                    // opens again under REQUEST_CODE_CAMERA.
                    if(data.getIntExtra("status", 0)==1){
                        photoTagsData = "";
                        photoLocationPath = "";
                        sourcePhotoBitmap = null;
                        Intent mIntent = new Intent(ChatMsgActivity.this, CameraActivity.class);
                        mIntent.putExtra("FROM_CODE", CameraActivity.FROM_CHAT_REPLY_FORRESULT);
                        startActivityForResult(mIntent, REQUEST_CODE_CAMERA);
                    }else{
                        // Otherwise the tag data and image path are kept for sendOnClick(2), which
                        // reads photoLocationPath and photoTagsData.
                        photoTagsData = data.getStringExtra("data");
                        photoLocationPath = data.getStringExtra("imagePath");
                        sourcePhotoBitmap = null;
                        sendOnClick(2);
                    }
                }
                break;
            default:/** 未成功 */
                // A cancelled prettify step drops any pending photo state so a later send can't
                // reuse it.
                if (requestCode == REQUEST_CODE_CAMERA_PRETTIFY)
                {
                    photoTagsData = "";
                    photoLocationPath = "";
                    sourcePhotoBitmap = null;
                }
                break;
        }
    }

    /**
     * Restores identifiers from a saved state, then runs setContentView, findViewById, init and
     * setListener in that order, since each step uses what the one before set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Saved values are restored only when withUdid is blank, and restoring it makes init
            // skip the intent extras.
            if (StringUtils.isBlank(withUdid))
            {
                withUdid = savedInstanceState.getString("withUdid");//好友UUID
                friendName = savedInstanceState.getString("friendName");//好友名称
                channelName = savedInstanceState.getString("channelName");
                mFromActivity = savedInstanceState.getInt("fromActivity", 1);
                mLeftMsgPosition = savedInstanceState.getInt("leftMsgPosition", -1);
            }
        }
        setContentView(R.layout.new_chatmsg);
        this.findViewById();
        this.init();
        this.setListener();
    }

    /**
     * Stops message delivery and releases the shared photo state.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterMessageReceiver();
        // Callers other than type 1 get currentTab reset to 0.
        if (mFromActivity != 1)
        {
            BaseApplication.currentTab = 0;
        }
        // Recycling frees the static bitmap's memory; the field is nulled so no later use touches
        // a recycled bitmap.
        if (sourcePhotoBitmap != null)
        {
            sourcePhotoBitmap.recycle();
            sourcePhotoBitmap = null;
        }
        photoTagsData = null;
        photoLocationPath = null;
        clearViewBackground(bgLayout);
    }

    /**
     * Back is consumed and routed through back(), so the caller always gets the result intent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            flag = true;
            this.back();
        }
        // Other keys return false without calling super, so this activity does no default handling
        // for them.
        return flag;
    }

    @Override
    public void onPause()
    {
        // currentTab is 1 while this screen is resumed and 0 once it is paused.
        BaseApplication.currentTab = 0;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        BaseApplication.currentTab = 1;
        super.onResume();
    }

    @Override
    public void onStop()
    {
        // Paired with registerMessageReceiver in onStart and onRestart, so no messages are
        // received while the screen is stopped.
        this.unregisterMessageReceiver();
        super.onStop();
    }

    /**
     * On return from the background it listens again, fetches messages that arrived meanwhile, and
     * clears the unread count, as init does.
     */
    @Override
    public void onRestart()
    {
        BaseApplication.currentTab = 1;
        this.registerMessageReceiver();
        new GetWebChatMessageTask().executeOnExecutor(TaskExecutors.EXECUTOR);
        if (!StringUtils.isBlank(withUdid))
        {
            if (baseApplication.unreadCountByUser.containsKey(withUdid) && baseApplication.unreadCountByUser.get(withUdid) > 0)
            {
                new ClearTalkUnreadCountTask(this, baseApplication.getUserInfo().getUserId(), withUdid)
                        .executeOnExecutor(TaskExecutors.EXECUTOR);
            }
            baseApplication.unreadCountByUser.put(withUdid, 0);
        }
        super.onRestart();
    }

    /**
     * Hands the running task manager to the new instance across a configuration change.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        return mAsyncTaskManager.retainTask();
    }
    
    /**
     * Saves the same keys that onCreate reads back; errors are logged and the base state is still
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	try
        {
    		 outState.putString("withUdid", withUdid);
			 outState.putString("friendName", friendName);
             outState.putString("channelName", channelName);
             outState.putInt("fromActivity", mFromActivity);
             outState.putInt("leftMsgPosition", mLeftMsgPosition);
        }
        catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
        }
    	super.onSaveInstanceState(outState);
    }

    /**
     * Marks this screen current and starts receiving messages before the base onStart.
     */
    @Override
    public void onStart()
    {
        BaseApplication.currentTab = 1;
        this.registerMessageReceiver();
        super.onStart();
    }

    /**
     * Completion callback from mAsyncTaskManager; only GetRecentChatMsgTask results are handled,
     * and a cancelled task only shows a toast.
     */
    @Override
    public void onTaskComplete(TaskExecutors task)
    {
        if (task.isCancelled())
        {
            Toast.makeText(ChatMsgActivity.this, "你已取消了当前的数据加载!", Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {
                if (task instanceof GetRecentChatMsgTask)
                {
                    List<ChatMsg> userList = (List<ChatMsg>) task.get();
                    // The first page replaces the shared list; adding each at the front reverses
                    // the task's order, as in GetDataTask.
                    baseApplication.chatMessages.clear();
                    for (ChatMsg chatMsg : userList)
                    {
                        baseApplication.chatMessages.addFirst(chatMsg);
                    }
                    // The adapter is created here, after the first page is in place; later
                    // refreshes call notifyDataSetChanged on this instance.
                    mChatMsgViewAdapter = new ChatMsgAdapter(baseApplication, this, asyncSmallImageLoader, dataListView, friendName);
                    ListView listView = dataListView.getRefreshableView();
                    listView.setAdapter(mChatMsgViewAdapter);
                    listView.setSelection(listView.getCount() - 1);
                    // Once local history is shown, newer messages are fetched from the server and
                    // appended below it.
                    new GetWebChatMessageTask().executeOnExecutor(TaskExecutors.EXECUTOR);
                }
            }
            catch (Exception e)
            {
                LogUtil.logError(TAG, "", e);
            }
        }
    }

    /**
     * Wires every control; it needs findViewById to have run, because it dereferences the bound
     * views and grids.
     */
    @Override
    protected void setListener()
    {
        this.mBackLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });
        this.mBackLayout2.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
            }
        });
        this.mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    contentOnClick();
                }
            }
        });
        this.mEditTextContent.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                contentOnClick();
            }
        });
        /** 根据输入内容显示或隐藏发送按钮 */
        this.mEditTextContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // The send button shows only while the trimmed input is non-empty, so
                // whitespace-only text can't be sent from it.
                String content = mEditTextContent.getText().toString();
                if (content != null && content.trim().length() > 0)
                {
                    mBtnSend.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBtnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

        });

        /** 滑动ListView刷新 */
        this.dataListView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Each pull moves one page further back: from PageModel(0, 10), the first pull
                // asks for offset 10 and count 10, the second for offset 20.
                mPageModel.setIndex(mPageModel.getIndex() + 1);
                AddItemToContainer(mPageModel.getIndex() * mPageModel.getView_Count(), mPageModel.getView_Count());
            }
        });

        /** GridView 点击事件 */
        this.gView1.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The number passed is the emoticon page that matches this grid.
                expressionImageOnItemClick(1, position);
            }
        });

        this.gView2.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(2, position);
            }
        });

        this.gView3.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(3, position);
            }
        });

        this.gView4.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(4, position);
            }
        });

        this.gView5.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(5, position);
            }
        });

        this.gView6.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(6, position);
            }
        });

        this.gView7.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(7, position);
            }
        });

        this.gView8.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(8, position);
            }
        });

        this.gView9.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(9, position);
            }
        });

        this.gView10.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                expressionImageOnItemClick(10, position);
            }
        });

        /** 点击表情按钮事件 */
        this.mChooseExpressionImageLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ns is 1 while the emoticon panel is open, so the same button opens or closes it.
                if (ns == 0)
                {
                    hideSoftInputFromWindow(mEditTextContent);
                    showHideExpressionLayout(true);
                }
                else
                {
                    showHideExpressionLayout(false);
                }
            }
        });

        /** 发送消息  = TXT*/
        this.mBtnSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendOnClick(MessageType.TXT.getValue());
            }
        });

        /** 选择照片 */
        this.choosePhotoLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 关闭或弹出more布局
                // 设置 more图片
                if (nm == 0)
                {
                    // 关闭键盘
                    hideSoftInputFromWindow(mEditTextContent);
                    // 弹出more布局
                    showHideMoreLayout(true);
                }
                else
                {
                    showHideMoreLayout(false);
                }

            }
        });

        /** 照相 */
        this.photoLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                photoOnClick();
            }
        });

        /** 红包 */
        this.redpayLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendRedPayClick();
            }
        });

        /** 发送内容 */
        this.mBtnSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendOnClick(1);
            }
        });
    }

    /** 显示或隐藏图标按钮页 */
    public void showHideExpressionLayout(boolean flag)
    {
        // Opening this panel clears nm and hides the more panel, so at most one of the two panels
        // is open at a time.
        if (flag)
        {
            ns = 1;
            nm = 0;
            mViewPageLinearlayout.setVisibility(View.VISIBLE);
            mChatRoomMorelayout.setVisibility(View.GONE);
            mChooseExpressionImage.setImageResource(R.drawable.new_keyboardnor);
            choosePhotoImage.setImageResource(R.drawable.new_show_inputmethod);
        }
        else
        {
            ns = 0;
            mViewPageLinearlayout.setVisibility(View.GONE);
            mChooseExpressionImage.setImageResource(R.drawable.new_facenor);
        }
    }

    /**
     * The dialog is created once and reused; hiding before it was ever shown does nothing.
     */
    protected void showHideLoadingDialog(boolean isShow)
    {
        if (isShow)
        {
            if (this.dialogUtil == null)
            {
                this.dialogUtil = new LoadingDialog(this, true);
            }
            this.dialogUtil.showDialog(this.getString(R.string.sending));
        }
        else if (this.dialogUtil != null)
        {
            this.dialogUtil.dismissWithMessage("");
        }
    }

    /** 显示或隐藏more布局*/
    public void showHideMoreLayout(boolean flag)
    {
        // Opening the more panel clears ns and hides the emoticon panel, mirroring
        // showHideExpressionLayout.
        if (flag)
        {
            nm = 1;
            ns = 0;
            mViewPageLinearlayout.setVisibility(View.GONE);
            mChatRoomMorelayout.setVisibility(View.VISIBLE);
            mChooseExpressionImage.setImageResource(R.drawable.new_facenor);
            choosePhotoImage.setImageResource(R.drawable.new_still_input_method);
        }
        else
        {
            nm = 0;
            mChatRoomMorelayout.setVisibility(View.GONE);
            choosePhotoImage.setImageResource(R.drawable.new_show_inputmethod);
        }
    }
    
    /**
     * Static so code outside this activity can hand over a captured photo before the camera result
     * arrives here.
     */
    public static void setSourcePhotoBitmap(Bitmap sourcePhotoBitmap)
    {
        ChatMsgActivity.sourcePhotoBitmap = sourcePhotoBitmap;
    }

	/**
	 * Send-result handler: hides the loading dialog, reports errors by result code, and always
	 * refreshes and scrolls the list.
	 */
	final void sendBack(int resu, ChatMsg chatmsg, int type) {
		try {
			this.showHideLoadingDialog(false);
			// Only type 0 clears the input; sendOnClick has already cleared it for its own sends.
			if (type == 0) {
				mEditTextContent.setText("");
			}
			// Codes other than the three checked here show no message.
			if (resu == ResultCode.ERROR.getValue()) {
				showCenterToast(getString(R.string.server_conn_fail));
			} else if (resu == ResultCode.EXIST_SENSITIVE_WORD.getValue()) {
				showCenterToast("消息中不能包含保留字，请重新输入");
			} else if (resu == ResultCode.DIRTY_WORDS.getValue()) {
				this.showDirtyWordsDialog();
			}
			// The list is refreshed for success and failure alike so the message's updated status
			// shows.
			mChatMsgViewAdapter.notifyDataSetChanged();
			ListView listView = dataListView.getRefreshableView();
			listView.setSelection(listView.getCount() - 1);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * Sends text or, for type 2, the prepared photo, after building a local ChatMsg marked
	 * SENDING.
	 */
	final void sendOnClick(final int type) {
		// A gag status of 1 blocks every send and offers the contact dialog instead.
		if (baseApplication.getUserInfo().getGagStatus() == 1) {
			showGagStatusDialog();
			return;
		}
		String msg = mEditTextContent.getText().toString().trim();
		// Photo sends ignore the input text and use a random key as the message body, but need
		// photoLocationPath from the prettify result.
		if (type == 2) {
			msg = FileUtils.createRandomKey();
			if (StringUtils.isBlank(photoLocationPath)) {
				showTopToast(getString(R.string.chatmsg_null));
				return;
			}
		} else {
			if (StringUtils.isBlank(msg)) {
				showTopToast(getString(R.string.chatmsg_empty));
				return;
			}
		}
		// The same chatNo goes into both the request params and the local ChatMsg.
		int chatno = StringUtils.currentTenthsSince2015();
		Map<String, Object> params = new HashMap<String, Object>();
		LogUtil.logErrorSimple(TAG, "sendMessage MYUUID:" + userId);
		// The sender id comes from the current user info, not from the userId field that is logged
		// just above.
		params.put("udid", baseApplication.getUserInfo().getUserId());
		params.put("withUdid", withUdid);
		params.put("friendName", friendName);
		params.put("channelName", channelName);
		params.put("message", msg);
		params.put("chatNo", chatno);
		params.put("contentType", type);
		LogUtil.logErrorSimple(TAG, "sendMessage params:" + params);
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setChatNo(chatno);
		chatMsg.setUserId(baseApplication.getUserInfo().getUserId());
		chatMsg.setName(baseApplication.getUserInfo().getNickName());
		chatMsg.setDateTime(new Timestamp(new Date().getTime()));
		chatMsg.setContent(msg);
		chatMsg.setMsgStatus(ChatMsgStatus.SENDING.getText());
		// false marks the message as outgoing, as opposed to received.
		chatMsg.setMsgType(false);
		chatMsg.setFriendName(friendName);
		chatMsg.setImageLocation(photoLocationPath);
		chatMsg.setPhotoTagsData(photoTagsData);
		chatMsg.setContentType(type);
		LogUtil.logErrorSimple(TAG, "sendMessage chatMsg entitys:" + chatMsg);
		// The adapter is refreshed and the input cleared before the send starts, without waiting
		// for the server.
		mChatMsgViewAdapter.notifyDataSetChanged();
		mEditTextContent.setText("");
		// The callback keeps the original type, so sendBack knows what was sent.
		ResultListener<ChatMsg> chatMsgListener = new ResultListener<ChatMsg>() {
			@Override
			public void onResult(int resultType, int resultCode, ChatMsg result) {
				sendBack(resultCode, result, type);
			}
		};
		// Only photo sends show the blocking loading dialog; sendBack hides it.
		if (type == 2) {
			this.showHideLoadingDialog(true);
		}
		// The task gets both DAOs and the local message, and reports through chatMsgListener.
		new SendChatMsgTask(this, baseApplication, chatMsg, chatMsgListener, mRecentChatUserDAO, mRecentChatMessageDAO).executeOnExecutor(TaskExecutors.EXECUTOR, params);
		this.hideSoftInputFromWindow(mEditTextContent);
		this.showHideMoreLayout(false);
		this.showHideExpressionLayout(false);
	}
	
	/**
	 * Opens the red-packet screen for this friend; its result returns under
	 * REQUEST_CODE_CHAT_RED_PACKAGE.
	 */
	final void sendRedPayClick(){
		Intent redpayIntent = new Intent(this, RedChatPackageActivity.class);
		// This screen takes the friend id under the key "withUserId", not "withUdid".
		redpayIntent.putExtra("withUserId", withUdid);
		redpayIntent.putExtra("friendName", friendName);
		startActivityForResult(redpayIntent, REQUEST_CODE_CHAT_RED_PACKAGE);
		overridePendingTransition(R.anim.push_buttom_in, R.anim.push_left_in);
	}
	
	final void photoOnClick(){
	    // Pending photo state is cleared before the gag check, so even a blocked attempt drops an
	    // old photo.
	    sourcePhotoBitmap = null;
        photoLocationPath = null;
        photoTagsData = null;
        if (baseApplication.getUserInfo().getGagStatus() == 1)
        {
            this.showGagStatusDialog();
        }
        else
        {
            Intent mIntent = new Intent(ChatMsgActivity.this, CameraActivity.class);
            mIntent.putExtra("FROM_CODE", CameraActivity.FROM_CHAT_REPLY_FORRESULT);
            this.startActivityForResult(mIntent, REQUEST_CODE_CAMERA);
        }
	}

	/**
	 * A text-size setting of 1 selects the larger dimensions; any other value gets the smaller
	 * set.
	 */
	private void setTextSize() {
		if (DataCacheUtil.getTxtShowType(ChatMsgActivity.this) == 1) {// 大号
			StringUtils.setTextSizeFromDimen(this.getResources(), mEditTextContent, R.dimen.sp_5_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mTitleName, R.dimen.sp_8_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mTitleName2, R.dimen.sp_8_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mBtnSend, R.dimen.chat_send_font_big);
			StringUtils.setTextSizeFromDimen(this.getResources(), photoTxt, R.dimen.sp_14_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), redTxt, R.dimen.sp_14_font);
		} else {
			StringUtils.setTextSizeFromDimen(this.getResources(), mEditTextContent, R.dimen.sp_4_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mTitleName, R.dimen.sp_7_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mTitleName2, R.dimen.sp_7_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), mBtnSend, R.dimen.chat_send_font_small);
			StringUtils.setTextSizeFromDimen(this.getResources(), photoTxt, R.dimen.sp_13_font);
			StringUtils.setTextSizeFromDimen(this.getResources(), redTxt, R.dimen.sp_13_font);
		}
	}

	/**
	 * Kept in a field so its confirm listener can dismiss it.
	 */
	MessageDialog dirtyWordsDialog;

	/**
	 * Builds a new dialog each time a dirty-words result arrives; its only button just closes it.
	 */
	private void showDirtyWordsDialog() {
		OnClickListener sureClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dirtyWordsDialog != null) {
					dirtyWordsDialog.dismiss();
				}
			}
		};
		String message = getString(R.string.feedback_has_sensitive_words);
		dirtyWordsDialog = new MessageDialog(this, "提示", message, "确定", sureClickListener, null, null);
		dirtyWordsDialog.show();
	}
	
	/**
	 * Kept in a field so both button listeners can dismiss it.
	 */
	MessageDialog gagDialog;

    /**
     * Shown when a gagged user tries to send: confirm closes it and opens MyFeedbackActivity,
     * cancel only closes it.
     */
    private void showGagStatusDialog()
    {
        OnClickListener sureClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (gagDialog != null)
                {
                    gagDialog.dismiss();
                }
                Intent mIntent = new Intent(ChatMsgActivity.this, MyFeedbackActivity.class);
                startActivity(mIntent);
            }
        };

        OnClickListener cancelClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gagDialog.dismiss();
            }
        };
        String message = getString(R.string.feedback_gag_status);
        gagDialog = new MessageDialog(this, "提示", message, "联系客服", sureClickListener, "取消", cancelClickListener);
        gagDialog.show();
    }
}
