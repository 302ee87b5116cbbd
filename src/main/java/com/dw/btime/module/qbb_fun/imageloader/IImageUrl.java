package com.dw.btime.module.qbb_fun.imageloader;

import com.dw.edu.maths.dto.file.FileData;

/** Addresses and cache files for a file-server image (FileData). */
public interface IImageUrl {
    /**
     * For a view of width x height (height ignored unless hasHeight; resize false asks for the
     * original): [0] url, [1] cache file, [2] "larger" or "smaller" when another size of the same
     * file is cached, else "fit", [3] the size asked ("WxH"), [4] that other cached file, [5] its
     * byte length ("larger" only). Null when fileData names no file; [1] is null without a cache
     * folder.
     */
    String[] getFitInImageUrl(FileData fileData, int width, int height, boolean resize, boolean hasHeight);

    /** As getFitInImageUrl with hasHeight true. */
    String[] getFitinImageUrl(FileData fileData, int width, int height, boolean resize);
}
