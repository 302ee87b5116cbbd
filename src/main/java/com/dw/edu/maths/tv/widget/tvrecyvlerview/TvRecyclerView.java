package com.dw.edu.maths.tv.widget.tvrecyvlerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView for D-pad use: a listener sees every key event that reaches the list before the
 * list handles it, and can consume it to keep focus where it is; setItemSelected moves focus to an
 * item by position.
 */
public class TvRecyclerView extends RecyclerView {

    private onDispatchKeyEventListener mOnDispatchKeyEventListener;

    public TvRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDispatchKeyEventListener(onDispatchKeyEventListener listener) {
        mOnDispatchKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnDispatchKeyEventListener != null && mOnDispatchKeyEventListener.onDispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Brings the item at the position into view and, when requestFocus is true, gives it focus
     * (the item view, or the first focusable view inside it). A position outside the adapter does
     * nothing. An item that is not laid out yet is handled after the next layout.
     */
    public void setItemSelected(final int position, final boolean requestFocus) {
        // A list with no adapter or layout manager counts as invalid too.
        if (!isValidPosition(position)) {
            return;
        }
        View itemView = getLayoutManager().findViewByPosition(position);
        // With pending adapter changes or a layout on the way, the view found may be stale or
        // rebound, so the code waits for the layout.
        if (itemView != null && !hasPendingAdapterUpdates() && !isLayoutRequested()) {
            if (requestFocus) {
                itemView.requestFocus();
            }
            return;
        }
        // scrollToPosition requests a layout, after which the item view exists.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so it runs once and not on every later layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The adapter may have shrunk or changed between the call and the layout.
                if (!isValidPosition(position)) {
                    return;
                }
                View view = getLayoutManager().findViewByPosition(position);
                // If the item is still not laid out, focus stays where it was.
                if (view != null && requestFocus) {
                    view.requestFocus();
                }
            }
        });
        // The listener is added before the scroll, so the layout the scroll triggers is not
        // missed.
        scrollToPosition(position);
    }

    private boolean isValidPosition(int position) {
        Adapter adapter = getAdapter();
        return getLayoutManager() != null && adapter != null
                && position >= 0 && position < adapter.getItemCount();
    }

    /**
     * Sees each key event that reaches the list, before the list.
     */
    public interface onDispatchKeyEventListener {
        /**
         * @return true to consume the event, so the list neither handles nor moves focus for it
         */
        boolean onDispatchKeyEvent(KeyEvent event);
    }
}
