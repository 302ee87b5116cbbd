/*
 * Binds each CourseStudyItemTV from a list that the caller owns into a grid cell. A cell shows a
 * title, a subtitle, a duration as minutes and seconds, a cover image loaded asynchronously
 * through ImageLoaderUtil, and a lock badge. Clicks and focus changes go to an optional
 * OnItemStateChangedListener with the adapter position captured when the cell was bound. Set the
 * listener before the first bind: the focus listener is attached only if it is non-null at bind
 * time.
 */
package com.dw.edu.maths.tv.lessonlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.btime.module.qbb_fun.imageloader.ImageLoaderUtil;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.edu.maths.dto.course.tv.CourseStudyItemTV;
import com.dw.edu.maths.tv.R;

import java.util.List;

public class LessonListDataAdapter extends RecyclerView.Adapter<LessonListDataAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so the owner changes this list and then calls a notify
     * method; getItemCount treats null as empty.
     */
    private List<CourseStudyItemTV> items;
    /**
     * Used during binding for the duration string, the cover dimensions and the placeholder
     * drawable.
     */
    private Context context;

    public LessonListDataAdapter(Context context, List<CourseStudyItemTV> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lesson_list_content, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        CourseStudyItemTV item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubhead());

        // A null duration counts as 0, which shows 0 minutes 0 seconds.
        long duration = item.getDuration() == null ? 0 : item.getDuration();
        // Rounded up to whole seconds first. For example, 125300 ms gives 2 minutes 6 seconds, and
        // 119500 ms gives 2 minutes 0 seconds.
        long seconds = (duration + 999) / 1000;
        // Minutes are not capped at 60, so 3725000 ms shows 62 minutes 5 seconds.
        int minute = (int) (seconds / 60);
        int second = (int) (seconds % 60);
        holder.durationView.setText(context.getString(R.string.lesson_duration_format, minute, second));

        String cover = item.getCover();
        FileItem fileItem = new FileItem(0, 0);
        // An empty or null cover leaves both url and gsonData unset, so the loader should fall
        // back to the placeholder or error callback.
        if (!TextUtils.isEmpty(cover)) {
            // Any value starting with "http", including "https", is treated as a direct URL;
            // anything else goes to gsonData for the loader to interpret.
            if (cover.startsWith("http")) {
                fileItem.url = cover;
            } else {
                fileItem.gsonData = cover;
            }
        }
        // The display size comes from dimens so the loader can size the bitmap to the cell.
        fileItem.displayWidth = context.getResources().getDimensionPixelSize(R.dimen.lesson_list_cover_width);
        fileItem.displayHeight = context.getResources().getDimensionPixelSize(R.dimen.lesson_list_cover_height);
        fileItem.fitType = 2;
        // The cover view is tagged with this bind's item, so a load that finishes after the holder
        // was bound again does not land on the new row.
        holder.coverView.setTag(fileItem);
        ITarget iTarget = new ITarget() {
            @Override
            public void loadResult(Object result, int from) {
                showCover((Bitmap) result, from);
            }

            @Override
            public void loadPlaceholder(Drawable placeHolderDrawable, int from) {
                // The placeholder and error callbacks set the empty-lesson drawable without
                // checking the tag.
                holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_lesson_empty));
            }

            @Override
            public void loadError(Drawable placeHolderDrawable, int from) {
                holder.coverView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_lesson_empty));
            }

            public void showCover(Bitmap bitmap, int from) {
                // A null bitmap is ignored, which leaves whatever placeholder is already shown.
                if (null != bitmap && holder.coverView.getTag() == fileItem) {
                    holder.coverView.setImageBitmap(bitmap);
                }
            }
        };
        ImageLoaderUtil.loadImage(context, fileItem, iTarget);

        // A null lock value counts as unlocked and hides the badge.
        Boolean isLock = item.getLock();
        if (null != isLock) {
            holder.lockView.setVisibility(item.getLock() ? View.VISIBLE : View.GONE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }

        // The position is fixed when the cell is bound, so the listener receives the position from
        // that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemStateChangedListener != null) {
                    mOnItemStateChangedListener.onItemClick(position);
                }
            }
        });
        // The focus callback fires on both gaining and losing focus, and it carries no hasFocus
        // flag.
        if (mOnItemStateChangedListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mOnItemStateChangedListener.onItemFocusChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView durationView;
        ImageView coverView;
        ImageView lockView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.subtitle);
            // The cover is the view with id bg.
            coverView = view.findViewById(R.id.bg);
            lockView = view.findViewById(R.id.lock);
            durationView = view.findViewById(R.id.tv_lesson_duration);
        }
    }

    protected OnItemStateChangedListener mOnItemStateChangedListener;

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        mOnItemStateChangedListener = onItemStateChangedListener;
    }

    public interface OnItemStateChangedListener {
        void onItemFocusChanged(int position);
        void onItemClick(int position);
    }
}
