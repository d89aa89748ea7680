/*
 * Integer identifiers of style and theme resources, which Android APIs accept wherever a style or
 * theme id is expected; code refers to them by constant name.
 */
package com.pribelix.qdhd;

public final class R$style {
   /**
    * Values don't follow the alphabetical order of the names, so nothing should assume that
    * neighbouring constants hold neighbouring ids.
    */
   public static final int AnimationActivity = 2131558410;
   public static final int AppBaseTheme = 2131558400;
   public static final int AppTheme = 2131558401;
   public static final int Dialog_normal_TANCStyle = 2131558406;
   public static final int ThemeActivity = 2131558409;
   public static final int Transparent = 2131558408;
   public static final int comsoft_ComboBox_Option = 2131558402;
   public static final int comsoft_actionbutton = 2131558414;
   public static final int comsoft_actionbutton_1 = 2131558416;
   public static final int comsoft_actionbutton_2 = 2131558417;
   public static final int comsoft_loginbutton = 2131558412;
   public static final int comsoft_titlebutton = 2131558413;
   public static final int edittext_numberic = 2131558403;
   public static final int popupAnimation = 2131558407;
   public static final int search_itemstyle_b = 2131558404;
   public static final int search_itemstyle_r = 2131558405;
   public static final int text_style = 2131558415;
   public static final int window_order_button = 2131558411;
}
