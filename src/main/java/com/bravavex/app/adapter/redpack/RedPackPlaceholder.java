/*
 * Empty package-private class with no fields, constructors or methods.
 */
package com.bravavex.app.adapter.redpack;

class RedPackPlaceholder {
}
