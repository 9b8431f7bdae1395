/*
 * Builds a read-only, array-based copy of a climate R-tree and answers nearest-leaf queries
 * against it. `build` first counts the nodes that contain at least one leaf and sizes the arrays,
 * then `fill` numbers those nodes depth-first. It records each node's bounds in `AXIS_ORDER` order
 * and reports each leaf's index to the caller. `searchIndex` can seed its best match with a
 * previously returned leaf, then walks the node indices in order, using `skip` to jump over
 * subtrees that cannot hold a closer leaf. The `next` counter is only used while filling.
 */
package org.mibevia.modernfix.world.gen;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.function.Function;
import java.util.function.ObjIntConsumer;

import net.minecraft.world.level.biome.Climate;

import org.jetbrains.annotations.Nullable;

/**
 * A flattened, array-based copy of a {@code Climate.RTree}, searched by walking its nodes in depth-first order.
 */
public final class FlatClimateTree<T> {

    /**
     * Seven stored axes per node; the bounds stride is 2 * AXIS_COUNT longs, a min and a max for each axis.
     */
    private static final int AXIS_COUNT = 7;

    /** Order in which the parameter space axes are stored for each node. */
    private static final int[] AXIS_ORDER = {4, 2, 3, 5, 0, 1, 6};

    /** [nodeIndex * 2 * AXIS_COUNT + axis * 2] = min, [+ 1] = max. Node index 0 is the root. */
    private final long[] bounds;
    /** skip[i] indicates the next index after this node's subtree in depth-first order. */
    private final int[] skip;
    /**
     * Holds the leaf at its own index; entries at subtree indices stay null.
     */
    private final Climate.RTree.Leaf<T>[] leaves;
    /**
     * Maps a leaf back to its index so a cached result can be found again; a missing leaf yields
     * -1.
     */
    private final Reference2IntOpenHashMap<Climate.RTree.Leaf<T>> leafIndex;
    /**
     * Next index to assign; once `fill` returns it equals the node count.
     */
    private int next;

    private FlatClimateTree(int count) {
        // Each node takes 14 longs, so node n's bounds start at n * 14.
        this.bounds = new long[count * AXIS_COUNT * 2];
        this.skip = new int[count];
        this.leaves = new Climate.RTree.Leaf[count];
        this.leafIndex = new Reference2IntOpenHashMap<>();
        this.leafIndex.defaultReturnValue(-1);
    }

    @Nullable
    public static <T> FlatClimateTree<T> build(
        Climate.RTree.Node<T> root,
        Function<Climate.RTree.Node<T>, Climate.Parameter[]> parameterSpace,
        Function<Climate.RTree.SubTree<T>, Climate.RTree.Node<T>[]> children,
        ObjIntConsumer<Climate.RTree.Leaf<T>> indexAssigned
    ) {
        // A root subtree with no leaf anywhere below it counts as 0, and no tree is built.
        int count = count(root, children);
        if(count == 0)
            return null;
        FlatClimateTree<T> tree = new FlatClimateTree<>(count);
        tree.fill(root, parameterSpace, children, indexAssigned);
        return tree;
    }

    private static <T> int count(
        Climate.RTree.Node<T> node,
        Function<Climate.RTree.SubTree<T>, Climate.RTree.Node<T>[]> children
    ) {
        if(node instanceof Climate.RTree.SubTree<T> subTree) {
            int total = 0;
            for(Climate.RTree.Node<T> child : children.apply(subTree))
                total += count(child, children);
            // Counts the subtree itself only if something below it counts. A subtree with two
            // leaves gives 3, and an empty one gives 0, so it gets no index.
            return total == 0 ? 0 : total + 1;
        }
        return 1;
    }

    private void fill(
        Climate.RTree.Node<T> node,
        Function<Climate.RTree.Node<T>, Climate.Parameter[]> parameterSpace,
        Function<Climate.RTree.SubTree<T>, Climate.RTree.Node<T>[]> children,
        ObjIntConsumer<Climate.RTree.Leaf<T>> indexAssigned
    ) {
        // Same test `count` used for sizing, so the indices handed out here stay within the
        // arrays.
        if(count(node, children) == 0)
            return;

        // Pre-order numbering places this node before all its descendants, so its subtree occupies
        // the indices from index up to `skip[index]` exclusive.
        int index = next++;
        Climate.Parameter[] space = parameterSpace.apply(node);
        for(int i = 0; i < AXIS_COUNT; i++) {
            Climate.Parameter parameter = space[AXIS_ORDER[i]];
            bounds[index * AXIS_COUNT * 2 + i * 2] = parameter.f_186813_();
            bounds[index * AXIS_COUNT * 2 + i * 2 + 1] = parameter.f_186814_();
        }
        if(node instanceof Climate.RTree.SubTree<T> subTree) {
            for(Climate.RTree.Node<T> child : children.apply(subTree))
                fill(child, parameterSpace, children, indexAssigned);
        } else {
            Climate.RTree.Leaf<T> leaf = (Climate.RTree.Leaf<T>)node;
            leaves[index] = leaf;
            leafIndex.put(leaf, index);
            indexAssigned.accept(leaf, index);
        }
        // Set after the children are filled. A root with two leaves gets indices 0, 1 and 2, with
        // `skip` = {3, 2, 3}.
        skip[index] = next;
    }

    private static long axisDistance(long target, long min, long max) {
        long above = target - max;
        long below = min - target;
        // Returns zero inside [min, max], otherwise the gap to the nearer bound. With range [2,
        // 4], a target of 5 gives 1, 1 gives 1, and 3 gives 0.
        return above > 0L ? above : Math.max(below, 0L);
    }

    public Climate.RTree.Leaf<T> search(
        Climate.TargetPoint target,
        @Nullable Climate.RTree.Leaf<T> lastResult,
        int lastResultIndex
    ) {
        // A subtree index would yield null here, but `searchIndex` only ever picks leaf indices or
        // the cached one.
        return leaves[searchIndex(target, lastResult, lastResultIndex)];
    }

    public int searchIndex(
        Climate.TargetPoint target,
        @Nullable Climate.RTree.Leaf<T> lastResult,
        int lastResultIndex
    ) {
        long[] bounds = this.bounds;
        int[] skip = this.skip;
        int count = skip.length;
        // A tree of one node is a lone root leaf at index 0.
        if(count == 1)
            return 0;

        long coord0 = target.f_187007_();
        long coord1 = target.f_187005_();
        long coord2 = target.f_187006_();
        long coord3 = target.f_187008_();
        long coord4 = target.f_187003_();
        long coord5 = target.f_187004_();

        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        if(lastResult != null) {
            // Trusts the caller's index only if the leaf stored there is the same object;
            // otherwise it looks the leaf up in the map.
            best = lastResultIndex >= 0 && lastResultIndex < count && leaves[lastResultIndex] == lastResult
                ? lastResultIndex : leafIndex.getInt(lastResult);
            if(best >= 0) {
                int offset = best * AXIS_COUNT * 2;
                long d;
                d = axisDistance(coord0, bounds[offset], bounds[offset + 1]);
                long distSq = d * d;
                d = axisDistance(coord1, bounds[offset + 2], bounds[offset + 3]);
                distSq += d * d;
                d = axisDistance(coord2, bounds[offset + 4], bounds[offset + 5]);
                distSq += d * d;
                d = axisDistance(coord3, bounds[offset + 6], bounds[offset + 7]);
                distSq += d * d;
                d = axisDistance(coord4, bounds[offset + 8], bounds[offset + 9]);
                distSq += d * d;
                d = axisDistance(coord5, bounds[offset + 10], bounds[offset + 11]);
                distSq += d * d;
                d = axisDistance(0L, bounds[offset + 12], bounds[offset + 13]);
                distSq += d * d;
                // Starting from the earlier leaf's distance lets pruning begin at once. Because
                // later candidates must be strictly closer, a tie keeps the earlier leaf.
                bestDistance = distSq;
            }
        }

        // Depth-first walk; a subtree is skipped as soon as its partial distance can't beat the best one.
        for(int node = 1; node < count;) {
            int offset = node * AXIS_COUNT * 2;
            long d;
            d = axisDistance(coord0, bounds[offset], bounds[offset + 1]);
            long distSq = d * d;
            // Every added term is a non-negative square, so once a partial sum reaches the best
            // distance the full sum cannot beat it, and the whole subtree is skipped.
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }
            d = axisDistance(coord1, bounds[offset + 2], bounds[offset + 3]);
            distSq += d * d;
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }

            d = axisDistance(coord2, bounds[offset + 4], bounds[offset + 5]);
            distSq += d * d;
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }

            d = axisDistance(coord3, bounds[offset + 6], bounds[offset + 7]);
            distSq += d * d;
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }

            d = axisDistance(coord4, bounds[offset + 8], bounds[offset + 9]);
            distSq += d * d;
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }

            d = axisDistance(coord5, bounds[offset + 10], bounds[offset + 11]);
            distSq += d * d;
            if(distSq >= bestDistance) {
                node = skip[node];
                continue;
            }

            d = axisDistance(0L, bounds[offset + 12], bounds[offset + 13]);
            distSq += d * d;
            if(distSq < bestDistance) {
                // If skip[node] == node + 1, then this node is a leaf.
                if(skip[node] == node + 1) {
                    best = node;
                    bestDistance = distSq;
                }
                // Moving to node + 1 enters the first child of a subtree, or after a leaf reaches
                // the next node in depth-first order.
                node++;
            } else {
                node = skip[node];
            }
        }
        return best;
    }

    /**
     * Returns null for an index that belongs to a subtree rather than a leaf.
     */
    public Climate.RTree.Leaf<T> leaf(int index) {
        return leaves[index];
    }
}
