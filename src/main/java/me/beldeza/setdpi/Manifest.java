/*
 * Holds the name string of the app's own C2D_MESSAGE permission.
 */
package me.beldeza.setdpi;

public final class Manifest {
  public static final class permission {

    public static final java.lang.String C2D_MESSAGE = "me.beldeza.setdpi.permission.C2D_MESSAGE";
  }
}
