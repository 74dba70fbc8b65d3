// Stand-in for Forge's RegistryObject, written for this project.
package net.minecraftforge.registries;

import java.util.function.Supplier;

/** Holds the entry once its registry event has created it. */
public class RegistryObject<T> implements Supplier<T> {
    T value;

    @Override
    public T get() {
        // Gives null before filling, unlike Forge, which throws.
        return value;
    }
}
