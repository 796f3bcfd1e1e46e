// Stand-in for ExoPlayerFilter's GlFilter (an OpenGL shader filter): a plain filter with a name and its
// parameters; it renders nothing.
package com.daasuu.epf.filter;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlFilter {
    private final String name;
    protected final Map<String, Float> parameters = new LinkedHashMap<>();

    public GlFilter() {
        this("Normal");
    }

    protected GlFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Float> getParameters() {
        return parameters;
    }
}
