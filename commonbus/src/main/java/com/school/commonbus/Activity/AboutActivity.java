/*
 * Shows the app's about screen. It sets the version line from the installed package's versionName
 * through the R.string.version format, and opens SuggestionActivity when the suggestion row is
 * tapped.
 */
package com.school.commonbus.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.R;

/**
 * 关于：应用名称、版本号和意见反馈入口
 */
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.version)
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setActionBarTitle(getString(R.string.about));
        // Injection has to follow setContentView so that the version view exists; if the package
        // lookup fails, the layout's own text stays.
        ViewUtils.inject(this);
        try {
            version.setText(getString(R.string.version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.layout_suggestion)
    public void click(View view) {
        openActivity(SuggestionActivity.class);
    }
}
