/*
 * List adapter that shows who received a red packet, one row per record with an avatar, a name, a
 * receive time and an amount with its unit. getView reuses rows through RedReceiveViewHolder,
 * applies the user's text-size setting, then binds one RedPackDetail and picks the name, border
 * and amount format by the record's red type. Paging works by sort value: getFirstSortVal and
 * getLastSortVal give the bounds for loading at the top or the bottom. prependItems and
 * addItemLast grow dataList at either end but do not notify the list, so the caller refreshes it
 * afterwards.
 */
package com.bravavex.app.adapter.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.AbstractXListViewAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 红包领取记录适配器
 */
public class RedReceiveAdapter extends AbstractXListViewAdapter<RedPackDetail>{
    
    /**
     * Tag for the log line written when binding a row fails.
     */
    private final String logTag = "RedReceiveAdapter";

    /**
     * 初始化
     * @param context
     * @param activity
     * @param application
     * @param asyncSmallImageLoader
     * @param listView
     * @param beans
     */
    public RedReceiveAdapter(Context context, Activity activity, BaseApplication application,
            AsyncSmallImageLoader asyncSmallImageLoader,
            XListView listView, List<RedPackDetail> beans){
        // The superclass keeps the data and views, which this class reads as dataList, mContext
        // and mActivity.
        super(context, activity, application, listView, null, asyncSmallImageLoader, beans);
    }

    @Override
    public int getCount(){
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDetail(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are prepended: after three
        // records are added at the top, the record that had id 0 has id 3.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        RedReceiveViewHolder holder = null;
        // 获取listItem布局
        if(convertView == null){
            // 获取listItem容器
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_red_recevie_item, null);
            // 获取容器中组件
            holder = new RedReceiveViewHolder(this);
            // Views are looked up once per inflated row and kept in the holder stored as the
            // view's tag. A recycled convertView skips this and reads the holder back.
            holder.avatar = (CircularImage)convertView.findViewById(R.id.receiveAvatar); //头像
            holder.nameView = (TextView)convertView.findViewById(R.id.receiveName); //用户昵称
            holder.timeView = (TextView)convertView.findViewById(R.id.receiveTime); //领取时间
            holder.backgroundView = (TextView)convertView.findViewById(R.id.receiveBackground); //用户背景底框
            holder.unitView = (TextView)convertView.findViewById(R.id.receiveUnit); //金额单位
            holder.valueView = (TextView)convertView.findViewById(R.id.receiveValue); //金额

            // 缓存容器中组件
            convertView.setTag(holder);
        }
        else{
            holder = (RedReceiveViewHolder)convertView.getTag();
        }
        
        // Text sizes are applied on every bind, recycled rows included, so each redraw uses the
        // current size setting.
        applyIconTheme(holder);
        
        //获取item
        RedPackDetail bean = dataList.get(position);
        // A null entry hides the row, but binding still runs; bindRedPackView then throws on the
        // first getter, and its catch logs the exception. VISIBLE is set back explicitly because a
        // recycled row may have been hidden earlier.
        if(bean == null){
            convertView.setVisibility(View.GONE);
        }
        else{
            convertView.setVisibility(View.VISIBLE);
        }
        
        //绑定数据
        bindRedPackView(holder, bean, position);
        
        return convertView;
    }

    /**
     * 获取红包详情
     * @param position
     * @return
     */
    public RedPackDetail getDetail(int position){
        return dataList.get(position);
    }
    
    /**
     * 刷新底部数据加载的sortval
     * @return
     */
    public Long getLastSortVal(){
        // An empty list returns 0 rather than null for this bound, and getFirstSortVal does the
        // same.
        if(CollectionUtils.isEmpty(dataList)){
            return 0L;
        }
        return dataList.getLast().getSortVal();
    }
    
    /**
     * 刷新顶部数据加载的sortval
     * @return
     */
    public Long getFirstSortVal(){
        if(CollectionUtils.isEmpty(dataList)){
            return 0L;
        }
        // The top bound is the first element's sort value, so it changes whenever prependItems
        // adds records.
        return dataList.getFirst().getSortVal();
    }
    
    /**
     * 组织红包绑定数据
     * @param holder
     * @param bean
     * @param position
     */
    private void bindRedPackView(RedReceiveViewHolder holder, RedPackDetail bean, int position){
        try{
            //加载头像
            showHeadImage(holder.avatar, bean.getHeadImg(), position);
            //加载领取时间
            holder.timeView.setText(DateUtils.formatDateMinute(bean.getTime()));
            
            // The red type picks the row style. Type 1 shows the nickname, the vehicle border and
            // a whole-number amount with unit 车币. Type 11 shows the company name and a two-decimal
            // amount with unit 元. Any other type is like 1 but uses the plain border.
            if(bean.getRedType() == 1){
                holder.nameView.setText(bean.getNickName()); //用户昵称
                holder.backgroundView.setBackgroundResource(R.drawable.icon_border_vehicle); //用户背景底框
                // The (int) cast truncates toward zero, so 12.9 shows as "12".
                holder.valueView.setText(String.valueOf((int)bean.getMoney())); //领取金额
                holder.unitView.setText("车币"); //金额单位
            }else if(bean.getRedType() == 11){
                holder.nameView.setText(bean.getCompany()); //公司名称
                holder.backgroundView.setBackgroundResource(R.drawable.icon_border); //用户背景底框
                // Two-decimal amounts: 5 shows as "5.00" and 3.456 as "3.46".
                holder.valueView.setText(formatMoney(bean.getMoney())); //领取金额
                holder.unitView.setText("元"); //金额单位
            }else{
                holder.nameView.setText(bean.getNickName()); //用户昵称
                holder.backgroundView.setBackgroundResource(R.drawable.icon_border); //用户背景底框
                holder.valueView.setText(String.valueOf((int)bean.getMoney())); //领取金额
                holder.unitView.setText("车币"); //金额单位
            }
        }
        catch(Exception e){
            // When any step fails, the exception is logged and the views not yet filled keep what
            // they showed before.
            LogUtil.logError(logTag, "", e);
        }  
    }
    
    /**
     * 字段格式化为金额
     * @param money
     * @return
     */
    private String formatMoney(double money){
        //初始化格式化
        DecimalFormat df = new DecimalFormat("0.00");
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 becomes
        // "0.50"; a new DecimalFormat is built on each call.
        return df.format(money);
    }
    
    /**
     * 应用字体的大小
     * @param holder
     */
    private void applyIconTheme(RedReceiveViewHolder holder){
        if(holder != null){
            // Text show type 1 selects one set of dimension resources for the four text views; any
            // other value selects the second set.
            if(DataCacheUtil.getTxtShowType(mActivity) == 1){
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameView, R.dimen.text_xlargest);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.text_mnormal);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.valueView, R.dimen.text_smallest);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.unitView, R.dimen.text_xhyper);
            }else{
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.nameView, R.dimen.text_xmiddle);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.timeView, R.dimen.text_xlessmy);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.valueView, R.dimen.text_mlarge);
                StringUtils.setTextSizeFromDimen(mActivity.getResources(), holder.unitView, R.dimen.extra_text_0286);
            }
        }
    }
    
    @Override
    public void addOrReplaceData(List<RedPackDetail> list, LoadDirection loadDirection) {
    }
    
    /**
     * 添加数据到头部
     * @param list
     */
    public void prependItems(List<RedPackDetail> list) {
        if(!CollectionUtils.isEmpty(list)) {
            // Walking backwards while adding at the front keeps the batch's order: [a, b, c] put
            // before [x] gives [a, b, c, x].
            for(int i=list.size()-1;i>=0;i--) {
                RedPackDetail msg = list.get(i);
                dataList.addFirst(msg);
            }
        }
    }
    
    /**
     * 添加数据到底部
     * @param list
     */
    @Override
    public void addItemLast(List<RedPackDetail> list, int maxNum) {
        // A null list is ignored; otherwise the whole batch is appended in its order.
        if(list != null){
            dataList.addAll(list);
        }
    }
}
