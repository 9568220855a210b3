/*
 * Finds the RecyclerViewWithFooter under R.id.recycler_view and assigns it to
 * GluRepresentActivity's field, checking its type, and clears the field on unbind. A second unbind
 * throws IllegalStateException.
 */
package com.pack.peopleglutton.ui.glutton.glu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltezo.widget.recyclerviewwithfooter.RecyclerViewWithFooter;
import com.pack.peopleglutton.R;

public class GluRepresentActivity_ViewBinding implements Unbinder {
  private GluRepresentActivity target;

  @UiThread
  public GluRepresentActivity_ViewBinding(GluRepresentActivity target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GluRepresentActivity_ViewBinding(GluRepresentActivity target, View source) {
    this.target = target;

    // Fails with a message naming recyclerView if the id is missing or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerViewWithFooter.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GluRepresentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
