/*
 * Integer ids for bindable properties, read by the binding mapper's name table.
 */
package com.elrenia.postermaker;

public class BR {
  public static final int _all = 0;

  public static final int countryModel = 1;
}
