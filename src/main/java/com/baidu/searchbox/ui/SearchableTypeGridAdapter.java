/*
 * Adapts a list of SearchableType entries into square grid cells, each a SearchableView created by
 * SearchableViewFactory and bound on every getView call. Binding reads the type's normal and
 * selected icon bitmaps and its search name. It turns the icons into a state-dependent drawable
 * and sizes the cell to 76 dp on each side.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.util.AppInitializer;

import java.util.ArrayList;

public class SearchableTypeGridAdapter extends BaseAdapter
{
  /**
   * Elements must be SearchableType values, because getView casts each one.
   */
  private ArrayList categories;
  private SearchableViewFactory viewFactory;

  public SearchableTypeGridAdapter(Context context, ArrayList categories)
  {
    this.viewFactory = new SearchableViewFactory(context);
    this.categories = categories;
  }

  private void bindView(View view, Context context, SearchCategoryControl.SearchableType type)
  {
    StateListDrawable stateListDrawable = new StateListDrawable();
    Drawable selectedDrawable = SearchCategoryControl.bitmapToDrawable(context, (Bitmap)SearchCategoryControl.getColumnValue(type, SearchCategoryControl.SearchableTypeColumns.icon_selected));
    // enabled + pressed, enabled + selected
    stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed }, selectedDrawable);
    stateListDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, selectedDrawable);
    Drawable normalDrawable = SearchCategoryControl.bitmapToDrawable(context, (Bitmap)SearchCategoryControl.getColumnValue(type, SearchCategoryControl.SearchableTypeColumns.icon_normal));
    // This entry is listed after the pressed and selected sets because StateListDrawable uses the
    // first matching set, so this enabled-only entry acts as the fallback.
    stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
    String searchName = (String)SearchCategoryControl.getColumnValue(type, SearchCategoryControl.SearchableTypeColumns.search_name);
    SearchableView searchableView = (SearchableView)view;
    searchableView.setIconDrawable(stateListDrawable);
    // One StateListDrawable instance serves as both the icon and the start drawable, while the end
    // drawable is always the selected image.
    searchableView.setStartDrawable(stateListDrawable);
    searchableView.setEndDrawable(selectedDrawable);
    searchableView.setNameText(searchName);
    searchableView.setLayoutParams(new AbsListView.LayoutParams(AppInitializer.dpToPx(76), AppInitializer.dpToPx(76)));
  }

  @Override
  public final int getCount()
  {
    return this.categories.size();
  }

  @Override
  public final Object getItem(int position)
  {
    return this.categories.get(position);
  }

  @Override
  public final long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
      convertView = this.viewFactory.createGridItem(parent);
    // Recycled cells are rebound in full, building new drawables from the type's bitmaps each
    // time.
    bindView(convertView, convertView.getContext(), (SearchCategoryControl.SearchableType)getItem(position));
    return convertView;
  }
}
