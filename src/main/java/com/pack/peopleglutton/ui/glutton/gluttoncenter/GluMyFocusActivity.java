package com.pack.peopleglutton.ui.glutton.gluttoncenter;

/**
 * The users I follow: the fans screen with list type 3.
 */
public class GluMyFocusActivity extends GluMyFansActivity {

    @Override
    protected int listType() {
        return 3;
    }

    @Override
    protected String screenTitle() {
        return "我的关注";
    }
}
