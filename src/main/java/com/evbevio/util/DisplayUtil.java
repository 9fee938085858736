/*
 * Converts between density-independent and physical pixels, and reads screen size and density from
 * the display metrics of the given Context.
 */
package com.evbevio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {
	
	public static int dip2px(Context context, float dipValue){   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    // Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 is 16.5 +
	    // 0.5, which becomes 17.
	    return (int) (dipValue * scale + 0.5f);   
	}
	
	/**
	 * 获取手机屏幕宽度
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context){
		int[] ii = getScreenSize(context);
		return ii[0];
	}
	
	/**
	 * 获取手机屏幕高度
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context){
		int[] ii = getScreenSize(context);
		return ii[1];
	}
	
	/**
	 * 获取手机屏幕尺寸
	 * @param context
	 * @return
	 * 0为宽度
	 * 1为高度
	 * 2为DPI（每英寸像素点）
	 */
	public static int[] getScreenSize(Context context){ 
		// Index 0 is width and index 1 height, both in pixels, and index 2 is densityDpi. Each of
		// the width and height getters builds the full array.
		int[] intArr = new int[3];
		DisplayMetrics dm = context.getResources().getDisplayMetrics();   
		int screenWidth = dm.widthPixels;   
		int screenHeight = dm.heightPixels;   
        int densityDpi = dm.densityDpi;
        intArr[0] = screenWidth;
        intArr[1] = screenHeight;
        intArr[2] = densityDpi;
        return intArr;
	}
	
	public static int px2dip(Context context, float pxValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Uses the same rounding as dip2px: 17 px at density 1.5 is 11.33 + 0.5, truncated to 11.
	    return (int) (pxValue / scale + 0.5f);  
	}
	
	public static float getScreenDensity(Context context){
		// Reads density through WindowManager instead of resources, and any exception yields 1.0f.
		try {   
            DisplayMetrics dm = new DisplayMetrics();   
            WindowManager manager = (WindowManager) context   
                    .getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getMetrics(dm);
            return dm.density;
		} catch (Exception e) {}
		return 1.0f;   
	}
}
