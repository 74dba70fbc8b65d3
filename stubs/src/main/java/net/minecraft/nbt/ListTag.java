// Stand-in for Minecraft's ListTag, written for this project.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) {
        // Accepts any tag type. Minecraft's ListTag throws when the type differs from the list's
        // element type.
        return items.add(tag);
    }

    public int size() {
        return items.size();
    }

    /** Type id of the elements, 0 while empty. */
    byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).getId();
    }

    public CompoundTag m_128728_(int index) {
        // Unlike Minecraft, a negative index throws here.
        return index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index < items.size() && items.get(index) instanceof StringTag s ? s.value : "";
    }

    public byte getId() {
        return 9;
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        items.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
