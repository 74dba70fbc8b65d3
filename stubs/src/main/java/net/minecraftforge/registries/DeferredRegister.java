// Stand-in for Forge's DeferredRegister, written for this project.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/** Creates its entries, in order, when the RegisterEvent for its registry is posted on the mod bus. */
public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    /** By name: creates the entry and fills its RegistryObject. */
    private final Map<String, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> factory) {
        RegistryObject<I> object = new RegistryObject<>();
        // A duplicate name replaces the earlier entry, leaving its RegistryObject unfilled; Forge
        // throws instead.
        entries.put(name, () -> object.value = factory.get());
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.registry == registry) {
            entries.forEach((name, factory) -> registry.entries.put(ResourceLocation.fromNamespaceAndPath(modId, name), factory.get()));
        }
    }
}
