package com.school.commonbus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.commonbus.Bean.LineStop;
import com.school.commonbus.R;
import com.school.commonbus.adapter.BaseAdapterHelper;
import com.school.commonbus.adapter.QuickAdapter;

import java.util.List;

/**
 * Full-screen list of LineStop rows drawn as a progress line. Stops up to mPos are done and the
 * next stop animates.
 */
public class TypePopup extends PopupWindow {

    private View mMenuView;
    private ListView mListView;
    private Activity mActivity;
    QuickAdapter<LineStop> mAdapter;
    public TypePopup(final Activity context, String tipStr) {
        super(context);
        mActivity = context;
        mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.pupop, null);
        TextView tip = (TextView)mMenuView.  findViewById(R.id.tip);
        tip.setText(tipStr);
        tip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try {
            		 dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });

        mListView = (ListView) mMenuView.findViewById(R.id.listView);
        
        this.setContentView(mMenuView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popuAnimate);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        initDismissListener();


    }
    /**
     * -2 means no stop is done. Then mPos+1 is -1, which matches no row, so no wave animates.
     */
    private int mPos = -2;
    private int size = 0;
    public void setStepView(int pos){
        // This does not refresh rows. The new position shows only when rows are bound again.
        mPos = pos;
    }
    public int getStepView(){
        return mPos;
    }
    public ListView  getListView(){
    	return mListView;
    }
    public QuickAdapter getAdapter(){
        return mAdapter;
    }

    public void setDataList(final List<LineStop> list){
        // A null or empty list is ignored. The previous adapter and size remain.
        if (list == null || list.size() == 0){
            return;
        }
        
        size = list.size();
        // A new adapter is built on each call. The captured list is used for the last-row checks.
        mAdapter = new QuickAdapter<LineStop>(mActivity, R.layout.list_stop_item){
            @Override
            protected void convert(BaseAdapterHelper helper, LineStop item) {
                if (item != null){
                    helper.setText(R.id.title,item.getTitle());
                    int pos = helper.getPosition();
                    // A reused row starts from the layout's grey on both connectors.
                    helper.setBackgroundColor(R.id.top,Color.parseColor("#bbbbbb"));
                    helper.setBackgroundColor(R.id.bottom,Color.parseColor("#bbbbbb"));
                    // The first row's top connector and the last row's bottom connector are white,
                    // so the line has open ends.
                    if (pos == 0){
                        helper.setBackgroundColor(R.id.top,Color.WHITE);
                    }else if (pos == list.size()-1){
                        helper.setBackgroundColor(R.id.bottom,Color.WHITE);
                    }

                    // For example, with mPos 2 rows 0..2 are done. Their connectors take the done
                    // colour, except the two white ends.
                    if (pos <= mPos){
                    	helper.setBackgroundRes(R.id.pos,R.drawable.shape_round_done);
                        int doneColor = mActivity.getResources().getColor(R.color.c_08c9cc);
                        if (pos != 0){
                            helper.setBackgroundColor(R.id.top,doneColor);
                        }
                        if (pos != list.size()-1){
                            helper.setBackgroundColor(R.id.bottom,doneColor);
                        }

                    }else{
                    	helper.setBackgroundRes(R.id.pos,R.drawable.shape_round);
                    }
                    // Only the row right after the last done stop animates. Every other row's wave
                    // is stopped explicitly.
                    if (pos == mPos+1){
                    	((CircleWaveView)helper.getView(R.id.waveView)).start();
                    }else{
                    	((CircleWaveView)helper.getView(R.id.waveView)).stop();
                    }
                }



            }
        };
        mAdapter.addAll(list);
        mListView.setAdapter(mAdapter);
    }



    /**
     * The dismiss listener is empty, so this class never changes window alpha on its own. Callers
     * use the public backgroundAlpha.
     */
    private void initDismissListener(){
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度.
     */
    public void backgroundAlpha(float bgAlpha) {
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha;
        win.setAttributes(lp);
    }
}
