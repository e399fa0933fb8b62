/*
 * Declares two custom permission names under the app package as string constants.
 */
package com.lornenex;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lornenex.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="com.lornenex.permission.MIPUSH_RECEIVE";
    }
}
