/*
 * Declares a package-private class with no fields or methods.
 */
package com.bravavex.app.adapter.chat;

class EmptyHolder {
}
