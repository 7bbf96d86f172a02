/*
 * Shows invited-friend records with an avatar, nickname, signature, share-platform label and
 * creation day. Records sit in a LinkedList that the constructor seeds and addRecords extends.
 * refreshRecords moves incoming copies to the front, and the sort values at both ends serve
 * paging. Avatars come from AsyncSmallImageLoader. A cached bitmap shows at once; otherwise a
 * default image stays until InviteFriendImageCallback finds the row by its tag in listView and
 * sets the loaded bitmap.
 */
package com.bravavex.app.adapter.invitefriend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.share.SharePlatform;
import com.bravavex.app.domain.invitefriend.InviteFriendRecord;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InviteFriendAdapter extends BaseAdapter {
	
	/**
	 * Package-visible so that InviteFriendImageCallback can search it for the row tagged with a
	 * finished image.
	 */
	XListView listView;
	private Activity activity;
	
	private LinkedList<InviteFriendRecord> records = new LinkedList<InviteFriendRecord>();
	
	private AsyncSmallImageLoader imageLoader;
	
	public InviteFriendAdapter(Activity activity, AsyncSmallImageLoader imageLoader, XListView listView, LinkedList<InviteFriendRecord> records){
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.listView = listView;
		addRecords(records);
	}
	
	/**
	 * 获取排序值
	 * @return
	 */
	public Long getFirstSortVal(){
		// Stays 0 when there are no records.
		Long val = 0l;
		if(!CollectionUtils.isEmpty(records)){
			val = records.getFirst().getSortVal();
		}
		return val;
	}

	private void setTextSize(InviteFriendHolder hol) {
		if (hol != null) {
			if (DataCacheUtil.getTxtShowType(activity) == 1) {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_invitfriend_name_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.signatureText, R.dimen.txt_invitfriend_signature_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.typeText, R.dimen.txt_invitfriend_type_size_big);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.timeText, R.dimen.txt_invitfriend_time_size_big);
			} else {
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.nameText, R.dimen.txt_invitfriend_name_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.signatureText, R.dimen.txt_invitfriend_signature_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.typeText, R.dimen.txt_invitfriend_type_size);
				StringUtils.setTextSizeFromDimen(activity.getResources(), hol.timeText, R.dimen.txt_invitfriend_time_size);
			}
		}
	}

	private void setHolderText(InviteFriendHolder hol, int position) {
		InviteFriendRecord record = records.get(position);
		// A null record leaves the row showing whatever it was last bound to.
		if (record != null) {
			
			loadHeadImage(hol.avatar, record.getHeadImg(), 0);
			// Blank nicknames and signatures fall back to fixed placeholder texts.
			hol.nameText.setText(StringUtils.isBlank(record.getNickName()) ? "匿名用户" : record.getNickName());
			hol.typeText.setText(SharePlatform.labelOf(record.getType()));
			// createTime must be non-null, since its longValue is read directly.
			hol.timeText.setText(DateUtils.formatDayDate(record.getCreateTime().longValue()));
			
			String signature = record.getSignature();
			if(StringUtils.isBlank(signature)){
				signature = "此人很懒，没有留下签名";
			}
			hol.signatureText.setText(signature);
		}
	}
	
	/**
	 * A blank path shows the default avatar without asking the loader, and the view's tag is left
	 * unchanged.
	 */
	protected void loadHeadImage(ImageView imageView, String imgPath, int id) {
		if (StringUtils.isBlank(imgPath)) {
			imageView.setImageResource(R.drawable.avatar_img_default);
		} else {
			// The tag path plus id marks which image this view waits for. For example, "p.jpg"
			// with id 0 gives "p.jpg0", and the callback looks the view up by that same string.
			imageView.setTag(imgPath + (id));
			// Clears the previous row's picture before the new one is requested.
			imageView.setImageBitmap(null);
			Bitmap cacheBitmap = this.imageLoader.loadBitmap(activity, id,
					imageView, imgPath, ResourceType.IMAGE_HEAD, SizeType.SMALL, new InviteFriendImageCallback(this), true);
			// On a miss, the default avatar shows until the callback fills the image in.
			if (cacheBitmap == null) {
				imageView.setImageResource(R.drawable.avatar_img_default);
			} else {
				imageView.setImageBitmap(cacheBitmap);
				// On a cache hit the tag is cleared, so a later callback for the same path cannot
				// find this view.
				imageView.setTag("");
			}
		}
	}
	
	/**
	 * 添加数据
	 * @param recordList
	 */
	public void addRecords(List<InviteFriendRecord> recordList){
		// A null list is ignored; otherwise the records go after the current last one.
		if(recordList!=null){
			records.addAll(recordList);
		}
	}

	/**
	 * 获取排序值
	 * @return
	 */
	public Long getLastSortVal(){
		Long val = 0l;
		if(!CollectionUtils.isEmpty(records)){
			val = records.getLast().getSortVal();
		}
		return val;
	}

	/**
	 * 刷新
	 * @param recordList
	 */
	public void refreshRecords(List<InviteFriendRecord> recordList) {
        if(!CollectionUtils.isEmpty(recordList)){
        	// Keeps the existing records whose id matches none of the incoming ones, then prepends
        	// the incoming list in its own order. For example, records [A, B, C] with incoming [D,
        	// B] give [D, B, A, C]. An incoming list that CollectionUtils reports empty changes
        	// nothing.
        	List<InviteFriendRecord> tmpList = new ArrayList<InviteFriendRecord>();
			for (InviteFriendRecord item1 : records) {
        		boolean has = false;
        		for(InviteFriendRecord item2 : recordList){
        			if (item2.getId().equals(item1.getId())) {
        				has = true;
        				break;
        			}
        		}
        		if(!has){
        			tmpList.add(item1);
        		}
        	}
			records.clear();
			records.addAll(tmpList);
			for (int i = recordList.size() - 1; i >= 0; i--) {
        		records.addFirst(recordList.get(i));
        	}
        }
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InviteFriendHolder holder = null;
        // A new row gets a holder whose views are looked up once and stored on the tag; recycled
        // rows reuse it.
        if (convertView == null) {
        	holder = new InviteFriendHolder(this);
        	LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.invitefriend_list_item, null);
            holder.avatar = (CircularImage) convertView.findViewById(R.id.cim_invitefriend_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_invitefriend_name);
            holder.signatureText = (TextView) convertView.findViewById(R.id.tv_invitefriend_signature);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_invitefriend_type);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_invitefriend_time);
            convertView.setTag(holder);
        } else {
        	holder = (InviteFriendHolder) convertView.getTag();
        }
        setTextSize(holder);
        setHolderText(holder, position);
		return convertView;
	}
}
