package com.bravavex.app.util;

/**
 * 文件工具 (同 {@link FileUtils})
 */
public class FileUtil extends FileUtils {
}
