// Stand-in for Minecraft's MemoryModuleType, written for this project.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;

// A kind of brain memory; compared by identity.
public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> f_26359_ = new MemoryModuleType<>();
    public static final MemoryModuleType<GlobalPos> f_26360_ = new MemoryModuleType<>();
    public static final MemoryModuleType<GlobalPos> f_26361_ = new MemoryModuleType<>();
}
