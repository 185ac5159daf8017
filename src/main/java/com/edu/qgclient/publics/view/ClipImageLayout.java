/*
 * Stacks a zoomable image view and a crop-border view, both filling the layout, and gives both the
 * same pixel padding so the image area and the border share one inset. An image can come in as a
 * drawable, a bitmap or a file path. A path is decoded only for its size, scaled down to fit the
 * screen and loaded with Glide. Cropping is handed to the zoom view's clip().
 */
package com.edu.qgclient.publics.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvolia.utils.ScreenUtils;

/**
 * 包括  ClipZoomImageView 和  ClipImageBorderView
 */
public class ClipImageLayout extends RelativeLayout {
    public ClipZoomImageView mZoomImageView;//ClipZoomImageView
    private ClipImageBorderView mBorderView;//ClipImageBorderView
    /**
     * 这里测试，直接写死了大小，真正使用过程中，可以提取为自定义属性
     */
    private int mPadding = 92;

    public ClipImageLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mZoomImageView = new ClipZoomImageView(context);
        mBorderView = new ClipImageBorderView(context);
        android.view.ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The border view is added second so it draws above the image.
        this.addView(mZoomImageView, lp);
        this.addView(mBorderView, lp);
        // 计算padding的px
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mPadding, getResources().getDisplayMetrics());
        mZoomImageView.setPadding(mPadding);
        mBorderView.setPadding(mPadding);
    }
    /**
     * 设置ClipZoomImageView的padding
     * @param paddingDp padding，单位dp
     */
    public void setClipPadding(int paddingDp) {
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingDp, getResources().getDisplayMetrics());
        mZoomImageView.setPadding(mPadding);
        mBorderView.setPadding(mPadding);
    }
    /**
     * 设置要剪切的图片，以drawable的形式传入
     * @param drawable 要裁剪的图片
     */
    public void setImageDrawable(Drawable drawable) {
        mZoomImageView.setImageDrawable(drawable);
    }

    /**
     * 设置要剪切的图片,以bitmap的形式传入
     * @param bitmap 要裁剪的图片
     * @param needUpdate  true 更新图片，false 防止更新
     */
    public void setImageBitmap(Bitmap bitmap, boolean needUpdate){
        // With false the current image is kept and the bitmap is ignored.
        if (!needUpdate){return;}
        setImageBitmap(bitmap);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 设置要剪切的图片路径，输入 图片本地路径
     * @param imagePath 要裁剪的图片
     */
    public void setImageBitmap(String imagePath){
        RequestOptions requestOptions = new RequestOptions();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixels are loaded and outWidth/outHeight carry the
        // source size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options); // 读取图片尺寸

        int width = options.outWidth; // 源图片宽度
        int height = options.outHeight; // 源图片高度

        int screenWidth = ScreenUtils.getInstance( getContext() ).getScreenWidth();
        int screenHeight = ScreenUtils.getInstance( getContext() ).getScreenHeight();

        //对源图片进行压缩显示
        if( screenWidth > screenHeight ){ //横屏
            if( height > screenHeight ){ //进行压缩
                int destHeight = screenHeight <= 1920 ? screenHeight : 1920; //压缩大小不超过1920
                width = width * destHeight / height;
                height = destHeight;
            }
        }else{
            // In portrait the width is capped at the screen width, and at no more than 1080. For
            // example, a 3000x4000 image on a 1440x2560 screen becomes 1080x1440, while an image
            // already narrower than the screen keeps its size.
            if( width > screenWidth ){ //进行压缩
                int destWidth = screenWidth <= 1080 ? screenWidth : 1080; //压缩大小不超过1080
                height = height * destWidth / width;
                width = destWidth;
            }
        }
        // The computed size is passed to Glide as the size to load the image at.
        requestOptions.override( width, height );

        Glide.with( this ).applyDefaultRequestOptions(requestOptions).load(imagePath).into(mZoomImageView);
    }
    /**
     * 设置上下左右的padding
     * @param horizontalPadding padding
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.mPadding = horizontalPadding;
    }
    public Bitmap clip(){
        return mZoomImageView.clip();
    }
}
