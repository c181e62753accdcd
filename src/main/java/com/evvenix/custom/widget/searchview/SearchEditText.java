/*
 * Builds a search bar in code: a RelativeLayout holding a horizontal row with a search icon and a
 * single-line EditText, plus a SearchWidget pinned to the right edge that shows a delete icon
 * while there is text. Text colors come from the theme attributes t_1 and t_2, and drawables are
 * looked up by resource name. In MODE_SEARCH the field is typed into and the IME search action is
 * handed to OnSearchListener. In MODE_CLICK typing is disabled and taps on the bar or the field go
 * to the nested OnClickListener. Text longer than maxText is cut back through a message posted to
 * SearchHandler.
 */
package com.evvenix.custom.widget.searchview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 搜索的输入框，集成了样式（输入框标题、输入框、按钮、边框），并实现基本的样式功能和输入框的逻辑
 */
public class SearchEditText extends RelativeLayout implements SearchWidget.SearchWidgetClickListener {
    /**
     * 搜索输入框，可以输入，搜索
     */
    public static final int MODE_SEARCH = 1;
    /**
     * 可以点击输入框一下型搜索跳转界面
     */
    public static final int MODE_CLICK = 2;
    private ImageView leftIcon;
    private EditText searchEditText;
    private SearchWidget searchWidget;
    /**
     * Width applied to the inner icon-and-field row.
     */
    private int width = LayoutParams.MATCH_PARENT;
    /**
     * Minimum height of the bar, also used as the height of the widget area.
     */
    private int height = Function.dip2px(getContext(), 32);
    /**
     * Longest text kept. An 11th character makes the watcher cut the text back to the first 10.
     */
    private int maxText = 10;
    private String resName_leftIcon = "search_icon";
    private String resName_searchBg = "search_bg";
    /**
     * Defaults that initThemeRes replaces with theme values.
     */
    private int color_textHint = Color.parseColor("#a6a6a6");
    private int color_text = Color.parseColor("#808080");
    private String text_hint = "搜索";
    /**
     * Text size in sp; it also sizes the left icon.
     */
    private float textSize_search = 14;// sp
    private int mode = MODE_SEARCH;
    private OnSearchListener onSearchListener;
    private OnClickListener onClickListener;
    /**
     * Created in init before any listener can post to it.
     */
    private SearchHandler handler;
    
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public SearchEditText(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        // Theme colors must be read before initSearchEdit applies them.
        initThemeRes();
        
        handler = new SearchHandler(this);
        
        setGravity(Gravity.CENTER_VERTICAL);
        
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        
        setBackgroundResource(Function.getDrawableId(getContext(), resName_searchBg));

        // Row params are taken from this view's own params when present and are otherwise created.
        // They end up as full width, content height and a 6dp top margin.
        RelativeLayout.LayoutParams llParams = (LayoutParams) getLayoutParams();
        if(llParams == null) {
            llParams = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        }
        setMinimumHeight(height);
        llParams.width = width;
        llParams.height = LayoutParams.WRAP_CONTENT;
        llParams.setMargins(0, Function.dip2px(getContext(), 6), 0, 0);
        
        initLeftIcon();
        initSearchEdit();
        
        // The icon height follows the text: Function.getFontHeight applied to the 14sp size in
        // pixels minus 2.5dp. With adjustViewBounds, the width follows the image's aspect ratio.
        LinearLayout.LayoutParams leftIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Function.getFontHeight(Function.sp2px(getContext(), textSize_search) - Function.dip2px(getContext(), 2.5f)));
        leftIconParams.setMargins(Function.dip2px(getContext(), 10), Function.dip2px(getContext(), 0.5f), Function.dip2px(getContext(), 4), 0);
        ll.addView(leftIcon, leftIconParams);
        
        LinearLayout.LayoutParams searchEditTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchEditTextParams.setMargins(0, 0, Function.dip2px(getContext(), 5), 0);
        ll.addView(searchEditText, searchEditTextParams);

        addView(ll, llParams);
        
        searchWidget = new SearchWidget(getContext());
        // Widget icon margins are 20dp left, 8dp top, 15dp right and 5dp bottom. This second init
        // call rebuilds the icons with these margins.
        searchWidget.init(Function.dip2px(getContext(), 20), Function.dip2px(getContext(), 8), Function.dip2px(getContext(), 15), Function.dip2px(getContext(), 5));
        searchWidget.setSearchWidgetClickListener(this);
        RelativeLayout.LayoutParams widgetParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        widgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(searchWidget.getViewContainer(), widgetParams);
        // setMode needs the edit text and also installs the click handling on the whole bar, so it
        // runs last.
        setMode(mode);
    }
    
    private void initThemeRes() {
        TypedArray ta = getContext().obtainStyledAttributes(new int[] {
                Function.getAttrId(getContext(), "t_1"), Function.getAttrId(getContext(), "t_2")
        });
        // A missing attribute falls back to -1, which as a color int is opaque white.
        color_text = ta.getColor(0, -1);
        color_textHint = ta.getColor(1, -1);
        ta.recycle();
    }
    
    @SuppressWarnings("deprecation")
	private void initSearchEdit() {
        if (searchEditText == null) {
            searchEditText = new EditText(getContext());
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        searchEditText.setPadding(0, 0, 0, 0);
        searchEditText.setLayoutParams(params);
        searchEditText.setSingleLine(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchEditText.setBackground(null);
        } else {
            searchEditText.setBackgroundDrawable(null);
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Example with maxText 10: typing an 11th character gives length 11, so the first
                // 10 characters are posted to the handler. The handler sets them later, which
                // re-enters this watcher with length 10 and shows the delete icon. Posting defers
                // the change instead of replacing the text inside the callback.
                if (s.length() >= maxText + 1) {
                    Message msg = handler.obtainMessage();
                    msg.obj = s.subSequence(0, maxText);
                    msg.sendToTarget();
                } else if (s.length() == 0) {
                    searchWidget.showWidget(-1);
                } else {
                    searchWidget.showWidget(SearchWidget.ID_VIEW_DELETE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is closed and the listener called only when a listener is set, but
                // the search action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (onSearchListener != null) {
                        Function.closeKeyboard(getContext(), v);
                        onSearchListener.onSearch(searchEditText, v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 键盘显示"搜索"
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize_search);
        searchEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        searchEditText.setHint(text_hint);
        searchEditText.setHintTextColor(color_textHint);
        searchEditText.setTextColor(color_text);
        // Same per-mode setup of the field as in setMode. During init, mode still holds its
        // default here.
        switch (mode) {
        case MODE_SEARCH:
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEditText.setCursorVisible(true);
            searchEditText.setOnClickListener(null);
            break;
        case MODE_CLICK:
            searchEditText.setInputType(InputType.TYPE_NULL);
            searchEditText.setCursorVisible(false);
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(searchEditText);
                    }
                }
            });
            break;
        default:
            break;
        }
        
    }
    
    private void initLeftIcon() {
        if (leftIcon == null) {
            leftIcon = new ImageView(getContext());
        }
        leftIcon.setAdjustViewBounds(true);
        leftIcon.setImageResource(Function.getDrawableId(getContext(), resName_leftIcon));
    }
    
    @Override
    public void onWidgetClick(int id) {
        switch (id) {
        case SearchWidget.ID_VIEW_VOICE:
            // The voice icon only closes the keyboard.
            Function.closeKeyboard(getContext(), searchEditText);
            break;
        case SearchWidget.ID_VIEW_DELETE:
            // Clearing the text re-enters the watcher with length 0, which hides the delete icon.
            // The keyboard is then shown for new input.
            searchEditText.setText("");
            Function.showKeyboard(getContext(), searchEditText);// 显示键盘
            break;
        default:
            break;
        }
    }
    
    /**
     * In MODE_SEARCH, tapping the bar opens the keyboard for the field. In MODE_CLICK the field
     * cannot be typed in and has no cursor, and taps on either the bar or the field go to
     * onClickListener with the field as argument. Other values are only stored. The listener is
     * read at click time, so it may be set after setMode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
        case MODE_SEARCH:
            // These calls pass a View.OnClickListener, so they resolve to View's own
            // setOnClickListener and not to the overload below.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Function.showKeyboard(getContext(), searchEditText);
                }
            });
            
            searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            searchEditText.setCursorVisible(true);
            searchEditText.setOnClickListener(null);
            break;
        case MODE_CLICK:
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(searchEditText);
                    }
                }
            });
            
            searchEditText.setInputType(InputType.TYPE_NULL);
            searchEditText.setCursorVisible(false);
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(searchEditText);
                    }
                }
            });
            break;
        default:
            break;
        }
    }
    
    public EditText getSearchEditText() {
        return searchEditText;
    }
    
    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }
    
    /**
     * Overload taking the nested OnClickListener, which hides View.OnClickListener inside this
     * class. It only stores the listener and registers nothing on the view.
     */
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }
    
    public interface OnSearchListener {
        public void onSearch(EditText editText, String key);
    }
    
    public interface OnClickListener {
        public void onClick(EditText editText);
    }
    
    /**
     * Static with a weak reference, so queued messages do not keep the view reachable. Built with
     * the no-argument constructor, it handles messages on the Looper of the thread that
     * constructed the view.
     */
    private static class SearchHandler extends Handler {
        private WeakReference<SearchEditText> weakReference;
        
        private SearchHandler(SearchEditText se) {
            weakReference = new WeakReference<SearchEditText>(se);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Skipped once the view has been collected. After setting the text, the cursor is put
            // at the end of the shortened text.
            if (msg != null && msg.obj != null && weakReference.get() != null) {
                weakReference.get().searchEditText.setText(msg.obj.toString());
                weakReference.get().searchEditText.setSelection(msg.obj.toString().length());
            }
        }
    }
}
