/*
 * Holds one news article: title, body, source, several timestamps, counters, media URLs and an
 * ordered list of sub-items. Ordering uses newNoticeTime alone. Equality and hashing both go
 * through toString, which writes each non-static field with Gson, including any inherited from
 * Entity, so two notices are equal exactly when their JSON texts match. The sub-item list starts
 * empty only with the four-argument constructor; after the no-argument one it stays null until
 * AppendCard or setmSubNewNotices supplies a list.
 */
package com.bravavex.app.domain.news;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravavex.app.domain.Entity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class NewNotice extends Entity implements Comparable<NewNotice> {

    private static final long serialVersionUID = 8251842679773973897L;

    private long id;

    private String newNoticeTitle;   //新闻标题

    private Timestamp newNoticeTime;    //新闻发布时间
    
    private String newNoticeContent;    //content新闻正文

    private String newNoticeFrom;   //新闻来源
    
    private String newNoticeSketch;

    private int type;

    private String videoImageUrl;    //视频图片url

    private String videoUrl;   //视频url

    private String htmlUrl; //html文件url

    private String newNoticeTitleImage; //news image url

    private Timestamp newNoticeUpdateTime;  //新闻更新时间

    private Timestamp newPublishTime;   //新闻发布时间

    private int readCount;  //阅读量

    private int userReadCount;  //用户阅读量

    private String shareContent;    //分享内容

    /**
     * Both getSubNewNotices and getmSubNewNotices return this list itself. Anything a caller adds
     * to it changes this notice's JSON, and with it the notice's equality and hash.
     */
    private List<SubNewNotice> mSubNewNotices;

    private int status; //文章状态

    private int mViewImageId;


    /**
     * Leaves mSubNewNotices null, so getSubNewNotices returns null until AppendCard or the setter
     * runs.
     */
    public NewNotice() {
    }

    public NewNotice(String newNoticeTitle, Timestamp newNoticeTime, String newNoticeContent, String newNoticeFrom) {
        this.newNoticeContent = newNoticeContent;
        this.newNoticeFrom = newNoticeFrom;
        this.newNoticeTime = newNoticeTime;
        this.newNoticeTitle = newNoticeTitle;
        // Starting with an empty list lets notices built this way be iterated at once.
        mSubNewNotices = new ArrayList<SubNewNotice>();
    }

    /**
     * Adds at the end, so sub-items keep the order they were appended in. The null check covers
     * notices built with the no-argument constructor or given a null list.
     */
    public void AppendCard(SubNewNotice subNewNotice){
        if(mSubNewNotices == null){
            mSubNewNotices = new ArrayList<SubNewNotice>();
        }
        mSubNewNotices.add(subNewNotice);
    }

    @Override
    public int compareTo(NewNotice another) {

        // A null argument yields -1, so this notice ranks before null.
        if (another == null) {
            return -1;
        }
        // Only the notice time decides order. If either notice has a null time this throws
        // NullPointerException, so newNoticeTime must be set on every notice before sorting. Equal
        // times give 0 even when equals is false.
        return this.newNoticeTime.compareTo(another.newNoticeTime);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if(obj == null || !(obj instanceof NewNotice)) {
            return equals;
        }
        
        NewNotice another = (NewNotice) obj;
        // Every field, sub-items included, must match. The date pattern keeps whole seconds, so
        // times of 10:00:00.100 and 10:00:00.900 both print as 10:00:00, and notices differing
        // only there are equal here though compareTo still orders them.
        equals = toString().equals(another.toString());
        
        return equals;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }


    public long getId() {
        return id;
    }

    public String getNewNoticeContent() {
        return newNoticeContent;
    }

    public String getNewNoticeFrom() {
        return newNoticeFrom;
    }


    public String getNewNoticeSketch() {
		return newNoticeSketch;
	}

	public Timestamp getNewNoticeTime() {
        return newNoticeTime;
    }

    public String getNewNoticeTitle() {
        return newNoticeTitle;
    }

    public String getNewNoticeTitleImage() {
        return newNoticeTitleImage;
    }

    public Timestamp getNewNoticeUpdateTime() {
        return newNoticeUpdateTime;
    }

    public Timestamp getNewPublishTime() {
        return newPublishTime;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getShareContent() {
        return shareContent;
    }

    public int getStatus() {
        return status;
    }

    public List<SubNewNotice> getSubNewNotices() {
        return mSubNewNotices;
    }

    public int getType() {
        return type;
    }

    public int getUserReadCount() {
        return userReadCount;
    }


    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<SubNewNotice> getmSubNewNotices() {
        return mSubNewNotices;
    }

    public int getmViewImageId() {
        return mViewImageId;
    }

    @Override
    public int hashCode() {
        // Hashes the same Gson JSON that equals compares, so equal items hash alike.
        return toString().hashCode();
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNewNoticeContent(String newNoticeContent) {
        this.newNoticeContent = newNoticeContent;
    }

    public void setNewNoticeFrom(String newNoticeFrom) {
        this.newNoticeFrom = newNoticeFrom;
    }
    
    public void setNewNoticeSketch(String newNoticeSketch) {
		this.newNoticeSketch = newNoticeSketch;
	}

    public void setNewNoticeTime(Timestamp newNoticeTime) {
        this.newNoticeTime = newNoticeTime;
    }

    public void setNewNoticeTitle(String newNoticeTitle){
        this.newNoticeTitle = newNoticeTitle;
    }

    public void setNewNoticeTitleImage(String newNoticeTitleImage) {
        this.newNoticeTitleImage = newNoticeTitleImage;
    }

    public void setNewNoticeUpdateTime(Timestamp newNoticeUpdateTime) {
        this.newNoticeUpdateTime = newNoticeUpdateTime;
    }

    public void setNewPublishTime(Timestamp newPublishTime) {
        this.newPublishTime = newPublishTime;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserReadCount(int userReadCount) {
        this.userReadCount = userReadCount;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setmSubNewNotices(List<SubNewNotice> mSubNewNotices) {
        this.mSubNewNotices = mSubNewNotices;
    }

    public void setmViewImageId(int mViewImageId) {
        this.mViewImageId = mViewImageId;
    }

    @Override
    public String toString() {

        // A new Gson is built on every call, so each equals serializes both notices afresh and
        // each hashCode serializes this one. The pattern writes Timestamp fields to the second,
        // dropping milliseconds and nanoseconds.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        return gson.toJson(this);
    }

}
