// Stand-in for Minecraft 1.19's Holder: a reference to a value.
package net.minecraft.core;

public interface Holder<T> {

    T m_203334_();
}
