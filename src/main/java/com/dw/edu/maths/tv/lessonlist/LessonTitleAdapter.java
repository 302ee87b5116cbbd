/*
 * Binds LessonTitleItem entries into rows that each have a title, a selection indicator, a divider
 * and a text colour. Click and focus events go to an optional listener with the position from that
 * bind. The context for the colour lookups is captured in onCreateViewHolder, which RecyclerView
 * always calls before a holder is first bound. The focus listener is attached only if the listener
 * is set at bind time, and it fires on both gaining and losing focus.
 */
package com.dw.edu.maths.tv.lessonlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.core.utils.ViewUtils;
import com.dw.edu.maths.tv.R;

import java.util.List;

public class LessonTitleAdapter extends RecyclerView.Adapter<LessonTitleAdapter.ViewHolder> {
    private List<LessonTitleItem> titles;
    private int selectedIndex = -1;
    private int focusedIndex = -1;
    private Context context;

    public LessonTitleAdapter(List<LessonTitleItem> titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lesson_title_layout, parent, false);
        // Saved here because onBindViewHolder uses it to resolve the text colours.
        context = view.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        if (null == titles) return;
        // Positions outside the list skip all binding, including the listeners.
        if (position >= titles.size() || position < 0) return;
        LessonTitleItem item = titles.get(position);
        // A null item leaves the views as they were from the last bind, but the listeners below
        // are still set.
        if (null != item) {
            String title = item.getTitle();
            if (!TextUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            } else {
                // An empty title clears any text left on a recycled holder.
                holder.titleView.setText("");
            }

            if (item.isSelect()) {
                ViewUtils.setViewVisible(holder.indicatorView);
            } else {
                // The indicator is made invisible rather than gone, which keeps its space in the
                // row layout.
                ViewUtils.setViewInVisible(holder.indicatorView);
            }

            // The last row has no divider after it.
            if (position == titles.size() - 1) {
                ViewUtils.setViewInVisible(holder.dividerView);
            } else {
                ViewUtils.setViewVisible(holder.dividerView);
            }

            // Flagged items use main_color; all others are white.
            if (item.isColorText()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemStateChangedListener != null) {
                    mOnItemStateChangedListener.onItemClick(position);
                }
            }
        });

        if (mOnItemStateChangedListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // No hasFocus flag is passed, so the listener gets the same call on gain and
                    // on loss.
                    mOnItemStateChangedListener.onItemFocusChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == titles ? 0 : titles.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView indicatorView;
        ImageView dividerView;
        TextView titleView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_course_title);
            dividerView = view.findViewById(R.id.iv_divider);
            indicatorView = view.findViewById(R.id.iv_indicator);
        }
    }

    protected OnItemFocusChangedListener mOnItemStateChangedListener;

    public void setOnItemStateChangedListener(OnItemFocusChangedListener onItemStateChangedListener) {
        mOnItemStateChangedListener = onItemStateChangedListener;
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(int position);

        void onItemClick(int position);
    }
}
