/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.belrovio.coding4people;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrovio.coding4people.permission.C2D_MESSAGE";
    }
}
