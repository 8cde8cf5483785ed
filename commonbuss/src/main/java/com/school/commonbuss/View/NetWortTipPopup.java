/*
 * Shows a tip message with one button; each click hands the button's current text to
 * ClickResultListener and then dismisses the popup, so callers tell actions apart by the label
 * they set through setBtn or setText.
 */
package com.school.commonbuss.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.commonbuss.R;

public class NetWortTipPopup extends PopupWindow {


	private View contentView;
    private Context mContext;
    private TextView tip;
    private Button btn;
    private ClickResultListener listener;
    public NetWortTipPopup(Context context) {
    	this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_net_tip,null);
	    // If wiring fails the error is only printed; tip and btn may then stay null, and the
	    // setters below skip them.
	    try {
		    setListener();
	    }catch (Exception e){
		    e.printStackTrace();
	    }
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setContentView(contentView);
    }

    private void setListener(){
	    if (contentView != null){
		    tip = (TextView) contentView.findViewById(R.id.tip_content);
		    btn = (Button)contentView.findViewById(R.id.btn_setOrRefresh);
		    btn.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View view) {
				    if (listener != null){
						// The label is read at click time, so a label changed after construction
						// is what the listener receives.
						listener.result(btn.getText().toString());
				    }
				    dismiss();
			    }
		    });
	    }
    }
    public void setTip(String s){
    	if (tip != null){
    		tip.setText(s);
		}
    }
	public void setBtn(String s){
		if (btn != null){
			btn.setText(s);
		}
	}
	public void setText(String tv_tip,String bt_tip){
		if (tip != null){
			tip.setText(tv_tip);
		}
		if (btn != null){
			btn.setText(bt_tip);
		}
	}

	public interface ClickResultListener{
		public void result(String click);
	}

	public void setClickResultListener(ClickResultListener listener){
		this.listener = listener;
	}
}
