/*
 * Negative codes for upload failures, added to those IErrorCode already defines.
 */
package com.dw.edu.maths.tv.engine;

import com.dw.core.utils.IErrorCode;

/**
 * 用于上传错误错误码
 *
 */
public class ErrorCode extends IErrorCode {

    public static final int UPLOAD_COPY_IMG_FILE_ERROR                 = -200;             // 图片文件拷贝失败
    public static final int UPLOAD_COPY_AND_CLIP_IMG_FILE_ERROR        = -201;      // 图片裁剪和拷贝失败
    public static final int UPLOAD_COPY_IMG_OOM = -202;                                    //上传共用错误码
    /**
     * Marks a failure to create the temporary file used during upload.
     */
    public static final int UPLOAD_ERROR_TEMP_CREATE_FAILED = -300;

    public static final int UPLOAD_COPY_VIDEO_FILE_ERROR                 = -210;             // 视频文件拷贝失败
    public static final int UPLOAD_COPY_AND_CLIP_VIDEO_FILE_ERROR        = -211;      // 视频裁剪和拷贝失败
    public static final int UPLOAD_ERROR_FILE_NOT_EXIST = -404;                        // 文件不存在

    public static final int UPLOAD_VIDEO_NOT_SUPPORT = -500;          // 暂不支持视频上传

}
