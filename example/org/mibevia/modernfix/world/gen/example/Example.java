/*
 * Builds a small climate R-tree and flattens it with FlatClimateTree, recording each leaf's slot
 * in an identity map. It then runs three nearest-leaf searches, and each search passes the
 * previous result and its slot back in. Finally it asks HeightInvariance whether two density
 * functions ignore y and prints both answers.
 */
package org.mibevia.modernfix.world.gen.example;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;

import org.mibevia.modernfix.world.gen.FlatClimateTree;
import org.mibevia.modernfix.world.gen.HeightInvariance;

/** Does the caller's part: builds an R-tree, flattens and searches it, then checks two density functions. */
public final class Example {

    public static void main(String[] args) {
        Climate.RTree.SubTree<String> root = new Climate.RTree.SubTree<>(
            new Climate.RTree.SubTree<>(leaf("plains", 0, 0), leaf("desert", 8000, -5000)),
            new Climate.RTree.SubTree<String>(),
            leaf("snowy taiga", -7000, 3000)
        );
        // The game keeps each leaf's slot beside the leaf; a map does here.
        Map<Climate.RTree.Leaf<String>, Integer> slots = new IdentityHashMap<>();
        // The slot callback fills the map while build assigns slots, so the map is complete before
        // the first search.
        FlatClimateTree<String> tree = FlatClimateTree.build(root, node -> node.parameterSpace, subTree -> subTree.children, slots::put);

        Climate.RTree.Leaf<String> last = null;
        for(long temperature : new long[] {6000, 5000, -6500}) {
            // With humidity -4000, the squared distance picks the desert for both 6000 and 5000
            // (5,000,000 and 10,000,000). For -6500 it picks snowy taiga, at 49,250,000 against
            // 58,250,000 for plains. The slot -1 marks that there is no previous result yet.
            last = tree.search(new Climate.TargetPoint(temperature, -4000, 0, 0, 0, 0), last, last == null ? -1 : slots.get(last));
            System.out.println("temperature " + temperature + ": " + last.value + " in slot " + slots.get(last));
        }

        // A noise with y scale 0 under a clamp is expected to ignore y, while an Ap2 with a
        // y-scaled noise is not, so the program prints true then false.
        DensityFunction flat = new DensityFunctions.Clamp(new DensityFunctions.Noise(0D));
        DensityFunction hilly = new DensityFunctions.Ap2(flat, new DensityFunctions.Noise(1D));
        System.out.println("flat ignores y: " + HeightInvariance.ignoresY(flat));
        System.out.println("hilly ignores y: " + HeightInvariance.ignoresY(hilly));
    }

    private static Climate.RTree.Leaf<String> leaf(String biome, long temperature, long humidity) {
        Climate.Parameter zero = new Climate.Parameter(0L, 0L);
        Climate.Parameter[] space = {new Climate.Parameter(temperature, temperature), new Climate.Parameter(humidity, humidity), zero, zero, zero, zero, zero};
        return new Climate.RTree.Leaf<>(space, biome);
    }
}
