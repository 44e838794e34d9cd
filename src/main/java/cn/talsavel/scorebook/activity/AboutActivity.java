/*
 * Shows the about screen and fills its version field with the version name that the package
 * manager reports for this app's own package.
 */
package cn.talsavel.scorebook.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.talsavel.scorebook.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionTv = (TextView) findViewById(R.id.activity_about_version_tv);
        // If the lookup throws, the stack trace is printed and the field keeps whatever text the
        // layout gave it.
        try {
            versionTv.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
