/*
 * Shows a grid of images for picking one, optionally preceded by a camera tile. setImages decides
 * whether the camera header exists, and headerCount then shifts between adapter positions and
 * indexes into images: the item count adds it, and change notifications add it back. Tapping an
 * image moves the single selection, which is tracked both by selectedIndex and by each entity's
 * selected flag. Tapping the untagged camera tile records an output file path in
 * ChooseImageActivity.pendingImagePath and starts the capture activity for result with request
 * code 1000. getSelectedPath reads the chosen file's path.
 */
package com.edu.qgclient.learn.main.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.edu.qgclient.R;
import com.edu.qgclient.learn.main.activity.ChooseImageActivity;
import com.edu.qgclient.publics.entity.ImageFileEntity;
import com.edu.qgclient.publics.helper.FileStorage;
import com.lanvolia.utils.LogUtils;

import java.io.File;
import java.util.List;

public class ChooseImgGridAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<ImageFileEntity> images;
    private boolean showCamera = false;
    /**
     * Index into images, not an adapter position; -1 means nothing is chosen.
     */
    private int selectedIndex = -1;
    /**
     * 1 when the camera tile occupies position 0, otherwise 0, so adapter position equals image
     * index plus headerCount.
     */
    private int headerCount = 0;

    public ChooseImgGridAdapter(Context context) {
        this.context = context;
    }


    public String getSelectedPath() {
        // Returns null when nothing is selected or the index falls outside the current list.
        if (selectedIndex > -1 && images != null && images.size() > selectedIndex) {
            return images.get(selectedIndex).getFilePath();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return (images == null ? 0 : images.size()) + headerCount;
    }

    public ImageGridHolder inflateHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_img_grid, parent, false);
        return new ImageGridHolder(view);
    }

    public void bindHolder(ImageGridHolder holder, int position){
        // Position 0 is the camera tile only when showCamera is set, and later positions subtract
        // one. For example, position 3 maps to images.get(2).
        if (position == 0 && showCamera) {
            holder.setCameraMode(true);
        } else {
            holder.bind(images.get(showCamera ? position - 1 : position));
        }
    }

    /**
     * The camera flag and header count change together so positions stay consistent. The index is
     * reset to -1, but the entities' selected flags are left as they are.
     */
    public void setImages(List<ImageFileEntity> images, boolean showCamera) {
        this.showCamera = showCamera;
        this.headerCount = showCamera ? 1 : 0;
        this.images = images;
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Changes only the entity's flag. selectedIndex keeps its value and no refresh is requested.
     */
    public void clearSelection() {
        if (this.selectedIndex > -1) {
            images.get(selectedIndex).setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageGridHolder) holder, position);
    }

    class ImageGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private View itemLayout;
        private ImageView imageView;
        private ImageView cameraView;
        private View selectedView;

        public ImageGridHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.imageview);
            this.cameraView = (ImageView) itemView.findViewById(R.id.imageview_camera);
            this.selectedView = itemView.findViewById(R.id.selected_no);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
            this.itemLayout.setOnClickListener(this);
        }

        /**
         * Camera mode is switched off first because the holder may have shown the camera tile
         * before it was recycled.
         */
        public void bind(ImageFileEntity entity) {
            setCameraMode(false);
            if (entity != null) {
                itemLayout.setTag(entity);
                selectedView.setSelected(entity.isSelected());
                Glide.with(context)
                        .load(entity.getUri())
                        .into(imageView);
            }
        }

        public void setCameraMode(boolean cameraMode) {
            if (cameraMode) {
                // An untagged layout is how onClick tells the camera tile apart from an image.
                this.itemLayout.setTag(null);
            }
            this.cameraView.setVisibility(cameraMode ? View.VISIBLE : View.GONE);
            this.imageView.setVisibility(cameraMode ? View.GONE : View.VISIBLE);
            this.selectedView.setVisibility(cameraMode ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                openCamera();
            } else {
                ImageFileEntity entity = (ImageFileEntity) v.getTag();
                int index = images.indexOf(entity);
                // Tapping the current image does nothing. Otherwise the old row is cleared and
                // redrawn at its position offset by headerCount, then the new one is flagged. For
                // example, with the camera tile shown, selecting index 2 refreshes adapter
                // position 3.
                if (index != selectedIndex) {
                    if (selectedIndex != -1) {
                        images.get(selectedIndex).setSelected(false);
                        notifyItemChanged(selectedIndex + headerCount);
                    }
                    entity.setSelected(true);
                    notifyItemChanged(index + headerCount);
                    selectedIndex = index;
                }
            }
        }

        private void openCamera() {
            String sdcardState = Environment.getExternalStorageState();
            // Requires mounted external storage; otherwise only a log line is written and no
            // camera starts.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {//SD卡是否挂载.
                File folder = FileStorage.getTmpImageDir();
                File file = new File(folder, System.currentTimeMillis() + ".jpg");
                // The path is stored before the camera starts so it is already set when the
                // capture result comes back.
                ChooseImageActivity.pendingImagePath = file.getAbsolutePath();
                Uri fileUri = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    //如果在Android7.0以上,通过MediaStore插入记录获取Uri
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }else{
                    //否则使用Uri.fromFile(file)方法获取Uri
                    fileUri = Uri.fromFile(file);
                }
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra("orientation", 0);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                ((Activity)context).startActivityForResult(cameraIntent,1000);
            } else {
                LogUtils.logTagged("in ChooseImgGridAdapter", "intent to camare failed");
            }
        }

    }
}
