// Stand-in for Minecraft's MerchantScreen, written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.npc.Villager;

/** The trade window for one villager, centred on a screen of the given GUI size. */
public class MerchantScreen extends Screen {
    public final Villager villager;
    private final int imageWidth = 276;
    private final int imageHeight = 166;
    private final int leftPos;
    private final int topPos;

    public MerchantScreen(Villager villager, int screenWidth, int screenHeight) {
        this.villager = villager;
        // Set once here; the real screen recomputes it in init on every resize.
        this.leftPos = (screenWidth - imageWidth) / 2;
        this.topPos = (screenHeight - imageHeight) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }
}
