package com.bravavex.app.ui.photo;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图. Callers open it with the extras imageId, count (the photo's index), fileTypeEnum and
 * imageTypeEnum; the image itself is shown as in ViewPhotoActivity. viewList holds the page views
 * that ViewPhotoActivity1$MyPagerAdapter serves.
 */
public class ViewPhotoActivity1 extends ViewPhotoActivity {

	final List<View> viewList = new ArrayList<View>();
}
