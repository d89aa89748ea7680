/*
 * Integer identifiers of the app's XML resources, used in code by constant name rather than value.
 */
package com.pribelix.qdhd;

public final class R$xml {
   public static final int english = 2131034112;
   public static final int figure = 2131034113;
   public static final int onlyfigure = 2131034114;
   public static final int preferences = 2131034115;
}
