package com.evvenix.support.component.util;

/**
 * The other name of ToastUtil.
 */
public class ToastUtils extends ToastUtil {
}
