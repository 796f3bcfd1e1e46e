// Stand-in for ExoPlayerFilter's GlSepiaFilter (an OpenGL shader filter): a name only, no rendering.
package com.daasuu.epf.filter;

public class GlSepiaFilter extends GlFilter {
    public GlSepiaFilter() {
        super("Sepia");
    }
}
