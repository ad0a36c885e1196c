/*
 * Lists privacy settings as rows whose labels are string resource ids taken from the items list.
 * Each row is styled by its position: a top row, middle rows, and a bottom row with a checkbox
 * showing the stored "nohistory" flag from the "settings" preferences.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

import java.util.List;

public class PrivacyOptionsAdapter extends BaseAdapter {
  private Context context;
  private LayoutInflater inflater;
  /**
   * Holds Integer string resource ids; getView casts each element, so any other element type
   * throws.
   */
  private List items;

  public PrivacyOptionsAdapter(Context context, LayoutInflater inflater, List items) {
    this.context = context;
    this.inflater = inflater;
    this.items = items;
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Rows are recycled, so each branch below sets the checkbox visibility, text colour and
    // background again instead of relying on the inflated defaults.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.privacy_setting_item, parent, false);
      // the layout's own text colour, which the last row keeps
      convertView.setTag(((TextView)convertView.findViewById(R.id.privacy_text)).getTextColors());
    }
    TextView textView = (TextView)convertView.findViewById(R.id.privacy_text);
    CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.privacy_mode_setting);
    textView.setText(((Integer)this.items.get(position)).intValue());
    // The first-row check wins when only one item exists, so a lone row gets the top style and no
    // checkbox. With three items, rows 0, 1 and 2 get the top, middle and bottom styles.
    if (position == 0) {
      checkBox.setVisibility(View.GONE);
      textView.setTextColor(this.context.getResources().getColorStateList(R.color.add_more_ding_color));
      convertView.setBackgroundResource(R.drawable.privacy_setting_item_top_bg);
    } else if (position == getCount() - 1) {
      // Last row carries the "no history" switch
      checkBox.setVisibility(View.VISIBLE);
      textView.setTextColor((ColorStateList)convertView.getTag());
      convertView.setBackgroundResource(R.drawable.ding_manager_item_bottom_bg);
      checkBox.setChecked(this.context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("nohistory", false));
    } else {
      checkBox.setVisibility(View.GONE);
      textView.setTextColor(this.context.getResources().getColorStateList(R.color.add_more_ding_color));
      convertView.setBackgroundResource(R.drawable.privacy_setting_item_mid_bg);
    }
    return convertView;
  }
}
