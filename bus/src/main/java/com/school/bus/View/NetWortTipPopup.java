/*
 * Full-width, focusable popup with one tip text and one button. Clicking the button passes the
 * button's current label to ClickResultListener and then dismisses. Callers set both texts after
 * construction through setTip, setBtn or setText.
 */
package com.school.bus.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.bus.R;

public class NetWortTipPopup extends PopupWindow {
    private ClickResultListener listener;
    private View contentView;
    private Context mContext;
    private TextView tip;
    private Button btn;

    public NetWortTipPopup(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_net_tip, null);
        // Wiring failures are caught so construction still finishes; tip or btn may then stay
        // null, which the setters check for.
        try {
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setContentView(contentView);
    }

    private void setListener() {
        if (contentView != null) {
            tip = (TextView) contentView.findViewById(R.id.tip_content);
            btn = (Button) contentView.findViewById(R.id.btn_setOrRefresh);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The result is the label read at click time, so callers tell actions
                        // apart by the text they set with setBtn or setText.
                        listener.result(btn.getText().toString());
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                }
            });
        }
    }

    public void setTip(String tip_tv) {
        if (tip != null) {
            tip.setText(tip_tv);
        }
    }

    public void setBtn(String btn_string) {
        if (btn != null) {
            btn.setText(btn_string);
        }
    }

    public void setText(String tip_tv, String btn_tv) {
        if (tip != null) {
            tip.setText(tip_tv);
        }
        if (btn != null) {
            btn.setText(btn_tv);
        }
    }

    public void setClickResultListener(ClickResultListener listener) {
        this.listener = listener;
    }

    public interface ClickResultListener {
        void result(String btnString);
    }
}
