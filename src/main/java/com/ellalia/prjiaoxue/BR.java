// Written by hand in the form the data binding compiler generates: the ids of the layouts' variables.
package com.ellalia.prjiaoxue;

public class BR {
  public static final int _all = 0;

  public static final int effect = 1;

  public static final int filter = 2;
}
