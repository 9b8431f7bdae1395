// Stand-in for Minecraft 1.19's DensityFunctions: only the kinds and parts that this project's code reads, none sampled.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.util.CubicSpline;

public final class DensityFunctions {

    private DensityFunctions() {}

    public record HolderHolder(Holder<DensityFunction> f_208636_) implements DensityFunction {}

    public interface MarkerOrMarked extends DensityFunction {
        /** The marker's type. */
        Marker.Type m_207136_();

        /** The wrapped function. */
        DensityFunction m_207056_();
    }

    public record Marker(Type m_207136_, DensityFunction m_207056_) implements MarkerOrMarked {
        public enum Type {
            Interpolated, FlatCache, Cache2D, CacheOnce, CacheAllInCell
        }
    }

    public record Constant() implements DensityFunction {}

    public record ShiftA() implements DensityFunction {}

    public record ShiftB() implements DensityFunction {}

    /** f_208789_ is the y scale. */
    public record Noise(double f_208789_) implements DensityFunction {}

    /** The x, y and z shift functions, then the y scale. */
    public record ShiftedNoise(DensityFunction f_208924_, DensityFunction f_208925_, DensityFunction f_208926_, double f_208928_) implements DensityFunction {}

    /** Its two arguments. */
    public record Ap2(DensityFunction m_207185_, DensityFunction m_207190_) implements DensityFunction {}

    /** m_207305_ is the input, as in Mapped and Clamp. */
    public record MulOrAdd(DensityFunction m_207305_) implements DensityFunction {}

    public record Mapped(DensityFunction m_207305_) implements DensityFunction {}

    public record Clamp(DensityFunction m_207305_) implements DensityFunction {}

    /** The input, the function when it is in range, the function when it is out of range. */
    public record RangeChoice(DensityFunction f_208823_, DensityFunction f_208826_, DensityFunction f_208827_) implements DensityFunction {}

    public record Spline(CubicSpline<Point, Coordinate> f_211702_) implements DensityFunction {

        public record Point() {}

        public record Coordinate(Holder<DensityFunction> f_224122_) {}
    }
}
