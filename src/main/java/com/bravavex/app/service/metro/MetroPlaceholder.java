/*
 * Declares an empty package-private class with no members.
 */
package com.bravavex.app.service.metro;

class MetroPlaceholder {
}
