/*
 * Caches the display metrics in a singleton for screen size, density and dp/px conversion. Each
 * getInstance call with a non-null context refreshes the static metrics, and the instance methods
 * read them. If the first call passes null, metrics stay null and those methods throw
 * NullPointerException.
 */
package com.lanvolia.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
	
	
	private static ScreenUtils instance;
	private static DisplayMetrics metrics;
	
	private ScreenUtils(){
		
	}
	
	public static ScreenUtils getInstance(Context context){
		
		if(instance == null){
			instance = new ScreenUtils();
		}
		
		if(context != null){
			metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
		}
		
		return instance;
	}
	
	/**
	 * 获取屏幕的密度
	 */
	public float getDensity(){
		return metrics.density;
	}
	
	/**
	 * 获取屏幕的宽度
	 */
	public int getScreenWidth(){
		return metrics.widthPixels;
	}
	
	/**
	 * 获取屏幕的高度
	 */
	public int getScreenHeight(){
		return metrics.heightPixels;
	}
	
	/**
	 * 将dp转化成像素
	 */
	public int dpToPx(float dp){
		// Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * getDensity() + 0.5f);
	}
	
	/**
	 * 将像素转化成sp
	 */
	public static int pxToSp(float pixel, Context context) {
	    // Static and independent of the cache: it uses the given context's scaledDensity, which
	    // includes the user's font scale.
	    return (int) (pixel / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
	
	/**
	 * 将像素转化成dp
	 */
	public int pxToDp(float size){
		return (int)((size / getDensity()) + 0.5f);
	}
}
