package com.pribelix.qdhd.util;

/**
 * 界面数据绑定的另一个名字: 与 UiDataBinder 相同(getAllChildViews, initUi_Data2UI).
 */
public class LayoutCheckUtil extends UiDataBinder {
}
