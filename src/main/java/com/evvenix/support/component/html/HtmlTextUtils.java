package com.evvenix.support.component.html;

/**
 * The other name of TextUtils.
 */
public class HtmlTextUtils extends TextUtils {
}
