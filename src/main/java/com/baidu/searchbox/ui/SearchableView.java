/*
 * Row view that shows an icon and a name for a search category, and keeps start and end drawables
 * for callers. The child views are found in onFinishInflate, so the view must be inflated from XML
 * that contains searchable_icon and searchable_name.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SearchableView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    /**
     * Kept for setTextAppearance, which takes a context.
     */
    private final Context context;
    private Drawable startDrawable;
    private Drawable endDrawable;

    public SearchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchableView(Context context) {
        super(context);
        this.context = context;
    }

    public Drawable getStartDrawable() {
        return this.startDrawable;
    }

    /**
     * Like the other icon and name setters, this needs onFinishInflate to have run; before that
     * the child views are still null.
     */
    public void setNameAppearance(int appearance) {
        this.nameView.setTextAppearance(this.context, appearance);
    }

    public void setIconDrawable(Drawable draw) {
        this.iconView.setImageDrawable(draw);
    }

    public void setNameText(CharSequence text) {
        this.nameView.setText(text);
    }

    public Drawable getEndDrawable() {
        return this.endDrawable;
    }

    /**
     * Only stored; nothing here draws the start or end drawable.
     */
    public void setStartDrawable(Drawable drawable) {
        this.startDrawable = drawable;
    }

    public void setEndDrawable(Drawable drawable) {
        this.endDrawable = drawable;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconView = ((ImageView)findViewById(com.baidu.searchbox_gionee.R.id.searchable_icon));
        this.nameView = ((TextView)findViewById(com.baidu.searchbox_gionee.R.id.searchable_name));
    }

}
