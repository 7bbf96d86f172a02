/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatus), which no registry serves.
 * Written from the app's callers: only the members that the app uses. Where the map looks: centre,
 * zoom level and rotation.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final float rotate;

	MapStatus(LatLng target, float zoom, float rotate) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
	}

	public static final class Builder {

		private LatLng target;
		private float zoom;
		private float rotate;

		public Builder(MapStatus status) {
			this.target = status.target;
			this.zoom = status.zoom;
			this.rotate = status.rotate;
		}

		public Builder rotate(float rotate) {
			this.rotate = rotate;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom, rotate);
		}
	}
}
