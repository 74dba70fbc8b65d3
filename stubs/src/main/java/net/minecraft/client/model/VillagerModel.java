// Stand-in for Minecraft's VillagerModel, written for this project.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Wraps only the given root, with no setupAnim as Minecraft's model has.
 */
public class VillagerModel<T extends Entity> extends HierarchicalModel<T> {
    private final ModelPart root;

    public VillagerModel(ModelPart root) {
        this.root = root;
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }
}
