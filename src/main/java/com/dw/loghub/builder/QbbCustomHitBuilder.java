package com.dw.loghub.builder;

/**
 * The hit of a custom (labelled) event ({@link #EVENT_ID_CUSTOM}): its page, its label and its
 * properties, as the base builder sets them.
 */
public class QbbCustomHitBuilder extends QbbBaseHitBuilder {
}
