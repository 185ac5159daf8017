/*
 * Shows one of four kinds of error-question records in a RecyclerView, grouped under a date header
 * for each run of items that share a calendar day. listType picks which of the four backing lists
 * is live, and it must be set before appendData or resetData, since both cast the incoming list by
 * it. After each change to the live list, buildSectionIndexes rebuilds sectionIndexes, which
 * getItemCount, getItemViewType and onBindViewHolder all read to map an adapter position to a
 * header or to an item index. Each item row tags its view with an entity, and one shared click
 * listener opens a detail screen chosen by that entity's class.
 */
package com.edu.qgclient.learn.ctb.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.ctb.activity.CtbCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.DtCtDetailActivity2;
import com.edu.qgclient.learn.ctb.activity.TextCtDetailActivity;
import com.edu.qgclient.learn.ctb.activity.VideoCtDetailActivity;
import com.edu.qgclient.learn.ctb.httpentity.CtbCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.FzCtListEntity;
import com.edu.qgclient.learn.ctb.httpentity.JyfCtListEntity;
import com.edu.qgclient.learn.doubleteacher.httpentity.ExamQuestionSingleInfoEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CtListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The four lists hold the items for list types 1, 2, 3 and 4 in that order; rows are built
     * only from the one matching listType.
     */
    private List<CtbCtListEntity.CtInfo> ctbItems = new ArrayList<>();
    private List<FzCtListEntity.CtInfo> fzItems = new ArrayList<>();
    private List<JyfCtListEntity.CtInfo> jyfItems = new ArrayList<>();
    private List<ExamQuestionSingleInfoEntity> examItems = new ArrayList<>();
    /**
     * One entry per adapter position, so its size equals the item count plus the header count;
     * each value is the number of date headers at or before that position.
     */
    private List<Integer> sectionIndexes = new ArrayList<>();

    /**
     * Parses item timestamps, while dateFormat prints the day shown in headers; both use the
     * default locale and time zone.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Values 1 to 4 select ctbItems, fzItems, jyfItems or examItems; any other value adds nothing
     * on append and makes getItemCount return 0.
     */
    private int listType = 1;

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Opens a detail activity for the tapped row and passes the row's tag under the "CONTENT"
     * extra. The tag's class decides the screen, so a tag that is none of the five classes checked
     * here makes the tap do nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();

            if (obj instanceof CtbCtListEntity.CtInfo) {
                Intent intent = new Intent(v.getContext(), CtbCtDetailActivity.class);
                intent.putExtra("CONTENT", (CtbCtListEntity.CtInfo) v.getTag());
                v.getContext().startActivity(intent);
            } else if (obj instanceof FzCtListEntity.CtInfo) {
                Intent intent = new Intent(v.getContext(), TextCtDetailActivity.class);
                intent.putExtra("CONTENT", (FzCtListEntity.CtInfo) v.getTag());
                v.getContext().startActivity(intent);
            } else if (obj instanceof JyfCtListEntity.Question) {
                // Text rows of list type 3 are tagged with their Question rather than the whole
                // record, so they open the text detail screen, while video rows tagged with the
                // CtInfo open the video screen below.
                Intent intent = new Intent(v.getContext(), TextCtDetailActivity.class);
                intent.putExtra("CONTENT", (JyfCtListEntity.Question) v.getTag());
                v.getContext().startActivity(intent);
            } else if (obj instanceof JyfCtListEntity.CtInfo) {
                Intent intent = new Intent(v.getContext(), VideoCtDetailActivity.class);
                intent.putExtra("CONTENT", (JyfCtListEntity.CtInfo) obj);
                v.getContext().startActivity(intent);
            } else if (obj instanceof ExamQuestionSingleInfoEntity) {
                Intent intent = new Intent(v.getContext(), DtCtDetailActivity2.class);
                intent.putExtra("CONTENT", (ExamQuestionSingleInfoEntity) obj);
                v.getContext().startActivity(intent);
            }
        }
    };

    /**
     * The list is cast by the current listType without a runtime element check, so a list of the
     * wrong element type only fails when its items are later read as that type. A null list adds
     * nothing, but sections are still rebuilt and the view refreshed.
     */
    public void appendData(List<?> ctbList) {
        if (ctbList != null) {
            if (listType == 1) {
                ctbItems.addAll((List<CtbCtListEntity.CtInfo>) ctbList);
            } else if (listType == 2) {
                fzItems.addAll((List<FzCtListEntity.CtInfo>) ctbList);
            } else if (listType == 3) {
                jyfItems.addAll((List<JyfCtListEntity.CtInfo>) ctbList);
            } else if (listType == 4) {
                examItems.addAll((List<ExamQuestionSingleInfoEntity>) ctbList);
            }
        }
        buildSectionIndexes();
        notifyDataSetChanged();
    }


    // Each entry holds the number of date headers up to that adapter position;
    // a new day adds one entry for its header and one for its first item.
    private void buildSectionIndexes() {
        sectionIndexes.clear();
        List<?> allItems = null;
        if (listType == 1) {
            allItems = ctbItems;
        } else if (listType == 2) {
            allItems = fzItems;
        } else if (listType == 3) {
            allItems = jyfItems;
        } else if (listType == 4) {
            allItems = examItems;
        }

        if (allItems == null) {
            return;
        }
        // Day of the previous item; it is null only before the first item, which opens a section
        // without any date comparison.
        Date lastDate = null;

        for (Object object : allItems) {
            try {
                String itemTime = getItemTime(object);

                // Worked example with days A, A, B: the first item adds 1, 1 (header at position
                // 0, item at 1), the second adds 1 (item at 2), and the third adds 2, 2 (header at
                // 3, item at 4), giving [1,1,1,2,2].
                if (lastDate == null) {
                    sectionIndexes.add(1);
                    sectionIndexes.add(1);
                } else {
                    Date currentDate = dateTimeFormat.parse(itemTime);
                    Integer lastPosition = sectionIndexes.get(sectionIndexes.size() - 1);
                    // Days are compared by year, month and day of month in the default time zone,
                    // so two items a few minutes apart across midnight fall under different
                    // headers.
                    if (currentDate.getYear() == lastDate.getYear()
                            && currentDate.getMonth() == lastDate.getMonth()
                            && currentDate.getDate() == lastDate.getDate()) {
                        // Same day: the item row repeats the running header count, so its position
                        // minus this value is still its index in the list.
                        sectionIndexes.add(lastPosition);
                    } else {
                        // New day: one entry for the header row and one for the day's first item,
                        // both carrying the count raised by one.
                        sectionIndexes.add(lastPosition + 1);
                        sectionIndexes.add(lastPosition + 1);
                    }
                }
                // Parsed here as well so that the first item, which skips the parse above, still
                // sets lastDate.
                lastDate = dateTimeFormat.parse(itemTime);
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Returns the item's "yyyy-MM-dd HH:mm:ss" add time from whichever field its entity type keeps
     * it in; unknown types and null times fall back to the fixed timestamp below, so the result is
     * never null.
     */
    private String getItemTime(Object object) {
        String itemTime = "2017-01-01 06:00:00";
        if (object instanceof CtbCtListEntity.CtInfo) {
            itemTime = ((CtbCtListEntity.CtInfo) object).getAdd_time();

        } else if (object instanceof FzCtListEntity.CtInfo) {
            itemTime = ((FzCtListEntity.CtInfo) object).getFzaddtime();

        } else if (object instanceof JyfCtListEntity.CtInfo) {
            JyfCtListEntity.CtInfo info = (JyfCtListEntity.CtInfo) object;
            // For list type 3 the question's time wins; the video's time is used only when there
            // is no question, and with neither the fallback stays.
            if (info.getQuestions() != null) {
                itemTime = info.getQuestions().getJyfaddtime();
            } else if (info.getVideos() != null) {
                itemTime = info.getVideos().getJyfaddtime();
            }

        } else if (object instanceof ExamQuestionSingleInfoEntity) {
            itemTime = ((ExamQuestionSingleInfoEntity) object).getAddtime();
        }

        if (itemTime == null) {
            itemTime = "2017-01-01 06:00:00";
        }

        return itemTime;
    }

    /**
     * Clears all four lists, not only the live one, so no list type keeps older items; the
     * parameter shadows the field name but is the list that gets appended.
     */
    public void resetData(List<?> ctbItems) {
        this.ctbItems.clear();
        this.fzItems.clear();
        this.jyfItems.clear();
        this.examItems.clear();
        appendData(ctbItems);
    }

    /**
     * Returns "" when the list for ctType is empty or ctType is not 1 to 4. For type 3 the id
     * comes from the question, or from the video when there is no question, and for type 4 the
     * add time is returned in place of an id.
     */
    public String getLastItemId(int ctType) {
        String lastId = "";
        if (ctType == 1) {
            if (ctbItems.size() > 0) {
                lastId = ctbItems.get(ctbItems.size() - 1).getId();
            }
        } else if (ctType == 2) {
            if (fzItems.size() > 0) {
                lastId = fzItems.get(fzItems.size() - 1).getFzid();
            }
        } else if (ctType == 3) {
            if (jyfItems.size() > 0) {
                JyfCtListEntity.CtInfo lastInfo = jyfItems.get(jyfItems.size() - 1);
                if (lastInfo.getQuestions() != null) {
                    lastId = lastInfo.getQuestions().getJyfid();
                } else if (lastInfo.getVideos() != null) {
                    lastId = lastInfo.getVideos().getJyfid();
                }
            }
        } else if (ctType == 4) {
            if (examItems.size() > 0) {
                lastId = examItems.get(examItems.size() - 1).getAddtime();
            }
        }
        return lastId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 is a date header; 1 and 5 are image rows; 2, 3 and 6 are HTML rows in a
        // WebView; the only other type getItemViewType returns is 4, a video row with an optional
        // question WebView.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_date, parent, false);
            return new DateHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_img, parent, false);
            return new ImageHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_img, parent, false);
            return new ImageHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_text, parent, false);
            return new WebHolder(view);
        } else if (viewType == 2 || viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_text, parent, false);
            return new WebHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ct_list_video, parent, false);
            return new ImageWebHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item rows are found at position minus sectionIndexes[position]; with [1,1,1,2,2],
        // position 4 maps to 4 - 2 = 2, the third item.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            //date item
            Object object = null;
            if (listType == 1) {
                // A header's own entry already counts itself, so position minus it plus one is the
                // index of the day's first item; with [1,1,1,2,2], the header at position 3 gives
                // 3 - 2 + 1 = 2.
                object = ctbItems.get(position - sectionIndexes.get(position) + 1);
            } else if (listType == 2) {
                object = fzItems.get(position - sectionIndexes.get(position) + 1);
            } else if (listType == 3) {
                object = jyfItems.get(position - sectionIndexes.get(position) + 1);
            } else if (listType == 4) {
                object = examItems.get(position - sectionIndexes.get(position) + 1);
            }
            DateHolder dateHolder = (DateHolder) holder;
            String myTime = "";
            try {
                // Reformats the first item's timestamp to the day alone; a parse failure leaves
                // the header text empty.
                myTime = dateFormat.format(dateTimeFormat.parse(getItemTime(object)));
            } catch (Exception e) {
            }
            dateHolder.dateText.setText(myTime);
        } else if (itemViewType == 1) {
            //图片类型
            CtbCtListEntity.CtInfo info = ctbItems.get(position - sectionIndexes.get(position));
            ImageView holderImg = ((ImageHolder) holder).image;
            String imgUrl = info.getTopic_img();
            Glide.with(holder.itemView.getContext()).load(imgUrl).into(holderImg);
            // The tag set here is what itemClickListener dispatches on, so it decides which detail
            // screen opens.
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (itemViewType == 5) {
            //图片类型
            ExamQuestionSingleInfoEntity info = examItems.get(position - sectionIndexes.get(position));
            ImageView holderImg = ((ImageHolder) holder).image;
            String imgUrl = info.getTipicurl();
            Glide.with(holder.itemView.getContext()).load(imgUrl).into(holderImg);
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (itemViewType == 6) {
            ExamQuestionSingleInfoEntity info = examItems.get(position - sectionIndexes.get(position));
            WebView holderWeb = ((WebHolder) holder).webView;
            WebSettings webSettings = holderWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // The HTML is loaded as inline data with no base URL, with JavaScript and DOM storage
            // turned on for it.
            holderWeb.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (itemViewType == 2) {
            FzCtListEntity.CtInfo info = fzItems.get(position - sectionIndexes.get(position));
            WebView holderWeb = ((WebHolder) holder).webView;
            WebSettings webSettings = holderWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            holderWeb.loadDataWithBaseURL(null, info.getTopichtml(), "text/html", "utf-8", null);
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (itemViewType == 3) {
            //纯文字类型句柄
            JyfCtListEntity.CtInfo info = jyfItems.get(position - sectionIndexes.get(position));
            WebView holderWeb = ((WebHolder) holder).webView;
            WebSettings webSettings = holderWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            holderWeb.loadDataWithBaseURL(null, info.getQuestions().getTopichtml(), "text/html", "utf-8", null);
            // Tagged with the Question, not the CtInfo, which routes the tap to the text detail
            // screen.
            holder.itemView.setTag(info.getQuestions());
            holder.itemView.setOnClickListener(itemClickListener);

        } else if (itemViewType == 4) {
            ImageWebHolder imageWebHolder = (ImageWebHolder) holder;
            JyfCtListEntity.CtInfo info = jyfItems.get(position - sectionIndexes.get(position));
            WebView holderWeb = imageWebHolder.webView;
            // A record with a video may lack a question; the WebView is then removed from the
            // layout and only the video row remains.
            if (info.getQuestions() != null) {
                //视频和题目数据都有才显示。
                imageWebHolder.webView.setVisibility(View.VISIBLE);
                WebSettings webSettings = holderWeb.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                holderWeb.loadDataWithBaseURL(null, info.getQuestions().getTopichtml(), "text/html", "utf-8", null);
            } else {
                imageWebHolder.webView.setVisibility(View.GONE);
            }
            // Tagged with the whole CtInfo so the tap opens the video detail screen.
            imageWebHolder.itemView.setTag(info);
            imageWebHolder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always a header; after that, a row is a header exactly when its entry
        // differs from the previous one, which happens only at the first of the two entries added
        // for a new day.
        if (position > 0) {
            Integer lastIndex = sectionIndexes.get(position - 1);
            Integer thisIndex = sectionIndexes.get(position);
            if (!thisIndex.equals(lastIndex)) {
                return 0;
            } else {
                if (listType == 1) {
                    return 1;
                } else if (listType == 4) {
                    // Exam rows with topicsource 1 use the image layout, and any other source uses
                    // the HTML layout.
                    if (examItems.get(position - sectionIndexes.get(position)).getTopicsource() == 1) {
                        return 5;
                    }
                    return 6;
                } else if (listType == 2) {
                    return 2;
                } else {
                    //纯文字和视频都放这
                    JyfCtListEntity.CtInfo info = jyfItems.get(position - sectionIndexes.get(position));
                    // List type 3, and any listType other than 1, 2 and 4, lands here: records
                    // without a video are plain text rows, and those with one are video rows.
                    if (info.getVideos() == null) {
                        return 3;
                    }
                    return 4;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The row count is items plus headers, where the header count is the last sectionIndexes
        // entry; three items over two days give 3 + 2 = 5. The size check keeps an empty list from
        // reading an empty sectionIndexes.
        if (listType == 1 && ctbItems.size() > 0) {
            return ctbItems.size() + sectionIndexes.get(sectionIndexes.size() - 1);
        } else if (listType == 2 && fzItems.size() > 0) {
            return fzItems.size() + sectionIndexes.get(sectionIndexes.size() - 1);
        } else if (listType == 3 && jyfItems.size() > 0) {
            return jyfItems.size() + sectionIndexes.get(sectionIndexes.size() - 1);
        } else if (listType == 4 && examItems.size() > 0) {
            return examItems.size() + sectionIndexes.get(sectionIndexes.size() - 1);
        }
        return 0;
    }

    /**
     * True for header rows, using the same test as getItemViewType.
     */
    public boolean isDateHeader(int position) {
        return getItemViewType(position) == 0;
    }

    /**
     * Removes the first item in the live list whose id equals id, then rebuilds sections and
     * refreshes. The break after each removal ends the for-each loop, which would otherwise throw
     * ConcurrentModificationException on its next step.
     */
    public void removeById(String id) {
        if (listType == 1) {
            for (CtbCtListEntity.CtInfo ctInfo : ctbItems) {
                if (ctInfo.getId().equals(id)) {
                    ctbItems.remove(ctInfo);
                    break;
                }
            }
        } else if (listType == 2) {
            for (FzCtListEntity.CtInfo ctInfo : fzItems) {
                if (ctInfo.getFzid().equals(id)) {
                    fzItems.remove(ctInfo);
                    break;
                }
            }
        } else if (listType == 3) {
            for (JyfCtListEntity.CtInfo ctInfo : jyfItems) {
                JyfCtListEntity.Video videos = ctInfo.getVideos();
                JyfCtListEntity.Question questions = ctInfo.getQuestions();
                // A record with a video is matched only by the video's id; the question's id is
                // checked only when there is no video.
                if (videos != null) {
                    if (videos.getJyfid().equals(id)) {
                        jyfItems.remove(ctInfo);
                        break;
                    }
                } else if (questions != null) {
                    if (questions.getJyfid().equals(id)) {
                        jyfItems.remove(ctInfo);
                        break;
                    }
                }
            }
        }

        buildSectionIndexes();
        notifyDataSetChanged();
    }

    /**
     * Replaces, in place, the item with the same id, and only for list type 1; sections are not
     * rebuilt, so the row keeps the header layout built from the previous item's time.
     */
    public void updateItem(CtbCtListEntity.CtInfo ctInfo) {
        if (listType == 1) {
            for (int i = 0; i < ctbItems.size(); i++) {
                CtbCtListEntity.CtInfo item = ctbItems.get(i);
                if (ctInfo.getId().equals(item.getId())) {
                    ctbItems.set(i, ctInfo);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Header row holding the day text.
     */
    public static class DateHolder extends RecyclerView.ViewHolder {

        public TextView dateText;

        public DateHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Image row, used for both list type 1 rows and exam image rows.
     */
    public static class ImageHolder extends RecyclerView.ViewHolder {

        private final ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * HTML row rendered in a WebView.
     */
    public static class WebHolder extends RecyclerView.ViewHolder {

        private final WebView webView;

        public WebHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.wv);
        }
    }

    /**
     * Video row; its WebView shows the question HTML when there is one.
     */
    public static class ImageWebHolder extends RecyclerView.ViewHolder {

        private final WebView webView;
        private final ImageView image;

        public ImageWebHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            webView = (WebView) itemView.findViewById(R.id.wv);
        }
    }

}
