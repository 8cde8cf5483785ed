/*
 * Full-screen popup that lists a line's stops as a vertical timeline; tapping the tip text
 * dismisses it. setStepView records the index of the last stop passed, and setDataList builds the
 * adapter whose convert colours each row from that index. convert reads mPos on every bind, so a
 * new step shows only once the rows are bound again. Callers get the ListView and adapter back to
 * refresh them or listen to rows.
 */
package com.school.bus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.bus.Bean.LineStop;
import com.school.bus.R;
import com.school.bus.adapter.BaseAdapterHelper;
import com.school.bus.adapter.QuickAdapter;

import java.util.List;

public class TypePopup extends PopupWindow {
    private View mMenuView;
    private Activity mActivity;
    /**
     * The value -2 means no stop is passed and none is next: pos <= -2 and pos == -1 never hold,
     * so every dot stays plain and every ripple is stopped.
     */
    private int mPos = -2;

    private ListView mListView;
    private int size = 0;
    QuickAdapter<LineStop> mAdapter;

    public TypePopup(final Activity context, String tipStr) {
        super(context);
        this.mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own params are dropped; the size comes
        // from the setWidth and setHeight calls below.
        mMenuView = inflater.inflate(R.layout.pupop, null);

        TextView tip = (TextView) mMenuView.findViewById(R.id.tip);
        tip.setText(tipStr);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mListView = (ListView) mMenuView.findViewById(R.id.listView);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popuAnimate);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // The listener installed here does nothing on dismiss, so it does not change the window
        // alpha.
        initDismissListener();
    }

    public void setStepView(int pos) {
        this.mPos = pos;
    }

    public int getStepView() {
        return mPos;
    }

    public ListView getListView() {
        return mListView;
    }

    public QuickAdapter getAdapter() {
        return mAdapter;
    }

    public void setDataList(final List<LineStop> list) {
        // A null or empty list leaves the earlier adapter and size in place.
        if (list == null || list.size() == 0)
            return;
        size = list.size();
        // Each call builds a fresh adapter, so rows from an earlier list never mix with the new
        // one.
        mAdapter = new QuickAdapter<LineStop>(mActivity, R.layout.list_stop_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, LineStop item) {
                if (item != null) {
                    helper.setText(R.id.title, item.getTitle());
                    int pos = helper.getPosition();

                    // 复用的条目先恢复默认连线颜色
                    helper.setBackgroundRes(R.id.top, R.color.line);
                    helper.setBackgroundRes(R.id.bottom, R.color.line);
                    // The connector above the first row and below the last is painted white, so
                    // the timeline starts and ends at a dot.
                    if (pos == 0) {//第一个
                        helper.setBackgroundColor(R.id.top, Color.WHITE);
                    } else if (pos == list.size() - 1) {//最后一个
                        helper.setBackgroundColor(R.id.bottom, Color.WHITE);
                    }
                    // With mPos 2 in a 5-stop list, rows 0 to 2 get the done dot and teal
                    // connectors, and row 0 keeps its white top. Row 3 is the next stop and gets
                    // the ripple, while rows 3 and 4 keep plain dots.
                    if (pos <= mPos) {//已经经过的站点
                        helper.setBackgroundRes(R.id.pos, R.drawable.shape_round_done);
                        if (pos != 0) {
                            helper.setBackgroundRes(R.id.top, R.color.c_08c9cc);
                        }
                        if (pos != list.size() - 1) {
                            helper.setBackgroundRes(R.id.bottom, R.color.c_08c9cc);
                        }
                    } else {
                        helper.setBackgroundRes(R.id.pos, R.drawable.shape_round);
                    }
                    // Both branches run on every bind because rows are recycled. Otherwise a
                    // reused row that once held the next stop would keep its ripple running.
                    if (pos == mPos + 1) {
                        ((CircleWaveView) helper.getView(R.id.waveView)).start();
                    } else {
                        ((CircleWaveView) helper.getView(R.id.waveView)).stop();
                    }
                }
            }
        };
        mAdapter.addAll(list);
        mListView.setAdapter(mAdapter);

    }

    private void initDismissListener() {
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }

    //设置背景颜色透明度。
    public void backgroundAlpha(float bgAlpha) {
        // This changes the alpha of the whole activity window, dimming everything shown under the
        // popup; 1 restores it.
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        win.setAttributes(lp);
    }
}
