/*
 * Orders Camera.Size objects by width alone, smallest first, so equal widths compare as 0 whatever
 * their heights. Both arguments are cast to Camera.Size, so any other element type throws
 * ClassCastException.
 */
package com.bravavex.app.service.camera.settings;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * 可用尺寸比较器
 */
public class SizeComparator implements Comparator<Object>{

	/**
	 * 系统、设备参数帮助Helper
	 */
	CameraParamsHelper owner;

	/**
	 * 方法描述：构造器
	 * @param owner：系统、设备参数帮助Helper
	 */
	public SizeComparator(CameraParamsHelper owner) {
		this.owner = owner;
	}

	/**
	 * 方法描述：根据宽度大小排序
	 */
	public int compareWidth(Camera.Size val1, Camera.Size val2) {
		if (val1.width == val2.width) {
			return 0;
		} else if (val1.width > val2.width) {
			return 1;
		} else {
			return -1;
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareWidth((Camera.Size) o1, (Camera.Size) o2);
	}
}
