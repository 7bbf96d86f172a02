/*
 * Holds one sub-item of a news notice: an id, a description, an image id, a sketch text and an int
 * drawable value, all set by its only constructor. It has no no-argument constructor and, unlike
 * the other news types here, does not extend Entity.
 */
package com.bravavex.app.domain.news;

public class SubNewNotice {


    private long id;
    private String mDescription;

    private String imageId;

    private String sketch;
    private int mDrawable;

    public SubNewNotice(long id, int drawable, String description, String imageId, String sketch) {
        this.id = id;
        this.mDrawable = drawable;
        this.mDescription = description;
        this.imageId = imageId;
        this.sketch = sketch;
    }

    /**
     * getDescription and getmDescription read the same field, and setDescription and
     * setmDescription write it. The drawable accessors pair up the same way, so either name of a
     * pair may be used.
     */
    public String getDescription() {
        return mDescription;
    }

    public int getDrawable() {
        return mDrawable;
    }
    
    public long getId(){
    	return id;
    }

    public String getImageId() {
        return imageId;
    }

 

    public String getSketch() {
        return sketch;
    }

    public String getmDescription() {
        return mDescription;
    }

    public int getmDrawable() {
        return mDrawable;
    }
    
    public void setId(long id){
    	this.id = id;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDrawable(int preView) {
        this.mDrawable = preView;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmDrawable(int mDrawable) {
        this.mDrawable = mDrawable;
    }
}
