/*
 * Destination search screen: when a current city exists it binds views, starts loading the user's
 * history for that city, and wires listeners; otherwise it finishes at once. The user picks either
 * an autocomplete suggestion or a history row, and both paths end in back, which hides the
 * keyboard, starts saving the choice to history, returns it to the caller and finishes. The helper
 * classes in this package read the package-private fields directly, so those fields must be set
 * before any listener or task uses them. The keyboard is shown once, after the window first gains
 * focus.
 */
package com.bravavex.app.ui.routeset.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.adapter.history.DestinationHisAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetMapAddressInputAdapter;
import com.bravavex.app.dao2.DestinationHisDao;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.route.plan.PoiInfo;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.AllAutoCompleteTextView;

import java.util.Timer;

/**
 * 目的地搜索界面
 */
public class RouteSetMainDestinationActivity extends BaseActivity implements OnClickListener
{
    
    /**
     * Tag used for errors logged from this class; the helper classes pass the same text as a
     * literal.
     */
    private static final String TAG = "RouteSetMainDestinationActivity";
    
    // 返回
    private RelativeLayout      backLayout;
    // 抬头
    private TextView            titleTxt;
    // 返回
    private RelativeLayout      backLayout2;
    // 抬头
    private TextView            titleTxt2;
    
    // 搜索 线路 相关控件
    // 自动完成文本框
    AllAutoCompleteTextView     searchLineAutoTxt;
    
    // 线路搜索按钮布局
    private RelativeLayout      searchLineBtnLayout;
    // 线路搜索中
    private RelativeLayout      searchLineLoadingLayout;
    // 无搜索记录
    private TextView            tvNoContentOne;
    private TextView            tvNoContentTwo;
    // 搜索背景
    private RelativeLayout      rlSearchBackgroundLine;
    
    // 用户id
    String                      userId;
    // 城市编码
    Long                        cityCode;
    // 目的地数据库操作
    private DestinationHisDao   destinationDAO;
    // 查询历史 列表
    private ListView            hisListView;
    // 历史显示列表的数据源Adapter
    DestinationHisAdapter       hisAdapter;
    
    @SuppressWarnings("unused")
    private int                 dp42;
    
    // 首次显示
    private boolean             isFirstShow                 = true;
    
    // 隐藏软键盘管理器
    private InputMethodManager  inputManger;
    
    /**
     * Clear-input button area; the text watcher switches it between VISIBLE and INVISIBLE, so it
     * keeps its space in the layout while hidden.
     */
    RelativeLayout              delLineInputValLayout;
    
    private LinearLayout rlSearchLayout;
    
    @Override
    protected void findViewById()
    {
        // Must run after setContentView, since every lookup reads from the inflated layout and
        // setTextSize at the end uses the title and input views found here.
        titleTxt = (TextView)findViewById(R.id.title_txt);
        backLayout = (RelativeLayout)findViewById(R.id.left_layout);
        titleTxt2 = (TextView)findViewById(R.id.title_txt_right);
        backLayout2 = (RelativeLayout)findViewById(R.id.left_layout_right);
        
        searchLineAutoTxt = (AllAutoCompleteTextView)findViewById(R.id.etAddres);
        searchLineBtnLayout = (RelativeLayout)findViewById(R.id.rl_routeset_click);
        searchLineLoadingLayout = (RelativeLayout)findViewById(R.id.rl_routeset_loadingwifch);
        tvNoContentOne = (TextView)findViewById(R.id.tv_public_nodata_one);
        tvNoContentTwo = (TextView)findViewById(R.id.tv_public_nodata_two);
        // 搜索背景
        rlSearchBackgroundLine = (RelativeLayout)findViewById(R.id.rlSearchBackgroundNew);
        rlSearchLayout = (LinearLayout)findViewById(R.id.ll_search_shade);
        delLineInputValLayout = (RelativeLayout)findViewById(R.id.rl_route_search_delrouval);

        hisListView = (ListView)findViewById(R.id.routeset_history_lv);
        
        View vBgTop = findViewById(R.id.v_bg_top);
        View vStatusBarBg = findViewById(R.id.v_status_bar_bg);
        
        // With a tintManager from the base class, the top background is hidden, a status bar view
        // is shown in the cached navigation color, and the right back area gets the cached icon
        // resource.
        if (tintManager != null)
        {
            vBgTop.setVisibility(View.GONE);
            vStatusBarBg.setVisibility(View.VISIBLE);
            vStatusBarBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
            backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
        }

        setTextSize();
    }
    
    /**
     * Creates the DAO on the first call from the shared database helper and returns that same
     * instance afterwards; both background tasks reach the database through this method.
     */
    public DestinationHisDao getDestinationDao()
    {
        if (destinationDAO == null)
        {
            destinationDAO = new DestinationHisDao(AppDatabaseHelper.getInstance(this));
        }
        return destinationDAO;
    }
    
    /**
     * 查询目的地搜索历史
     */
    public void getSearchHis4DB()
    {
        // Uses the shared executor from TaskExecutors through executeOnExecutor instead of
        // AsyncTask's default serial executor.
        new GetBusDesStationTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
    @Override
    protected void init()
    {
        // A default user gets a fixed id, so that user's history is read and saved under that id.
        if(isDefaultUser()){
            userId = "0000000001";
        }else{
            userId = baseApplication.getCurrentUser().getUserId();
        }
        // currentCity is non-null here because onCreate calls init only after checking it.
        cityCode = baseApplication.currentCity.getCode();
        dp42 = DensityUtil.dpToPx(this, 42.0F);

        // 目的地查询历史列表
        hisAdapter = new DestinationHisAdapter(this);
        // The adapter must be in place before getSearchHis4DB, because the task's onPostExecute
        // writes into hisAdapter and skips the update while it is null.
        hisListView.setAdapter(hisAdapter);
        // 查询搜索历史记录
        getSearchHis4DB();
        
    }
    
    // 返回
    @Override
    public void onClick(View v)
    {
        // Both back areas, one for each title bar variant, do the same: hide the keyboard for the
        // input field, then close without setting a result.
        switch (v.getId())
        {
            case R.id.left_layout:
                hideSoftInputFromWindow(searchLineAutoTxt);
                finish();
                break;
            case R.id.left_layout_right:
                hideSoftInputFromWindow(searchLineAutoTxt);
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routeset_main_destination);

        // Without a current city the screen finishes before any view lookup, so init and
        // setListener never run and the view fields stay null.
        if (baseApplication.currentCity == null){
            this.finish();
        }else{
            
            findViewById();
            init();
            setListener();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // isFirstShow makes this happen only on the first focus gain; showSoftInputFromWindow then
        // uses a one-off Timer that runs ShowKeyboardTask 100 ms later on the Timer's own thread.
        if(isFirstShow && hasFocus){
            isFirstShow = false;
            // 显示软键盘
            showSoftInputFromWindow();
        }
        
    }
    
    @Override
    protected void setListener()
    {
        
        backLayout.setOnClickListener(this);
       
        backLayout2.setOnClickListener(this);
        
        // 设置线路搜索自动完成文本框的监听
        searchLineAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(this, baseApplication, 2));
        // Suggestions come from a RouteSetMapAddressInputAdapter built with the application and
        // the argument 2; desAutoTxtItemOnClick later casts the list's adapter back to that type.
        searchLineAutoTxt.addTextChangedListener(new MyTextWatcher(this));
        searchLineAutoTxt.setOnItemClickListener(new DestinationItemClickListener(this));
        
        // 设置历史搜索列表的监听
        hisListView.setOnItemClickListener(new HisItemClickListener(this));
    }
    
    /**
     * 目的地讯速完成文本框的item点击了
     */
    final void desAutoTxtItemOnClick(AdapterView<?> parent, int position)
    {
        // The keyboard is hidden before the lookup, so it closes even when the suggestion turns
        // out null and the screen stays open.
        hideSoftInputFromWindow(searchLineAutoTxt);
        final PoiInfo poi = ((RouteSetMapAddressInputAdapter)parent.getAdapter()).getPoi(position);
        // A null place ends the click with no save and no result.
        if (poi != null)
        {
            // 返回结果
            back(poi);
        }
    }
   
    /**
     * 显示/隐藏选项样式
     */
    final void showHideLineOptStyle(boolean isChanged)
    {
        try
        {
            // Without a current city no visibility changes at all.
            if (baseApplication.currentCity != null)
            {
                // false, as the watcher passes for empty trimmed text, hides the search button
                // layout and returns early.
                if (!isChanged)
                {
                    searchLineBtnLayout.setVisibility(View.GONE);
                    return;
                }
                
                // The text is read and trimmed again here; on non-empty text the loading layout is
                // hidden as well, and every branch that reaches a visibility call sets the search
                // button layout to GONE.
                if (searchLineAutoTxt.getText().toString().trim().length() == 0)
                {
                    
                    searchLineBtnLayout.setVisibility(View.GONE);
                }
                else
                {
                    
                    searchLineLoadingLayout.setVisibility(View.GONE);
                    searchLineBtnLayout.setVisibility(View.GONE);
                    
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logError(TAG, "", e);
        }
    }
    
    /**
     * Shows v when b is true; otherwise it becomes INVISIBLE rather than GONE, so the surrounding
     * layout does not shift.
     */
    protected void showHideView(View v, boolean b)
    {
        if (b)
        {
            v.setVisibility(View.VISIBLE);
        }
        else
        {
            v.setVisibility(View.INVISIBLE);
        }

    }
    
    /**
     * 隐藏软键盘
     */
    private void hideSoftInputFromWindow(AutoCompleteTextView v)
    {
        // The InputMethodManager is fetched on first use and kept in inputManger for later calls.
        if (inputManger == null)
        {
            inputManger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Uses the input field's window token to target this window, with flags 0.
        inputManger.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    /**
     * 重置字体
     */
    private void setTextSize()
    {
        
        // A value of 1 picks the larger sizes, text_size_18 for both titles and text_size_12 for
        // the input; any other value picks text_size_17 and text_size_11.
        int txtSize = DataCacheUtil.getTxtShowType(this);
        
        if (txtSize == 1)
        {
            StringUtils.setTextSizeFromDimen(this.getResources(), this.titleTxt, R.dimen.text_size_18);
            StringUtils.setTextSizeFromDimen(this.getResources(), this.titleTxt2, R.dimen.text_size_18);
            
            StringUtils.setTextSizeFromDimen(this.getResources(), this.searchLineAutoTxt, R.dimen.text_size_12);
        }
        else
        {
            StringUtils.setTextSizeFromDimen(this.getResources(), this.titleTxt, R.dimen.text_size_17);
            StringUtils.setTextSizeFromDimen(this.getResources(), this.titleTxt2, R.dimen.text_size_17);
            StringUtils.setTextSizeFromDimen(this.getResources(), this.searchLineAutoTxt, R.dimen.text_size_11);
        }
        
    }
    
    /**
     * 显示软键盘
     */
    private void showSoftInputFromWindow()
    {
        // 开启个定时器去显示软键盘
        Timer timer = new Timer();
        // 延迟时间为100ms
        timer.schedule(new ShowKeyboardTask(this), 100L);
    }
   
    /**
     * 保存数据，返回所选地点
     */
    public void back(PoiInfo poi)
    {

        // The save task is started before finish and holds its own references to this activity and
        // the place, so the history write can still run after the screen closes.
        hideSoftInputFromWindow(searchLineAutoTxt);
        // 保存搜索信息到数据库中
        new SaveHisTask(this , poi).executeOnExecutor(TaskExecutors.EXECUTOR);

        Intent intent = new Intent();
        // The caller gets the chosen place under the "PoiInfo" extra with result code 2.
        intent.putExtra("PoiInfo", poi);
        setResult(2, intent);
        finish();
    }
}
