/*
 * Declares four particle types in the "evteto" namespace, one flame per team colour, and ModBlocks
 * hands them to each colour's torch blocks. The types exist only once register(eventBus) has
 * attached PARTICLES to the mod event bus and Forge runs particle type registration.
 */
package com.evteto.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "evteto");

    /**
     * SimpleParticleType carries no extra parameters, so spawning one of these flames needs only
     * the type itself.
     */
    public static final RegistryObject<SimpleParticleType> GREEN_FLAME = PARTICLES.register("green_flame", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BLUE_FLAME = PARTICLES.register("blue_flame", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> RED_FLAME = PARTICLES.register("red_flame", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> YELLOW_FLAME = PARTICLES.register("yellow_flame", () -> new SimpleParticleType(false));

    private ModParticles() {
    }

    /**
     * Until this is called on the mod event bus, the four handles above hold no particle type.
     */
    public static void register(final IEventBus eventBus) {
        PARTICLES.register(eventBus);
    }
}
