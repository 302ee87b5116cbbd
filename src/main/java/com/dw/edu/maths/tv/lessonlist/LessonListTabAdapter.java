/*
 * Shows a list of tab labels. When a tab's text view gains focus, its position, captured at bind
 * time, goes to an optional listener; losing focus is not reported.
 */
package com.dw.edu.maths.tv.lessonlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.edu.maths.tv.R;

import java.util.List;

public class LessonListTabAdapter extends RecyclerView.Adapter<LessonListTabAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; a null list gives zero items.
     */
    private List<String> tabs;

    public LessonListTabAdapter(List<String> tabs) {
        this.tabs = tabs;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lesson_list_tab, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tabText.setText(tabs.get(position));
        // The listener is on the text view, not on itemView, so focus has to land on tab_tv for a
        // report.
        holder.tabText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is ignored; focus is reported only when it is gained.
                if (hasFocus && mOnItemFocusChangedListener != null) {
                    mOnItemFocusChangedListener.onItemFocusChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == tabs ? 0 : tabs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tabText;

        public ViewHolder(View view) {
            super(view);
            tabText = view.findViewById(R.id.tab_tv);
        }
    }

    protected OnItemFocusChangedListener mOnItemFocusChangedListener;

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener onItemFocusChangedListener) {
        mOnItemFocusChangedListener = onItemFocusChangedListener;
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(int position);
    }
}
