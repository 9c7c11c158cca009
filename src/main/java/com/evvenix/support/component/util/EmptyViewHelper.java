package com.evvenix.support.component.util;

/**
 * The other name of EmptyViewUtils.
 */
public class EmptyViewHelper extends EmptyViewUtils {
}
