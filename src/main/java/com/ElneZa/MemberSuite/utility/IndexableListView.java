/*
 * A ListView that puts an inflated search header (text box, search and clear icons, blank spacer,
 * no-result message) above its rows and can overlay an IndexScroller index bar. Only the
 * constructor that takes the two messages builds the header through AddSearchBar, and methods such
 * as ShowHideSearchBar, SetSearchText and SetNoItemMessage work on the views it finds. A search
 * starts from the search icon or a keyboard action, goes through PerformSeach, and reaches the
 * SearchListner as trimmed text with false. The clear icon sends empty text with true. The index
 * bar exists only while fast scroll is enabled, and drawing, touch, size and adapter changes are
 * forwarded to it.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ElneZa.MemberSuite.R;

public class IndexableListView extends ListView {

    /**
     * Stands in for the platform's fast-scroll state; only setFastScrollEnabled changes it, and
     * that method also creates or drops mScroller.
     */
    private boolean mIsFastScrollEnabled = false;
    /**
     * Non-null only while fast scroll is enabled, so every forwarding method checks it for null
     * first.
     */
    private IndexScroller mScroller = null;
    /**
     * Built on the first touch by PerformGastureClick.
     */
    private GestureDetector mGestureDetector = null;
    private EditText et_search;
    private View LLSearch, imgClose, imgSearch;
    private View LLHeaderBlank;
    private View HeaderView;
    /**
     * Toasted when a search is attempted on an empty box; AddSearchBar also hides the search bar
     * when this holds no value.
     */
    private String EnterSomething;
    private String SearchHint;
    /**
     * Set by PerformSeach and by SetSearchText with a value, cleared by the clear icon; while
     * true, emptying the box by typing leaves the clear icon showing.
     */
    private boolean isSearched = false;
    private SearchListner searchListner;
    private TextView txtMessage;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor builds the header, so with the other two constructors the header
     * fields stay null until SetSearchHint is called.
     */
    public IndexableListView(Context context, String EnterSomething, String SearchHint) {
        super(context);
        this.EnterSomething = EnterSomething;
        this.SearchHint = SearchHint;
        AddSearchBar();
    }

    public void SetSearchMessage(String message) {
        EnterSomething = message;
    }

    /**
     * Replaces the whole header: the old one is removed first when it exists and is visible, then
     * a new one is inflated and added.
     */
    public void SetSearchHint(String message) {
        SearchHint = message;
        if (HeaderView != null && HeaderView.getVisibility() == View.VISIBLE)
            removeHeaderView(HeaderView);
        AddSearchBar();
    }

    private void AddSearchBar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HeaderView = inflater.inflate(R.layout.search, null);
        LLSearch = HeaderView.findViewById(R.id.LLSearch);
        LLHeaderBlank = HeaderView.findViewById(R.id.LLHeaderBlank);
        et_search = (EditText) HeaderView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new DoneOnEditorActionListener());
        et_search.setHint(SearchHint);
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears when the text reaches exactly one character, for example
                // on typing the first letter, and is hidden on empty text only while no search is
                // active.
                if (editable.toString().length() == 1) {
                    imgClose.setVisibility(View.VISIBLE);
                } else if (editable.toString().length() == 0 && !isSearched) {
                    imgClose.setVisibility(View.GONE);
                }

            }
        });
        // Lets the EditText inside the header row take focus instead of the row.
        setItemsCanFocus(true);
        // LLSearch is already found at this point, which ShowHideSearchBar needs.
        if (!CommonFunctions.HasValue(EnterSomething))
            ShowHideSearchBar(false);
        imgClose = HeaderView.findViewById(R.id.imgClose);
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // isSearched is cleared before setText so that afterTextChanged, seeing length 0,
                // hides the clear icon; the listener then gets an empty string with true.
                isSearched = false;
                et_search.setText("");
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString(), true);
                }
            }
        });
        imgSearch = HeaderView.findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                PerformSeach();
            }
        });
        txtMessage=(TextView)HeaderView.findViewById(R.id.txtNoResult);
        addHeaderView(HeaderView, null, true);
        addOnLayoutChangeListener(layoutChangeListener);
        setOnScrollListener(scrollListener);

    }
    /**
     * While a no-result message is showing, every layout pass stretches the header to the list's
     * current height so the message fills the list area.
     */
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (txtMessage!=null && CommonFunctions.HasValue( txtMessage.getText().toString()) && txtMessage.getVisibility()==View.VISIBLE)
            {
                HeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeight()));
            }
        }
    };

    public void AddBlankHeader() {
        if (LLHeaderBlank != null)
            LLHeaderBlank.setVisibility(View.VISIBLE);
    }

    public void ShowHideSearchBar(boolean IsShow) {
        if (IsShow) {
            LLSearch.setVisibility(View.VISIBLE);
        } else {
            LLSearch.setVisibility(View.GONE);
        }
    }

    /**
     * A message with a value is shown, the adapter is cleared so only the header remains, and the
     * header is sized to the list height. If the list has height 0, the sizing is posted to run
     * after layout and is skipped if the message was hidden in the meantime. A message without a
     * value hides the text and sets the header back to wrap content. Any exception is printed and
     * swallowed.
     */
    public void SetNoItemMessage(String message) {
        try {
            if (CommonFunctions.HasValue(message)) {
                txtMessage.setText(message);
                txtMessage.setVisibility(View.VISIBLE);

                // Goes through the setAdapter override below, so the index bar also receives a
                // null adapter.
                setAdapter(null);
                if (getHeight() == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {

                            if (txtMessage.getVisibility() == View.VISIBLE) {
                                HeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeight()));

                            }

                        }
                    });
                } else
                    HeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeight()));
            } else {
                txtMessage.setVisibility(View.GONE);
                // Changes the existing params in place, so the new height applies on the next
                // layout.
                if (HeaderView.getLayoutParams() != null)
                    HeaderView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }catch (Exception _ex){
            _ex.printStackTrace();
        }
    }

    public void SetSearchText(String text) {
        isSearched = CommonFunctions.HasValue(text);
        if (imgClose != null)
            imgClose.setVisibility(isSearched ? View.VISIBLE : View.GONE);
        // setText fires afterTextChanged; one-character text shows the clear icon again, and empty
        // text hides it because isSearched is now false.
        et_search.setText(text);
    }

    /**
     * Handles the keyboard's Search, Done and Go actions by searching and consuming them; any
     * other action returns false and falls through to default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {

                PerformSeach();
                return true;
            }
            return false;
        }
    }

    /**
     * Marks a search as active even when the box is empty. The emptiness check uses the untrimmed
     * text, while the listener receives the trimmed text with false.
     */
    void PerformSeach() {
        isSearched = true;
        if (CommonFunctions.HasValue(et_search.getText().toString())) {
            HideKeyBord();

            if (searchListner != null) {
                searchListner.onSearch(et_search.getText().toString().trim(), false);
            }
        } else {
            Toast.makeText(getContext(), EnterSomething, Toast.LENGTH_SHORT).show();
        }
        HideKeyBord();

    }

    /**
     * Hides the keyboard as soon as the user starts dragging the list.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                if (et_search != null) {
                    HideKeyBord();
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Asks for the keyboard to be hidden with both flags, then moves focus from the box to the
     * clear icon. Exceptions, such as those from header views that were never built, are printed
     * and swallowed.
     */
    void HideKeyBord() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            et_search.clearFocus();
            imgClose.requestFocus();
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return mIsFastScrollEnabled;
    }

    /**
     * Enabling creates and shows a scroller only if none exists, and disabling hides and discards
     * it. The superclass method is never called, so the platform's own fast scroller is left
     * unchanged.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        mIsFastScrollEnabled = enabled;
        if (mIsFastScrollEnabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller(getContext(), this);
                mScroller.show();
            }

        } else {
            if (mScroller != null) {
                mScroller.hide();
                mScroller = null;
            }
        }
    }


    /**
     * The index bar is drawn after the list content so it sits on top, and show is called again on
     * every frame.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Overlay index bar
        if (mScroller != null) {
            mScroller.draw(canvas);
            mScroller.show();
        }
    }

    /**
     * The index bar gets the event first; when it consumes the event, the list neither scrolls nor
     * feeds the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Intercept ListView's touch event
        if (mScroller != null && mScroller.onTouchEvent(ev))
            return true;
        PerformGastureClick(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * The detector is used only so that a fling reshows the index bar; its result is ignored, and
     * the list still handles the event.
     */
    void PerformGastureClick(MotionEvent ev) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Show the index bar on fling
                    if (mScroller != null)
                        mScroller.show();
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        mGestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Handle ListView touch events.
        if (mScroller != null && mScroller.onTouchEvent(ev))
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Keeps the index bar's adapter in step with the list's adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        if (mScroller != null)
            mScroller.setAdapter(adapter);
    }

    public void changeCursor() {
        if (mScroller != null)
            mScroller.changeCursor();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sets scroller layout
        if (mScroller != null)
            mScroller.onSizeChanged(w, h, oldw, oldh);
    }

    public void setSearchListner(SearchListner listner) {
        this.searchListner = listner;
    }
}
