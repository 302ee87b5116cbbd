/*
 * Gives the library's image loader a local name; it adds no members, so calls such as loadImage
 * resolve to inherited static methods.
 */
package com.dw.edu.maths.tv.core;

import com.dw.btime.module.qbb_fun.imageloader.ImageLoaderUtil;

public class BTImageLoader extends ImageLoaderUtil {

}
