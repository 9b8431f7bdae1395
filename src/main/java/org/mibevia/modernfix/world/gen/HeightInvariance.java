package org.mibevia.modernfix.world.gen;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.util.CubicSpline;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;

/**
 * Answers whether a {@link DensityFunction} results only depend on the x and z position of its input. We assume that
 * Noises, ShiftedNoises with y components, and Markers other than Cache2D / FlatCache / CacheOnce are non-invariant.
 */
public final class HeightInvariance {

    private HeightInvariance() {}

    public static boolean ignoresY(DensityFunction function) {
        // Identity map, so each distinct function object is checked once, whatever its equals
        // says.
        return check(function, new IdentityHashMap<>());
    }

    /** Caches results per visited node; a node still being checked counts as depending on y, which breaks cycles. */
    private static boolean check(DensityFunction f, Map<Object, Boolean> seen) {
        Boolean known = seen.get(f);
        if(known != null)
            return known;
        // This is marked as depending on y before recursing, so a cycle back to f yields false.
        seen.put(f, false);
        boolean result = checkNode(f, seen);
        seen.put(f, result);
        return result;
    }

    private static boolean checkNode(DensityFunction f, Map<Object, Boolean> seen) {
        if(f instanceof DensityFunctions.HolderHolder holder) {
            // Defer to the referenced function.
            return check(holder.f_208636_().m_203334_(), seen);
        }
        if(f instanceof DensityFunctions.MarkerOrMarked marker) {
            return switch(marker.m_207136_()) {
                // These cache kinds pass through to the wrapped function; every other marker kind
                // counts as depending on y.
                case FlatCache, Cache2D, CacheOnce -> check(marker.m_207056_(), seen);
                default -> false;
            };
        }

        if(f instanceof DensityFunctions.Constant ||
            f instanceof DensityFunctions.ShiftA ||
            f instanceof DensityFunctions.ShiftB
        ) {
            return true;
        } else if(f instanceof DensityFunctions.Noise noise) {
            // Only invariant when the y scale is zero.
            return noise.f_208789_() == 0D;
        } else if(f instanceof DensityFunctions.ShiftedNoise shiftedNoise) {
            return shiftedNoise.f_208928_() == 0D &&
                // Also checks shift function components.
                check(shiftedNoise.f_208924_(), seen) &&
                check(shiftedNoise.f_208925_(), seen) &&
                check(shiftedNoise.f_208926_(), seen);
        } else if(f instanceof DensityFunctions.Ap2 ap2) {
            return check(ap2.m_207185_(), seen) && check(ap2.m_207190_(), seen);
        } else if(f instanceof DensityFunctions.MulOrAdd mulOrAdd) {
            // Only the input function is checked here; the other operand is not a density
            // function.
            return check(mulOrAdd.m_207305_(), seen);
        } else if(f instanceof DensityFunctions.Mapped mapped) {
            return check(mapped.m_207305_(), seen);
        } else if(f instanceof DensityFunctions.Clamp clamp) {
            return check(clamp.m_207305_(), seen);
        } else if(f instanceof DensityFunctions.RangeChoice choice) {
            // Checks all reachable function components.
            return check(choice.f_208823_(), seen) &&
                check(choice.f_208826_(), seen) &&
                check(choice.f_208827_(), seen);
        } else if(f instanceof DensityFunctions.Spline spline) {
            return checkSpline(spline.f_211702_(), seen);
        } else {
            // Anything else is assumed to depend on y.
            return false;
        }
    }

    private static boolean checkSpline(CubicSpline<DensityFunctions.Spline.Point, DensityFunctions.Spline.Coordinate> spline, Map<Object, Boolean> seen) {
        if(spline instanceof CubicSpline.Constant) {
            return true;
        } else if(spline instanceof CubicSpline.Multipoint<DensityFunctions.Spline.Point, DensityFunctions.Spline.Coordinate> multipoint) {
            // A multipoint spline is invariant only if its coordinate function and every value
            // spline are.
            if(!check(multipoint.f_184319_().f_224122_().m_203334_(), seen))
                return false;

            for(CubicSpline<DensityFunctions.Spline.Point, DensityFunctions.Spline.Coordinate> value : multipoint.f_184321_())
                if(!checkSpline(value, seen))
                    return false;
            return true;
        } else {
            // Spline kinds other than Constant and Multipoint count as depending on y.
            return false;
        }
    }
}
