// Stand-in for Minecraft's EntityRendererProvider, written for this project.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider {
    class Context {
        private final ItemRenderer itemRenderer;

        public Context(ItemRenderer itemRenderer) {
            this.itemRenderer = itemRenderer;
        }

        public ItemRenderer m_174025_() {
            return itemRenderer;
        }
    }
}
