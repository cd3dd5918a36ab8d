/*
 * Holds this package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.miveto.autostartandstay;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.miveto.autostartandstay.permission.C2D_MESSAGE";
    }
}
