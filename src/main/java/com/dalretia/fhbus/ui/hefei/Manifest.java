/*
 * Holds one permission-name string constant in a nested permission class.
 */
package com.dalretia.fhbus.ui.hefei;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalretia.pandabus.ui.hefei.permission.JPUSH_MESSAGE";
    }
}
