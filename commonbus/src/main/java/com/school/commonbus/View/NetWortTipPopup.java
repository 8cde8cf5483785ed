/*
 * Focusable, full-width tip popup with a message and one button; the button's current label goes
 * to a ClickResultListener and then the popup closes. setTip, setBtn and setText change the two
 * views after construction and do nothing if a view was not found.
 */
package com.school.commonbus.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.commonbus.R;

public class NetWortTipPopup extends PopupWindow {

    private View contentView;
    private Button btn;
    private TextView tip;
    private ClickResultListener listener;
    private Context mContext;

    public NetWortTipPopup(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_net_tip, null);
        try {
            // A failure while looking up views or setting the click handler is printed, which may
            // leave tip or btn null; the setters check for this.
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置弹窗大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup take touches and back key presses.
        setFocusable(true);

        setContentView(contentView);
    }

    private void setListener() {
        if (contentView != null) {
            tip = (TextView) contentView.findViewById(R.id.tip_content);
            btn = (Button) contentView.findViewById(R.id.btn_setOrRefresh);
            btn.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The caller tells actions apart by the label last set with setBtn or
                        // setText.
                        listener.result(btn.getText().toString());
                    }
                    // Closes on every click, with or without a listener.
                    dismiss();
                }
            });
        }
    }

    public void setTip(String text) {
        if (tip != null) {
            tip.setText(text);
        }
    }

    public void setBtn(String text) {
        if (btn != null) {
            btn.setText(text);
        }
    }

    public void setText(String tv_tip, String bt_tip) {
        if (tip != null) {
            tip.setText(tv_tip);
        }

        if (btn != null) {
            btn.setText(bt_tip);
        }
    }

    public void setClickResultListener(ClickResultListener listener){
        this.listener = listener;
    }

    public interface ClickResultListener {
        public void result(String text);
    }
}
