/*
 * Shows a course catalogue in a RecyclerView as grade sections, each headed by a separator row,
 * with an optional purchased group placed first. Until setCourses runs, the list holds one
 * placeholder whose ctype name is "loading", and getItemViewType maps it to the loading header.
 * setCourses clears three parallel lists and buildSections refills them, so items, sectionStarts
 * and sectionTitles describe the same rows. getGradeNames and getSectionStart expose the last two
 * so a caller can jump to a section. Binding picks a layout by view type, colours course cards by
 * subject and marks some cards with a point.
 */
package com.edu.qgclient.learn.kanke.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.qgclient.R;
import com.edu.qgclient.learn.kanke.callback.OnItemClickListener;
import com.edu.qgclient.learn.kanke.httpentity.CourseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器
 */
public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener clickListener;
    /**
     * When non-null, buildSections keeps only courses whose subject name equals it; null keeps all
     * courses.
     */
    private String subjectFilter;
    /**
     * Separator icons cycle through these three drawables by adapter position, see
     * onBindViewHolder.
     */
    private int[] pointColors = new int[]{R.drawable.ic_red_point, R.drawable.ic_yellow_point, R.drawable.ic_blue_point};

    /**
     * Flat row list: separator entities (ctype name "separate") interleaved with courses, or the
     * single loading placeholder.
     */
    private List<CourseEntity> items = new ArrayList<>();
    /**
     * Index i of sectionTitles names the section whose first row, its separator, sits at items
     * index sectionStarts.get(i); buildSections adds both in ascending row order.
     */
    private List<String> sectionTitles = new ArrayList<>();
    private List<Integer> sectionStarts = new ArrayList<>();

    public CourseListAdapter(Context context, String subjectFilter) {
        this.context = context;
        this.subjectFilter = subjectFilter;

        items = new ArrayList<>();
        CourseEntity course = new CourseEntity();
        // Placeholder row shown as the loading header until setCourses clears it.
        course.setCtypeName("loading");
        items.add(course);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: -1 is the loading header, 0 a section separator,
        // anything else a course card.
        if (viewType == -1) {
            return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_loading_header_ex, parent, false));
        } else if (viewType == 0) {
            return new SeparatorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_separate, parent, false));
        } else {
            // The listener is captured here, so setClickListener must run before holders are
            // created; later changes do not reach existing holders.
            return new CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_list, parent, false), clickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CourseViewHolder) {
            if (isPointVisible(position)) {
                ((CourseViewHolder) holder).pointLayout.setVisibility(View.VISIBLE);
            } else {
                ((CourseViewHolder) holder).pointLayout.setVisibility(View.INVISIBLE);
            }
            final CourseViewHolder viewHolder = (CourseViewHolder) holder;
            // Holders are recycled, so the defaults captured at creation are restored first;
            // otherwise a card reused for a subject missing from applySubjectStyle would keep the
            // previous subject's background and colour.
            viewHolder.bookLayout.setBackgroundDrawable(viewHolder.defaultBackground);
            viewHolder.bookNameView.setTextColor(viewHolder.defaultTextColors);
            applySubjectStyle(position, viewHolder.bookLayout, viewHolder.bookNameView);
            // Card title is the grade name followed directly by the subject name.
            viewHolder.bookNameView.setText(items.get(position).getGradeName() + items.get(position).getSubjectName());
            viewHolder.slideView.setText(items.get(position).getBookName());
            viewHolder.ctypeView.setText(items.get(position).getCtypeName());
            viewHolder.versionView.setText(items.get(position).getEditionName());
        } else if (holder instanceof SeparatorViewHolder) {
            final SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
            // Colour follows the adapter position, not the section index: a separator at position
            // 0 gets red, one at position 4 gets yellow (4 % 3 = 1).
            separatorViewHolder.pointView.setImageResource(pointColors[position % 3]);
            // Separators carry their title in the book name field, set in buildSections.
            separatorViewHolder.textView.setText(items.get(position).getBookName());
        }
    }

    /**
     * Requires a non-null subject name, since switching on a null String throws; onBindViewHolder
     * has already reset the defaults that these cases override.
     */
    private void applySubjectStyle(int position, RelativeLayout bookLayout, TextView bookNameView) {
        // Subjects not listed here keep the layout's default background and text color.
        switch (items.get(position).getSubjectName()) {
            case "数学":
                bookLayout.setBackgroundResource(R.drawable.ic_math);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_5cb6e0));
                break;
            case "物理":
                bookLayout.setBackgroundResource(R.drawable.ic_physical);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_51dbbc));
                break;
            case "化学":
                bookLayout.setBackgroundResource(R.drawable.ic_chemical);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_ffb541));
                break;
            case "英语":
                bookLayout.setBackgroundResource(R.drawable.ic_english);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_ec5062));
                break;
            case "作文":
                bookLayout.setBackgroundResource(R.drawable.ic_writing);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_aedc54));
                break;
            case "阅读":
                bookLayout.setBackgroundResource(R.drawable.ic_reading);
                bookNameView.setTextColor(context.getResources().getColor(R.color.color_7383d6));
                break;
        }
    }

    /**
     * Finds the last section start strictly before position, relying on sectionStarts being
     * ascending so the loop can stop early, then shows the point on a section's first card (offset
     * 1, after the separator) and every fifth card after it. With starts [0, 4], position 5 gives
     * offset 1 (visible), 6 gives 2 (hidden), and 10 gives 6, where 6 % 5 = 1 (visible).
     */
    private boolean isPointVisible(int position) {
        int sectionStart = 0;
        for (int start : sectionStarts) {
            if (start < position) {
                sectionStart = start;
            } else {
                break;
            }
        }
        int posInSection = position - sectionStart;
        return posInSection == 1 || posInSection % 5 == 1;
    }

    /**
     * Returns null past the end; positions index the flat row list, so separator entities are
     * returned too.
     */
    public CourseEntity getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout pointLayout;
        private RelativeLayout bookLayout;
        private TextView bookNameView;
        private TextView slideView;
        private TextView ctypeView;
        private TextView versionView;
        private Drawable defaultBackground;
        private ColorStateList defaultTextColors;
        private OnItemClickListener clickListener;

        CourseViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            pointLayout = (RelativeLayout) itemView.findViewById(R.id.rl_point);
            bookLayout = (RelativeLayout) itemView.findViewById(R.id.rl_book);
            bookNameView = (TextView) itemView.findViewById(R.id.book_name);
            slideView = (TextView) itemView.findViewById(R.id.book_slide);
            ctypeView = (TextView) itemView.findViewById(R.id.book_ctype);
            versionView = (TextView) itemView.findViewById(R.id.book_version);
            defaultBackground = bookLayout.getBackground();
            defaultTextColors = bookNameView.getTextColors();

            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which indexes the flat row list used
            // by getItem.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the course card type.
        if (items == null || position >= items.size()) {
            return 1;
        } else if ("loading".equals(items.get(position).getCtypeName())) {
            return -1;
        } else {
            return "separate".equals(items.get(position).getCtypeName()) ? 0 : 1;
        }
    }

    /**
     * Clearing also removes the loading placeholder; the whole list is then rebuilt and redrawn in
     * one pass.
     */
    public void setCourses(List<CourseEntity> courses) {
        items.clear();
        sectionTitles.clear();
        sectionStarts.clear();
        buildSections(courses);
        notifyDataSetChanged();
    }

    private void buildSections(List<CourseEntity> courses) {
        // Grade sections keep the first-seen order of grade names; during the loop sections.get(i)
        // belongs to sectionTitles.get(i).
        List<List<CourseEntity>> sections = new ArrayList<>();
        List<CourseEntity> purchased = new ArrayList<>();
        // The purchased group gets its own separator up front; its size stays 1 if no course
        // qualifies.
        CourseEntity divider = new CourseEntity();
        divider.setCtypeName("separate");
        divider.setBookName("已购买课程");
        purchased.add(divider);
        for (CourseEntity course : courses) {
            if (subjectFilter != null && !subjectFilter.equals(course.getSubjectName())) {
                continue;
            }
            String title = course.getGradeName();
            // This index is valid for sections only because the purchased title is inserted into
            // sectionTitles after the loop; inserting it earlier would shift every grade index by
            // one.
            int pos = sectionTitles.indexOf(title);
            if (-1 == pos) {
                sectionTitles.add(title);
                List<CourseEntity> section = new ArrayList<>();
                CourseEntity separator = new CourseEntity();
                separator.setCtypeName("separate");
                separator.setBookName(title);
                section.add(separator);
                section.add(course);
                sections.add(section);
            } else {
                sections.get(pos).add(course);
            }
            // A course with status "2" goes into the purchased group as well as its grade section,
            // so it appears twice in the list.
            if ("2".equals(course.getStatus())) {
                purchased.add(course);
            }
        }
        // Size 1 means only the divider, so an empty purchased group is skipped; when present, its
        // start is recorded first and its title goes to index 0, keeping titles aligned with
        // sectionStarts.
        if (purchased.size() != 1) {
            sectionStarts.add(items.size());
            items.addAll(purchased);
            sectionTitles.add(0, "已购买");
        }
        for (List<CourseEntity> section : sections) {
            if (section.size() != 1) {
                // Each start is the row count before the section is appended, e.g. a purchased
                // group of divider plus 2 courses puts the next section's start at 3.
                sectionStarts.add(items.size());
                items.addAll(section);
            }
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    class SeparatorViewHolder extends RecyclerView.ViewHolder {
        private ImageView pointView;
        private TextView textView;

        SeparatorViewHolder(View itemView) {
            super(itemView);

            pointView = (ImageView) itemView.findViewById(R.id.iv_point);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    /**
     * Returns the live list, which the next setCourses clears and refills.
     */
    public List<String> getGradeNames() {
        return sectionTitles;
    }

    /**
     * Negative indices or no sections give 0; otherwise position is a section index matching
     * getGradeNames, not an adapter position, and must be below the number of sections.
     */
    public int getSectionStart(int position) {
        if (position < 0 || sectionStarts == null || sectionStarts.size() <= 0) {
            return 0;
        }
        return sectionStarts.get(position);
    }
}
