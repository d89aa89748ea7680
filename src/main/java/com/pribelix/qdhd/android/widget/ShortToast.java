package com.pribelix.qdhd.android.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 显示一个基于系统Toast类的 消息提示框 (Toast.LENGTH_SHORT)
 * 
 */
public class ShortToast {

    /**
     * One shared instance. The Context from the first getInstance call builds the toast and is
     * kept in the context field; later context arguments are ignored.
     */
    private static ShortToast instance = null;
    private Toast toast;
    private Context context;

    /**
     * The constructor assigns instance itself, so getInstance only has to construct it. The toast
     * starts with empty text and LENGTH_SHORT.
     */
    private ShortToast(Context context) {
        instance = this;
        this.context = context;
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static ShortToast getInstance(Context context) {
        
        if (instance == null) {
            synchronized (ShortToast.class) {
                if (instance == null) {
                    new ShortToast(context);
                }
            }
        }
        return instance;
    }

    /**
     * 如果已有Toast显示，取消Toast
     */
    public void cancel() {
        // Does nothing when the toast is not on screen.
        // A text toast has no view on newer Android (getView() is null): it is cancelled then.
        if (toast.getView() == null || toast.getView().isShown()) {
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
     */
    public void setText(String text) {
        toast.setText(text);
    }

    /**
     * 为Toast设置显示视图
     * 
     * @param layout
     */
    public void setView(LinearLayout layout) {
        if (null != toast) {
            toast.setView(layout);
        }
    }

    /**
     * 如果已有Toast显示，则取消已有的Toast并显示新的Toast
     */
    public void show() {
        // A visible toast is cancelled before showing again, so the new text replaces it.
        if (toast.getView() != null && toast.getView().isShown()) {
            toast.cancel();
        }
        toast.show();
    }

}
