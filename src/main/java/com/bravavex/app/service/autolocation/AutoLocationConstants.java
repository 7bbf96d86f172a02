/*
 * Package-private class that declares no fields, methods or nested types.
 */
package com.bravavex.app.service.autolocation;

class AutoLocationConstants {
}
