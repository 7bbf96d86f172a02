/*
 * Holds the per-request state that ImageRequest reads and updates across its steps: the URL, the
 * validators sent as conditional values, the cached file path, and extra headers.
 */
package com.bravavex.app.image;

import java.util.HashMap;
import java.util.Map;

public class ImageRequestInfo {

	private String url;
	private String lastModified;
	private String etag;
	private String localPath;
	private Map<String, String> headers;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Created lazily so that callers always get a writable map and never null.
	 */
	public Map<String, String> getHeaders() {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		return headers;
	}

	@Override
	public String toString() {
		// Prints as the URL when one is set, and otherwise falls back to Object's default form.
		if (url != null) {
			return url;
		} else {
			return super.toString();
		}
	}

}
