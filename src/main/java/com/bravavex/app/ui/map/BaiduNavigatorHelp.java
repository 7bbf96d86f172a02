/*
 * Declares a helper class that has no fields or methods.
 */
package com.bravavex.app.ui.map;

public class BaiduNavigatorHelp
{
}
