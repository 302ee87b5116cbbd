/*
 * Puts the outcome of a request on its ImageView. RequestManager reads view to track the newest
 * request for each view.
 */
package com.dw.core.imageloader.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** into(ImageView): a bitmap or drawable result, the placeholder and the error go on the view. */
class ViewTarget implements com.dw.core.imageloader.request.target.ITarget<Object> {
    final ImageView view;

    ViewTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public void loadResult(Object result, int requestTag) {
        // A result of any other type leaves the view unchanged.
        if (result instanceof Bitmap) {
            view.setImageBitmap((Bitmap) result);
        } else if (result instanceof Drawable) {
            view.setImageDrawable((Drawable) result);
        }
    }

    @Override
    public void loadPlaceholder(Drawable placeholder, int requestTag) {
        // A null placeholder keeps whatever image the view already shows.
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
    }

    @Override
    public void loadError(Drawable error, int requestTag) {
        // A null error drawable likewise leaves the current image in place.
        if (error != null) {
            view.setImageDrawable(error);
        }
    }
}
