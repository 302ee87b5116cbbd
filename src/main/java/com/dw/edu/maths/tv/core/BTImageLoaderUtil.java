/*
 * Image load request set up through ImageBuilder. The builder collects the source string, display
 * size, square flag and target, and build copies them into a new instance. loadImage turns these
 * values into a FileItem and passes it to BTImageLoader, picking the overload from the caller's
 * type. One built instance can be used for several loads, because loadImage only reads its fields.
 */
package com.dw.edu.maths.tv.core;

import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.core.imageloader.request.target.ITarget;

public class BTImageLoaderUtil {

    private String data;

    private int displayWidth;

    private int displayHeight;

    private boolean square;

    private ITarget target;

    private BTImageLoaderUtil(ImageBuilder builder) {
        this.data = builder.data;
        this.displayWidth = builder.displayWidth;
        this.displayHeight = builder.displayHeight;
        this.square = builder.square;
        this.target = builder.target;
    }

    public void loadImage(Object object) {
        FileItem fileItem = null;
        // With null or empty data the FileItem stays null and is still passed on, so the loader
        // receives a null item for the target.
        if (!TextUtils.isEmpty(data)) {
            fileItem = new FileItem(0, 0);
            // Any string containing "http" is treated as a URL, so an https address goes to url;
            // everything else is stored as gsonData.
            if (data.contains("http")) {
                fileItem.url = data;
            } else {
                fileItem.gsonData = data;
            }
            fileItem.isSquare = square;
            fileItem.displayWidth = displayWidth;
            fileItem.displayHeight = displayHeight;
        }
        dispatchLoad(object, fileItem);
    }

    private void dispatchLoad(Object context, FileItem fileItem) {
        // Checks the framework android.app.Fragment first, then any Context such as an Activity.
        // Any other object, including an androidx Fragment, matches neither branch, and nothing is
        // loaded.
        if (context instanceof Fragment) {
            BTImageLoader.loadImage((Fragment) context, fileItem, target);
        } else if (context instanceof Context) {
            BTImageLoader.loadImage((Context) context, fileItem, target);
        }
    }

    /**
     * Fields left unset keep Java defaults: null data and target, zero width and height, and
     * square set to false.
     */
    public static class ImageBuilder {

        private String data;

        private int displayWidth;

        private int displayHeight;

        private boolean square;

        private ITarget target;

        public ImageBuilder setData(String data) {
            this.data = data;
            return this;
        }

        public ImageBuilder setDisplayWidth(int displayWidth) {
            this.displayWidth = displayWidth;
            return this;

        }

        public ImageBuilder setDisplayHeight(int displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public ImageBuilder setSquare(boolean square) {
            this.square = square;
            return this;
        }

        public ImageBuilder setTarget(ITarget target) {
            this.target = target;
            return this;
        }

        public BTImageLoaderUtil build() {
            return new BTImageLoaderUtil(this);
        }
    }


}
