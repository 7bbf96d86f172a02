package com.bravavex.app.service.camera.settings;

import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统、设备参数帮助Helper: chooses the picture and preview sizes that CameraInterface sets, and
 * logs the parameters before and after.
 */
public class CameraParamsHelper {

	private static final String TAG = "CameraParamsHelper";

	/**
	 * Camera sizes are landscape (width > height); a size fits the screen when width/height is
	 * within this of the screen's height/width.
	 */
	private static final float RATIO_TOLERANCE = 0.03f;

	private static CameraParamsHelper instance;

	private final SizeComparator sizeComparator = new SizeComparator(this);

	public static synchronized CameraParamsHelper getInstance() {
		if (instance == null) {
			instance = new CameraParamsHelper();
		}
		return instance;
	}

	/**
	 * 方法描述：记录设备支持的尺寸
	 */
	public void prepareParameters(Parameters parameters) {
		for (Size size : parameters.getSupportedPictureSizes()) {
			LogUtil.logDebug(TAG, "pictureSize: " + size.width + "x" + size.height);
		}
		for (Size size : parameters.getSupportedPreviewSizes()) {
			LogUtil.logDebug(TAG, "previewSize: " + size.width + "x" + size.height);
		}
	}

	/**
	 * 方法描述：记录设备支持的对焦模式
	 */
	public void checkParameters(Parameters parameters) {
		List<String> focusModes = parameters.getSupportedFocusModes();
		LogUtil.logDebug(TAG, "focusModes: " + focusModes);
	}

	/**
	 * 方法描述：记录最终设置的尺寸
	 */
	public void reviewParameters(Parameters parameters) {
		Size picture = parameters.getPictureSize();
		Size preview = parameters.getPreviewSize();
		LogUtil.logDebug(TAG, "picture " + picture.width + "x" + picture.height
				+ ", preview " + preview.width + "x" + preview.height);
	}

	public Size findPictureSize(List<Size> sizes, float screenProp, int minWidth) {
		return findSize(sizes, screenProp, minWidth);
	}

	public Size findPreviewSize(List<Size> sizes, float screenProp, int minWidth) {
		return findSize(sizes, screenProp, minWidth);
	}

	/**
	 * The smallest size at least minWidth wide whose ratio matches screenProp (a screenProp of 0
	 * or less matches every ratio). Without one, the size closest to the ratio among those wide
	 * enough, and with none wide enough, the widest.
	 */
	private Size findSize(List<Size> sizes, float screenProp, int minWidth) {
		List<Size> sorted = new ArrayList<Size>(sizes);
		Collections.sort(sorted, sizeComparator);
		Size closest = null;
		float closestDiff = Float.MAX_VALUE;
		for (Size size : sorted) {
			if (size.width < minWidth) {
				continue;
			}
			if (screenProp <= 0) {
				return size;
			}
			float diff = Math.abs((float) size.width / size.height - screenProp);
			if (diff <= RATIO_TOLERANCE) {
				return size;
			}
			if (diff < closestDiff) {
				closestDiff = diff;
				closest = size;
			}
		}
		if (closest != null) {
			return closest;
		}
		return sorted.get(sorted.size() - 1);
	}
}
