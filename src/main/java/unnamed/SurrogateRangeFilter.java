package unnamed;

import java.io.Writer;

public class SurrogateRangeFilter extends CharFilter {
    // Matches code points in the UTF-16 surrogate range
    @Override
    public boolean shouldEscape(int point, Writer writer) {
        // Inclusive bounds: 0xD800 through 0xDFFF covers 2,048 code points.
        return  point >= 0xD800 && point <= 0xDFFF;
    }

}
