/*
 * An empty package-private class with no members or behaviour.
 */
package com.bravavex.app.adapter.chat2;

class ReleaseOrderPlaceholder {
}
