/*
 * Supplies a gallery with one thumbnail view per drawable resource ID in the given list. The
 * theme's gallery item background is read once at construction. getView then builds a new
 * ImageView on every call and sizes it from the screen width and the version flag.
 */
package com.velvotix.transformerswallpapers;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * @summary: ThumbnailAdapter will build a Android compatible adapter from our array of images.
 *           Notes: isEclairOrHigher selects larger thumbnails on 480-pixel-wide screens.
 * 
 */   
public class ThumbnailAdapter extends BaseAdapter {
    
    private Context mContext;
    private ArrayList<Integer> mImages;
    private boolean isEclairOrHigher;
    public int imagePosition;
    private int galleryItemBackground;
    
    public ThumbnailAdapter(Context context, ArrayList<Integer> imageList, boolean isEclairOrHigher) {
        mContext = context;
        mImages = imageList;
        this.isEclairOrHigher = isEclairOrHigher;
        TypedArray typArray = context.obtainStyledAttributes(R.styleable.GalleryTheme);
        // Falls back to 0 when the theme does not define the attribute; the TypedArray must be
        // recycled after this read.
        galleryItemBackground = typArray.getResourceId(R.styleable.GalleryTheme_android_galleryItemBackground, 0);
        typArray.recycle();
    }

    public int getCount() {
        return mImages.size();
    }

    /**
     * Returns the position itself, not the resource ID stored at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ImageView i = new ImageView(mContext);
              
        // Position must lie from 0 to getCount() minus 1, or ArrayList.get throws.
        i.setImageResource(mImages.get(position));
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
                
        // Larger thumbnails on 480-pixel-wide screens, smaller ones otherwise.
        Gallery.LayoutParams lp;
        // Only an exact width of 480 qualifies: at 480 with the flag set, thumbnails are 150 by
        // 120; at 800, or without the flag, they are 100 by 80.
        if (isEclairOrHigher && screenWidth == 480) 
        {
           lp = new Gallery.LayoutParams(150, 120);
        }
        else
        {
           lp = new Gallery.LayoutParams(100, 80);
        }
        
        i.setLayoutParams(lp);
        i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        i.setBackgroundResource(galleryItemBackground);
        return i;
    }
    
}
