/*
 * Backs an ExpandableListView of course sections: each SectionEntity is a group, and its
 * getSectioninfo entries are the children. Group and child views are recycled through holders
 * stored as view tags, and the landscape flag chooses the child layout and the arrow icons.
 * setSelected records one group/child pair, which getChildView highlights, and getSectionCid maps
 * a child back to its cid. setSections stores the list without notifying, so it must run before
 * the list queries counts, because sections starts null.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.httpentity.SectionEntity;

import java.util.List;

public class SectionAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SectionEntity> sections;
    private boolean landscape;
    /**
     * Both default to 0, so the first child of the first group is highlighted until setSelected is
     * called.
     */
    private int selectedGroup, selectedChild;

    public SectionAdapter(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
    }

    public void setSections(List<SectionEntity> sections) {
        this.sections = sections;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sections.get(groupPosition).getSectioninfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSection(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSectionInfo(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids carry no identity across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // convertView is reused when given, and the holder saved in its tag avoids repeating
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_section_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.idText.setText(getSection(groupPosition).getCid());
        viewHolder.nameText.setText(getSection(groupPosition).getName());

        // Expanded groups get the accent name colour. In portrait the arrow flips between up and
        // down, while landscape shows the same down arrow in both states.
        if (isExpanded) {
            if (landscape)
                viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_lesson_down);
            else
                viewHolder.arrowIcon.setImageResource(R.drawable.ic_pr_arrow_up);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_0fd26f));
        } else {
            if (landscape)
                viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrow_lesson_down);
            else
                viewHolder.arrowIcon.setImageResource(R.drawable.ic_pr_arrow_down);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            // Landscape and portrait children inflate different layouts; both must contain
            // section_name and extra_block for ChildViewHolder.
            convertView = LayoutInflater.from(context).inflate(landscape ? R.layout.item_section_child : R.layout.item_section_child_portrait, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled view may still carry the highlight
        // from another row.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            viewHolder.name.setBackgroundColor(context.getResources().getColor(R.color.color_f3f3f3));
        } else {
            viewHolder.name.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // Only the last child of each group shows the extra block; with 3 children, only
        // childPosition 2 shows it.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            viewHolder.extraBlock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extraBlock.setVisibility(View.GONE);
        }

        viewHolder.name.setText(getSectionInfo(groupPosition, childPosition).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the child's own cid, which is separate from the group cid shown in getGroupView.
     */
    public String getSectionCid(int groupPosition, int childPosition) {
        return getSectionInfo(groupPosition, childPosition).getCid();
    }

    public SectionEntity getSection(int groupPosition) {
        return sections.get(groupPosition);
    }

    public SectionEntity.SectionInfo getSectionInfo(int groupPosition, int childPosition) {
        return sections.get(groupPosition).getSectioninfo().get(childPosition);
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Redraws all rows so the old highlight is cleared and the new one is painted; it does not
     * expand the group.
     */
    public void setSelected(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        notifyDataSetChanged();
    }

    class ChildViewHolder {
        private TextView name;
        private View extraBlock;

        ChildViewHolder(View convertView) {
            name = convertView.findViewById(R.id.section_name);
            extraBlock = convertView.findViewById(R.id.extra_block);
        }
    }

    class GroupViewHolder {
        private TextView idText;
        private TextView nameText;
        private ImageView arrowIcon;

        GroupViewHolder(View convertView) {
            idText = convertView.findViewById(R.id.section_id);
            nameText = convertView.findViewById(R.id.section_name);
            arrowIcon = convertView.findViewById(R.id.iv_arrow);
        }
    }
}
