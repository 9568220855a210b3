package com.pack.peopleglutton.ui.seller.sellcenter;

/**
 * First shop certification of a new seller (no shop yet): name, logo and address as well as the
 * two licence photos.
 */
public class SellCerFirstCommitActivity extends SellCerActivity {

    @Override
    protected boolean fullForm() {
        return true;
    }
}
