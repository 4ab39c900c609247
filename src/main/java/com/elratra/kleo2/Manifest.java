/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.elratra.kleo2;

public final class Manifest
{
    public static final class permission
    {

        public static final String C2D_MESSAGE = "com.elratra.kleo2.gcm.permission.C2D_MESSAGE";
    }

}
