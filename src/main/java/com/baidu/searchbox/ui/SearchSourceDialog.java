/*
 * A full-width dialog pinned to the top of the window that shows a grid of search source types for
 * a FloatSearchBoxLayout. It reads and drives the layout's shared expanded and animating flags and
 * its handler. Every onStart rebinds the grid, using the application's configured searchable types
 * when there are any and the default adapter otherwise. showAt places the window at yOffset and
 * decides whether onStart plays the drop-down animation or just requests focus on the layout. A
 * back key or touch-down while the layout is expanded collapses the panel, unless an animation is
 * running.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;

class SearchSourceDialog extends Dialog {
    private int yOffset;

    final FloatSearchBoxLayout layout; 

    GridViewWithSelectedBackground gridView;

    private boolean animateOnStart = true;

    int selectedPosition;

    public SearchSourceDialog(FloatSearchBoxLayout layout, final Context context) {
        super(context, R.style.Theme_SelectSearchSource);
        this.layout = layout;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // full width, at the top
        lp.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
        // Inverts how the window interacts with the input method relative to its focusability.
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    }

    /**
     * The grid is looked up once and cached, but the click listener, adapter and selection are
     * reset on every call. The application context must be a SearchBox.
     */
    private void bindGrid() {
        if (gridView == null) {
            gridView = (GridViewWithSelectedBackground) findViewById(R.id.searchabletype_gridview);
        }

        gridView.setOnItemClickListener(new FloatItemClickListener(layout));

        Context context = getContext();

        SearchBox appGlobal = ((SearchBox) context.getApplicationContext());
        ArrayList searchTypeEntries = appGlobal.getCategoryControl().getTypes();

        // Use the configured search types if there are any, else the default adapter
        if (searchTypeEntries != null && searchTypeEntries.size() > 0) {
            gridView.setAdapter(new SearchableTypeGridAdapter(context, searchTypeEntries));
        } else {
            gridView.setAdapter(new SearchableGridAdapter(context));
        }

        gridView.setSelection(0);
        // The listener is given this dialog so it can respond as grid children change.
        gridView.setOnHierarchyChangeListener(new ChildChangeListener(this));
    }

    /**
     * Gives the child at index the end drawable and the selected text style, and all other
     * children the start drawable. The index counts current grid children, so an out-of-range
     * index resets them all, and a null child stops the loop early.
     */
    final void highlightItem(int index) {
        GridViewWithSelectedBackground grid = gridView;
        if (grid == null) {
            return;
        }

        int childCount = grid.getChildCount();

        for (int i = 0; i < childCount; i++) {
            SearchableView sv = (SearchableView) grid.getChildAt(i);

            if (sv == null) {
                return;
            }

            if (i == index) {
                sv.setIconDrawable(sv.getEndDrawable());
                sv.setNameAppearance(R.style.grideitem_text_selected);
            } else {
                sv.setIconDrawable(sv.getStartDrawable());
                sv.setNameAppearance(R.style.grideitem_text_normal);
            }
        }
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void startGridAnimation(Animation anim) {
        gridView.startAnimation(anim);
    }

    /**
     * Does nothing when the layout's context Activity is null or finishing; the cast requires that
     * context to be an Activity. yOffset is written into the window's y attribute before show,
     * which with TOP gravity is the distance from the top.
     */
    public void showAt(boolean animateOnStart) {
        Activity activity = (Activity) layout.context;

        if (activity == null || activity.isFinishing()) {
            return;
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = yOffset;
        this.animateOnStart = animateOnStart;
        show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean result = true;

        // A back press while expanded is always consumed; it collapses the panel only when no
        // animation is running.
        if ((e.getAction() == KeyEvent.ACTION_DOWN) && (e.getKeyCode() == KeyEvent.KEYCODE_BACK) && layout.expanded) {
            if (!layout.animating) {
                layout.hideSuggestionPanel(true);
            }
        } else {
            result = super.dispatchKeyEvent(e);
        }

        return result;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void highlight(int index) {
        highlightItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchabletype_selection_dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindGrid();

        // With animation, the layout handler's handleMessage is called directly rather than
        // queued, with what 12 and the layout as obj. The drop-down animation then starts and
        // layout.animating is set, which blocks collapsing until it is cleared.
        if (this.animateOnStart) {
            if (layout.handler != null) {
                Message msg = layout.handler.obtainMessage();
                msg.what = 12;
                msg.obj = layout;
                layout.handler.handleMessage(msg);
            }

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.gridview_down_anim);
            anim.setAnimationListener(new SearchBoxAnimationListener(this));
            gridView.startAnimation(anim);
            layout.animating = true;
        } else {
            // Without animation, focus is handled by the layout's delayed focus request.
            layout.requestFocusDelayed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A touch-down that reaches the dialog is consumed only while the layout is expanded; it
     * collapses the panel when no animation runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (layout.expanded) {
                    result = true;

                    if (!layout.animating) {
                        layout.hideSuggestionPanel(true);
                    }
                }

                break;
            default:
                break;
        }

        return result;
    }
}
