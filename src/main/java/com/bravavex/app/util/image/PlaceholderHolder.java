package com.bravavex.app.util.image;

/**
 * 占位符
 * 
 *
 */
class PlaceholderHolder {

}
