/*
 * Grid adapter for the background picker. Every position but the last shows a bundled drawable
 * whose resource id is the Integer stored in items, and the last position shows the local-image
 * upload tile. Views are recycled by keeping the item ImageView in the view's tag.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.searchbox_gionee.R;

import java.util.List;

/**
 * BaseAdapter class for initialization of the chang background view
 * 
 */
class ChangeBgAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Must be set through setItems before the adapter is asked for its count or views.
	 */
	private List items;

	public ChangeBgAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		View view = null;
		ImageView item = null;

		// Initialize the View parameter; a view that showed the upload tile has lost the root's
		// frame, so a drawable position gets a fresh one.
		if (convertView == null || (pos < this.items.size() - 1
		        && convertView.findViewById(R.id.localImage).getVisibility() == View.VISIBLE)) {
			LayoutInflater inflater = (LayoutInflater) this.context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.changebg_item, null);

			item = (ImageView) view.findViewById(R.id.itemImage);
			view.setTag(item);
		} else {
			view = convertView;
			item = (ImageView) view.getTag();
		}

		View root = view.findViewById(R.id.changebg_item_root);
		View uploadPic = view.findViewById(R.id.localImage);

		// With four items, positions 0 to 2 show drawables and position 3 shows the upload tile.
		if (pos < this.items.size() - 1) {
			item.setScaleType(ImageView.ScaleType.FIT_XY);
			item.setVisibility(View.VISIBLE);
			uploadPic.setVisibility(View.GONE);
			item.setBackgroundResource(((Integer) this.items.get(pos)).intValue());
		} else {
			// The upload tile clears the root's background and padding; the drawable branch leaves
			// the root untouched.
			root.setBackgroundDrawable(null);
			uploadPic.setVisibility(View.VISIBLE);
			item.setVisibility(View.GONE);
			root.setPadding(0, 0, 0, 0);
		}

		return view;
	}
}
