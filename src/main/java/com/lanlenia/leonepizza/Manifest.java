/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.lanlenia.leonepizza;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.LeonePizza.gcm.permission.C2D_MESSAGE";
    }
}
