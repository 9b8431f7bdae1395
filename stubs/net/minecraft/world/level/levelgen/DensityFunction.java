// Stand-in for Minecraft 1.19's DensityFunction; nothing here is sampled.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {}
