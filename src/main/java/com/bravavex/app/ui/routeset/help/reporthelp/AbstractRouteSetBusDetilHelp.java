/*
 * Base helper for the report pages of the route-setting screen: it shares context and helpers with
 * its subclasses, swaps the form for a success panel after a report, and offers keyboard,
 * broadcast, step-indicator and toast utilities. The constructor stores its arguments, builds the
 * bus and location helpers, then calls the subclass hooks findViewById, setListener and init in
 * that order. showSuccess and showEvaluateSuccess look up the success and page layouts inside
 * view. They set the hint from login state and reportMainHelp.showType, and wire the close button
 * to closeOnClick, which hides the keyboard and hands control back to reportMainHelp.
 * resetViewData and hiddenSuccess undo that swap.
 */
package com.bravavex.app.ui.routeset.help.reporthelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RTBusHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/** 路线设置选中线路详细信息提交抽象类
 */
abstract class AbstractRouteSetBusDetilHelp {
    /**
     * Log tag for the LogUtil calls in the success and broadcast methods.
     */
    private static final String TAG = "AbstractRouteSetBusDetilHelp";
    public RTBusHelp rtBusHelp;
    public LocationHelp locationHelp;
    public UserUpDownHelp userUpDownHelp;
    public Activity activity;
    public BaseApplication baseApplication;
    /**
     * Fetched on the first hideSoftInputFromWindow call and reused afterwards.
     */
    private InputMethodManager inputmanger;
    //填写内容发布成功的布局
    private View layoutSuccess;
    /**
     * Set together with layoutSuccess only by showSuccess or showEvaluateSuccess, so both stay
     * null until one of them runs.
     */
    private View layoutPage;
    /**
     * Root of this help's layout; the success lookups search inside it and hiddenSuccess hides it.
     */
    public View view;
    public ReportMainHelp reportMainHelp;

    /** 构造函数 */
    public AbstractRouteSetBusDetilHelp(ReportMainHelp reportMainHelp, Activity activity, BaseApplication baseApplication, View view) {
        this.reportMainHelp = reportMainHelp;
        this.activity = activity;
        this.baseApplication = baseApplication;
        this.view = view;
        // These two helpers are built eagerly, while userUpDownHelp is created on first use
        // through getUserUpDownHelp.
        rtBusHelp = new RTBusHelp(activity, baseApplication);
        locationHelp = new LocationHelp(activity, baseApplication);
        // The hooks run from the constructor, so a subclass's own field initializers have not run
        // yet; overrides should rely only on the fields set above.
        findViewById();
        setListener();
        init();
    }

    /** 绑定视图元素 */
    public abstract void findViewById();

    /**
     * Supplies the field whose window token closeOnClick uses to hide the keyboard; returning null
     * just skips the hiding.
     */
    public abstract TextView getEditView();

    /** 设置监听 */
    public abstract void setListener();

    /**
     *  初始化
     */
    public abstract void init();

    /** 隐藏软键盘 */
    public void hideSoftInputFromWindow(TextView text){
        if(null != text){
            if(null == inputmanger){
                // The cast is needed because getSystemService returns Object.
                inputmanger = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputmanger.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    /** 字符串为空或长度不超过200时可用 */
    public boolean isAvailableString(String data){
        // Null or blank input passes whatever its length; otherwise a 200-character string passes
        // and a 201-character one fails.
        return StringUtils.isBlank(data) || data.length() <= 200;
    }

    public void closeOnClick() {
        // The keyboard is hidden before navigating back so it is not left open over the previous
        // page.
        hideSoftInputFromWindow(getEditView());
        reportMainHelp.backOnClick();
    }

    public String getString(int id){
        return activity.getString(id);
    }

    public UserUpDownHelp getUserUpDownHelp(){
        // Lazy creation; later calls return the same instance.
        if(null == userUpDownHelp){
            userUpDownHelp = new UserUpDownHelp(activity, baseApplication);
        }
        return userUpDownHelp;
    }

    public void resetViewData() {
        // Both layouts are assigned only by the show methods, so this guard keeps hiddenSuccess
        // from dereferencing null when no success panel has been shown.
        if(null != layoutSuccess && null != layoutPage){
            hiddenSuccess();
        }
    }

    /**
     * 显示上报成功
     */
    public void showSuccess(String text){
        // Looked up again on every call, so the fields always refer to layouts inside the current
        // view.
        layoutSuccess = view.findViewById(R.id.layout_page_success);
        layoutPage = view.findViewById(R.id.layout_page);
        TextView title = (TextView)layoutSuccess.findViewById(R.id.textview_title);
        TextView hint = (TextView)layoutSuccess.findViewById(R.id.textview_hint);
        TextView close = (TextView)layoutSuccess.findViewById(R.id.button_close);
        // A default user gets no hint on the arrive-news page and a not-logged-in notice on every
        // other page type.
        if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
            LogUtil.logErrorSimple(TAG, "<<<<<<<< 如果是默认用户 没有登录");
            if(reportMainHelp.showType == ReportMainHelp.ARRIVE_NEWS_PAGE){
                hint.setVisibility(View.GONE);
            }else{
                hint.setVisibility(View.VISIBLE);
                hint.setText("当前未登录,此次未能获取经验奖励!");
            }
        }else{
            LogUtil.logErrorSimple(TAG, "<<<<<<<< 用户已经登录!!  " + reportMainHelp.showType);
            // For a logged-in user only the arrive-news page changes visibility; the other page
            // types replace the text and leave visibility as the layout or an earlier call set it.
            if(reportMainHelp.showType == ReportMainHelp.ARRIVE_NEWS_PAGE){
                hint.setVisibility(View.GONE);
            }
            if(reportMainHelp.showType == ReportMainHelp.ROUTE_WRONG_PAGE){
                hint.setText("如上报信息属实，你将获得经验和车币奖励!");
            }
            if(reportMainHelp.showType == ReportMainHelp.CROW_LEVEL_PAGE){
                hint.setText("如上报信息属实，你将获得50经验和车币奖励!");
            }
            if(reportMainHelp.showType == ReportMainHelp.ROUTE_STATUS_PAGE){
                hint.setText("如上报信息属实，你将获得50经验奖励!");
            }
        }
        title.setText(text);
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutPage.setVisibility(View.GONE);
        // Setting the listener again replaces the one attached by any earlier call.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeOnClick();
            }
        });
    }

    /**
     * 显示上报成功
     */
    public void showEvaluateSuccess(String text){
        layoutSuccess = view.findViewById(R.id.layout_page_success);
        layoutPage = view.findViewById(R.id.layout_page);
        TextView title = (TextView)layoutSuccess.findViewById(R.id.textview_title);
        TextView textsign = (TextView)layoutSuccess.findViewById(R.id.textview_sign);
        TextView hint = (TextView)layoutSuccess.findViewById(R.id.textview_hint);
        TextView close = (TextView)layoutSuccess.findViewById(R.id.button_close);
        // Unlike showSuccess, the sign line is hidden, and the title is never set here, so it
        // keeps its existing text.
        textsign.setVisibility(View.GONE);
        if(CommonUtil.isDefaultUser(baseApplication.getUserInfo())){
            LogUtil.logErrorSimple(TAG, "<<<<<<<< 如果是默认用户 没有登录");
            hint.setText("当前未登录,此次未能获取经验奖励!");
        }else{

            LogUtil.logErrorSimple(TAG, "<<<<<<<< 用户已经登录!!  " + reportMainHelp.showType);
            if(reportMainHelp.showType == ReportMainHelp.ARRIVE_NEWS_PAGE){
                hint.setVisibility(View.GONE);
            }
            // For a logged-in user the passed text goes into the hint, not the title.
            hint.setText(text);
        }
        layoutSuccess.setVisibility(View.VISIBLE);
        layoutPage.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeOnClick();
            }
        });
    }

    /**
     * 隐藏显示上报成功
     */
    public void hiddenSuccess() {
        // Requires a prior show call, since only those assign the two layouts.
        layoutSuccess.setVisibility(View.GONE);
        layoutPage.setVisibility(View.VISIBLE);
        // The whole root view is hidden as well, not just the success panel.
        view.setVisibility(View.GONE);
    }

    /** 发送自动脱离广播 */
    public void sendAutoDownBroadcast(){
        try {
            Intent intent = new Intent();
            // Receivers registered for this action get the extra "type" set to 0.
            intent.setAction("com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
            intent.putExtra("type", 0);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.logError(TAG, "", e);
        }
    }

    /**
     * 两类样式动画替换
     */
    public void setStyleAndstartAnimation(int curId, int newId,
                                           final ImageView imageViewControl[], final ImageView[] imageView_Sign, View[] line, boolean bool) {
        // curId and newId index imageViewControl; the same indices select entries in
        // imageView_Sign and line.
        final ImageView curView = imageViewControl[curId];
        final ImageView newView = imageViewControl[newId];
        // Views are compared by reference, so asking for the already current step does nothing.
        if (newView != curView) {
            for (int i = 0; i < line.length; i++) {
                if (i < newId) {
                    line[i].setBackgroundColor(0xFF30C35A);
                } else if (i >= newId) {
                    line[i].setBackgroundColor(0xFFCBCBCB);
                }
            }
            // Icons before newId get the hot grey image and icons after it the no-hot grey image;
            // the icon at newId is left as it is. imageView_Sign needs at least as many entries as
            // imageViewControl.
            for (int i = 0; i < imageViewControl.length; i++) {
                if (i != newId) {
                    if (i < newId) {
                        imageView_Sign[i]
                                .setImageResource(R.drawable.img_ic_hot_grey);
                    } else if (i > newId) {
                        imageView_Sign[i]
                                .setImageResource(R.drawable.img_ic_no_hot_grey);
                    }
                }
            }
            // Without animation the current view is hidden and the new one shown at once.
            if (!bool) {
                curView.setVisibility(View.INVISIBLE);
                newView.setVisibility(View.VISIBLE);
            } else {
                // Shrinks the current view to 66% around its centre over 150 ms; without
                // fill-after it snaps back to full size, and the end listener then hides it.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.66f, 1.0f, 0.66f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(150);
                animation.setFillAfter(false);
                curView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        curView.setVisibility(View.INVISIBLE);
                    }
                });
                // Mirror of the first animation: the new view grows from 66% to full size over 150
                // ms and is made visible when it ends.
                ScaleAnimation animation2 = new ScaleAnimation(0.66f, 1.0f, 0.66f,
                        1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation2.setDuration(150);
                animation2.setFillAfter(false);
                newView.startAnimation(animation2);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        newView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /** 显示Toast */
    public void showCenterToast(String data){
        // Centred with no offset.
        showToast(data, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    /** 显示Toast */
    public void showTopToast(String data){
        showToast(data, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    /** 显示Toast */
    protected void showToast(String data, int length, int Gravity, int xOffset, int yOffset){
        // Placed by the given gravity and offsets before it is shown.
        Toast toast = Toast.makeText(activity, data, Toast.LENGTH_SHORT);
        //设置 toast生成的位置
        toast.setGravity(Gravity, xOffset, yOffset);
        //显示toast
        toast.show();
    }

    /** 显示短暂的提示Toast */
    protected void showShortToast(int resId){
        // The resource is resolved through the activity, then shown through showTopToast.
        this.showTopToast(this.getString(resId));
    }

    /** 显示短暂的提示Toast */
    protected void showShortToast(String text){
        // No gravity is set here, so the toast uses the platform's default position.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** 显示较长的提示Toast */
    protected void showLongToast(int resId){
        // Long toast from a string resource, default position.
        Toast.makeText(activity, getString(resId), Toast.LENGTH_LONG).show();
    }

    /** 显示较长的提示Toast */
    protected void showLongToast(String text){
        // Long toast from a string, default position.
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

}
