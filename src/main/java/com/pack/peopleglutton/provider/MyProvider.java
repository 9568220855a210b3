/*
 * Subclasses FileProvider without changes, so it behaves exactly like the library FileProvider.
 */
package com.pack.peopleglutton.provider;

import android.support.v4.content.FileProvider;

public class MyProvider extends FileProvider {
}
