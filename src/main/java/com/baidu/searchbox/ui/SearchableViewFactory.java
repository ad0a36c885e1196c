/*
 * Inflates search-type grid items from a layout resource, using the Context given at construction
 * to get the LayoutInflater.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.searchbox_gionee.R;

public class SearchableViewFactory
{
  private final Context context;

  public SearchableViewFactory(Context context)
  {
    this.context = context;
  }

  protected LayoutInflater getInflater()
  {
    return (LayoutInflater)this.context.getSystemService("layout_inflater");
  }

  protected SearchableView inflateView(int layoutId, ViewGroup parent)
  {
    // With attachToRoot false, the parent only supplies layout params and the layout's root is
    // returned unattached; that root must be a SearchableView or the cast throws.
    return (SearchableView)getInflater().inflate(layoutId, parent, false);
  }

  public SearchableView createGridItem(ViewGroup parentViewGroup)
  {
    return inflateView(R.layout.searchtype_grid_item, parentViewGroup);
  }
}
