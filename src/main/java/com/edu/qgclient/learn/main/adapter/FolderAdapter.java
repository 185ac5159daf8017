/*
 * Lists image folders, one row per key of a folder-name map, each showing its first image and its
 * image count. setFolders copies the map's keys into folderNames, whose order decides row
 * positions, and keeps the map for lookups. A tap returns the folder name and its image list
 * through the KeyValueCallback.
 */
package com.edu.qgclient.learn.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.publics.callback.KeyValueCallback;
import com.edu.qgclient.publics.entity.ImageFileEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends RecyclerView.Adapter{

    private Context context;
    private KeyValueCallback listener;
    /**
     * The same map the caller passed in. Rows look up their lists here by name at bind and click
     * time.
     */
    private Map<String, ArrayList<ImageFileEntity>> folderMap;
    private List<String> folderNames;

    public FolderAdapter(Context context, KeyValueCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folderNames == null ? 0 : folderNames.size();
    }

    public FolderHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_img, parent, false);
        return new FolderHolder(view);
    }

    public void bindHolder(FolderHolder holder, int position){
        holder.bind(folderNames.get(position), folderMap.get(folderNames.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FolderHolder) holder, position);
    }

    /**
     * The map must be non-null. Row order follows the map's own iteration order, so a HashMap
     * gives no fixed order while a LinkedHashMap keeps insertion order.
     */
    public void setFolders(Map<String, ArrayList<ImageFileEntity>>map) {
        folderMap = map;
        Iterator iterator = map.keySet().iterator();
        if (folderNames == null) {
            folderNames = new ArrayList<>();
        }
        // Clearing the reused list drops names from an earlier map, so positions come only from
        // the current one.
        folderNames.clear();
        while (iterator.hasNext()) {
            folderNames.add((String) iterator.next());
        }
        notifyDataSetChanged();
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View itemLayout;
        private ImageView imageView;
        private TextView nameView;

        public FolderHolder(View itemView){
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            this.nameView = (TextView) itemView.findViewById(R.id.textview);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
            this.itemLayout.setOnClickListener(this);
        }

        public void bind(String folderName, ArrayList<ImageFileEntity> list) {
            // A missing or empty list, or a null first image, leaves the row without a new tag,
            // image or label.
            if (list == null || list.size() <= 0 || list.get(0) == null) return;
            this.itemLayout.setTag(folderName);
            Glide.with(context)
                    .load(list.get(0).getFilePath())
                    .into(imageView);
            // The label appends the count in brackets, e.g. "DCIM(12)" for a folder of twelve
            // images.
            nameView.setText(folderName+"("+list.size()+")");
        }

        @Override
        public void onClick(View v) {
            // Checking the tag means only a row that has been bound forwards a tap.
            if (v.getId() == R.id.item_layout && v.getTag() != null) {
                String key = (String) v.getTag();
                if (listener != null) {
                    listener.onCallback(key, folderMap.get(key));
                }
            }
        }
    }
}
