/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravavex.app.adapter.citylist;

class EmptyMarker {
}
