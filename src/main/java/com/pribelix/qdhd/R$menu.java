/*
 * Integer identifiers of menu resources, used from code by constant name.
 */
package com.pribelix.qdhd;

public final class R$menu {
   public static final int checkmenu = 2131623936;
   public static final int exit_menu = 2131623937;
   public static final int option_menu = 2131623938;
}
