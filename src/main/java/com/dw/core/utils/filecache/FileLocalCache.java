package com.dw.core.utils.filecache;

/**
 * The engine's local file cache (BTEngine.getFileLocalCache), created by BTEngine.init; nothing in
 * the app reads one yet.
 */
public class FileLocalCache {
}
