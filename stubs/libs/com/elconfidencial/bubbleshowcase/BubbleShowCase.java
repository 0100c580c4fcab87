// Stand-in for BubbleShowCase, a library that no registry here serves.
package com.elconfidencial.bubbleshowcase;

public class BubbleShowCase {
    public enum ArrowPosition { TOP, BOTTOM }

    public enum HighlightMode { VIEW_SURFACE }
}
