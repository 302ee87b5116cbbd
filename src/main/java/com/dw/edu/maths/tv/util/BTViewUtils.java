/*
 * Static view helpers. Empty-state panels pick a prompt, icon and optional reload button from
 * net-error and tip flags. Prebuilt 200 ms slide and fade animations, text line-count capping
 * measured with StaticLayout, and null-tolerant setters round out the set. Every empty-state
 * method expects the container to hold tv_empty_prompt, and the clickable variants also look for
 * btn_empty_reload.
 */
package com.dw.edu.maths.tv.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.dw.core.utils.ScreenUtils;
import com.dw.core.utils.ViewUtils;
import com.dw.edu.maths.tv.R;

public class BTViewUtils extends ViewUtils {
  /**
   * Null counts as not visible, and INVISIBLE and GONE both return false.
   */
  public static boolean isViewVisible(View view) {
    return view != null && view.getVisibility() == View.VISIBLE;
  }

    /**
     * When visibility is false only the container is hidden; nothing inside it is reset.
     */
    public static void setClickableEmptyViewVisible(
            View viewContainer, Context context, boolean visibility,
            boolean isNetError, String tip, View.OnClickListener listener) {
    if (viewContainer == null || context == null) {
      return;
    }
    if (visibility) {
      TextView viewEmptyText = viewContainer.findViewById(R.id.tv_empty_prompt);

      // Without the prompt view the container is just shown, and the early return skips the reload
      // button, text and icon.
      if (viewEmptyText == null) {
        viewContainer.setVisibility(View.VISIBLE);
        return;
      }

      View emptyReload = viewContainer.findViewById(R.id.btn_empty_reload);
      if (emptyReload != null) {
        // The reload button shows only for a net error with a listener; a null listener or a
        // non-network empty state hides it.
        if (isNetError) {
          if (null == listener) {
            emptyReload.setVisibility(View.GONE);
          } else {
            emptyReload.setVisibility(View.VISIBLE);
            emptyReload.setOnClickListener(listener);
          }
        } else {
          emptyReload.setVisibility(View.GONE);
        }
      }

      String text = context.getString(R.string.empty_prompt_no_data);
      int drawableTop = R.drawable.ic_no_data;
      if (isNetError) {
        text = context.getString(R.string.str_net_not_avaliable);
        drawableTop = R.drawable.ic_empty_net_error;
      }
      // A custom tip replaces only the no-data text, and the network message always wins on a net
      // error. Example: isNetError true with tip "retry" still shows the network string.
      if (!TextUtils.isEmpty(tip) && !isNetError) {
        text = tip;
      }

      viewEmptyText.setText(text);
      // This setter takes resource ids and sizes each drawable to its intrinsic bounds; 0 leaves
      // the left, right and bottom sides empty.
      viewEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
      viewContainer.setVisibility(View.VISIBLE);
    } else {
      viewContainer.setVisibility(View.GONE);
    }
  }

    /**
     * @param drawableIdNetError ic_empty_net_error
     * @param drawableIdNormal   ic_no_data
     */
    public static void setClickableEmptyViewVisible(
            View viewContainer, Context context, boolean visibility,
            boolean isNetError, String tip, int drawableIdNetError, int drawableIdNormal, View.OnClickListener listener) {
        // Same flow as the overload above, plus icon ids chosen by the caller.
        if (viewContainer == null || context == null) {
            return;
        }
        if (visibility) {
            TextView viewEmptyText = viewContainer.findViewById(R.id.tv_empty_prompt);

            if (viewEmptyText == null) {
                viewContainer.setVisibility(View.VISIBLE);
                return;
            }

            View emptyReload = viewContainer.findViewById(R.id.btn_empty_reload);
            if (emptyReload != null) {
                if (isNetError) {
                    if (null == listener) {
                        emptyReload.setVisibility(View.GONE);
                    } else {
                        emptyReload.setVisibility(View.VISIBLE);
                        emptyReload.setOnClickListener(listener);
                    }
                } else {
                    emptyReload.setVisibility(View.GONE);
                }
            }

            String text = context.getString(R.string.empty_prompt_no_data);
            int drawableTop = R.drawable.ic_no_data;
            if (isNetError) {
                text = context.getString(R.string.str_net_not_avaliable);
                drawableTop = R.drawable.ic_empty_net_error;
                // Only positive ids override the defaults, so passing 0 for either keeps the
                // built-in icon for that case.
                if (drawableIdNetError > 0) {
                    drawableTop = drawableIdNetError;
                }
            } else {
                if (drawableIdNormal > 0) {
                    drawableTop = drawableIdNormal;
                }
            }
            if (!TextUtils.isEmpty(tip) && !isNetError) {
                text = tip;
            }

            viewEmptyText.setText(text);
            viewEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
            viewContainer.setVisibility(View.VISIBLE);
        } else {
            viewContainer.setVisibility(View.GONE);
        }
    }

  public static void setEmptyViewVisible(View viewEmptyContainer, Context context,
                                         boolean visibility, boolean isNetError) {
    if (null == context) {
      return;
    }
    // Builds the default text and then delegates. The five-argument form ignores tip on a net
    // error, and the no-data tip equals its own default, so the result matches passing an empty
    // tip.
    String tip = context.getString(R.string.empty_prompt_no_data);
    if (isNetError) {
      tip = context.getString(R.string.str_net_not_avaliable);
    }

    setEmptyViewVisible(viewEmptyContainer, context, visibility, isNetError, tip);
  }

  public static void setEmptyViewVisible(View viewEmptyContainer, Context context,
                                         boolean visibility, boolean isNetError, String tip) {
    // Same text and icon rules as setClickableEmptyViewVisible, but btn_empty_reload is never
    // touched, so a reload button keeps whatever state it had.
    if (viewEmptyContainer == null || context == null) {
      return;
    }
    if (visibility) {
      TextView viewEmptyText = viewEmptyContainer.findViewById(R.id.tv_empty_prompt);

      if (viewEmptyText == null) {
        viewEmptyContainer.setVisibility(View.VISIBLE);
        return;
      }

      String text = context.getString(R.string.empty_prompt_no_data);
      int drawableTop = R.drawable.ic_no_data;
      if (isNetError) {
        text = context.getString(R.string.str_net_not_avaliable);
        drawableTop = R.drawable.ic_empty_net_error;
      }
      if (!TextUtils.isEmpty(tip) && !isNetError) {
        text = tip;
      }

      viewEmptyText.setText(text);
      viewEmptyText.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
      viewEmptyContainer.setVisibility(View.VISIBLE);
    } else {
      viewEmptyContainer.setVisibility(View.GONE);
    }
  }

    public static void setEmptyViewVisibleWithoutIcon(View viewEmptyContainer,
                                                      Context context, boolean visibility, boolean isNetError, String tip) {
        if (viewEmptyContainer == null || context == null) {
            return;
        }
        if (visibility) {
            TextView viewEmptyText = viewEmptyContainer.findViewById(R.id.tv_empty_prompt);

            if (viewEmptyText == null) {
                viewEmptyContainer.setVisibility(View.VISIBLE);
                return;
            }

            String text = context.getString(R.string.empty_prompt_no_data);
            // Both icons are loaded, but the drawable is attached only on a net error and on the
            // left side, so a plain empty state shows text alone.
            Drawable drawableTop = context.getResources().getDrawable(R.drawable.ic_empty_normal);
            if (isNetError) {
                text = context.getString(R.string.str_net_not_avaliable);
                drawableTop = context.getResources().getDrawable(R.drawable.ic_empty_net_error);
            }
            if (drawableTop != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set here.
                // The minimum size equals the intrinsic size when that is positive, and 0
                // otherwise.
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(),
                        drawableTop.getMinimumHeight());
            }
            if (!TextUtils.isEmpty(tip) && !isNetError) {
                text = tip;
            }

            viewEmptyText.setText(text);
            viewEmptyText.setCompoundDrawables(isNetError ? drawableTop : null, null, null, null);
            viewEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            viewEmptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * @param drawableTop   图片有无网络都显示图片, 资源id
     */
    public static void setEmptyViewVisibleWithIcon(View viewEmptyContainer,
                                                   Context context, boolean visibility, boolean isNetError, int drawableTop, String tip) {
        // The given icon sits above the text in both states; only the text depends on isNetError
        // and tip.
        if (viewEmptyContainer == null || context == null) {
            return;
        }
        if (visibility) {
            TextView viewEmptyText = viewEmptyContainer.findViewById(R.id.tv_empty_prompt);

            if (viewEmptyText == null) {
                viewEmptyContainer.setVisibility(View.VISIBLE);
                return;
            }

            String text = context.getString(R.string.empty_prompt_no_data);
            if (isNetError) {
                text = context.getString(R.string.str_net_not_avaliable);
            }
            // drawableTop must be a valid drawable resource id; an unknown id makes Resources
            // throw before anything is set.
            Drawable drawableTopCurr = context.getResources().getDrawable(drawableTop);
            if (drawableTopCurr != null) {
                drawableTopCurr.setBounds(0, 0, drawableTopCurr.getMinimumWidth(),
                        drawableTopCurr.getMinimumHeight());
            }
            if (!TextUtils.isEmpty(tip) && !isNetError) {
                text = tip;
            }

            viewEmptyText.setText(text);
            viewEmptyText.setCompoundDrawables(null, drawableTopCurr, null, null);
            viewEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            viewEmptyContainer.setVisibility(View.GONE);
        }
    }

  public static void moveListViewToTop(ListView listView) {
    if (listView != null) {
      try {
        // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking before the
        // selection jumps to the first row; exceptions are only logged.
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
                .uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.setSelection(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static int measureTextViewHeight(TextView textView, int width) {
    // An AT_MOST width lets the text wrap within the given width, and an UNSPECIFIED height lets
    // it grow to its full wrapped height, which is returned. textView must not be null.
    textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return textView.getMeasuredHeight();
  }

  /**
   * Slides down by the view's own height (y offset 0 to 1.0 of self) while fading from 1.0 to 0.1
   * over 200 ms. AnimationSet(false) keeps each child's own interpolator. The view stays faintly
   * visible at the end unless the caller hides it.
   */
  public static AnimationSet alphaTransOutAnimSetBottom() {
    AnimationSet animationSetOut = new AnimationSet(false);

    TranslateAnimation translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation
            .RELATIVE_TO_SELF, 1f);
    translateAnimationOut.setDuration(200);
    animationSetOut.addAnimation(translateAnimationOut);

    AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.1f);
    alphaAnimationOut.setDuration(200);
    animationSetOut.addAnimation(alphaAnimationOut);
    return animationSetOut;
  }

  /**
   * Mirror of the out set: it starts one own height below and slides up while fading from 0.1 to
   * full opacity.
   */
  public static AnimationSet alphaTransInAnimSetBottom() {
    AnimationSet animationSetIn = new AnimationSet(false);

    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation
            .RELATIVE_TO_SELF, 0f);
    translateAnimation.setDuration(200);
    animationSetIn.addAnimation(translateAnimation);

    AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.1f, 1.0f);
    alphaAnimationIn.setDuration(200);
    animationSetIn.addAnimation(alphaAnimationIn);
    return animationSetIn;
  }

  /**
   * Same slide as alphaTransOutAnimSetBottom, without the fade.
   */
  public static AnimationSet transOutAnimSetBottom() {
    AnimationSet animationSetOut = new AnimationSet(false);

    TranslateAnimation translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation
            .RELATIVE_TO_SELF, 1f);
    translateAnimationOut.setDuration(200);
    animationSetOut.addAnimation(translateAnimationOut);

    return animationSetOut;
  }

  /**
   * Slide-up counterpart of transOutAnimSetBottom, also without fading.
   */
  public static AnimationSet transInAnimSetBottom() {
    AnimationSet animationSetIn = new AnimationSet(false);

    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation
            .RELATIVE_TO_SELF, 0f);
    translateAnimation.setDuration(200);
    animationSetIn.addAnimation(translateAnimation);

    return animationSetIn;
  }

  /**
   * Fades to 0.1, not 0; the no-argument overload fixes the duration at 200 ms.
   */
  public static AlphaAnimation alphaOut(long durationMill) {
    AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.1f);
    alphaAnimationOut.setDuration(durationMill);
    return alphaAnimationOut;
  }

  public static AlphaAnimation alphaOut() {
    AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.1f);
    alphaAnimationOut.setDuration(200);
    return alphaAnimationOut;
  }

  /**
   * Starts at 0.1 alpha and ends fully opaque, over 200 ms here or over the given duration in the
   * overload.
   */
  public static AlphaAnimation alphaIn() {
    AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.1f, 1.0f);
    alphaAnimationIn.setDuration(200);
    return alphaAnimationIn;
  }

  public static AlphaAnimation alphaIn(long durationMill) {
    AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.1f, 1.0f);
    alphaAnimationIn.setDuration(durationMill);
    return alphaAnimationIn;
  }

    /**
     * 添加TextView.setVisibility(GONE/VISIBLE)等操作后, 会有延迟, Layout在TextView.onMeasure()时
     * 获取到宽度可能时0
     */
    @UiThread
    public static void adjustTextViewLines(TextView textView) {
        if (textView == null) {
            return;
        }
        // An unmeasured view falls back to the screen width minus 12 dp on each side. Example: a
        // 1920 px screen at density 2 gives 1920 - 24*2 = 1872 px.
        int maxWidth = textView.getMeasuredWidth();
        if (maxWidth == 0) {
            maxWidth =
                    ScreenUtils.getScreenWidth(textView.getContext()) - ScreenUtils.dp2px(textView
                            .getContext(), 12) * 2;
        }
        StaticLayout sLayout =
                new StaticLayout(textView.getText(), textView.getPaint(), maxWidth,
                        Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        int lines = sLayout.getLineCount();
        // Text that wraps to 5 or more lines is capped at 3. Four or fewer lines set MAX_VALUE,
        // which lifts any limit left by an earlier call on the same view.
        if (lines >= 5) {
            textView.setMaxLines(3);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 添加TextView.setVisibility(GONE/VISIBLE)等操作后, 会有延迟, Layout在TextView.onMeasure()时
     * 获取到宽度可能时0
     *
     * @param autoLines 需要自动加省略号的触发
     */
    @UiThread
    public static void adjustTextViewLines(TextView textView, int autoLines, int maxLines) {
        if (textView == null) {
            return;
        }
        int maxWidth = textView.getMeasuredWidth();
        if (maxWidth == 0) {
            maxWidth =
                    ScreenUtils.getScreenWidth(textView.getContext()) - ScreenUtils.dp2px(textView
                            .getContext(), 12) * 2;
        }
        StaticLayout sLayout =
                new StaticLayout(textView.getText(), textView.getPaint(), maxWidth,
                        Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        int lines = sLayout.getLineCount();
        // Same rule with thresholds from the caller. Example: autoLines 4 and maxLines 2 cut a
        // 6-line text to 2 lines, while a 3-line text stays uncapped.
        if (lines >= autoLines) {
            textView.setMaxLines(maxLines);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 添加TextView.setVisibility(GONE/VISIBLE)等操作后, 会有延迟, Layout在TextView.onMeasure()时
     * 获取到宽度可能时0
     *
     * @param autoLines 需要自动加省略号的触发
     */
    @UiThread
    public static void adjustTextViewLines(TextView textView, int maxWidth, int autoLines, int
            maxLines) {
        if (textView == null) {
            return;
        }
        // Uses the given width as is, with no fallback for an unmeasured view.
        StaticLayout sLayout =
                new StaticLayout(textView.getText(), textView.getPaint(), maxWidth,
                        Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        int lines = sLayout.getLineCount();
        if (lines >= autoLines) {
            textView.setMaxLines(maxLines);
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * Null-tolerant wrappers: a null view makes these setters do nothing.
     */
    public static void setViewEnable(View view, boolean enable) {
        if (view == null) {
            return;
        }
        view.setEnabled(enable);
    }

    public static void setTextView(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    public static void setViewClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    /**
     * Shows the view when display is true and sets it GONE otherwise, through the inherited
     * helpers.
     */
    public static void displayLoading(View view, boolean display) {

        if (display) {
            setViewVisible(view);
        } else {
            setViewGone(view);
        }
    }

}
