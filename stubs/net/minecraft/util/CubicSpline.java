// Stand-in for Minecraft 1.19's CubicSpline: only the shapes that this project's code tells apart, none evaluated.
package net.minecraft.util;

import java.util.List;

public interface CubicSpline<C, I> {

    record Constant<C, I>() implements CubicSpline<C, I> {}

    /** The coordinate and the value spline at each point. */
    record Multipoint<C, I>(I f_184319_, List<CubicSpline<C, I>> f_184321_) implements CubicSpline<C, I> {}
}
