/*
 * Ding manager screen: lists the subscriptions in DingManager's order in a DraggableListView.
 * The edit button switches the list into its edit state, where rows are dragged to reorder and
 * deleted after a confirm (DingEditListener stores both); "add more" opens
 * DingManagerShowMoreActivity. While PromptManager asks for it, a new-ding prompt hangs over the
 * add-more button.
 */
package com.baidu.searchbox;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.baidu.android.ext.widget.DingManagerAdapter;
import com.baidu.android.ext.widget.DraggableListView;
import com.baidu.searchbox.prompt.PromptManager;
import com.baidu.searchbox.ui.PopupMenu;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.List;

public class DingManagerActivity extends BaseActivity {
    Button backButton;
    Button editButton;
    Button addMoreButton;
    View bottomBar;
    View dragHint;
    DraggableListView dragList;
    PopupMenu editPopup;

    private View.OnClickListener clickListener = new DingManagerClickListener(this);

    /** Sets the add-more button's background (called by DingEditListener on state changes). */
    static void setAddMoreButtonBackground(DingManagerActivity activity, int resId) {
        activity.addMoreButton.setBackgroundResource(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_manager_activity);

        this.backButton = (Button) findViewById(R.id.btn_ding_manager_back);
        this.editButton = (Button) findViewById(R.id.btn_ding_manager_edit);
        this.addMoreButton = (Button) findViewById(R.id.btn_ding_manager_add_more);
        this.bottomBar = findViewById(R.id.ding_manager_bottom_bar);
        this.dragHint = findViewById(R.id.ding_manager_drag_hint);
        this.dragList = (DraggableListView) findViewById(R.id.ding_manager_list);

        this.backButton.setOnClickListener(this.clickListener);
        this.editButton.setOnClickListener(this.clickListener);
        this.addMoreButton.setOnClickListener(this.clickListener);
        this.dragList.setDragListener(new DingEditListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every return, so a ding added from the show-more screen appears. The adapter
        // holds titles, in DingManager's order; removals and moves reach DingManager through
        // DingEditListener by position.
        List<DingInfo> dings = DingManager.getInstance(this).getDings();
        List<String> titles = new ArrayList<String>();
        for (DingInfo ding : dings) {
            titles.add(ding.getTitle() != null ? ding.getTitle() : ding.getKeyWord());
        }
        this.dragList.setAdapter(new DingManagerAdapter(this, titles));

        if (PromptManager.getInstance(this).isNotifyManager() && this.editPopup == null) {
            String[] prompts = PromptManager.getInstance(this).getPrompts();
            String newDing = prompts != null && prompts.length > 0 ? prompts[0] : "new";
            this.editPopup = new PopupMenu(this, this.addMoreButton, newDing,
                    PopupMenu.PopStyle.newding_prompt);
            this.editPopup.setPosition(Gravity.BOTTOM | Gravity.RIGHT, 0,
                    getResources().getDimensionPixelSize(R.dimen.newding_pop_in_home_top));
            // The anchor has a window token only once the window is attached.
            this.addMoreButton.post(new Runnable() {
                @Override
                public void run() {
                    if (DingManagerActivity.this.editPopup != null) {
                        DingManagerActivity.this.editPopup.show();
                    }
                }
            });
        }
    }
}
