// Stand-in for Minecraft's VillagerRenderer, written for this project.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.npc.Villager;

public class VillagerRenderer extends LivingEntityRenderer<Villager, VillagerModel<Villager>> {
    public VillagerRenderer(EntityRendererProvider.Context context) {
        // Ignores context, and the model has only one empty arms part.
        super(new VillagerModel<>(new ModelPart(Map.of("arms", new ModelPart(Map.of())))));
    }
}
