/*
 * Feeds a RecyclerView with game rankings in one of two layouts chosen by type. In CLASS mode the
 * list is each class row in order, and an expanded class is followed by its students taken from
 * studentsByClass under its class id. In PERSONAL mode, position 0 is a card for the first three
 * students and each later position is one student from the fourth on. getItemCount,
 * getItemViewType, getItem and onBindViewHolder all rest on this position mapping. Callers fill
 * the lists through the getters and pick the background set with rankingMode.
 */
package com.edu.qgclient.learn.doubleteacher.adapter;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.doubleteacher.httpentity.GameDoneInfo;
import com.edu.qgclient.learn.doubleteacher.httpentity.StudentUserinfoEntity;
import com.edu.qgclient.publics.application.MyApplication;
import com.edu.qgclient.publics.base.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingGame24Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 排名模式，决定使用哪组背景及是否按用时显示
    private int rankingMode = 3;

    /**
     * Row rankingMode - 1 is used, so mode 1 takes the first set and mode 2 the second. Within a
     * row, entries 0 to 3 are the class-rank badges for 1st, 2nd, 3rd and the rest, and entry 4 is
     * the student-row background.
     */
    private int[][] classRankingBgs = new int[][]{
            {
                    R.drawable.bg_game24_ranking_class_1,
                    R.drawable.bg_game24_ranking_class_2,
                    R.drawable.bg_game24_ranking_class_3,
                    R.drawable.bg_game24_ranking_class_4,
                    R.drawable.bg_game24_ranking_class_personal
            },
            {
                    R.drawable.bg_game_chengyu_ranking_class_1,
                    R.drawable.bg_game_chengyu_ranking_class_2,
                    R.drawable.bg_game_chengyu_ranking_class_3,
                    R.drawable.bg_game_chengyu_ranking_class_4,
                    R.drawable.bg_game_chengyu_ranking_class_personal
            }
    };

    /**
     * Class rows in display order. The rank shown comes from each item's position in this list.
     */
    private List<GameDoneInfo> gameDoneInfos = new ArrayList<>();
    /**
     * Students of each class, keyed by GameDoneInfo.getClassid(). Rows appear only for expanded
     * classes whose key is present.
     */
    private Map<String, List<StudentUserinfoEntity>> studentsByClass = new HashMap<>();
    /**
     * Students in rank order for PERSONAL mode: indices 0 to 2 go into the top-three card, and
     * index 3 onward get one row each.
     */
    private List<StudentUserinfoEntity> students = new ArrayList<>();
    private Type type = Type.CLASS;
    private View.OnClickListener itemClickListener = null;

    public void setRankingMode(int rankingMode) {
        this.rankingMode = rankingMode;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * The getters return the internal collections themselves, so callers fill them directly. The
     * RecyclerView only redraws after a notify call.
     */
    public List<GameDoneInfo> getGameDoneInfos() {
        return gameDoneInfos;
    }

    public List<StudentUserinfoEntity> getStudents() {
        return students;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public Map<String, List<StudentUserinfoEntity>> getStudentsByClass() {
        return studentsByClass;
    }

    /**
     * View types: 1 class row, 2 student under a class, 3 ranked student row, and anything else
     * the top-three card (type 4).
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_game24_class, parent, false);
            return new ClassViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_game24_class_personal, parent, false);
            return new ClassPersonalViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_game24_personal, parent, false);
            return new PersonalViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_game24_top3, parent, false);
            return new Top3ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            ClassViewHolder classViewHolder = (ClassViewHolder) holder;
            GameDoneInfo gameDoneInfo = (GameDoneInfo) getItem(position);
            // indexOf finds the first equal element, so the rank comes from list order and not
            // from the adapter position, which also counts expanded students.
            int index = gameDoneInfos.indexOf(gameDoneInfo);
            // Ranks are zero-padded to two digits, e.g. index 0 shows "01" and index 11 shows
            // "12".
            classViewHolder.rankingView.setText(String.format("%02d", index + 1));
            classViewHolder.classView.setText(gameDoneInfo.getClassname());
            classViewHolder.countView.setText("共完成" + gameDoneInfo.getDonenum() + "次");

            // 设置其它UI
            if (gameDoneInfo.isExpanded()) {
                classViewHolder.arrowView.setImageResource(R.drawable.ic_expanded_yes);
            } else {
                classViewHolder.arrowView.setImageResource(R.drawable.ic_expanded_no);
            }
            Resources resources = classViewHolder.rankingView.getResources();
            classViewHolder.rankingView.setShadowLayer(1, 5, 5, resources.getColor(R.color.color_ef9455a9));
            // The first three classes get their own badge. Every other class shares the fourth
            // badge with a different shadow colour, set after the default one so it replaces it.
            if (index == 0) {
                classViewHolder.rankingView.setBackgroundResource(classRankingBgs[rankingMode - 1][0]);
            } else if (index == 1) {
                classViewHolder.rankingView.setBackgroundResource(classRankingBgs[rankingMode - 1][1]);
            } else if (index == 2) {
                classViewHolder.rankingView.setBackgroundResource(classRankingBgs[rankingMode - 1][2]);
            } else {
                classViewHolder.rankingView.setBackgroundResource(classRankingBgs[rankingMode - 1][3]);
                classViewHolder.rankingView.setShadowLayer(1, 5, 5, resources.getColor(R.color.color_efc68656));
            }

            if (itemClickListener != null) {
                // The clicked class is stored as the view tag, so one shared listener can tell
                // which row was tapped, for example to toggle isExpanded.
                holder.itemView.setTag(gameDoneInfo);
                holder.itemView.setOnClickListener(itemClickListener);
            }
        } else if (itemViewType == 2) {
            ClassPersonalViewHolder classPersonalViewHolder = (ClassPersonalViewHolder) holder;
            StudentUserinfoEntity studentUserinfoEntity = (StudentUserinfoEntity) getItem(position);
            classPersonalViewHolder.nameView.setText(studentUserinfoEntity.getNickname());
            classPersonalViewHolder.countView.setText(studentUserinfoEntity.getDonenum() + "次");

            // Student rows under a class take the fifth background of the current set. Their
            // avatars load through plain Glide, with the default caching.
            classPersonalViewHolder.contentLayout.setBackgroundResource(classRankingBgs[rankingMode - 1][4]);

            Glide.with(classPersonalViewHolder.avatar).load(studentUserinfoEntity.getAvatar()).into(classPersonalViewHolder.avatar);
        } else if (itemViewType == 4) {
            Top3ViewHolder top3ViewHolder = (Top3ViewHolder) holder;
            // Each of the three slots is filled only when that many students exist; with two
            // students the third slot keeps whatever its views held.
            if (students.size() > 0) {
                StudentUserinfoEntity top1stu = students.get(0);
                avatarRequestFor(top3ViewHolder.firstAvatar).load(top1stu.getAvatar()).into(top3ViewHolder.firstAvatar);
                top3ViewHolder.firstName.setText(top1stu.getNickname());
                top3ViewHolder.firstClass.setText(top1stu.getClassname());
                top3ViewHolder.firstCount.setText(top1stu.getDonenum() + "次");
                // In mode 3 the count shows seconds taken from getSource, or "未完成" when the source
                // is that literal. Other modes keep the completion count.
                if (rankingMode == 3) {
                    if (isCompleted(top1stu.getSource())) {
                        top3ViewHolder.firstCount.setText(top1stu.getSource() + "s");
                    } else {
                        top3ViewHolder.firstCount.setText("未完成");
                    }
                } else {
                    top3ViewHolder.firstCount.setText(top1stu.getDonenum() + "次");
                }
            }

            if (students.size() > 1) {
                StudentUserinfoEntity top2stu = students.get(1);
                avatarRequestFor(top3ViewHolder.secondAvatar).load(top2stu.getAvatar()).into(top3ViewHolder.secondAvatar);
                top3ViewHolder.secondName.setText(top2stu.getNickname());
                top3ViewHolder.secondClass.setText(top2stu.getClassname());
                top3ViewHolder.secondCount.setText(top2stu.getDonenum() + "次");
                if (rankingMode == 3) {
                    if (isCompleted(top2stu.getSource())) {
                        top3ViewHolder.secondCount.setText(top2stu.getSource() + "s");
                    } else {
                        top3ViewHolder.secondCount.setText("未完成");
                    }
                } else {
                    top3ViewHolder.secondCount.setText(top2stu.getDonenum() + "次");
                }
            }

            if (students.size() > 2) {
                StudentUserinfoEntity top3stu = students.get(2);
                avatarRequestFor(top3ViewHolder.thirdAvatar).load(top3stu.getAvatar()).into(top3ViewHolder.thirdAvatar);
                top3ViewHolder.thirdName.setText(top3stu.getNickname());
                top3ViewHolder.thirdClass.setText(top3stu.getClassname());
                top3ViewHolder.thirdCount.setText(top3stu.getDonenum() + "次");
                if (rankingMode == 3) {
                    if (isCompleted(top3stu.getSource())) {
                        top3ViewHolder.thirdCount.setText(top3stu.getSource() + "s");
                    } else {
                        top3ViewHolder.thirdCount.setText("未完成");
                    }
                } else {
                    top3ViewHolder.thirdCount.setText(top3stu.getDonenum() + "次");
                }
            }
        } else {
            // Position 0 is the top-three card, so position p shows students[p + 2] with rank p +
            // 3, e.g. position 1 is students[3] ranked "4".
            StudentUserinfoEntity otherStu = students.get(position + 2);
            PersonalViewHolder studentViewHolder = (PersonalViewHolder) holder;
            studentViewHolder.rankingView.setText("" + (position + 3));
            avatarRequestFor(studentViewHolder.avatar).load(otherStu.getAvatar()).into(studentViewHolder.avatar);

            studentViewHolder.nameView.setText(otherStu.getNickname());
            studentViewHolder.classView.setText(otherStu.getClassname());
            if (rankingMode == 3) {
                if (isCompleted(otherStu.getSource())) {
                    studentViewHolder.countView.setText("用时" + otherStu.getSource() + "s");
                } else {
                    studentViewHolder.countView.setText("未完成");
                }
            } else {
                studentViewHolder.countView.setText(otherStu.getDonenum() + "次");
            }

            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            // The logged-in user's own row gets the blue-stroke background. Every other row is
            // reset to plain white, which matters because views are recycled.
            if (userInfo != null && userInfo.getUid().equals(otherStu.getUid())) {
                studentViewHolder.contentLayout.setBackgroundResource(R.drawable.shape_white_bg_color_with_blue_stroke);
            } else {
                studentViewHolder.contentLayout.setBackgroundResource(R.drawable.shape_white_bg_color);
            }
        }
    }

    /**
     * Only the exact string "未完成" counts as not finished; any other value, numbers included,
     * counts as finished.
     */
    private boolean isCompleted(String source) {
        return !("未完成".equals(source));
    }

    private RequestManager avatarRequestFor(View view) {
        // Skips both the memory and disk cache, so these avatars are fetched again on every bind.
        RequestOptions options = RequestOptions.skipMemoryCacheOf(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        return Glide.with(view).applyDefaultRequestOptions(options);
    }

    @Override
    public int getItemCount() {
        // Class rows plus the students of each expanded class that has an entry in the map, e.g.
        // three classes with one expanded class of 4 students give 7.
        if (type == Type.CLASS) {
            int count = gameDoneInfos.size();
            for (GameDoneInfo gameDoneInfo : gameDoneInfos) {
                if (gameDoneInfo.isExpanded()) {
                    List<StudentUserinfoEntity> studentUserinfoEntities = studentsByClass.get(gameDoneInfo.getClassid());
                    if (studentUserinfoEntities != null) {
                        count += studentUserinfoEntities.size();
                    }
                }
            }
            return count;
        } else {
            // PERSONAL: 0 students give 0 items, 1 to 3 give only the top-three card, and more
            // give the card plus one row per student beyond three.
            int size = students.size();
            if (size == 0) {
                return 0;
            } else if (size <= 3) {
                return 1;
            } else {
                // For example, 5 students give 3 items: the card, students[3] and students[4].
                return size + 1 - 3;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (type == Type.CLASS) {
            // getItem returns null for positions it cannot map, and null fails the instanceof
            // check, so such positions are treated as student rows.
            if (getItem(position) instanceof GameDoneInfo) {
                return 1;
            } else {
                return 2;
            }
        }
        if (position == 0) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * 根据类型获取数据对象
     */
    private Object getItem(int position) {
        // Walks the classes while currentIndex tracks the last flat position used. With class A
        // expanded with 2 students and class B, positions 0, 1, 2 and 3 map to A, A's student 0,
        // A's student 1 and B.
        if (type == Type.CLASS) {
            int currentIndex = -1;
            if (gameDoneInfos.size() > 0) {
                for (int i = 0; i < gameDoneInfos.size(); i++) {
                    // The pre-increment moves currentIndex onto the class row itself before
                    // testing whether the position falls on it.
                    if (position <= ++currentIndex) {
                        return gameDoneInfos.get(i);
                    } else {
                        GameDoneInfo gameDoneInfo = gameDoneInfos.get(i);
                        if (gameDoneInfo.isExpanded()) {
                            List<StudentUserinfoEntity> studentUserinfoEntities = studentsByClass.get(gameDoneInfo.getClassid());
                            if (studentUserinfoEntities != null) {
                                currentIndex += studentUserinfoEntities.size();
                                if (position <= currentIndex) {
                                    // currentIndex + 1 - size is the flat position of the class's
                                    // first student. In the example it is 2 + 1 - 2 = 1, so
                                    // position 1 gives index 0.
                                    return studentUserinfoEntities.get(position - (currentIndex + 1 - studentUserinfoEntities.size()));
                                }
                            }
                        }
                    }
                }
            }
        }
        // PERSONAL mode always ends here; its binding indexes students directly.
        return null;
    }

    /**
     * 统计分类View Holder
     */
    public class ClassViewHolder extends RecyclerView.ViewHolder {
        private TextView rankingView;
        private TextView classView;
        private TextView countView;
        private ImageView arrowView;

        public ClassViewHolder(View itemView) {
            super(itemView);
            rankingView = (TextView) itemView.findViewById(R.id.tv_ranking);
            classView = (TextView) itemView.findViewById(R.id.tv_class);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * 统计分类下的学生View Holder
     */
    public class ClassPersonalViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameView;
        private TextView countView;
        private View contentLayout;

        public ClassPersonalViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.civ_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 学生排名View Holder
     */
    public class PersonalViewHolder extends RecyclerView.ViewHolder {
        private TextView rankingView;
        private ImageView avatar;
        private TextView nameView;
        private TextView countView;
        private TextView classView;
        private View contentLayout;

        public PersonalViewHolder(View itemView) {
            super(itemView);
            rankingView = (TextView) itemView.findViewById(R.id.tv_ranking);
            avatar = (ImageView) itemView.findViewById(R.id.civ_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            classView = (TextView) itemView.findViewById(R.id.tv_class);
            contentLayout = itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * 学生前三排名View Holder
     */
    public class Top3ViewHolder extends RecyclerView.ViewHolder {
        private ImageView secondAvatar;
        private TextView secondName;
        private TextView secondClass;
        private TextView secondCount;

        private ImageView firstAvatar;
        private TextView firstName;
        private TextView firstClass;
        private TextView firstCount;

        private ImageView thirdAvatar;
        private TextView thirdName;
        private TextView thirdClass;
        private TextView thirdCount;

        /**
         * The layout's views are looked up by rank suffix: 2 for second place, 1 for first and 3
         * for third.
         */
        public Top3ViewHolder(View itemView) {
            super(itemView);
            // 排名第2学生
            secondAvatar = (ImageView) itemView.findViewById(R.id.civ_avatar_2);
            secondName = (TextView) itemView.findViewById(R.id.tv_name_2);
            secondClass = (TextView) itemView.findViewById(R.id.tv_class_2);
            secondCount = (TextView) itemView.findViewById(R.id.tv_count_2);

            // 排名第1学生
            firstAvatar = (ImageView) itemView.findViewById(R.id.civ_avatar_1);
            firstName = (TextView) itemView.findViewById(R.id.tv_name_1);
            firstClass = (TextView) itemView.findViewById(R.id.tv_class_1);
            firstCount = (TextView) itemView.findViewById(R.id.tv_count_1);

            // 排名第3学生
            thirdAvatar = (ImageView) itemView.findViewById(R.id.civ_avatar_3);
            thirdName = (TextView) itemView.findViewById(R.id.tv_name_3);
            thirdClass = (TextView) itemView.findViewById(R.id.tv_class_3);
            thirdCount = (TextView) itemView.findViewById(R.id.tv_count_3);
        }
    }

    /**
     * Picks the list layout for getItemCount, getItemViewType and getItem; the adapter starts in
     * CLASS.
     */
    public enum Type {
        CLASS, PERSONAL
    }
}
