/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package garvivo.focusstudyapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "garvivo.focusstudyapp.permission.C2D_MESSAGE";
    }
}
