/*
 * Checks FlatClimateTree against hand-built R-trees, with each test recording the leaf and slot
 * pairs that build reports. The tests expect depth-first slots with empty subtrees dropped and
 * null for a tree holding no leaf. They also check that search and searchIndex agree with a
 * brute-force nearest leaf, and that a previous result only seeds the search and wins ties.
 */
package org.mibevia.modernfix.world.gen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.world.level.biome.Climate;

import org.junit.jupiter.api.Test;

class FlatClimateTreeTest {

    /**
     * All six axes are zero, so the offset axis alone separates leaves that sit at zero elsewhere.
     */
    private static final Climate.TargetPoint ORIGIN = new Climate.TargetPoint(0, 0, 0, 0, 0, 0);

    /** A leaf at one point of each axis: the six target axes, then the offset. */
    private static Climate.RTree.Leaf<String> leaf(String value, long... point) {
        // Seven parameters are needed, so point must hold at least seven values.
        Climate.Parameter[] space = new Climate.Parameter[7];
        for(int i = 0; i < space.length; i++)
            space[i] = new Climate.Parameter(point[i], point[i]);
        return new Climate.RTree.Leaf<>(space, value);
    }

    /**
     * Appends each leaf followed by its slot, so the assignment order can be compared as one flat
     * list.
     */
    private static FlatClimateTree<String> build(Climate.RTree.Node<String> root, List<Object> assigned) {
        return FlatClimateTree.build(root, node -> node.parameterSpace, subTree -> subTree.children, (leaf, slot) -> {
            assigned.add(leaf);
            assigned.add(slot);
        });
    }

    @Test
    void flattensDepthFirstDroppingEmptySubtrees() {
        Climate.RTree.Leaf<String> a = leaf("a", 0, 0, 0, 0, 0, 0, 0);
        Climate.RTree.Leaf<String> b = leaf("b", 9, 9, 9, 9, 9, 9, 9);
        List<Object> assigned = new ArrayList<>();
        FlatClimateTree<String> tree = build(new Climate.RTree.SubTree<>(a, new Climate.RTree.SubTree<String>(), b), assigned);
        // The empty middle subtree takes no slot, so a and b get the adjacent slots 1 and 2.
        assertEquals(List.of(a, 1, b, 2), assigned);
        assertSame(a, tree.leaf(1));
        assertSame(b, tree.leaf(2));

        // A root holding only an empty subtree has no leaf, and build is expected to return null.
        assertNull(build(new Climate.RTree.SubTree<>(new Climate.RTree.SubTree<String>()), new ArrayList<>()));

        assigned.clear();
        // A lone leaf as root takes slot 0 and must be returned for any target.
        FlatClimateTree<String> single = build(a, assigned);
        assertEquals(List.of(a, 0), assigned);
        assertSame(a, single.search(new Climate.TargetPoint(5, 5, 5, 5, 5, 5), null, -1));
    }

    /**
     * Squared Euclidean distance from the target to the leaf's box, where the offset axis is
     * measured from 0. For a range [3, 3] on the offset axis the result is 9.
     */
    private static long distance(Climate.RTree.Leaf<String> leaf, Climate.TargetPoint target) {
        long[] point = {target.f_187003_(), target.f_187004_(), target.f_187005_(), target.f_187006_(), target.f_187007_(), target.f_187008_(), 0L};
        long total = 0L;
        for(int i = 0; i < point.length; i++) {
            Climate.Parameter parameter = leaf.parameterSpace[i];
            // A zero result means the point lies inside the range; otherwise it is the gap to the
            // nearer bound.
            long d = Math.max(0L, Math.max(parameter.f_186813_() - point[i], point[i] - parameter.f_186814_()));
            total += d * d;
        }
        return total;
    }

    @Test
    void searchFindsTheNearestLeaf() {
        // Each axis of each leaf is drawn apart, so a swapped axis or coordinate picks another leaf.
        Random random = new Random(7);
        List<Climate.RTree.Leaf<String>> leaves = new ArrayList<>();
        List<Climate.RTree.Node<String>> groups = new ArrayList<>();
        for(int group = 0; group < 3; group++) {
            List<Climate.RTree.Node<String>> children = new ArrayList<>();
            for(int i = 0; i < 4; i++) {
                Climate.Parameter[] space = new Climate.Parameter[7];
                for(int axis = 0; axis < space.length; axis++) {
                    // Each minimum lies in [-1000, 999] and each width in [0, 299], so the twelve
                    // boxes overlap only in part.
                    long min = random.nextInt(2000) - 1000;
                    space[axis] = new Climate.Parameter(min, min + random.nextInt(300));
                }
                Climate.RTree.Leaf<String> leaf = new Climate.RTree.Leaf<>(space, "leaf " + leaves.size());
                leaves.add(leaf);
                children.add(leaf);
            }
            // The root gets three subtrees of four leaves each, so the search must prune across
            // groups.
            groups.add(new Climate.RTree.SubTree<>(children.toArray(Climate.RTree.Node[]::new)));
        }
        FlatClimateTree<String> tree = build(new Climate.RTree.SubTree<>(groups.toArray(Climate.RTree.Node[]::new)), new ArrayList<>());

        for(int n = 0; n < 200; n++) {
            // The target axes run from -1200 to 1199, which puts some targets outside every box.
            Climate.TargetPoint target = new Climate.TargetPoint(random.nextInt(2400) - 1200, random.nextInt(2400) - 1200,
                random.nextInt(2400) - 1200, random.nextInt(2400) - 1200, random.nextInt(2400) - 1200, random.nextInt(2400) - 1200);
            // This brute-force scan over all twelve leaves gives the expected answer.
            Climate.RTree.Leaf<String> nearest = leaves.get(0);
            for(Climate.RTree.Leaf<String> leaf : leaves)
                if(distance(leaf, target) < distance(nearest, target))
                    nearest = leaf;
            assertSame(nearest, tree.search(target, null, -1));
            // The index from searchIndex must map back through leaf to the same leaf that search
            // returns.
            assertSame(nearest, tree.leaf(tree.searchIndex(target, null, -1)));
        }
    }

    @Test
    void previousResultIsOnlyAStartingBound() {
        Climate.RTree.Leaf<String> near = leaf("near", 1, 1, 1, 1, 1, 1, 1);
        Climate.RTree.Leaf<String> far = leaf("far", 50, 50, 50, 50, 50, 50, 50);
        // far takes slot 1 and near slot 2.
        FlatClimateTree<String> tree = build(new Climate.RTree.SubTree<>(far, near), new ArrayList<>());
        // A wrong slot beside a leaf of this tree: the root's, or one past the end.
        assertSame(near, tree.search(ORIGIN, far, 0));
        assertSame(near, tree.search(ORIGIN, far, 99));
        // A leaf of another tree, however near, is ignored.
        assertSame(near, tree.search(ORIGIN, leaf("elsewhere", 0, 0, 0, 0, 0, 0, 0), 1));

        // These two differ only in the offset and are equally near, so the tie keeps the previous result.
        Climate.RTree.Leaf<String> first = leaf("first", 0, 0, 0, 0, 0, 0, 3);
        Climate.RTree.Leaf<String> second = leaf("second", 0, 0, 0, 0, 0, 0, -3);
        FlatClimateTree<String> tied = build(new Climate.RTree.SubTree<>(first, second), new ArrayList<>());
        // Both leaves are 9 away on the offset axis, so whichever one is passed in with its own
        // slot is kept.
        assertSame(first, tied.search(ORIGIN, first, 1));
        assertSame(second, tied.search(ORIGIN, second, 2));
    }
}
