// Stand-in for ExoPlayerFilter's GlGrayScaleFilter (an OpenGL shader filter): a name only, no rendering.
package com.daasuu.epf.filter;

public class GlGrayScaleFilter extends GlFilter {
    public GlGrayScaleFilter() {
        super("GrayScale");
    }
}
