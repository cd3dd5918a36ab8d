/*
 * Integer constants for the names listener, model, viewModel and viewModelMainContent, with _all
 * taking zero.
 */
package com.miveto.autostartandstay;

public class BR {
  public static final int _all = 0;

  public static final int listener = 1;

  public static final int model = 2;

  public static final int viewModel = 3;

  public static final int viewModelMainContent = 4;
}
