package com.evratix.mingxincxthird.education.addis.jzjyCQmxcx.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-width popup built from a layout; the listener is set on each of the given ids. A touch
 * outside closes it. It wraps a PopupWindow so that showAtLocation takes only a View anchor
 * (callers pass the generic findViewById result).
 */
public class CustomPopupWindow {
    private PopupWindow popupWindow;
    private View contentView;

    public CustomPopupWindow(Context context, int layoutId, int[] clickIds, View.OnClickListener l) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (clickIds != null) {
            for (int id : clickIds) {
                View v = contentView.findViewById(id);
                if (v != null) {
                    v.setOnClickListener(l);
                }
            }
        }
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setText(int id, String text) {
        View v = contentView.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void setSoftInputMode(int mode) {
        popupWindow.setSoftInputMode(mode);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
