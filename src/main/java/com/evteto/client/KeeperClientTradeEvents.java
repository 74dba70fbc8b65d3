/*
 * Adds an "Insult Villager" button under the trading screen, but only when the client can tell
 * which villager the open trade belongs to. Clicking the button sends that villager's id to the
 * server through ModNetworking. The class listens on the default Forge bus and acts after the
 * screen has finished its own init.
 */
package com.evteto.client;

import com.evteto.network.ModNetworking;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto", value = Dist.CLIENT)
public final class KeeperClientTradeEvents {
    private static final int INSULT_BUTTON_WIDTH = 110;
    private static final int INSULT_BUTTON_HEIGHT = 20;

    private KeeperClientTradeEvents() {
    }

    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        // Any other kind of screen is left untouched.
        if (!(event.getScreen() instanceof MerchantScreen merchantScreen)) {
            return;
        }

        // Without a client level the stored id cannot be resolved, so no button is added.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }

        // The recorded id is looked up in the client level and kept only if it names a Villager.
        // If there is no recorded id, the id is unknown or the entity is not a villager, the
        // screen opens without the button.
        Optional<Villager> villager = ClientVillagerDebugState.getCurrentMerchantVillagerId()
                .map(minecraft.f_91073_::m_6815_)
                .filter(Villager.class::isInstance)
                .map(Villager.class::cast);
        if (villager.isEmpty()) {
            return;
        }

        // The id is captured when the screen initialises. The click handler therefore sends this
        // villager's id even if the recorded merchant changes while the screen stays open.
        int villagerId = villager.get().m_19879_();
        // Centered horizontally just below the trade window
        int x = merchantScreen.getGuiLeft() + (merchantScreen.getXSize() - INSULT_BUTTON_WIDTH) / 2;
        // The button sits four pixels below the window's bottom edge. The x value above uses
        // integer division: in a window 276 wide, the button starts (276 - 110) / 2 = 83 pixels
        // from the left edge.
        int y = merchantScreen.getGuiTop() + merchantScreen.getYSize() + 4;

        // addListener registers the 110 by 20 button with the screen, so it is drawn and receives
        // clicks.
        event.addListener(
                Button.m_253074_(
                        Component.m_237113_("Insult Villager"),
                        button -> ModNetworking.requestVillagerInsult(villagerId))
                        .m_252987_(x, y, INSULT_BUTTON_WIDTH, INSULT_BUTTON_HEIGHT)
                        .m_253136_());
    }
}
