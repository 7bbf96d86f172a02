/*
 * Parcelable creator for SlidingMenu.SavedState. The two interface methods hand off to helpers:
 * one builds a state from the parcel, the other returns an empty array of the requested size.
 */
package com.bravavex.app.sliding;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<SlidingMenu.SavedState> {
	public SlidingMenu.SavedState createSavedState(Parcel parcel) {
		return new SlidingMenu.SavedState(parcel);
	}

	public SlidingMenu.SavedState[] createSavedStateArray(int size) {
		return new SlidingMenu.SavedState[size];
	}

	@Override
	public SlidingMenu.SavedState createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public SlidingMenu.SavedState[] newArray(int size) {
		return createSavedStateArray(size);
	}
}
