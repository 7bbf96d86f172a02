package com.bravavex.app.util;

/**
 * 文件地址 (同 {@link FileUtils})
 */
public class UrlUtil extends FileUtils {
}
