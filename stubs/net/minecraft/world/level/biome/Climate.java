// Stand-in for Minecraft 1.19's Climate: only the parts that this project's code and its callers use.
package net.minecraft.world.level.biome;

public final class Climate {

    private Climate() {}

    public record Parameter(long f_186813_, long f_186814_) {}

    /** Temperature, humidity, continentalness, erosion, depth and weirdness, in that order. */
    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_, long f_187008_) {}

    public static final class RTree<T> {

        private RTree() {}

        public abstract static class Node<T> {
            /** The six axes of a TargetPoint in its order, then the offset. */
            public final Parameter[] parameterSpace;

            Node(Parameter[] parameterSpace) {
                this.parameterSpace = parameterSpace;
            }
        }

        public static final class SubTree<T> extends Node<T> {
            public final Node<T>[] children;

            @SafeVarargs
            public SubTree(Node<T>... children) {
                super(span(children));
                this.children = children;
            }

            /** Least min and greatest max of the children on each axis. */
            private static Parameter[] span(Node<?>[] children) {
                Parameter[] space = new Parameter[7];
                for(int i = 0; i < space.length; i++) {
                    long min = Long.MAX_VALUE;
                    long max = Long.MIN_VALUE;
                    for(Node<?> child : children) {
                        min = Math.min(min, child.parameterSpace[i].f_186813_());
                        max = Math.max(max, child.parameterSpace[i].f_186814_());
                    }
                    space[i] = new Parameter(min, max);
                }
                return space;
            }
        }

        public static final class Leaf<T> extends Node<T> {
            public final T value;

            public Leaf(Parameter[] parameterSpace, T value) {
                super(parameterSpace);
                this.value = value;
            }
        }
    }
}
