// Stand-in for ExoPlayerFilter's GlVignetteFilter (an OpenGL shader filter): a name and the vignette's
// start and end radius, no rendering.
package com.daasuu.epf.filter;

public class GlVignetteFilter extends GlFilter {
    public GlVignetteFilter() {
        super("Vignette");
        parameters.put("vignetteStart", 0.2f);
        parameters.put("vignetteEnd", 0.85f);
    }
}
