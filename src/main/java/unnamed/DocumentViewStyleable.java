/*
 * Holds the 26-entry int array DocumentView together with index constants 0 through 25, one for
 * each documentView attribute name. Code picks an array entry by a named position instead of a raw
 * number. The static block assigns every value once, when the class loads.
 */
package unnamed;

public final class DocumentViewStyleable {
    /**
     * These are blank finals assigned in the static block, so they are not compile-time constants.
     * They are read at run time and cannot serve as switch case labels.
     */
    public static final int DocumentView_documentView_antialias;
    public static final int DocumentView_documentView_cacheConfig;
    public static final int DocumentView_documentView_disallowInterceptTouch;
    public static final int DocumentView_documentView_fadeInAnimationStepDelay;
    public static final int DocumentView_documentView_fadeInDuration;
    public static final int DocumentView_documentView_hyphen;
    public static final int DocumentView_documentView_insetPadding;
    public static final int DocumentView_documentView_insetPaddingBottom;
    public static final int DocumentView_documentView_insetPaddingLeft;
    public static final int DocumentView_documentView_insetPaddingRight;
    public static final int DocumentView_documentView_insetPaddingTop;
    public static final int DocumentView_documentView_lineHeightMultiplier;
    public static final int DocumentView_documentView_maxLines;
    public static final int DocumentView_documentView_offsetX;
    public static final int DocumentView_documentView_offsetY;
    public static final int DocumentView_documentView_progressBar;
    public static final int DocumentView_documentView_reverse;
    public static final int DocumentView_documentView_text;
    public static final int DocumentView_documentView_textAlignment;
    public static final int DocumentView_documentView_textColor;
    public static final int DocumentView_documentView_textFormat;
    public static final int DocumentView_documentView_textSize;
    public static final int DocumentView_documentView_textStyle;
    public static final int DocumentView_documentView_textSubPixel;
    public static final int DocumentView_documentView_textTypefacePath;
    public static final int DocumentView_documentView_wordSpacingMultiplier;
    public static final int[] DocumentView;

    static {
        // Indices follow the alphabetical order of the attribute suffixes, from antialias = 0 to
        // wordSpacingMultiplier = 25. They must match the order of the array entries, so inserting
        // a name means renumbering every constant after it.
        DocumentView_documentView_antialias = 0;
        DocumentView_documentView_cacheConfig = 1;
        DocumentView_documentView_disallowInterceptTouch = 2;
        DocumentView_documentView_fadeInAnimationStepDelay = 3;
        DocumentView_documentView_fadeInDuration = 4;
        DocumentView_documentView_hyphen = 5;
        DocumentView_documentView_insetPadding = 6;
        DocumentView_documentView_insetPaddingBottom = 7;
        DocumentView_documentView_insetPaddingLeft = 8;
        DocumentView_documentView_insetPaddingRight = 9;
        DocumentView_documentView_insetPaddingTop = 10;
        DocumentView_documentView_lineHeightMultiplier = 11;
        DocumentView_documentView_maxLines = 12;
        DocumentView_documentView_offsetX = 13;
        DocumentView_documentView_offsetY = 14;
        DocumentView_documentView_progressBar = 15;
        DocumentView_documentView_reverse = 16;
        DocumentView_documentView_text = 17;
        DocumentView_documentView_textAlignment = 18;
        DocumentView_documentView_textColor = 19;
        DocumentView_documentView_textFormat = 20;
        DocumentView_documentView_textSize = 21;
        DocumentView_documentView_textStyle = 22;
        DocumentView_documentView_textSubPixel = 23;
        DocumentView_documentView_textTypefacePath = 24;
        DocumentView_documentView_wordSpacingMultiplier = 25;
        // The entries rise by one each, so entry i equals the first entry plus i. For example,
        // DocumentView[DocumentView_documentView_textSize] is DocumentView[21], the twenty-second
        // value.
        DocumentView = new int[]{2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903193, 2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211};
    }
}
