package com.pack.peopleglutton.base;

/**
 * The lazy-loading page base under its other name; the contract lives in BaseLazyFragment.
 */
public abstract class BaseFragment2 extends BaseLazyFragment {
}
