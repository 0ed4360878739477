/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.cytalio.fantasyalarmmlb;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.cytalio.fantasyalarmmlb.permission.C2D_MESSAGE";
    }
}
