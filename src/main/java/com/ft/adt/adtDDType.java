/*
 * Builds a two-level dish category tree, with groups loaded from ftCommon at construction and each
 * group's types loaded by InitDDType. Until InitDDType runs the child list is empty, and
 * getChildrenCount indexes it by group position, so it must be called before the tree is shown.
 * Views are inflated fresh on every call rather than recycled. Group headers pick a font size from
 * the name length and switch the arrow icon when expanded.
 */
package com.ft.adt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ft.c.classDDGroup;
import com.ft.c.classDDType;
import com.ft.ft.ftCommon;
import com.ft.ft.ftData;
import com.ft.ft.ftTool;
import com.ft.ftmenu.R;

import java.util.ArrayList;

public class adtDDType extends BaseExpandableListAdapter {
    ArrayList<classDDGroup> group;
    ArrayList<ArrayList<classDDType>> child;

    Context context;

    public adtDDType(Context ctx) {
        context = ctx;
        group = ftCommon.GetDDGroupList();
        child = new ArrayList<ArrayList<classDDType>>();
    }

    public void InitDDType() {
        // Rebuilding from scratch keeps child index i aligned with group i; appending without the
        // clear would shift every entry.
        child.clear();
        for (int i = 0; i < group.size(); i++) {
            child.add(ftCommon.GetDDTypeListByGroup(group.get(i).GROUPNO));
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new layout.
        View vChild = View.inflate(context, R.layout.adt_ddtype_child, null);
        TextView tvChild = (TextView) vChild.findViewById(R.id.tv_ddtype_child);
        // Type names use a fixed opaque dark red text color.
        tvChild.setTextColor(Color.argb(255, 128, 5, 0));
        tvChild.setText(child.get(groupPosition).get(childPosition).TYPENAME);
        return vChild;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vGroup = View.inflate(context, R.layout.adt_ddtype_group, null);
        TextView tvGroup = (TextView) vGroup.findViewById(R.id.tv_ddtype_group);
        String sGroupName = group.get(groupPosition).GROUPNAME;
        tvGroup.setText(sGroupName);
        // Font size steps down as the name gets longer: over 12 gives 12, 11–12 gives 14, and 9–10
        // gives 16. Shorter names get 16 when bDSF is set, otherwise 18. Example: a name of length
        // 10 fails the first two checks and passes the third, giving 16.
        if (ftTool.HZStringLength(sGroupName) > 12) {
            tvGroup.setTextSize(12);
        } else if (ftTool.HZStringLength(sGroupName) > 10) {
            tvGroup.setTextSize(14);
        } else if (ftTool.HZStringLength(sGroupName) > 8) {
            tvGroup.setTextSize(16);
        } else if (ftData.bDSF) {
            tvGroup.setTextSize(16);
        } else {
            tvGroup.setTextSize(18);
        }
        // Only expanded groups set the open icon; collapsed ones keep the layout default because
        // every header view is newly inflated.
        if (isExpanded) {
            ImageView ivGroup = (ImageView) vGroup.findViewById(R.id.iv_ddtype_group);
            ivGroup.setBackgroundResource(R.drawable.dish_tree_open);
        }
        return vGroup;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while the group and type lists are
        // unchanged.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

}
