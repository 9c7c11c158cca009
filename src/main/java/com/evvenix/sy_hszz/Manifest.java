/*
 * Permission name constants, held as nested static strings, both of which embed this app's package
 * name.
 */
package com.evvenix.sy_hszz;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.evvenix.sy_hszz.permission.MIPUSH_RECEIVE";
        public static final String sy_hszz = "getui.permission.GetuiService.com.evvenix.sy_hszz";
    }
}
