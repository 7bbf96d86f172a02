/*
 * An empty class with no declared fields, constructors or methods.
 */
package com.bravavex.app.adapter.chat2;

class PlaceholderHolder {
}
