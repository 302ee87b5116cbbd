package com.dw.core.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The loader's memory: decoded bitmaps by request key (an LRU of an eighth of the heap, freed by
 * the trim calls), and, when init allows reuse, a few spare bitmaps that decodes draw into
 * (BitmapFactory.Options.inBitmap). Only bitmaps the loader itself let go of become spares, never
 * ones it handed to a target.
 */
public class ImageCacheMgr {
    private static final int MAX_SPARES = 4;
    private static final ImageCacheMgr INSTANCE = new ImageCacheMgr();

    private final LruCache<String, Bitmap> memory;
    private final List<Bitmap> spares = new ArrayList<>();
    private volatile boolean reuseBitmap;
    private volatile int screenWidth;

    private ImageCacheMgr() {
        // Capacity in bytes: a heap of 256 MB gives 32 MB, capped to Integer.MAX_VALUE.
        memory = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // sizeOf must be in the same unit as the capacity, bytes here; at least 1 so no
                // entry is free.
                return Math.max(1, value.getAllocationByteCount());
            }
        };
    }

    public static ImageCacheMgr getInstance() {
        return INSTANCE;
    }

    /**
     * reuseBitmap: decodes may draw into spare bitmaps. screenWidth: an image loaded without a fit
     * is decoded no wider than this (0 = no cap).
     */
    public void init(boolean reuseBitmap, int screenWidth) {
        this.reuseBitmap = reuseBitmap;
        this.screenWidth = screenWidth;
        // Turning reuse off recycles the spares kept so far.
        if (!reuseBitmap) {
            clearSpares();
        }
    }

    public boolean isReuseBitmap() {
        return reuseBitmap;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /** Drops the least recently used half of the memory cache, and the spares. */
    public void releaseHalfCache() {
        // size() is in bytes, so this keeps the most recent entries up to half the bytes now held.
        memory.trimToSize(memory.size() / 2);
        clearSpares();
    }

    /** Empties the memory cache and the spares. */
    public void clearCache() {
        memory.evictAll();
        clearSpares();
    }

    public Bitmap get(String key) {
        Bitmap b = key == null ? null : memory.get(key);
        // A bitmap recycled by whoever holds it is dropped instead of being served.
        if (b != null && b.isRecycled()) {
            memory.remove(key);
            return null;
        }
        return b;
    }

    public void put(String key, Bitmap bitmap) {
        // Recycled bitmaps are never cached.
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            memory.put(key, bitmap);
        }
    }

    /** A spare that holds width x height of config, or null. */
    public synchronized Bitmap takeSpare(int width, int height, Bitmap.Config config) {
        // 2 bytes per pixel for RGB_565, else 4; for example 100x100 ARGB_8888 needs 40000 bytes.
        long need = (long) width * height * (config == Bitmap.Config.RGB_565 ? 2 : 4);
        for (Iterator<Bitmap> it = spares.iterator(); it.hasNext(); ) {
            Bitmap b = it.next();
            // Recycled spares are pruned as they are met.
            if (b.isRecycled()) {
                it.remove();
            } else if (b.getConfig() == config && b.getAllocationByteCount() >= need) {
                it.remove();
                return b;
            }
        }
        return null;
    }

    /** A bitmap nobody holds any more: kept as a spare when reuse is on, else recycled. */
    public synchronized void giveBack(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // inBitmap needs a mutable bitmap; at most MAX_SPARES are kept and the rest are recycled.
        if (reuseBitmap && bitmap.isMutable() && spares.size() < MAX_SPARES) {
            spares.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    public synchronized int spareCount() {
        return spares.size();
    }

    /**
     * Recycles every spare, whether or not reuse is on.
     */
    private synchronized void clearSpares() {
        for (Bitmap b : spares) {
            b.recycle();
        }
        spares.clear();
    }
}
