/*
 * Backs an expandable list of cleanable items grouped under headers, where each row has a tappable
 * status icon for selecting it. Rows read names, sizes and states from the shared GroupItem list,
 * and taps change those states in place. A child tap flips that child, has the listener recompute
 * the selected size, then derives the group's state from its children. A group tap sets every
 * child to match the group. Tapping a header row passes expand or collapse to the listener.
 */
package com.bridazo.neon.screens.clean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.neon.R;
import com.bridazo.neon.model.ChildItem;
import com.bridazo.neon.model.GroupItem;
import com.bridazo.neon.utils.Images;
import com.bridazo.neon.utils.MemoryUtils;

import java.util.List;

public class ExpandableCleanAdapter extends BaseExpandableListAdapter {

    // Selection states of group and child items
    private static final int STATE_SELECTED = 1;
    /**
     * STATE_SELECTED and STATE_SELECTED_ALL share the value 1, so a fully selected group and a
     * selected child are tested with the same number; in this adapter children are only set to 1
     * or 2.
     */
    private static final int STATE_SELECTED_ALL = 1;
    private static final int STATE_NOT_SELECTED = 2;
    private static final int STATE_SELECTED_NOT_ALL = 3;

    private Context mContext;
    private ExpandableListener mExpandableListener;
    /**
     * Only the reference is kept, so state changes made here are visible to the list's owner, and
     * the counts read the list live.
     */
    private List<GroupItem> mGroupItems;
    private PackageManager mPm;

    ExpandableCleanAdapter(Context context, ExpandableListener expandableListener, List<GroupItem> groupItems) {
        this.mContext = context;
        this.mGroupItems = groupItems;
        this.mExpandableListener = expandableListener;
        this.mPm = context.getPackageManager();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mGroupItems.get(groupPosition).getChildItemList().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final ChildItem childItem = (ChildItem) getChild(groupPosition, childPosition);
        if (view == null) {
            // A recycled row is reused as is, so every view below is reset on each bind and no
            // data from the previous item remains.
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_child, null);
        }
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvSize = view.findViewById(R.id.tvSize);
        ImageView iconView = view.findViewById(R.id.ivIcon);
        final ImageView ivStatus = view.findViewById(R.id.ivStatus);
        tvName.setText(childItem.getName());
        tvSize.setText(MemoryUtils.INSTANCE.humanReadableByteCount(childItem.getFileSize(), true));
        // The icon falls through in order: the app's own icon when ApplicationInfo is set, else a
        // drawable resource id when it is non-zero, else the empty_icon placeholder.
        if (childItem.getApplicationInfo() != null) {
            Images.INSTANCE.loadImageFromAppInfo(iconView, childItem.getApplicationInfo(), false);
        } else if (childItem.getDrawableResId() != 0) {
            Images.INSTANCE.loadImageFromRes(iconView, childItem.getDrawableResId());
        } else {
            Images.INSTANCE.loadImageFromRes(iconView, R.drawable.empty_icon);
        }

        if (childItem.getState() == STATE_NOT_SELECTED) {
            ivStatus.setImageResource(R.drawable.circle_gray);
        } else {
            ivStatus.setImageResource(R.drawable.checkbox);
        }

        // Each bind replaces the old listener with one that captures this bind's childItem and
        // groupPosition, so a recycled view never toggles a stale item.
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle: a child in state 2 becomes 1, and a child in any other state becomes 2.
                if (childItem.getState() == STATE_NOT_SELECTED) {
                    childItem.setState(STATE_SELECTED);
                } else {
                    childItem.setState(STATE_NOT_SELECTED);
                }

                if (childItem.getState() == STATE_NOT_SELECTED) {
                    ivStatus.setImageResource(R.drawable.circle_gray);
                } else {
                    ivStatus.setImageResource(R.drawable.checkbox);
                }

                // The total is refreshed first; updateGroup then ends in notifyDataSetChanged,
                // which redraws the group header.
                mExpandableListener.updateSelectedSize();
                updateGroup(groupPosition);
            }
        });
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        return mGroupItems.get(groupPosition).getChildItemList().size();
    }

    public Object getGroup(int groupPosition) {
        return mGroupItems.get(groupPosition);
    }

    public int getGroupCount() {
        return mGroupItems.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, final boolean isExpand, View view, ViewGroup viewGroup) {
        final GroupItem groupItem = (GroupItem) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.item_group, null);
            }
        }
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvSize = view.findViewById(R.id.tvSize);
        final ImageView ivStatus = view.findViewById(R.id.ivStatus);
        ImageView ivDrop = view.findViewById(R.id.ivDrop);

        tvName.setText(groupItem.getName());
        tvSize.setText(MemoryUtils.INSTANCE.humanReadableByteCount(groupItem.getFileSize(), true));
        update(ivStatus, groupItem);
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fully selected group (1) is cleared. A partial group (3) or an unselected
                // one (2) becomes 1, so tapping a partial header selects all of its children.
                if (groupItem.getState() == STATE_SELECTED) {
                    groupItem.setState(STATE_NOT_SELECTED);
                } else {
                    groupItem.setState(STATE_SELECTED);
                }
                update(ivStatus, groupItem);
                checkedGroup(groupPosition, groupItem.getState() == STATE_SELECTED);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isExpand was captured when this row was bound, so the listener receives the
                // state before the tap.
                mExpandableListener.expandGroupEvent(groupPosition, isExpand);
            }
        });

        if (isExpand) {
            ivDrop.setImageResource(R.drawable.ic_drop_up);
        } else {
            ivDrop.setImageResource(R.drawable.ic_drop_down);
        }

        return view;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void update(ImageView ivStatus, GroupItem groupItem) {
        if (groupItem.getState() == STATE_SELECTED) {
            ivStatus.setImageResource(R.drawable.checkbox);
        } else if (groupItem.getState() == STATE_NOT_SELECTED) {
            ivStatus.setImageResource(R.drawable.circle_gray);
        } else {
            ivStatus.setImageResource(R.drawable.checkbox_selected_not_all);
        }
    }

    /**
     * Derives the group state from its children: all selected gives 1, a mix gives 3, none
     * selected gives 2. For example, children in states 1, 2, 1 set both flags, so the group
     * becomes 3. A group with no children sets neither flag and ends up 2.
     */
    private void updateGroup(int groupPosition) {
        GroupItem groupItem = (GroupItem) getGroup(groupPosition);
        boolean hasNotSelected = false;
        boolean hasSelected = false;

        for (ChildItem childItem : groupItem.getChildItemList()) {
            if (childItem.getState() == STATE_SELECTED) {
                hasSelected = true;
            } else {
                hasNotSelected = true;
            }
        }

        int state = STATE_SELECTED_ALL;
        if (hasSelected && hasNotSelected) {
            state = STATE_SELECTED_NOT_ALL;
        } else if (!hasSelected) {
            state = STATE_NOT_SELECTED;
        }
        groupItem.setState(state);
        // The child click updated only its own icon, so the list must redraw for the group row to
        // show its new state.
        this.notifyDataSetChanged();
    }

    /**
     * Sets every child to 1 when isChecked and to 2 otherwise, so the children agree with the
     * header, then refreshes the total and the list.
     */
    private void checkedGroup(int groupPosition, boolean isChecked) {
        GroupItem groupItem = (GroupItem) getGroup(groupPosition);

        for (ChildItem childItem : groupItem.getChildItemList()) {
            if (isChecked) {
                childItem.setState(STATE_SELECTED);
            } else {
                childItem.setState(STATE_NOT_SELECTED);
            }
        }
        mExpandableListener.updateSelectedSize();
        this.notifyDataSetChanged();
    }

    interface ExpandableListener {
        /**
         * Called after every selection change so the owner can recompute the size of the selected
         * items.
         */
        void updateSelectedSize();

        void expandGroupEvent(int groupPosition, boolean expand);
    }
}
