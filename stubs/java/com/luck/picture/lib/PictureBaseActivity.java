// Stand-in for the PictureSelector 2.x picker (com.luck.picture.lib): base of the picker screens; applies the theme
// of the picker options in its intent (when there are any) and keeps them in config.
package com.luck.picture.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;

public class PictureBaseActivity extends FragmentActivity {
    protected Context mContext;
    protected PictureSelectionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Object extra = getIntent().getSerializableExtra(PictureConfig.EXTRA_CONFIG);
        config = extra instanceof PictureSelectionConfig ? (PictureSelectionConfig) extra : new PictureSelectionConfig();
        if (config.themeStyleId != 0) {
            setTheme(config.themeStyleId);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
