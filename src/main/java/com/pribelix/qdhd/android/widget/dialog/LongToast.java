package com.pribelix.qdhd.android.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 显示一个基于系统Toast类的 显示时间较长的消息提示框 (Toast.LENGTH_LONG) 单例
 * 
 */
public class LongToast {

    /**
     * One shared instance. The Context from the first getInstance call builds the toast; later
     * context arguments are ignored.
     */
    private static LongToast instance = null;
    private Toast toast;

    /**
     * The constructor assigns instance itself, so getInstance only has to construct it. The toast
     * starts with empty text and LENGTH_LONG.
     */
    private LongToast(Context context) {
        instance = this;
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }

    public static LongToast getInstance(Context context) {
        // 同步
        if (instance == null) {
            synchronized (LongToast.class) {
                if (instance == null) {
                    new LongToast(context);
                }
            }
        }
        return instance;
    }

    /**
     * 如果Toast已经显示，则取消已有的Toast
     */
    public void cancel() {
        // Does nothing when the toast is not on screen.
        // A text toast has no view on newer Android (getView() is null): it is cancelled then.
        if (toast.getView() == null || toast.getView().isShown()) { // 判断toast是否已显示
            toast.cancel();
        }
    }

    /**
     * 为Toast设置显示位置
     * 
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (null != toast) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }

    /**
     * 为Toast设置显示的文本
     * 
     * @param resId
     *            文本资源的ID
     */
    public void setText(int resId) {
        toast.setText(resId);
    }

    /**
     * 为Toast设置显示的文本
     * 
     * @param text
     *            显示的文本
     */
    public void setText(String text) {
        toast.setText(text);
    }

    /**
     * 为Toast设置显示的布局
     * 
     * @param layout
     */
    public void setView(LinearLayout layout) {
        if (null != toast) {
            toast.setView(layout);
        }
    }

    /**
     * 如果有Toast正在显示，取消当前Toast并显示新的Toast
     */
    public void show() {
        // Cancelling first makes show() replace a visible message instead of leaving it to run
        // out.
        if (toast.getView() != null && toast.getView().isShown()) { // 判断toast是否已显示
            toast.cancel();
        }
        toast.show();
    }

}
