package org.mibevia.modernfix.world.gen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.util.CubicSpline;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;

import org.junit.jupiter.api.Test;

class HeightInvarianceTest {

    /**
     * A constant never depends on y, while a noise with y scale 1 does.
     */
    private static final DensityFunction FLAT = new DensityFunctions.Constant();
    private static final DensityFunction HILLY = new DensityFunctions.Noise(1D);

    /**
     * A spline whose coordinate is read through a holder, with a constant point and the given
     * value spline, so ignoresY must look at the coordinate and at each value spline.
     */
    private static DensityFunctions.Spline spline(DensityFunction coordinate, CubicSpline<DensityFunctions.Spline.Point, DensityFunctions.Spline.Coordinate> value) {
        return new DensityFunctions.Spline(new CubicSpline.Multipoint<>(new DensityFunctions.Spline.Coordinate(() -> coordinate), List.of(new CubicSpline.Constant<>(), value)));
    }

    @Test
    void functionOfXAndZIgnoresY() {
        // All three shift functions ignore y and the y scale is 0.
        DensityFunction shifted = new DensityFunctions.ShiftedNoise(new DensityFunctions.ShiftA(), new DensityFunctions.Constant(), new DensityFunctions.ShiftB(), 0D);
        // None of these three marker types is Interpolated, so only the wrapped noise, with y
        // scale 0, is judged.
        DensityFunction cached = new DensityFunctions.Marker(DensityFunctions.Marker.Type.FlatCache,
            new DensityFunctions.Marker(DensityFunctions.Marker.Type.Cache2D,
                new DensityFunctions.Marker(DensityFunctions.Marker.Type.CacheOnce, new DensityFunctions.Noise(0D))));
        DensityFunction choice = new DensityFunctions.RangeChoice(new DensityFunctions.Mapped(shifted), new DensityFunctions.Clamp(cached), new DensityFunctions.MulOrAdd(new DensityFunctions.Constant()));
        DensityFunction function = new DensityFunctions.Ap2(new DensityFunctions.HolderHolder(() -> choice), spline(new DensityFunctions.ShiftA(), new CubicSpline.Constant<>()));
        assertTrue(HeightInvariance.ignoresY(function));
    }

    @Test
    void eachWayToDependOnYIsFound() {
        // This holder refers back to itself, and ignoresY is expected to return false instead of
        // looping forever.
        DensityFunctions.HolderHolder[] loop = new DensityFunctions.HolderHolder[1];
        loop[0] = new DensityFunctions.HolderHolder(() -> loop[0]);
        List<DensityFunction> functions = List.of(
            HILLY,
            new DensityFunctions.ShiftedNoise(FLAT, FLAT, FLAT, 1D),
            new DensityFunctions.ShiftedNoise(HILLY, FLAT, FLAT, 0D),
            new DensityFunctions.ShiftedNoise(FLAT, HILLY, FLAT, 0D),
            new DensityFunctions.ShiftedNoise(FLAT, FLAT, HILLY, 0D),
            new DensityFunctions.Marker(DensityFunctions.Marker.Type.Interpolated, FLAT),
            new DensityFunction() {},
            spline(HILLY, new CubicSpline.Constant<>()),
            spline(FLAT, spline(HILLY, new CubicSpline.Constant<>()).f_211702_()),
            loop[0],
            new DensityFunctions.Ap2(FLAT, HILLY),
            new DensityFunctions.RangeChoice(FLAT, FLAT, HILLY)
        );
        for(DensityFunction function : functions)
            assertFalse(HeightInvariance.ignoresY(function), function.toString());
    }

    @Test
    void sharedFunctionIsJudgedByWhatItIs() {
        DensityFunction shared = new DensityFunctions.Clamp(new DensityFunctions.Noise(0D));
        // The same clamp reached through both Ap2 arguments must not be mistaken for the
        // self-referring holder above.
        assertTrue(HeightInvariance.ignoresY(new DensityFunctions.Ap2(shared, new DensityFunctions.Mapped(shared))));
    }
}
