/*
 * Manages two icons, delete and voice, stacked in one FrameLayout container, and makes at most one
 * of them visible through showWidget. The icons are built lazily into a SparseArray keyed by their
 * IDs. init rebuilds them with new margins or drawable names and restores whichever icon was
 * visible. A click on the container reports the visible icon's ID to the listener.
 */
package com.evvenix.custom.widget.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 搜索输入框附加的2种chanel: 语音和删除
 */
public class SearchWidget {
    public static final int ID_VIEW_DELETE = 0;
    public static final int ID_VIEW_VOICE = 1;
    private String resName_voice = "search_voice";
    private String resName_delete = "search_delete";
    /**
     * Keyed by ID_VIEW_DELETE and ID_VIEW_VOICE. Null means the icons are rebuilt on the next
     * getViewMap call.
     */
    private SparseArray<View> viewMap;
    private ViewContainer viewContainer;
    private int[] margins = new int[] { 0, 0, 0, 0 };
    private Context ctx;
    /**
     * True until the first init, whose build has no earlier visible icon to restore.
     */
    private boolean isFirstIn = true;
    
    /**
     * New icons start GONE, so a fresh map has no visible entry.
     */
    private SparseArray<View> getViewMap() {
        if (viewMap == null) {
            viewMap = new SparseArray<View>();
            viewMap.put(ID_VIEW_VOICE, buildImageView(Function.getDrawableId(ctx, resName_voice)));
            viewMap.put(ID_VIEW_DELETE, buildImageView(Function.getDrawableId(ctx, resName_delete)));
        }
        return viewMap;
    }
    
    public void setViewMap(SparseArray<View> viewMap) {
        this.viewMap = viewMap;
    }
    
    public SearchWidget(Context ctx) {
        this.ctx = ctx;
        init();
    }
    
    public void init() {
        init(0, 0, 0, 0);
    }
    
    /**
     * Margins are stored first because buildImageView reads them. The container is reused with its
     * children removed, so a click listener already set on it survives the rebuild.
     */
    public void init(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        margins[0] = leftMargin;
        margins[1] = topMargin;
        margins[2] = rightMargin;
        margins[3] = bottomMargin;
        if (viewContainer == null) {
            viewContainer = new ViewContainer(ctx);
        } else {
            viewContainer.removeAllViews();
        }
        // The visible ID is read before the old map is dropped. On the first call this builds a
        // map in which nothing is visible, so curID is -1.
        int curID = getCurrentID();
        setViewMap(null);
        // Delete is added before voice. In the FrameLayout both sit at the same spot, and only
        // their visibility tells them apart.
        viewContainer.addView(getViewMap().get(ID_VIEW_DELETE));
        viewContainer.addView(getViewMap().get(ID_VIEW_VOICE));
        
        // After a rebuild, the icon that was showing is shown again. For example, a visible delete
        // icon stays visible when setResName_delete is called.
        if (isFirstIn) {
            isFirstIn = false;
        } else {
            if (-1 != curID) {
                getViewMap().get(curID).setVisibility(View.VISIBLE);
            }
        }
    }
    
    private ImageView buildImageView(int resId) {
        ImageView iv = new ImageView(ctx);
        iv.setAdjustViewBounds(true);
        // The height comes from Function.getFontHeight of 14sp in pixels; the width follows the
        // image through adjustViewBounds.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Function.getFontHeight(Function.sp2px(ctx, 14)));
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        iv.setLayoutParams(params);
        iv.setImageResource(resId);
        iv.setVisibility(View.GONE);
        return iv;
    }
    
    /**
     * A null listener removes click handling. When no icon is visible, a click reports nothing.
     */
    public void setSearchWidgetClickListener(final SearchWidgetClickListener searchWidgetClickListener) {
        if (searchWidgetClickListener != null) {
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = getCurrentID();
                    if (id != -1) {
                        searchWidgetClickListener.onWidgetClick(id);
                    }
                }
            });
        } else {
            viewContainer.setOnClickListener(null);
        }
    }
    
    /**
     * An id of -1, or any id not in the map, hides every icon.
     */
    public void showWidget(int id) {
        for (int i = 0; i < getViewMap().size(); i++) {
            int key = getViewMap().keyAt(i);
            if (key == id) {
                getViewMap().get(key).setVisibility(View.VISIBLE);
            } else {
                getViewMap().get(key).setVisibility(View.GONE);
            }
        }
    }
    
    public ViewContainer getViewContainer() {
        return viewContainer;
    }
    
    class ViewContainer extends FrameLayout {
        
        public ViewContainer(Context context) {
            super(context);
            init();
        }
        
        public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }
        
        public ViewContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        
        private void init() {
            
        }
    }
    
    public void setResName_voice(String resName_voice) {
        this.resName_voice = resName_voice;
        // Rebuilds with the current margins so the new drawable takes effect.
        init(margins[0], margins[1], margins[2], margins[3]);
    }
    
    public void setResName_delete(String resName_delete) {
        this.resName_delete = resName_delete;
        init(margins[0], margins[1], margins[2], margins[3]);
    }
    
    /**
     * SparseArray iterates keys in ascending order, so if both icons were visible, ID_VIEW_DELETE
     * (0) would be returned. Returns -1 when none is visible.
     */
    private int getCurrentID() {
        int id = -1;
        for (int i = 0; i < getViewMap().size(); i++) {
            int key = getViewMap().keyAt(i);
            if (getViewMap().get(key).getVisibility() == View.VISIBLE) {
                id = key;
                break;
            }
        }
        return id;
    }
    
    public interface SearchWidgetClickListener {
        public void onWidgetClick(int id);
    }
}
