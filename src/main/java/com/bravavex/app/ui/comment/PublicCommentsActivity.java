/*
 * Shows the comments of one post in a pull-to-refresh list and lets the user send a comment, or a
 * reply to another user's comment, made of text and smileys. The post comes from the launching
 * intent, either as a whole PostVO or, for two entry points, only as its id; sending needs a
 * PostVO. A reply is marked by a "回复nickname:" prefix in the input box, which a text watcher keeps
 * in step with operateType and operateHintLen, so editing the prefix drops it and falls back to a
 * plain comment. Sending builds a CommentVO and runs PostCommentTask; onTaskComplete then adds it
 * to the list, clears the input and stores the comment locally in a background task. Leaving
 * returns the post id and the count of new comments to the caller.
 */
package com.bravavex.app.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.expression.GridPagerAdapter;
import com.bravavex.app.adapter.expression.IconAdapter;
import com.bravavex.app.adapter.publish.PostCommentAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.constant.post.PostFormat;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.OperationType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.DotPageChangeListener;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.PostCommentTask;
import com.bravavex.app.userstat.UpdateUserStatisticsTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Handles its own clicks for the send and back buttons and receives the completion callback of
 * PostCommentTask.
 */
public class PublicCommentsActivity extends AbstractPublicCommentsActivity implements OnClickListener,
		TaskCompleteListener {
	private static final String TAG = "PublicCommentsActivity";
	Button sendBtn; // 发送按钮

	/** 1--显示表情框状态 ,0--隐藏表情框状态 **/
	int ns = 0;

	EditText mEditTextContent;

	ImageView chooseExpressionImage;// 选择表情图标

	/** 显示页码：表情页面中的1,2,3 **/
	protected ImageView d1_image, d2_image, d3_image;

	/** 显示页码：表情页面中的1,2,3 ViewPage容 **/
	protected LinearLayout mViewPageLinearlayout;
	/** 表情ViewPage对象 **/
	private ViewPager pressionViewPager;

	private GridView gView1;

	private GridView gView2;

	private GridView gView3;

	/**
	 * Pages of the smiley pager in the order setGridView adds them, so the grid for page 1 comes
	 * first.
	 */
	private ArrayList<GridView> grids;

	/**
	 * Comment most recently sent; kept so the success handler can copy the server-assigned id into
	 * it before adding it to the list.
	 */
	private CommentVO comment;

	private LinearLayout prevImageLayout;
	private TextView commentTitleName;

	/** 来自发布帖子 **/
	public static final int FROM_POST_MAIN = 1;

	/** 来自我的求助 **/
	public static final int FROM_NEED_HELP_MY = 2;

	/** 来自求助大厅 **/
	public static final int FROM_NEED_HELP_ALL = 3;

	/** 来自主界面左拉 **/
	public static final int FROM_MAIN_LEFT_DYNAMIC = 4;

	/** 来自朋友动态 **/
	public static final int FROM_FRIEND_DYNAMIC = 5;

	/** 来自我的动态 **/
	public static final int FROM_MY_DYNAMIC = 6;

	/** 来自热门分享 **/
	public static final int FROM_HOT_SHARE = 7;
	/**
	 * 来自公交详情
	 **/
	public static final int FROM_BUS_DETAIL = 9;

	public static final int FROM_REPORT_POLICE = 8;

	public static final String FROM_KEY = "FROM_CODE";

	/**
	 * Entry point read from the intent under FROM_KEY; it decides whether initContext reads a
	 * whole post or only its id, which title is shown, and the hot-share flag passed to the
	 * adapter.
	 */
	private int fromCode = FROM_POST_MAIN;

	/**
	 * Comment being replied to; set only when a reply prefix is placed, and read by comment() for
	 * any operation other than POST_COMMENT.
	 */
	private CommentVO fatherCommentVO;

	/**
	 * POST_COMMENT_REPLY while the input starts with a reply prefix; the text watcher, a click on
	 * one's own comment and a successful send switch it back.
	 */
	OperationType operateType = OperationType.POST_COMMENT;

	/**
	 * Length of the reply prefix at the start of the input; comment() strips this many characters
	 * and the watcher compares edit positions with it. For "回复Tom:" it is 6.
	 */
	int operateHintLen = 0;

	/**
	 * Fetched lazily by contentFocusChange or hideSoftInput.
	 */
	private InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_comments_activity);
		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		prevImageLayout = (LinearLayout) this.findViewById(R.id.prev_btn_layout);
		sendBtn = (Button) this.findViewById(R.id.send_btn);
		commentTitleName = (TextView) this.findViewById(R.id.commentTitleName);
		xListView = (XListView) this.findViewById(R.id.xListView);

		mEditTextContent = (EditText) this.findViewById(R.id.et_sendmessage);

		chooseExpressionImage = (ImageView) this.findViewById(R.id.chooseExpressionImage);// 选择表情图标

		pressionViewPager = (ViewPager) this.findViewById(R.id.pressionViewPager);
		mViewPageLinearlayout = (LinearLayout) this.findViewById(R.id.mViewPageLinearlayout);

		d1_image = (ImageView) this.findViewById(R.id.d1_image);
		d2_image = (ImageView) this.findViewById(R.id.d2_image);
		d3_image = (ImageView) this.findViewById(R.id.d3_image);
		// The smiley grids are inflated detached; init puts them into the pager as its pages.
		gView1 = (GridView) LayoutInflater.from(this).inflate(R.layout.grid1, null);
		gView2 = (GridView) LayoutInflater.from(this).inflate(R.layout.grid1, null);
		gView3 = (GridView) LayoutInflater.from(this).inflate(R.layout.grid1, null);
		notCommentTxt = (TextView) this.findViewById(R.id.notCommentTxt);;
	}

	@Override
	protected void init() {
		mEditTextContent.setHint("说点啥吧...");
		fromCode = this.getIntent().getIntExtra(PublicCommentsActivity.FROM_KEY, FROM_POST_MAIN);
		commentUserId = this.getIntent().getStringExtra("commentUserId");
		SmileyParser.init(this, baseApplication);
		List<ImageView> list = new ArrayList<ImageView>();
		list.add(d1_image);
		list.add(d2_image);
		list.add(d3_image);
		grids = new ArrayList<GridView>();
		// The pager adapter gets the still-empty list; the initGridView calls fill it and the
		// notifyDataSetChanged after them makes the pages appear.
		pressionViewPager.setAdapter(new GridPagerAdapter(this, grids));
		pressionViewPager.setOnPageChangeListener(new DotPageChangeListener(list));

		initGridView1();
		initGridView2();
		initGridView3();
		pressionViewPager.getAdapter().notifyDataSetChanged();
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// Must run before the adapter is built, as it sets postVO and postId from the intent.
		initContext();

		boolean fromHotShare = false;
		if (fromCode == FROM_HOT_SHARE) {
			fromHotShare = true;
		}

		commentsAdapter = new PostCommentAdapter(baseApplication, this, this, xListView, postVO,
				asyncBigImageLoader, asyncSmallImageLoader, fromHotShare);
		xListView.setAdapter(commentsAdapter);
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	protected void setListener() {

		prevImageLayout.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		gView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				expressionImageOnItemClick(1, index);
			}
		});

		gView2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				expressionImageOnItemClick(2, index);
			}
		});

		gView3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				expressionImageOnItemClick(3, index);
			}
		});

		// 选择表情显示或者隐藏表情
		chooseExpressionImage.setOnClickListener(new View.OnClickListener() {

			// Toggles the smiley panel and the icon; does nothing when no PostVO came with the
			// intent.
			public void onClick(View v) {
				if (postVO != null) {
					if (ns == 0) {
						chooseExpressionImage.setImageResource(R.drawable.song_title_select);
						mViewPageLinearlayout.setVisibility(View.VISIBLE);
						ns = 1;
					} else {
						chooseExpressionImage.setImageResource(R.drawable.song_title);
						mViewPageLinearlayout.setVisibility(View.GONE);
						ns = 0;
					}
				}
			}
		});

		mEditTextContent.addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * Keeps the reply prefix whole or removes it entirely. beforeTextChanged works out in delLen
	 * how many leading characters will still belong to the prefix after an edit that touches it,
	 * and afterTextChanged deletes them and returns to a plain comment.
	 */
	class MyTextWatcher implements TextWatcher {
		int delLen = 0;

		public void afterTextChanged(Editable s) {

			String content = mEditTextContent.getText().toString();

			// The send button is shown only while the input holds non-whitespace text.
			if (content == null || content.trim().length() <= 0) {
				sendBtn.setVisibility(View.GONE);
			} else {
				sendBtn.setVisibility(View.VISIBLE);

			}

			// The delete fires this watcher again, but operateType is already POST_COMMENT by
			// then, so nothing more is removed. Example: backspacing the colon of "回复Tom:" (6
			// chars) gives delLen 5, so the remaining "回复Tom" is deleted.
			if (operateType.equals(OperationType.POST_COMMENT_REPLY) && delLen > 0) {
				operateType = OperationType.POST_COMMENT;
				operateHintLen = 0;
				s.delete(0, delLen);
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (operateType.equals(OperationType.POST_COMMENT_REPLY)) {
				// Edits wholly after the prefix leave it untouched, so delLen goes back to 0.
				if (start < operateHintLen) {
					if (count > 0 && start + count >= operateHintLen) {
						// The edit removes the end of the prefix, so only the chars before start
						// are left of it.
						delLen = start;
						// Replacing everything from position 0, as setText does, leaves no prefix
						// to remove, so reply mode ends at once.
						if (delLen == 0) {
							operateType = OperationType.POST_COMMENT;
							operateHintLen = 0;
						}
					} else if (count > 0) {
						// A deletion inside the prefix that stops short of its end leaves
						// operateHintLen - count prefix characters; deleting 1 of 6 gives 5.
						delLen = operateHintLen - count;
					} else {
						// A pure insertion inside the prefix makes the prefix plus the inserted
						// text go; typing 1 char into a 6-char prefix gives 7.
						delLen = operateHintLen + after;
					}
				} else {
					delLen = 0;
				}

			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * 评论点击
	 */
	public void commentItemOnClick(CommentVO comment) {
		// Replying to oneself is refused; clearing the text also ends any reply in progress.
		if (comment.getUserId().equals(baseApplication.getUserInfo().getUserId())) {
			showTopToast(getString(R.string.opt_userself_cannt_reply));
			mEditTextContent.setText("");
			operateType = OperationType.POST_COMMENT;
		} else {
			String hintTxt = "回复" + comment.getNickName() + ":";
			// If a reply was already active, the watcher sees this as a replace from position 0
			// and resets the mode, so the new prefix survives; the new length and reply mode are
			// set only after this call for that reason.
			mEditTextContent.setText(hintTxt);
			operateHintLen = hintTxt.length();
			mEditTextContent.setSelection(operateHintLen);
			// Moves focus into the input; it does not open the keyboard itself.
			contentFocusChange(true);
			operateType = OperationType.POST_COMMENT_REPLY;
			fatherCommentVO = comment;
		}

	}

	// 设置表情gridView显示
	private void initGridView1() {

		gView1.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(1)));
		setGridView(gView1);
	}

	private void initGridView2() {
		gView2.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(2)));
		setGridView(gView2);
	}

	private void initGridView3() {
		gView3.setAdapter(new IconAdapter(baseApplication, SmileyParser.getIds(3)));
		setGridView(gView3);
	}

	private void setGridView(GridView gridView) {
		// Six columns per page; the icons come from SmileyParser.getIds for that page.
		gridView.setNumColumns(6);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		gridView.setGravity(Gravity.CENTER);
		// The order of these calls decides the page order in the pager.
		grids.add(gridView);
	}

	final void expressionImageOnItemClick(int page, int position) {
		String[] texts = SmileyParser.getTexts(page);
		String str = texts[position];
		// This entry works as a delete key instead of inserting text.
		if (str.equals("[撤消]")) {
			int index = mEditTextContent.getSelectionStart();
			Editable editable = mEditTextContent.getText();
			String expCode = editable.toString();
			if (index > 0) {
				// substring(index - 1) runs to the end, so this holds only when the cursor is at
				// the end and the last char is "]"; then everything from the last "[" is removed.
				// Example: "hi[ab]" with cursor 6 deletes 2 to 6, leaving "hi".
				if ("]".equals(expCode.substring(index - 1))) {
					int indexCaht = expCode.lastIndexOf("[");
					editable.delete(indexCaht >= 0 ? indexCaht : index - 1, index);
				} else {
					// Otherwise one character before the cursor goes; at position 0 nothing
					// happens.
					editable.delete(index - 1, index);
				}
			}
		} else {
			// Smiley text is appended at the end of the input, not at the cursor.
			mEditTextContent.append(texts[position]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			comment();
			break;
		case R.id.prev_btn_layout:
			back();
			break;
		default:
			break;
		}
	}

	private void initContext() {
		// These two entry points pass only the post id (0 if absent); postVO is not set here, and
		// sending and the smiley toggle need it.
		if (fromCode == FROM_MAIN_LEFT_DYNAMIC || fromCode == FROM_MY_DYNAMIC) {
			postId = this.getIntent().getLongExtra("postId", 0l);
		} else {
			postVO = (PostVO) this.getIntent().getSerializableExtra("post");// 获取Post
			if (postVO != null) {
				postId = postVO.getPostId();
				if (fromCode == FROM_NEED_HELP_ALL) {
					commentTitleName.setText(postVO.getNickName() + " 的求助");
				} else if (fromCode == FROM_NEED_HELP_MY) {
					commentTitleName.setText("我的求助");
				}
			}
		}

	}

	private void comment() {

		if (postVO != null) {
			if (!NetworkUtil.isNetworkAvailable(this)) {
				showTopToast(getString(R.string.network_connect_error));
			} else {
				mAsyncTaskManager.restoreTask(this.getLastNonConfigurationInstance());
				String content = mEditTextContent.getText().toString().trim();
				// The prefix is cut by length, so what is sent is the text after "回复nickname:";
				// "回复Tom: hi" gives " hi". trim can only shorten the end here, as the prefix
				// starts with no space.
				if (operateType.equals(OperationType.POST_COMMENT_REPLY)) {
					content = content.substring(operateHintLen);
				}

				if (StringUtils.isBlank(content)) {
					showTopToast(getString(R.string.content_empty_error));
				} else if (!CollectionUtils.isLengthValid(content, 1, ConfigCons.V_COMMENT_CONTENT_LEN)) {
					showTopToast(getString(R.string.content_size_error));
				} else {
					// 设置评论对象
					comment = new CommentVO();
					comment.setUserId(userId);
					comment.setHeadImg(baseApplication.getUserInfo().getHeadImg());
					comment.setNickName(baseApplication.getUserInfo().getNickName());
					comment.setPostId(postId);
					comment.setStatus(1);
					comment.setContent(content);
					comment.setCommentType(PostFormat.TEXT.getValue());
					comment.setCreateTime(DateUtil.now().getTime());
					comment.setOptType(operateType.getValue());

					// Any type other than a plain comment links the new comment to fatherCommentVO
					// from the last commentItemOnClick.
					if (!operateType.equals(OperationType.POST_COMMENT)) {
						CommentVO cVO = fatherCommentVO;
						comment.setFatherId(fatherCommentVO.getCommentId());
						comment.setFatherComment(cVO);
					}

					PostCommentTask postCommentTask = new PostCommentTask(this, getResources(), comment);
					// The result arrives through onTaskComplete.
					mAsyncTaskManager.execute(postCommentTask);
				}
			}
		}

	}

	private void back() {
		Intent intent = new Intent();
		// Without a PostVO the caller gets RESULT_OK with no extras.
		if (postVO != null) {
			intent.putExtra("postId", postId);
			intent.putExtra("newCommentCount", newCommentCount);
		}
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onTaskComplete(TaskExecutors taskExecutors) {
		try {
			if (taskExecutors instanceof PostCommentTask) {
				execPostCommentResult(taskExecutors);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	private void execPostCommentResult(TaskExecutors taskExecutors) throws InterruptedException, ExecutionException {
		@SuppressWarnings("unchecked")
		List<Object> resultList = (List<Object>) taskExecutors.get();
		if (CollectionUtils.isEmpty(resultList)) {
			showTopToast(getString(R.string.ipc_operation_failed));
		} else {
			int code = (Integer) (resultList.get(0));
			if (ResultCode.SUCCESS.getValue() == code) { // 评论发表成功！
				CommentVO comment2 = (CommentVO) resultList.get(1);

				// Back to plain mode, so the next send is a plain comment unless a new reply is
				// picked.
				operateType = OperationType.POST_COMMENT;
				showNotCommentTxt(false);
				newCommentCount++;

				// Only the server id is taken from the returned comment; the list shows the
				// locally built one with the client time.
				comment.setCommentId(comment2.getCommentId());
				commentsAdapter.addComment(comment);

				commentsAdapter.notifyDataSetChanged();
				mEditTextContent.setText("");

				if (ns == 1) {
					// 隐藏表情选择框
					mViewPageLinearlayout.setVisibility(View.GONE);
					ns = 0;

				}

				hideSoftInput();
				// Local storage and counters are updated off the UI thread.
				new UpdateCommentCountTask(postId, comment).executeOnExecutor(TaskExecutors.EXECUTOR);

			} else if (ResultCode.NETWORK_ERROR.getValue() == code) {
				showTopToast(getString(R.string.network_connect_error));
			} else {
				showTopToast(getString(R.string.ipc_operation_failed));
			}
		}
	}

	private void contentFocusChange(boolean focus) {
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		if (focus) {
			// Clearing and then requesting focus, with focusability forced on, puts the cursor in
			// the input even if it already had focus.
			mEditTextContent.clearFocus();
			mEditTextContent.setFocusable(true);
			mEditTextContent.setFocusableInTouchMode(true);
			mEditTextContent.requestFocus();
		} else {
			mEditTextContent.clearFocus();
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
		}

	}

	private void hideSoftInput() {
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open smiley panel; only a further press leaves the screen.
			if (ns == 1) {
				mViewPageLinearlayout.setVisibility(View.GONE);
				ns = 0;
			} else {
				back();
			}
		}

		return false;
	}

	/**
	 * Stores a just-sent comment in the local data and raises the counters, off the UI thread.
	 */
	class UpdateCommentCountTask extends AsyncTask<Void, Integer, Void> {

		public Long postId;

		private CommentVO commentVO;

		public UpdateCommentCountTask(Long postId, CommentVO commentVO) {
			this.postId = postId;
			this.commentVO = commentVO;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				List<CommentVO> commentList = new ArrayList<CommentVO>();
				commentList.add(commentVO);
				// Stored with LoadDirection.NEW under the current pageCode, as a one-item list.
				commentDAO.saveComments(pageCode, commentVO.getUserId(), postId, LoadDirection.NEW, commentList);
				// The post's comment count rises by 1, and the user's statistics get a delta of
				// one comment through UpdateUserStatisticsTask.
				postDAO.increaseCommentCount(postId, userId, 1);

				UserMainInfoVO mainInfoVO = new UserMainInfoVO();
				mainInfoVO.setUserId(userId);
				mainInfoVO.setCommentCount(1);
				new UpdateUserStatisticsTask(PublicCommentsActivity.this, baseApplication, mainInfoVO)
						.executeOnExecutor(TaskExecutors.EXECUTOR);
			} catch (Exception e) {
				// Failures are only logged; the comment is already in the list.
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}
	}

}
