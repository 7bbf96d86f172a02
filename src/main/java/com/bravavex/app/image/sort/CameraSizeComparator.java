/*
 * Orders camera sizes ascending by width and, when widths match, by height; the raw compare casts
 * both arguments to Camera.Size.
 */
package com.bravavex.app.image.sort;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparator implements Comparator{

	public int compareSizes(Camera.Size p1, Camera.Size p2){
		
		if(p1.width > p2.width){
			return 1;
		}else if(p1.width < p2.width){
			return -1;
		}else{
			// Equal widths fall back to height, so 640x480 sorts before 640x720.
			if(p1.height > p2.height){
				return 1;
			}else{
				return -1;
			}
		}
		
	}
  
	@Override
	public int compare(Object object1, Object object2) {
		return compareSizes((Camera.Size)object1, (Camera.Size)object2);
	}

}
