package com.dw.core.utils.filecache;

/**
 * The engine's local file cache slot (BTEngine.getFileLocalCache); nothing in the app creates or
 * reads one yet.
 */
public class FileLocalCache {
}
