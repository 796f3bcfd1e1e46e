// Stand-in for ExoPlayerFilter's GlInvertFilter (an OpenGL shader filter): a name only, no rendering.
package com.daasuu.epf.filter;

public class GlInvertFilter extends GlFilter {
    public GlInvertFilter() {
        super("Invert");
    }
}
