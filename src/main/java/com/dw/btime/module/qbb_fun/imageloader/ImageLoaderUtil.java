/*
 * Turns either plain URLs or FileItem records into image-loader requests for bitmaps, GIFs and
 * local video thumbnails, and delivers them to an ImageView or an ITarget callback; it can also
 * read back a bitmap already held in the loader's memory cache. Most overloads only find an
 * Activity from a Context, take a Fragment, or fall back to a View to obtain a RequestManager,
 * then forward to a small set of full methods. The FileItem-based methods share one resolution
 * step: JSON text found in url is moved to gsonData, fileData is parsed once and kept on the item,
 * and for remote data IImageUrl returns a sized URL plus local file paths. Those paths become
 * CustomOriginalCacheInterceptor instances on the request, and the chosen values, a fresh request
 * tag and usually loadState are written back into the caller's FileItem. State shared across calls
 * is limited to the static imageUrl helper, the static placeholder drawable and the FileItem
 * objects, which are changed in place.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dw.btime.engine.LocalFileData;
import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.btime.module.qbb_fun.utils.BTBitmapUtils;
import com.dw.btime.module.qbb_fun.utils.FileDataUtils;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.MultiRequest;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;
import com.dw.core.utils.FileUtils;
import com.dw.edu.maths.dto.file.FileData;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Has only static members and no instance state, so the values every call shares are the two
 * static fields below and the FileItem objects passed in, which many methods rewrite.
 */
public class ImageLoaderUtil {

    /**
     * One drawable instance handed to most requests built here, as the placeholder, as the error
     * image, and set directly on ImageViews; because the same object is shared by many views at
     * once, changing its bounds, alpha or color affects all of them.
     */
    protected static ColorDrawable default_placeholder_error = new ColorDrawable(0xFFE0E0E0);
    /**
     * Resolved once when the class loads. Every loader method that checks it returns without doing
     * anything if it is null, so a null singleton turns most loading into a silent no-op; the
     * FileData branches call getFitInImageUrl or getFitinImageUrl on it.
     */
    private static IImageUrl imageUrl = ImageUrlImpl.getInstance();

    /**
     * Works out a FileItem's request URL and local file paths without starting any request, and
     * stores them in url, cachedFile and existedFile. There is no null check, so fileItem must not
     * be null. The steps match the resolution block repeated in the loaders below, except that the
     * "smaller" result type is not handled here.
     */
    public static void dealWithFileItem(FileItem fileItem) {
        String url = null;
        String cache = null;
        String cache2 = null;
        // A url whose trimmed text begins with "{" is taken as serialized file data rather than an
        // address: it moves to gsonData and url is cleared, so the else branch parses it. For
        // example url " {...}" ends with gsonData " {...}" and url null.
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        // A non-empty plain url wins outright; cache and cache2 stay null here, so the write-back
        // below clears any earlier cachedFile and existedFile.
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            // fileData is built at most once per item: an existing fileData is reused whatever
            // local says, and the local flag only chooses which parser runs the first time.
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            // The branch taken depends on the runtime type of the parsed object, not on the local
            // flag; an object of neither type leaves url and cache null.
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    // The returned array is read by position: [0] the request URL, [1] a local
                    // cache path, [2] a type string, and only when the type is "larger", [4] a
                    // second file path and [5] a number. The last argument here is the item's
                    // isSquare flag.
                    String[] fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, fileItem.isSquare);
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            // Integer.parseInt throws NumberFormatException when [5] is missing
                            // text or not a number, and that exception leaves this method before
                            // the write-back, so the item keeps its old url, cachedFile and
                            // existedFile.
                            cache2 = fitInUrl[4];
                            int size = Integer.parseInt(fitInUrl[5]);
                        }
                    }
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    // For a local file the existing path is both what to load and its own cache
                    // path. local is forced to true, so later passes use the local parser and the
                    // video branches of the loaders can apply to this item.
                    url = fileData.getExistFilePath();
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                // When no fileData could be produced, the raw gsonData string itself is used as
                // both the address and the cache path.
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }
        // Runs on every path that reaches here, so a value not set above is written as null; a
        // "larger" result, for instance, is the only case that gives existedFile a value.
        fileItem.url = url;
        fileItem.cachedFile = cache;
        fileItem.existedFile = cache2;
    }

    /**
     * Looks for an Activity in the context itself, then in the base context of one ContextWrapper
     * level; deeper wrappers or a non-Activity context leave mActivity null, and that null goes to
     * SimpleImageLoader.with unchanged. The single cache path becomes the thumbnail path of the
     * full loader, with no original path and size 0.
     */
    public static void loadImage(Context context, String url, String originalCacheFile, int fitType, int width, int height,
                                 ITarget simpleImageLoaderTarget, int requestTag) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        RequestManager requestManager = SimpleImageLoader.with(mActivity);
        loadImage(requestManager, url, null, originalCacheFile, fitType, width, height, 0, simpleImageLoaderTarget, requestTag);
    }

    /**
     * As the Context overload, without the lookup: the one cache argument is moved into the full
     * loader's thumbnail slot, the original slot gets null and size gets 0.
     */
    public static void loadImage(Activity mActivity, String url, String originalCacheFile, int fitType, int width, int height,
                                 ITarget simpleImageLoaderTarget, int requestTag) {
        RequestManager requestManager = SimpleImageLoader.with(mActivity);
        loadImage(requestManager, url, null, originalCacheFile, fitType, width, height, 0, simpleImageLoaderTarget, requestTag);
    }

    /**
     * Same Activity lookup as the shorter Context overload, but all three path and size arguments
     * pass through unchanged.
     */
    public static void loadImage(Context context, String url, String originalCacheFile, String thumbnailCacheFile,
                                 int fitType, int width, int height, int size, ITarget simpleImageLoaderTarget, int requestTag) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        RequestManager requestManager = SimpleImageLoader.with(mActivity);
        loadImage(requestManager, url, originalCacheFile, thumbnailCacheFile, fitType, width, height, size,
                simpleImageLoaderTarget, requestTag);
    }

    /**
     * Passes the two cache paths and the size through to the RequestManager loader in the same
     * positions.
     */
    public static void loadImage(Activity mActivity, String url, String originalCacheFile, String thumbnailCacheFile,
                                 int fitType, int width, int height, int size, ITarget simpleImageLoaderTarget, int requestTag) {
        RequestManager requestManager = SimpleImageLoader.with(mActivity);
        loadImage(requestManager, url, originalCacheFile, thumbnailCacheFile, fitType, width, height, size,
                simpleImageLoaderTarget, requestTag);

    }

    /**
     * Binds the request through SimpleImageLoader.with(fragment); as in the other short overloads,
     * the single cache path fills the thumbnail slot and size is 0.
     */
    public static void loadImage(Fragment fragment, String url, String originalCacheFile, int fitType, int width, int height,
                                 ITarget simpleImageLoaderTarget, int requestTag) {
        RequestManager requestManager = SimpleImageLoader.with(fragment);
        loadImage(requestManager, url, null, originalCacheFile, fitType, width, height, 0, simpleImageLoaderTarget, requestTag);
    }

    /**
     * Fragment form of the full loader; every argument is passed through unchanged.
     */
    public static void loadImage(Fragment fragment, String url, String originalCacheFile, String thumbnailCacheFile,
                                 int fitType, int width, int height, int size, ITarget simpleImageLoaderTarget, int requestTag) {
        RequestManager requestManager = SimpleImageLoader.with(fragment);
        loadImage(requestManager, url, originalCacheFile, thumbnailCacheFile, fitType, width, height, size,
                simpleImageLoaderTarget, requestTag);

    }

    /**
     * For callers that already hold a RequestManager; maps the single cache path to the thumbnail
     * slot, with a null original path and size 0.
     */
    public static void loadImage(RequestManager requestManager, String url, String originalCacheFile, int fitType, int width, int height,
                                 ITarget simpleImageLoaderTarget, int requestTag) {
        loadImage(requestManager, url, null, originalCacheFile, fitType, width, height, 0, simpleImageLoaderTarget, requestTag);
    }

    /**
     * Main URL loader for an ITarget. A null url becomes "" before any check. GIF URLs go to a
     * GifRequest that uses only the thumbnail path; all others go to a BitmapRequest with the tag,
     * size, up to two cache interceptors, the shared placeholder and an optional fit.
     */
    public static void loadImage(RequestManager requestManager, String url, String originalCacheFile,
                                 String thumbnailCacheFile, int fitType, int width, int height, int size, ITarget simpleImageLoaderTarget, int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        if (url == null) {
            url = "";
        }

        // Besides ignoring fit, this branch also leaves out requestTag, size and
        // originalCacheFile; only thumbnailCacheFile reaches the GIF request.
        if (FileDataUtils.isGIF(url)) {
            //gif fit type不做处理，采用原图
            GifRequest request = new GifRequest(requestManager, url);
            CustomOriginalCacheInterceptor thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(thumbnailCacheFile);
            request.addCacheInterceptor(thumbnailCacheInterceptor);
            request.into(simpleImageLoaderTarget);
        } else {
            // The request tag and size are set first, before any interceptor or fit is attached.
            BitmapRequest bitmapRequest = requestManager.load(url);
            bitmapRequest.setRequestTag(requestTag);
            bitmapRequest.setSize(size);
            // An original-path interceptor exists only for a non-null originalCacheFile; otherwise
            // null is what goes into addCacheInterceptor below.
            CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
            if (originalCacheFile != null) {
                existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(originalCacheFile);
            }
            CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
            if (!FileDataUtils.isGIF(url)) {
                thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(thumbnailCacheFile);
            }
            // Interceptors are added in this order, original path first and thumbnail path second,
            // and the shared drawable is set as placeholder in the same chain.
            bitmapRequest.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor).placeholder(default_placeholder_error);
            // Fit applies only when both sizes are positive: fitType 1 calls fitIn, 2 calls
            // fitOut, and any other value loads with no fit. For example fitType 2 with 300 by 0
            // applies no fit.
            if (width > 0 && height > 0) {
                if (fitType == 1) {
                    bitmapRequest.fitIn(width, height);
                } else if (fitType == 2) {
                    bitmapRequest.fitOut(width, height);
                }
            }
            bitmapRequest.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Same shape as the main URL loader, but both interceptors return null from
     * getResultCacheFilePath, no placeholder and no size are set, and the memory cache is skipped.
     * The GIF branch is identical to the main loader's.
     */
    public static void loadImageWithLevelFile(RequestManager requestManager, String url, String originalCacheFile,
                                              String thumbnailCacheFile, int fitType, int width, int height, ITarget simpleImageLoaderTarget, int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        if (url == null) {
            url = "";
        }

        if (FileDataUtils.isGIF(url)) {
            //gif fit type不做处理，采用原图
            GifRequest request = new GifRequest(requestManager, url);
            CustomOriginalCacheInterceptor thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(thumbnailCacheFile);
            request.addCacheInterceptor(thumbnailCacheInterceptor);
            request.into(simpleImageLoaderTarget);
        } else {
            BitmapRequest bitmapRequest = requestManager.load(url);
            bitmapRequest.setRequestTag(requestTag);
            CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
            if (originalCacheFile != null) {
                // This anonymous subclass differs from the plain interceptor only in
                // getResultCacheFilePath, which reports no path.
                existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(originalCacheFile) {
                    @Nullable
                    @Override
                    public String getResultCacheFilePath(Request request) {
                        return null;
                    }
                };
            }
            CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
            if (!FileDataUtils.isGIF(url)) {
                thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(thumbnailCacheFile) {
                    @Nullable
                    @Override
                    public String getResultCacheFilePath(Request request) {
                        return null;
                    }
                };
            }
            bitmapRequest.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor);
            // Requests the memory cache be skipped before fit and into, so this load is not
            // answered from memory.
            bitmapRequest.skipMemoryCache();
            if (width > 0 && height > 0) {
                if (fitType == 1) {
                    bitmapRequest.fitIn(width, height);
                } else if (fitType == 2) {
                    bitmapRequest.fitOut(width, height);
                }
            }
            bitmapRequest.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Loader that takes the caller's placeholder drawable. In the GIF branch originalCacheFile is
     * the GIF cache path and requestTag is kept; in the bitmap branch one interceptor is built
     * from originalCacheFile even when it is null.
     */
    public static void loadImage(RequestManager requestManager, String url, String originalCacheFile,
                                 Drawable placeHolderDrawable, int fitType, int width, int height, ITarget<Bitmap> simpleImageLoaderTarget, int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        if (url == null) {
            url = "";
        }
        if (FileDataUtils.isGIF(url)) {
            //gif fit type不做处理，采用原图
            GifRequest request = new GifRequest(requestManager, url);
            CustomOriginalCacheInterceptor thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(originalCacheFile);
            request.addCacheInterceptor(thumbnailCacheInterceptor);
            request.setRequestTag(requestTag);
            request.into(simpleImageLoaderTarget);
        } else {
            BitmapRequest bitmapRequest = requestManager.load(url);
            // The caller's drawable is set as both placeholder and error image; the chain below
            // also calls placeholder(default_placeholder_error) afterwards on the same request,
            // and BitmapRequest decides which of the two it keeps.
            bitmapRequest.setPlaceholderDrawable(placeHolderDrawable);
            bitmapRequest.setErrorDrawable(placeHolderDrawable);
            bitmapRequest.skipMemoryCache();
            bitmapRequest.setRequestTag(requestTag);
            bitmapRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(originalCacheFile) {
                @Nullable
                @Override
                public String getResultCacheFilePath(Request request) {
                    return null;
                }
            }).placeholder(default_placeholder_error);

            if (width > 0 && height > 0) {
                if (fitType == 1) {
                    bitmapRequest.fitIn(width, height);
                } else if (fitType == 2) {
                    bitmapRequest.fitOut(width, height);
                }
            }
            bitmapRequest.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Bitmap-only loader with no GIF check and no replacement of a null url. Retry is turned off,
     * independence is set, one interceptor is always built from originalCacheFile, and fit follows
     * the same positive-size rule as the other URL loaders.
     */
    public static void downloadImage(RequestManager requestManager, String url, String originalCacheFile, int fitType,
                                     int width, int height, ITarget<Bitmap> simpleImageLoaderTarget) {
        if (requestManager == null || imageUrl == null) {
            return;
        }

        BitmapRequest bitmapRequest = requestManager.load(url);
        bitmapRequest.setAllowRetry(false);
        bitmapRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(originalCacheFile));
        bitmapRequest.setIndependence(true);
        if (width > 0 && height > 0) {
            if (fitType == 1) {
                bitmapRequest.fitIn(width, height);
            } else if (fitType == 2) {
                bitmapRequest.fitOut(width, height);
            }
        }
        bitmapRequest.into(simpleImageLoaderTarget);
    }

    /**
     * Finds an Activity the same way as the other Context overloads and forwards to the ImageView
     * loader, with the single cache path in the thumbnail slot.
     */
    public static void loadImage(Context context, String url, String originalCacheFile, int fitType, int width, int height,
                                 ImageView imageView) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(SimpleImageLoader.with(mActivity), url, null, originalCacheFile, fitType, width, height, imageView);
    }

    /**
     * Activity form: the single cache path goes to the thumbnail slot and the original slot gets
     * null.
     */
    public static void loadImage(Activity activity, String url, String originalCacheFile, int fitType, int width, int height,
                                 ImageView imageView) {
        loadImage(SimpleImageLoader.with(activity), url, null, originalCacheFile, fitType, width, height, imageView);
    }

    /**
     * Same Activity lookup; both cache paths are passed through in their own slots.
     */
    public static void loadImage(Context context, String url, String originalCacheFile, String thumbnailCacheFile, int fitType, int width, int height,
                                 ImageView imageView) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(SimpleImageLoader.with(mActivity), url, originalCacheFile, thumbnailCacheFile, fitType, width, height, imageView);
    }

    public static void loadImage(Activity activity, String url, String originalCacheFile, String thumbnailCacheFile, int fitType,
                                 int width, int height, ImageView imageView) {
        loadImage(SimpleImageLoader.with(activity), url, originalCacheFile, thumbnailCacheFile, fitType, width, height, imageView);
    }

    /**
     * Fragment forms of the ImageView URL loader, mapping cache paths the same way as the Activity
     * forms.
     */
    public static void loadImage(Fragment fragment, String url, String originalCacheFile, int fitType, int width, int height,
                                 ImageView imageView) {
        loadImage(SimpleImageLoader.with(fragment), url, null, originalCacheFile, fitType, width, height, imageView);
    }

    public static void loadImage(Fragment fragment, String url, String originalCacheFile, String thumbnailCacheFile, int fitType, int width, int height,
                                 ImageView imageView) {
        loadImage(SimpleImageLoader.with(fragment), url, originalCacheFile, thumbnailCacheFile, fitType, width, height, imageView);
    }

    /**
     * ImageView URL loader. It has no GIF branch: a GIF URL goes through a BitmapRequest as well,
     * just without the thumbnail interceptor. The tag comes from Request.generateRequestTag(), so
     * callers cannot supply one, and no size is set.
     */
    public static void loadImage(RequestManager requestManager, String url, String originalCacheFile, String thumbnailCacheFile, int fitType,
                                 int width, int height, ImageView imageView) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        if (url == null) {
            url = "";
        }
        BitmapRequest request = requestManager.load(url);
        int requestTag = Request.generateRequestTag();
        request.setRequestTag(requestTag);
        CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
        if (originalCacheFile != null) {
            existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(originalCacheFile);
        }
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
        // For a GIF URL the thumbnail interceptor stays null, leaving only the original-path
        // interceptor, if any.
        if (!FileDataUtils.isGIF(url)) {
            thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(thumbnailCacheFile);
        }
        request.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor).placeholder(default_placeholder_error);

        if (width > 0 && height > 0) {
            if (fitType == 1) {
                request.fitIn(width, height);
            } else if (fitType == 2) {
                request.fitOut(width, height);
            }
        }
        request.into(imageView);
    }

    /**
     * Context form of the FileItem GIF loader: one-level Activity lookup, then forwards; a null
     * result makes the Activity form return early.
     */
    public static void loadGif(Context context, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadGif(mActivity, fileItem, simpleImageLoaderTarget);
    }

    /**
     * GIF loader for a FileItem. It returns for a null activity, then dereferences fileItem, so
     * fileItem must not be null. It resolves url and cache like dealWithFileItem but through
     * getFitinImageUrl with false as last argument, reading only [0] and [1], and it starts the
     * request with independence set.
     */
    public static void loadGif(Activity activity, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        if (activity == null || imageUrl == null) {
            return;
        }
        // loadState is set to 2 before resolution begins, so it changes even when no usable URL is
        // found.
        fileItem.loadState = 2;
        String url = null;
        String cache = null;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitinUrl = imageUrl.getFitinImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, false);
                    if (fitinUrl != null) {
                        url = fitinUrl[0];
                        cache = fitinUrl[1];
                    }
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }
        // Only cachedFile is written back; fileItem.url is not updated, so after the JSON move
        // above it stays null.
        fileItem.cachedFile = cache;
        RequestManager requestManager = SimpleImageLoader.with(activity);
        GifRequest request = new GifRequest(requestManager, url);
        // A fresh tag is made for every call and stored on the item, so fileItem.requestTag always
        // matches the request just started.
        fileItem.requestTag = Request.generateRequestTag();
        request.setRequestTag(fileItem.requestTag);
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        request.addCacheInterceptor(thumbnailCacheInterceptor);
        request.setIndependence(true);
        request.into(simpleImageLoaderTarget);
    }

    /**
     * Activity form of the URL GIF loader; it always passes independence true.
     */
    public static void loadGif(Activity activity, String url, String cache, ITarget<GifDrawable> simpleImageLoaderTarget,
                               int requestTag) {
        loadGif(SimpleImageLoader.with(activity), url, cache, simpleImageLoaderTarget, requestTag, true);
    }

    /**
     * Fragment form; it also always passes independence true.
     */
    public static void loadGif(Fragment fragment, String url, String cache, ITarget<GifDrawable> simpleImageLoaderTarget,
                               int requestTag) {
        loadGif(SimpleImageLoader.with(fragment), url, cache, simpleImageLoaderTarget, requestTag, true);
    }

    /**
     * Unlike the bitmap loaders there is no null check on url. An interceptor is always built from
     * cache, and setIndependence is called only when independence is true, so false leaves
     * GifRequest's own default.
     */
    public static void loadGif(RequestManager requestManager, String url, String cache, ITarget<GifDrawable> simpleImageLoaderTarget,
                               int requestTag, boolean independence) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        GifRequest request = new GifRequest(requestManager, url);
        request.setRequestTag(requestTag);
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        request.addCacheInterceptor(thumbnailCacheInterceptor);
        if (independence) {
            request.setIndependence(true);
        }
        request.into(simpleImageLoaderTarget);
    }

    /**
     * Passes independence true; all other arguments go through unchanged.
     */
    public static void loadVideoThumbnail(Activity activity, String video, int width, int height,
                                          final int frameTime, ITarget<Bitmap> simpleImageLoaderTarget, int requestTag) {
        loadVideoThumbnail(SimpleImageLoader.with(activity), video, width, height, frameTime
                , simpleImageLoaderTarget, requestTag, true);
    }

    /**
     * Returns early for a null manager or video path. frameTime picks the frame, and independence
     * is applied whether true or false.
     */
    public static void loadVideoThumbnail(RequestManager requestManager, String video, int width, int height,
                                          final int frameTime, ITarget<Bitmap> simpleImageLoaderTarget, int requestTag
            , boolean independence) {
        if (requestManager == null || video == null) {
            return;
        }
        VideoThumbnailRequest request = requestManager.thumbnail(video);
        request.setRequestTag(requestTag);
        request.frameAtTime(frameTime).setIndependence(independence).into(simpleImageLoaderTarget);
    }

    /**
     * Context form of the batch loader: one-level Activity lookup, with hasHeight false.
     */
    public static void loadImages(Context context, List<FileItem> fileItems, ITarget simpleImageLoaderTarget) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImages(mActivity, fileItems, simpleImageLoaderTarget, false);
    }

    /**
     * Batch loader with hasHeight false.
     */
    public static void loadImages(Activity activity, List<FileItem> fileItems, ITarget simpleImageLoaderTarget) {
        loadImages(activity, fileItems, simpleImageLoaderTarget, false);
    }

    /**
     * Picks the RequestManager from the target when no activity is given and the target is a View,
     * otherwise from the activity; with a null activity and a non-View target it stays null and
     * doLoadImages returns at once. Unlike the Fragment form, an empty list is not rejected here.
     */
    public static void loadImages(Activity activity, List<FileItem> fileItems, ITarget simpleImageLoaderTarget, boolean hasHeight) {
        //没有activity时，用target所在的View获取RequestManager
        if (simpleImageLoaderTarget == null) {
            return;
        }
        RequestManager requestManager = null;
        if (activity == null && simpleImageLoaderTarget instanceof View) {
            requestManager = SimpleImageLoader.with((View) simpleImageLoaderTarget);
        } else if (activity != null) {
            requestManager = SimpleImageLoader.with(activity);
        }
        doLoadImages(requestManager, fileItems, simpleImageLoaderTarget, hasHeight);
    }

    /**
     * Fragment batch loader with hasHeight false.
     */
    public static void loadImages(Fragment mFragment, List<FileItem> fileItems, ITarget simpleImageLoaderTarget) {
        loadImages(mFragment, fileItems, simpleImageLoaderTarget, false);
    }

    /**
     * Same choice of manager as the Activity form, using the fragment; also returns early for a
     * null or empty list.
     */
    public static void loadImages(Fragment mFragment, List<FileItem> fileItems, ITarget simpleImageLoaderTarget, boolean hasHeight) {
        RequestManager requestManager = null;
        if (simpleImageLoaderTarget == null || fileItems == null || fileItems.isEmpty()) {
            return;
        }
        if (mFragment == null && simpleImageLoaderTarget instanceof View) {
            requestManager = SimpleImageLoader.with((View) simpleImageLoaderTarget);
        } else if (mFragment != null) {
            requestManager = SimpleImageLoader.with(mFragment);
        }
        doLoadImages(requestManager, fileItems, simpleImageLoaderTarget, hasHeight);
    }

    /**
     * Collects one sub-request per FileItem into a single MultiRequest and hands it to the target
     * at the end. Each item is resolved like the single-item loaders, including the "smaller" path
     * in smallerCacheFile. Items served from an EXIF thumbnail, and items without positive display
     * sizes, get no sub-request.
     */
    public static void doLoadImages(RequestManager requestManager, List<FileItem> fileItems, ITarget simpleImageLoaderTarget, boolean hasHeight) {
        if (fileItems == null || imageUrl == null) {
            return;
        }
        if (requestManager == null) {
            return;
        }
        MultiRequest multiRequest = requestManager.buildMulti();
        for (FileItem fileItem : fileItems) {
            // A null entry gets its own request with an empty URL sent straight into the target,
            // outside the MultiRequest, and nothing else is done for it.
            if (!loadPlaceholderIfNull(requestManager, fileItem, simpleImageLoaderTarget)) {
                boolean isLongImage = false;
                fileItem.loadState = 2;
                // Items whose displayWidth or displayHeight is 0 or negative keep their old url
                // and cache fields and get no sub-request, though loadState is already set to 2.
                if (fileItem.displayWidth > 0 && fileItem.displayHeight > 0) {
                    String url = null;
                    String cache = null;
                    String cache2 = null;
                    String cache3 = null;
                    int size = 0;
                    if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
                        fileItem.gsonData = fileItem.url;
                        fileItem.url = null;
                    }
                    if (!TextUtils.isEmpty(fileItem.url)) {
                        url = fileItem.url;
                    } else {
                        if (fileItem.local) {
                            if (fileItem.fileData == null) {
                                fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                            }
                        } else {
                            if (fileItem.fileData == null) {
                                fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                            }
                        }

                        if (fileItem.fileData != null) {
                            if (fileItem.fileData instanceof FileData) {
                                // isLongImage is computed only for FileData; a LocalFileData item
                                // keeps false in this loop.
                                isLongImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                                FileData fd = (FileData) fileItem.fileData;
                                String[] fitInUrl;
                                // Non-square items pass the batch's hasHeight flag as last
                                // argument; square items always pass true.
                                if (!fileItem.isSquare) {
                                    fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, hasHeight);
                                } else {
                                    fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                                }
                                if (fitInUrl != null) {
                                    url = fitInUrl[0];
                                    cache = fitInUrl[1];
                                    String fitInType = fitInUrl[2];
                                    // "larger" fills cache2 and size, "smaller" fills cache3;
                                    // cache3 only ends up in smallerCacheFile and gets no
                                    // interceptor.
                                    if ("larger".equals(fitInType)) {
                                        cache2 = fitInUrl[4];
                                        size = Integer.parseInt(fitInUrl[5]);
                                    } else if ("smaller".equals(fitInType)) {
                                        cache3 = fitInUrl[4];
                                    }
                                }
                            } else if (fileItem.fileData instanceof LocalFileData) {
                                LocalFileData fileData = (LocalFileData) fileItem.fileData;
                                url = fileData.getExistFilePath();
                                cache = url;
                                fileItem.local = true;
                            }
                        } else {
                            url = fileItem.gsonData;
                            cache = fileItem.gsonData;
                        }
                    }

                    // The existing-file interceptor is built only when cache2 was set, that is
                    // only for a "larger" result.
                    CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
                    if (cache2 != null) {
                        existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(cache2);
                    }

                    CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
                    if (!FileDataUtils.isGIF(url)) {
                        thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
                    }
                    // All four fields are assigned on every resolved item, so values from a
                    // previous pass are cleared when not set again.
                    fileItem.smallerCacheFile = cache3;
                    fileItem.cachedFile = cache;
                    fileItem.existedFile = cache2;
                    fileItem.requestTag = Request.generateRequestTag();

                    // Local videos get a thumbnail sub-request: startPos 0 or below picks the
                    // first frame, otherwise that time. For example startPos -1 takes first(),
                    // where the single-item loaders, which test == 0, would call frameAtTime(-1).
                    if (fileItem.local && fileItem.isVideo) {
                        VideoThumbnailRequest fileRequest = multiRequest.loadVideoThumbnail(url, fileItem.requestTag);
                        fileRequest.placeholder(default_placeholder_error);
                        fileRequest.error(default_placeholder_error);
                        if (fileItem.startPos <= 0) {
                            fileRequest.first();
                        } else {
                            fileRequest.frameAtTime(fileItem.startPos);
                        }
                    } else {
                        // When the item asks for the original and is not long, an EXIF thumbnail
                        // read from existedFile goes straight to the target under the item's tag,
                        // and the item gets no sub-request. If loadResult throws, the error is
                        // printed and the item is still skipped. A null or recycled bitmap forces
                        // fitType 2 on the item, which persists into later calls.
                        if (fileItem.needOri && !isLongImage) {
                            Bitmap bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                try {
                                    simpleImageLoaderTarget.loadResult(bitmap, fileItem.requestTag);
                                    continue;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            } else {
                                fileItem.fitType = 2;
                            }
                        }
                        BitmapRequest fileRequest = multiRequest.loadBitmap(url, fileItem.requestTag);
                        fileRequest.placeholder(default_placeholder_error);
                        fileRequest.error(default_placeholder_error);
                        // Each sub-request takes its own independence flag and the size parsed
                        // from the "larger" result, 0 otherwise.
                        fileRequest.setIndependence(fileItem.isIndependence);
                        fileRequest.setSize(size);
                        // fitType 2 or a long image gives fitOut; every other fitType, 0 included,
                        // gives fitIn here. The nonzero check always passes, since the outer check
                        // already required positive sizes.
                        if (fileItem.fitType == 2 || isLongImage) {
                            if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                                fileRequest.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                            }
                        } else {
                            if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                                fileRequest.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                            }
                        }
                        // The interceptors are added last, existing-file first then thumbnail,
                        // either of which may be null.
                        fileRequest.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor);
                    }
                }
            }
        }
        // Delivery of the whole batch happens once, after the loop; EXIF thumbnails and null-item
        // requests were already sent to the target during the loop.
        if (simpleImageLoaderTarget != null) {
            multiRequest.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Fragment ImageView shorthand: not long, no placeholder resource, not cache-only, no pre-draw
     * listener.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ImageView imageView) {
        loadImage(fragment, fileItem, false, imageView, 0, false, null);
    }

    /**
     * Forwards loadCacheOnly; all other options take their defaults.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ImageView imageView, boolean loadCacheOnly) {
        loadImage(fragment, fileItem, false, imageView, 0, loadCacheOnly, null);
    }

    /**
     * Forwards only the pre-draw listener.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ImageView imageView, OnPreDrawListener onPreDrawListener) {
        loadImage(fragment, fileItem, false, imageView, 0, false, onPreDrawListener);
    }

    /**
     * Forwards only the placeholder resource.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ImageView imageView, int phResId) {
        loadImage(fragment, fileItem, false, imageView, phResId, false, null);
    }

    /**
     * Forwards the placeholder resource and loadCacheOnly.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ImageView imageView, int phResId, boolean loadCacheOnly) {
        loadImage(fragment, fileItem, false, imageView, phResId, loadCacheOnly, null);
    }

    /**
     * Fragment ImageView loader for a FileItem. loadCacheOnly feeds getFitInImageUrl for
     * non-square items, while the isLongImage argument only reaches setOnlyCache; the computed
     * longImage decides whether the EXIF path is tried. loadState is not changed here, and the
     * request's own placeholder stays the shared drawable whatever phResId is.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ImageView imageView,
                                 int phResId, boolean loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (imageView == null || imageUrl == null) {
            return;
        }
        // A null FileItem gets a request with an empty URL into the view through the fragment's
        // manager, and the method stops.
        if (loadPlaceholderIfNull(fragment, fileItem, imageView)) {
            return;
        }
        //直接放一个Placeholder
        if (phResId <= 0) {
            imageView.setImageDrawable(default_placeholder_error);
        } else {
            imageView.setImageResource(phResId);
        }
        String url = null;
        String cache = null;
        String cache2 = null;
        int size = 0;
        boolean longImage = false;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitInUrl;
                    if (!fileItem.isSquare) {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, loadCacheOnly);
                    } else {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                    }
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            cache2 = fitInUrl[4];
                            size = Integer.parseInt(fitInUrl[5]);
                        }
                    }
                    // longImage is computed after URL resolution, from whichever data type was
                    // parsed.
                    longImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    longImage = FileDataUtils.isLongImage((LocalFileData) fileItem.fileData);
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }

        fileItem.cachedFile = cache;
        fileItem.existedFile = cache2;
        fileItem.requestTag = Request.generateRequestTag();
        RequestManager requestManager;
        // With no fragment the manager comes from the ImageView itself.
        if (fragment == null) {
            requestManager = SimpleImageLoader.with(imageView);
        } else {
            requestManager = SimpleImageLoader.with(fragment);
        }

        CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
        if (cache2 != null) {
            existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(cache2);
        }
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
        if (!FileDataUtils.isGIF(url)) {
            thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        }

        // Local videos: startPos 0 takes the first frame and any other value, negative included,
        // goes to frameAtTime.
        if (fileItem.local && fileItem.isVideo) {
            VideoThumbnailRequest videoThumbnailRequest = requestManager.thumbnail(url);
            videoThumbnailRequest.setOnPreDrawListener(onPreDrawListener);
            videoThumbnailRequest.setRequestTag(fileItem.requestTag);
            videoThumbnailRequest.placeholder(default_placeholder_error);
            videoThumbnailRequest.error(default_placeholder_error);
            if (fileItem.startPos == 0) {
                videoThumbnailRequest.first();
            } else {
                videoThumbnailRequest.frameAtTime(fileItem.startPos);
            }
            videoThumbnailRequest.setOnlyCache(isLongImage);
            videoThumbnailRequest.into(imageView);
        } else {
            // A usable EXIF thumbnail is set directly on the view and no request is issued; when
            // there is none, fitType is forced to 2 on the item, which persists for later calls.
            if (fileItem.needOri && !longImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    fileItem.fitType = 2;
                }
            }
            BitmapRequest iRequest = requestManager.load(url);
            iRequest.setSize(size);
            iRequest.setOnPreDrawListener(onPreDrawListener);
            iRequest.setRequestTag(fileItem.requestTag);
            iRequest.placeholder(default_placeholder_error);
            iRequest.error(default_placeholder_error);
            iRequest.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor);
            // fitType 1 gives fitIn and any other value gives fitOut, so fitType 0 with 200 by 200
            // uses fitOut; longImage does not change the fit in this method.
            if (fileItem.fitType == 1) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    iRequest.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                }
            } else {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    iRequest.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                }
            }
            iRequest.setOnlyCache(isLongImage);
            iRequest.into(imageView);
        }
    }

    /**
     * Fragment ITarget shorthands: each fills the unset options with not long, no placeholder
     * resource, not cache-only and no listener.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        loadImage(fragment, fileItem, false, simpleImageLoaderTarget, 0, false, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget) {
        loadImage(fragment, fileItem, isLongImage, simpleImageLoaderTarget, 0, false, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, ITarget simpleImageLoaderTarget, boolean loadCacheOnly) {
        loadImage(fragment, fileItem, false, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget, boolean
            loadCacheOnly) {
        loadImage(fragment, fileItem, isLongImage, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, ITarget simpleImageLoaderTarget,
                                 OnPreDrawListener onPreDrawListener) {
        loadImage(fragment, fileItem, false, simpleImageLoaderTarget, 0, false, onPreDrawListener);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget,
                                 OnPreDrawListener onPreDrawListener) {
        loadImage(fragment, fileItem, isLongImage, simpleImageLoaderTarget, 0, false, onPreDrawListener);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, ITarget simpleImageLoaderTarget, int phResId) {
        loadImage(fragment, fileItem, false, simpleImageLoaderTarget, phResId, false, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, ITarget simpleImageLoaderTarget, int phResId, boolean loadCacheOnly) {
        loadImage(fragment, fileItem, false, simpleImageLoaderTarget, phResId, loadCacheOnly, null);
    }

    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget,
                                 int phResId, boolean loadCacheOnly) {
        loadImage(fragment, fileItem, isLongImage, simpleImageLoaderTarget, phResId, loadCacheOnly, null);
    }

    /**
     * Fragment ITarget loader for a FileItem. It returns for a null target, sets loadState 2 and
     * resolves like the ImageView form. phResId replaces the shared placeholder on the request,
     * and fit follows fitType 1 for fitIn and anything else for fitOut.
     */
    public static void loadImage(Fragment fragment, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget,
                                 int phResId, boolean loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (simpleImageLoaderTarget == null || imageUrl == null) {
            return;
        }
        // A null FileItem gets a request with an empty URL into the target through the fragment's
        // manager.
        if (loadPlaceholderIfNull(fragment, fileItem, simpleImageLoaderTarget)) {
            return;
        }
        fileItem.loadState = 2;
        String url = null;
        String cache = null;
        String cache2 = null;
        int size = 0;
        boolean longImage = false;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitInUrl;
                    if (!fileItem.isSquare) {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, loadCacheOnly);
                    } else {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                    }
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            cache2 = fitInUrl[4];
                            size = Integer.parseInt(fitInUrl[5]);
                        }
                    }
                    longImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    longImage = FileDataUtils.isLongImage((LocalFileData) fileItem.fileData);
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }

        fileItem.cachedFile = cache;
        fileItem.existedFile = cache2;
        fileItem.requestTag = Request.generateRequestTag();
        RequestManager requestManager;
        // Manager choice: the fragment if given, else the target when it is a View, else
        // with((Fragment) null); the cast selects the Fragment overload of with for the null
        // value.
        if (fragment == null) {
            if (simpleImageLoaderTarget instanceof View) {
                requestManager = SimpleImageLoader.with((View) simpleImageLoaderTarget);
            } else {
                requestManager = SimpleImageLoader.with((Fragment) null);
            }
        } else {
            requestManager = SimpleImageLoader.with(fragment);
        }

        CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
        if (cache2 != null) {
            existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(cache2);
        }
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
        if (!FileDataUtils.isGIF(url)) {
            thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        }

        if (fileItem.local && fileItem.isVideo) {
            VideoThumbnailRequest request = requestManager.thumbnail(url);
            request.setOnPreDrawListener(onPreDrawListener);
            request.setRequestTag(fileItem.requestTag);
            if (phResId <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(phResId);
            }
            request.error(default_placeholder_error);
            if (fileItem.startPos == 0) {
                request.first();
            } else {
                request.frameAtTime(fileItem.startPos);
            }
            request.setOnlyCache(isLongImage);
            request.into(simpleImageLoaderTarget);
        } else {
            if (fileItem.needOri && !longImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        // A usable EXIF thumbnail is delivered through loadResult and the method
                        // returns. If loadResult throws, the error is printed and a normal request
                        // is built instead, with fitType left unchanged.
                        simpleImageLoaderTarget.loadResult(bitmap, fileItem.requestTag);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fileItem.fitType = 2;
                }
            }
            BitmapRequest request = requestManager.load(url);
            request.setSize(size);
            request.setOnPreDrawListener(onPreDrawListener);
            request.setRequestTag(fileItem.requestTag);
            if (phResId <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(phResId);
            }
            request.error(default_placeholder_error);
            request.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor);
            if (fileItem.fitType == 1) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                }
            } else {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                }
            }
            request.setOnlyCache(isLongImage);
            request.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Takes the Activity from the view's own context, one ContextWrapper level deep, and forwards
     * to the Activity ImageView loader with default options; a null view returns at once.
     */
    public static void loadImage(FileItem fileItem, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, 0, false, null);
    }

    /**
     * Context form: same one-level Activity lookup, default options.
     */
    public static void loadImage(Context context, FileItem fileItem, ImageView imageView) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, 0, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ImageView imageView) {
        loadImage(mActivity, fileItem, false, imageView, 0, false, null);
    }

    /**
     * Forwards isLongImage, which in the loader only reaches setOnlyCache.
     */
    public static void loadImage(FileItem fileItem, boolean isLongImage, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, imageView, 0, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ImageView imageView) {
        loadImage(mActivity, fileItem, isLongImage, imageView, 0, false, null);
    }

    /**
     * loadCache becomes the loader's loadCacheOnly, which feeds getFitInImageUrl for non-square
     * items.
     */
    public static void loadImage(FileItem fileItem, ImageView imageView, boolean loadCache) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, 0, loadCache, null);
    }

    public static void loadImage(Context context, FileItem fileItem, ImageView imageView, boolean loadCache) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, 0, loadCache, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ImageView imageView, boolean loadCache) {
        loadImage(mActivity, fileItem, false, imageView, 0, loadCache, null);
    }

    /**
     * Forwards both isLongImage and loadCache after the view-based Activity lookup.
     */
    public static void loadImage(FileItem fileItem, boolean isLongImage, ImageView imageView, boolean loadCache) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, imageView, 0, loadCache, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ImageView imageView, boolean loadCache) {
        loadImage(mActivity, fileItem, isLongImage, imageView, 0, loadCache, null);
    }

    /**
     * Forwards the pre-draw listener, attached to whichever request is built.
     */
    public static void loadImage(FileItem fileItem, ImageView imageView, OnPreDrawListener onPreDrawListener) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, 0, false, onPreDrawListener);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ImageView imageView, OnPreDrawListener
            onPreDrawListener) {
        loadImage(mActivity, fileItem, false, imageView, 0, false, onPreDrawListener);
    }

    /**
     * placeHolder goes only to the request; the view itself first gets the shared drawable in the
     * loader.
     */
    public static void loadImage(FileItem fileItem, ImageView imageView, int placeHolder) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, placeHolder, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ImageView imageView, int placeHolder) {
        loadImage(mActivity, fileItem, false, imageView, placeHolder, false, null);
    }

    public static void loadImage(FileItem fileItem, ImageView imageView, int placeHolder, boolean loadCacheOnly) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, imageView, placeHolder, loadCacheOnly, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ImageView imageView, int placeHolder, boolean
            loadCacheOnly) {
        loadImage(mActivity, fileItem, false, imageView, placeHolder, loadCacheOnly, null);
    }

    /**
     * Fullest view-based form; every option passes through after the Activity lookup.
     */
    public static void loadImage(FileItem fileItem, boolean isLongImage, ImageView imageView, int placeHolder, boolean
            loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (imageView == null) {
            return;
        }
        Activity mActivity = null;
        Context context = imageView.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, imageView, placeHolder, loadCacheOnly, onPreDrawListener);
    }

    /**
     * Activity ImageView loader for a FileItem. It puts the shared drawable on the view at once,
     * sets loadState 2 and resolves like the Fragment form. The manager comes from the activity
     * or, if null, from the view, and fit is fitOut for fitType 2 or a long image, fitIn for
     * fitType 1, and none otherwise.
     */
    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ImageView imageView, int
            placeHolder, boolean loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (imageView == null || imageUrl == null) {
            return;
        }

        // A null FileItem gets a request with an empty URL into the view using the activity's
        // manager, which may itself have come from a null activity.
        if (loadPlaceholderIfNull(mActivity, fileItem, imageView)) {
            return;
        }
        //直接放一个Placeholder
        imageView.setImageDrawable(default_placeholder_error);
        fileItem.loadState = 2;

        String url = null;
        String cache = null;
        String cache2 = null;
        int size = 0;
        boolean longImage = false;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitInUrl;
                    if (!fileItem.isSquare) {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, loadCacheOnly);
                    } else {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                    }
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            cache2 = fitInUrl[4];
                            size = Integer.parseInt(fitInUrl[5]);
                        }
                    }
                    longImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    longImage = FileDataUtils.isLongImage((LocalFileData) fileItem.fileData);
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }
        // The manager is chosen after resolution and before the write-back; with no activity it is
        // bound to the ImageView.
        RequestManager requestManager;
        if (mActivity == null) {
            requestManager = SimpleImageLoader.with(imageView);
        } else {
            requestManager = SimpleImageLoader.with(mActivity);
        }

        fileItem.cachedFile = cache;
        fileItem.existedFile = cache2;
        fileItem.requestTag = Request.generateRequestTag();
        CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
        if (cache2 != null) {
            existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(cache2);
        }
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
        if (!FileDataUtils.isGIF(url)) {
            thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        }

        if (fileItem.local && fileItem.isVideo) {
            VideoThumbnailRequest request = requestManager.thumbnail(url);
            request.setRequestTag(fileItem.requestTag);
            request.setOnPreDrawListener(onPreDrawListener);
            if (placeHolder <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(placeHolder);
            }
            request.error(default_placeholder_error);
            if (fileItem.startPos == 0) {
                request.first();
            } else {
                request.frameAtTime(fileItem.startPos);
            }
            request.setOnlyCache(isLongImage);
            request.into(imageView);
        } else {
            // A usable EXIF thumbnail goes straight onto the view and ends the call; a missing one
            // forces fitType 2 on the item, so the fit below becomes fitOut.
            if (fileItem.needOri && !longImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                    return;
                } else {
                    fileItem.fitType = 2;
                }
            }
            BitmapRequest request = requestManager.load(url);
            request.setSize(size);
            request.setRequestTag(fileItem.requestTag);
            request.setOnPreDrawListener(onPreDrawListener);
            if (placeHolder <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(placeHolder);
            }
            request.error(default_placeholder_error);
            // The long-image check comes first, so a long image with fitType 1 still uses fitOut;
            // fitType 0 on a normal image applies no fit.
            if (fileItem.fitType == 2 || longImage) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                }
            } else if (fileItem.fitType == 1) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                }
            }
            request.setOnlyCache(isLongImage);
            request.into(imageView);
        }
    }

    /**
     * The view only supplies a context for the Activity lookup; the target is passed on separately
     * and may be a different object. A null view returns at once.
     */
    public static void loadImage(View view, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, false, null);
    }

    /**
     * Context form for an ITarget: same one-level Activity lookup, default options.
     */
    public static void loadImage(Context context, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ITarget simpleImageLoaderTarget) {
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, false, null);
    }

    /**
     * Forwards isLongImage, used only for setOnlyCache in the loader.
     */
    public static void loadImage(View view, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, simpleImageLoaderTarget, 0, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ITarget simpleImageLoaderTarget) {
        loadImage(mActivity, fileItem, isLongImage, simpleImageLoaderTarget, 0, false, null);
    }

    /**
     * Forwards loadCacheOnly after the view-based lookup.
     */
    public static void loadImage(View view, FileItem fileItem, ITarget simpleImageLoaderTarget, boolean loadCacheOnly) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(Context context, FileItem fileItem, ITarget simpleImageLoaderTarget, boolean loadCacheOnly) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ITarget simpleImageLoaderTarget, boolean
            loadCacheOnly) {
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(View view, FileItem fileItem, boolean isLongImage, ITarget
            simpleImageLoaderTarget, boolean loadCacheOnly) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ITarget
            simpleImageLoaderTarget, boolean loadCacheOnly) {
        loadImage(mActivity, fileItem, isLongImage, simpleImageLoaderTarget, 0, loadCacheOnly, null);
    }

    /**
     * Forwards the pre-draw listener after the view-based lookup.
     */
    public static void loadImage(View view, FileItem fileItem, ITarget
            simpleImageLoaderTarget, OnPreDrawListener onPreDrawListener) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, false, onPreDrawListener);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ITarget
            simpleImageLoaderTarget, OnPreDrawListener onPreDrawListener) {
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, 0, false, onPreDrawListener);
    }

    /**
     * Forwards a placeholder resource id; values of 0 or below mean the shared drawable is used.
     */
    public static void loadImage(View view, FileItem fileItem, ITarget simpleImageLoaderTarget, int placeHolder) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, placeHolder, false, null);
    }

    public static void loadImage(Context context, FileItem fileItem, ITarget simpleImageLoaderTarget, int placeHolder) {
        Activity mActivity = null;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, placeHolder, false, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ITarget simpleImageLoaderTarget, int placeHolder) {
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, placeHolder, false, null);
    }

    public static void loadImage(View view, FileItem fileItem, ITarget simpleImageLoaderTarget, int placeHolder, boolean loadCacheOnly) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, placeHolder, loadCacheOnly, null);
    }

    public static void loadImage(Activity mActivity, FileItem fileItem, ITarget simpleImageLoaderTarget, int placeHolder, boolean loadCacheOnly) {
        loadImage(mActivity, fileItem, false, simpleImageLoaderTarget, placeHolder, loadCacheOnly, null);
    }

    /**
     * Fullest view-based ITarget form; every option passes through after the Activity lookup.
     */
    public static void loadImage(View view, FileItem fileItem, boolean isLongImage, ITarget
            simpleImageLoaderTarget, int placeHolder, boolean loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (view == null) {
            return;
        }
        Activity mActivity = null;
        Context context = view.getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            Context curContext = contextWrapper.getBaseContext();
            if (curContext instanceof Activity) {
                mActivity = (Activity) curContext;
            }
        }
        loadImage(mActivity, fileItem, isLongImage, simpleImageLoaderTarget, placeHolder, loadCacheOnly, onPreDrawListener);
    }

    /**
     * Activity ITarget loader for a FileItem. Beyond the shared resolution it keeps an existing
     * cachedFile for plain URLs, records smallerCacheFile, and builds a bitmap request that skips
     * both the loader's file cache and memory cache while still attaching the interceptors. Fit
     * follows the same rule as the Activity ImageView loader.
     */
    public static void loadImage(Activity mActivity, FileItem fileItem, boolean isLongImage, ITarget
            simpleImageLoaderTarget, int placeHolder, boolean loadCacheOnly, OnPreDrawListener onPreDrawListener) {
        if (simpleImageLoaderTarget == null || imageUrl == null) {
            return;
        }
        // A null FileItem gets a request with an empty URL into the target, bound through the
        // activity passed in.
        if (loadPlaceholderIfNull(mActivity, fileItem, simpleImageLoaderTarget)) {
            return;
        }
        fileItem.loadState = 2;
        String url = null;
        String cache = null;
        String cache2 = null;
        String cache3 = null;
        int size = 0;
        boolean longImage = false;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
            // For a plain url the old cachedFile is reused only if its type is .bmp, .jpeg, .jpg
            // or .png, compared without regard to case; if getFileType returns ".JPG" it is kept,
            // while ".gif" leaves cache null and so clears cachedFile below.
            if (TextUtils.isEmpty(fileItem.cachedFile)) {
                cache = null;
            } else {
                String fileType = FileUtils.getFileType(fileItem.cachedFile);
                if (".bmp".equalsIgnoreCase(fileType)
                        || ".jpeg".equalsIgnoreCase(fileType)
                        || ".jpg".equalsIgnoreCase(fileType)
                        || ".png".equalsIgnoreCase(fileType)) {
                    cache = fileItem.cachedFile;
                }
            }
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitInUrl;
                    if (!fileItem.isSquare) {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, loadCacheOnly);
                    } else {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                    }
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            cache2 = fitInUrl[4];
                            size = Integer.parseInt(fitInUrl[5]);
                        } else if ("smaller".equals(fitInType)) {
                            cache3 = fitInUrl[4];
                        }
                    }
                    longImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    longImage = FileDataUtils.isLongImage((LocalFileData) fileItem.fileData);
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }
        // All four fields are rewritten, cachedFile last, so its value is the one filtered or
        // resolved above.
        fileItem.smallerCacheFile = cache3;
        fileItem.existedFile = cache2;
        fileItem.requestTag = Request.generateRequestTag();
        fileItem.cachedFile = cache;
        RequestManager requestManager;
        // With no activity the manager comes from the target when it is a View, else from
        // with((Activity) null); the cast selects the Activity overload for the null value.
        if (mActivity == null) {
            if (simpleImageLoaderTarget instanceof View) {
                requestManager = SimpleImageLoader.with((View) simpleImageLoaderTarget);
            } else {
                requestManager = SimpleImageLoader.with((Activity) null);
            }
        } else {
            requestManager = SimpleImageLoader.with(mActivity);
        }

        CustomOriginalCacheInterceptor existedFileCacheInterceptor = null;
        if (cache2 != null) {
            existedFileCacheInterceptor = new CustomOriginalCacheInterceptor(cache2);
        }
        CustomOriginalCacheInterceptor thumbnailCacheInterceptor = null;
        if (!FileDataUtils.isGIF(url)) {
            thumbnailCacheInterceptor = new CustomOriginalCacheInterceptor(cache);
        }

        if (fileItem.local && fileItem.isVideo) {
            VideoThumbnailRequest request = requestManager.thumbnail(url);
            request.setOnPreDrawListener(onPreDrawListener);
            request.setRequestTag(fileItem.requestTag);
            if (placeHolder <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(placeHolder);
            }
            request.error(default_placeholder_error);
            if (fileItem.startPos == 0) {
                request.first();
            } else {
                request.frameAtTime(fileItem.startPos);
            }
            request.setOnlyCache(isLongImage);
            request.into(simpleImageLoaderTarget);
        } else {
            // A usable EXIF thumbnail is delivered through loadResult and ends the call; if
            // loadResult throws, a normal request follows. A missing thumbnail forces fitType 2,
            // which turns the fit below into fitOut.
            if (fileItem.needOri && !longImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    try {
                        simpleImageLoaderTarget.loadResult(bitmap, fileItem.requestTag);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fileItem.fitType = 2;
                }
            }
            BitmapRequest request = requestManager.load(url);
            request.setSize(size);
            request.setOnPreDrawListener(onPreDrawListener);
            request.setRequestTag(fileItem.requestTag);
            // Both of the loader's caches are bypassed for this request, while the interceptors
            // are still attached.
            request.skipFileCache();
            request.skipMemoryCache();
            request.addCacheInterceptor(existedFileCacheInterceptor).addCacheInterceptor(thumbnailCacheInterceptor);
            request.error(default_placeholder_error);
            if (placeHolder <= 0) {
                request.placeholder(default_placeholder_error);
            } else {
                request.placeholder(placeHolder);
            }
            if (fileItem.fitType == 2 || longImage) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                }
            } else if (fileItem.fitType == 1) {
                if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                    request.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                }
            }
            request.setOnlyCache(isLongImage);
            request.into(simpleImageLoaderTarget);
        }
    }

    /**
     * Returns a bitmap only if one is already available, without starting a load. It runs the same
     * resolution as the loaders, so it still sets loadState 2 and rewrites smallerCacheFile,
     * existedFile and cachedFile, but gives no request tag. A null fileItem or imageUrl returns
     * null, and requestManager is not checked.
     */
    public static Bitmap getCacheBitmapInMemory(RequestManager requestManager, FileItem fileItem, boolean hasHeight) {
        Bitmap bitmap = null;
        if (fileItem == null || imageUrl == null) {
            return bitmap;
        }
        fileItem.loadState = 2;
        String url = null;
        String cache = null;
        String cache2 = null;
        String cache3 = null;
        int size = 0;
        boolean isLongImage = false;
        if (!TextUtils.isEmpty(fileItem.url) && fileItem.url.trim().startsWith("{")) {
            fileItem.gsonData = fileItem.url;
            fileItem.url = null;
        }
        if (!TextUtils.isEmpty(fileItem.url)) {
            url = fileItem.url;
        } else {
            if (fileItem.local) {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createLocalFileData(fileItem.gsonData);
                }
            } else {
                if (fileItem.fileData == null) {
                    fileItem.fileData = FileDataUtils.createFileData(fileItem.gsonData);
                }
            }
            if (fileItem.fileData != null) {
                if (fileItem.fileData instanceof FileData) {
                    FileData fd = (FileData) fileItem.fileData;
                    String[] fitInUrl;
                    if (!fileItem.isSquare) {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, hasHeight);
                    } else {
                        fitInUrl = imageUrl.getFitInImageUrl(fd, fileItem.displayWidth, fileItem.displayHeight, true, true);
                    }
                    if (fitInUrl != null) {
                        url = fitInUrl[0];
                        cache = fitInUrl[1];
                        String fitInType = fitInUrl[2];
                        if ("larger".equals(fitInType)) {
                            cache2 = fitInUrl[4];
                            size = Integer.parseInt(fitInUrl[5]);
                        } else if ("smaller".equals(fitInType)) {
                            cache3 = fitInUrl[4];
                        }
                    }
                    isLongImage = FileDataUtils.isLongImage((FileData) fileItem.fileData);
                } else if (fileItem.fileData instanceof LocalFileData) {
                    LocalFileData fileData = (LocalFileData) fileItem.fileData;
                    url = fileData.getExistFilePath();
                    isLongImage = FileDataUtils.isLongImage((LocalFileData) fileItem.fileData);
                    cache = url;
                    fileItem.local = true;
                }
            } else {
                url = fileItem.gsonData;
                cache = fileItem.gsonData;
            }
        }
        fileItem.smallerCacheFile = cache3;
        fileItem.existedFile = cache2;
        fileItem.cachedFile = cache;
        if (fileItem.local && fileItem.isVideo) {
            // A thumbnail request is built and configured only so getMemoryCacheBitmap can be
            // asked; into is never called, so nothing is loaded.
            VideoThumbnailRequest request = new VideoThumbnailRequest(requestManager);
            request.thumbnail(url);
            if (fileItem.startPos == 0) {
                request.first();
            } else {
                request.frameAtTime(fileItem.startPos);
            }
            bitmap = request.getMemoryCacheBitmap();
        } else {
            // For an original-quality image that is not long, the EXIF thumbnail of existedFile is
            // returned as is, possibly null, and the memory cache is not checked; fitType is not
            // changed here.
            if (fileItem.needOri && !isLongImage) {
                bitmap = BTBitmapUtils.getExifThumbnail(fileItem.existedFile);
            } else {
                BitmapRequest request = new BitmapRequest(requestManager);
                // An empty url returns null without building a lookup. Otherwise the size and fit
                // are set before asking memory: fitType 2 or a long image gives fitOut, fitType 1
                // gives fitIn, and any other value on a normal image gives no fit.
                if (!TextUtils.isEmpty(url)) {
                    request.setSize(size);
                    request.setUri(Uri.parse(url));
                    if (fileItem.fitType == 2 || isLongImage) {
                        if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                            request.fitOut(fileItem.displayWidth, fileItem.displayHeight);
                        }
                    } else if (fileItem.fitType == 1) {
                        if (fileItem.displayWidth != 0 && fileItem.displayHeight != 0) {
                            request.fitIn(fileItem.displayWidth, fileItem.displayHeight);
                        }
                    }
                    bitmap = request.getMemoryCacheBitmap();
                }
            }
        }
        return bitmap;
    }

    /**
     * Memory lookup by URL alone: a manager from a null Activity, sizes 0, ratio 0 and fitType 0,
     * so no fit is applied.
     */
    public static Bitmap getCacheBitmap(String url) {
        return getCacheBitmap(SimpleImageLoader.with((Activity) null), url, 0, 0, 0, 0);
    }

    /**
     * A positive ratio divides both sizes, truncated to int; for example 300 by 200 with ratio 1.5
     * becomes 200 by 133. A ratio of 0 or below leaves them unchanged. Fit is applied for fitType
     * 1 or 2 even when the sizes are zero, and an empty or null url returns null.
     */
    public static Bitmap getCacheBitmap(RequestManager requestManager, String url, int width, int height, float ratio, int fitType) {
        if (ratio > 0) {
            width = (int) (width / ratio);
            height = (int) (height / ratio);
        }
        BitmapRequest request = new BitmapRequest(requestManager);
        if (!TextUtils.isEmpty(url)) {
            request.setUri(Uri.parse(url));
            if (fitType == 2) {
                request.fitOut(width, height);
            } else if (fitType == 1) {
                request.fitIn(width, height);
            }
            return request.getMemoryCacheBitmap();
        }
        return null;
    }

    /**
     * Returns true, after sending a request with an empty URL into the target, when fileItem is
     * null; otherwise it returns false and does nothing. requestManager is used directly, so it
     * must not be null, which doLoadImages checks before calling.
     */
    private static boolean loadPlaceholderIfNull(RequestManager requestManager, FileItem fileItem, ITarget target) {
        if (fileItem == null) {
            requestManager.load("").into(target);
            return true;
        }
        return false;
    }

    /**
     * Activity and ImageView form: the manager comes from SimpleImageLoader.with(activity), with
     * activity possibly null.
     */
    private static boolean loadPlaceholderIfNull(Activity activity, FileItem fileItem, ImageView imageView) {
        if (fileItem == null) {
            SimpleImageLoader.with(activity).load("").into(imageView);
            return true;
        }
        return false;
    }

    /**
     * Fragment and ImageView form; the manager comes from the fragment, which may be null.
     */
    private static boolean loadPlaceholderIfNull(Fragment fragment, FileItem fileItem, ImageView imageView) {
        if (fileItem == null) {
            SimpleImageLoader.with(fragment).load("").into(imageView);
            return true;
        }
        return false;
    }

    /**
     * Activity and ITarget form used by the Activity ITarget loader.
     */
    private static boolean loadPlaceholderIfNull(Activity activity, FileItem fileItem, ITarget target) {
        if (fileItem == null) {
            SimpleImageLoader.with(activity).load("").into(target);
            return true;
        }
        return false;
    }

    /**
     * Fragment and ITarget form used by the Fragment ITarget loader.
     */
    private static boolean loadPlaceholderIfNull(Fragment fragment, FileItem fileItem, ITarget target) {
        if (fileItem == null) {
            SimpleImageLoader.with(fragment).load("").into(target);
            return true;
        }
        return false;
    }
}
