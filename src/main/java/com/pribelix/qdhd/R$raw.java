/*
 * Integer identifiers of raw resource files, used from code by constant name.
 */
package com.pribelix.qdhd;

public final class R$raw {
   public static final int beep = 2131099648;
   public static final int config = 2131099649;
   public static final int dc_ppc_config = 2131099650;
}
