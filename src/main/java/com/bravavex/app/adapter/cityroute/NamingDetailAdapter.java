/*
 * Lists naming records in a LinkedList that NamingDetailClickListener also reads. Batches can be
 * put at the front with addFirstDetails or at the back with appendDetails, and getFirstSortVal and
 * getLastSortVal give the sort values at each end, or 0 when empty. Each row shows a type label, a
 * formatted creation day and a title, sized by the cached text-size setting. Tapping a row opens
 * NamingDetailActivity with the record's id.
 */
package com.bravavex.app.adapter.cityroute;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.domain.naming.NamingDetail;
import com.bravavex.app.ui.naming.NamingDetailActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.LinkedList;
import java.util.List;

public class NamingDetailAdapter extends BaseAdapter {
	private Activity activity;
	private XListView listView;
	/**
	 * Package-visible so that the click listener can look up the tapped record by position.
	 */
	final LinkedList<NamingDetail> details = new LinkedList<NamingDetail>();
	
	public NamingDetailAdapter(Activity activity, XListView listView) {
		this.activity = activity;
		this.listView = listView;
	}
	
	/**
	 * Show types 1, 2 and 3 map to fixed labels; any other value gives an empty label.
	 */
	private String getTypeText(int type) {
		String text = "";
		if (type == 1) {
			text = "冠名线路";
		} else if (type == 2) {
			text = "冠名首页";
		} else if (type == 3) {
			text = "冠名启动屏";
		}
		return text;
	}
	
	private void setListener(int position, NamingDetailHolder hol) {
		// Rebound on every getView because a recycled row now stands for a different position.
		hol.container.setOnClickListener(new NamingDetailClickListener(this, position));
	}
	
	private void setTextSize(NamingDetailHolder hol) {
		if (hol != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.typeText, R.dimen.txt_naming_detail_type_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.timeText, R.dimen.txt_naming_detail_time_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.titleText, R.dimen.txt_naming_detail_title_size_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.typeText, R.dimen.txt_naming_detail_type_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.timeText, R.dimen.txt_naming_detail_time_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.titleText, R.dimen.txt_naming_detail_title_size);
			}
		}
	}
	
	void openDetail(NamingDetail detail) {
		// Records that are null or have no id are ignored, so no screen opens for them.
		if (detail != null && detail.getId() != null){
			Intent intent = new Intent(activity, NamingDetailActivity.class);
			// The id is passed under the extra key "id".
			intent.putExtra("id", detail.getId());
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 设置展示数据
	 * @param position
	 * @param viewHolder
	 */
	private void setHolderText(int position, NamingDetailHolder viewHolder) {
		// createTime must be non-null, since its longValue is read directly.
		NamingDetail detail = this.details.get(position);
		// 设置类型
		viewHolder.typeText.setText(getTypeText(detail.getShowType()));
		// 设置时间
		viewHolder.timeText.setText(DateUtils.formatDayDate(detail.getCreateTime().longValue()));
		// 设置标题
		viewHolder.titleText.setText(detail.getTitle());
	}
	
	/**
	 * 获取第一条冠名明细的排序值
	 * @return
	 */
	public Long getFirstSortVal() {
		return (this.details == null || this.details.size() == 0) ? Long.valueOf(0) : this.details.get(0).getSortVal();
	}

	/**
	 * 在前面添加冠名明细
	 * @param _details
	 */
	public void addFirstDetails(List<NamingDetail> _details) {
		if (!CollectionUtils.isEmpty(_details)) {
			// Prepends from the last element down so the batch keeps its own order at the head.
			// For example, [a, b] added before [x] gives [a, b, x].
			for (int i = _details.size() - 1; i >= 0; i--) {
				this.details.addFirst(_details.get(i));
			}
		}
	}
	
	/**
	 * 获取最后一条冠名明细的排序值
	 * @return
	 */
	public Long getLastSortVal() {
		return (this.details == null || this.details.size() == 0) ? Long.valueOf(0) : this.details.getLast().getSortVal();
	}
	
	/**
	 * 添加冠名列表
	 * @param _details
	 */
	public void appendDetails(List<NamingDetail> _details) {
		// A null list is ignored; otherwise the items go after the current last record.
		if (_details != null) {
			details.addAll(_details);
		}
	}
	
	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NamingDetailHolder holder = null;
        // A new row is inflated with the parent's context and its views are cached in a holder on
        // the tag.
        if (convertView == null) {
        	// 通过布局生成器引入布局文件为View
        	LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.sysinfo_list_item, null);
            holder = new NamingDetailHolder(this);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_sysinfo);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_sysinfo_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_sysinfo_time);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_sysinfo_title);
            convertView.setTag(holder);
        } else {
        	holder = (NamingDetailHolder) convertView.getTag();
        }
        setTextSize(holder);
        setHolderText(position, holder);
        setListener(position, holder);
        return convertView;
	}
}
