/*
 * Declares an empty public class with no members or behavior.
 */
package com.luciad.internal.realtime.labeling;

public class LabelingPlaceholder {
}
