/*
 * Registers, on the client side only, a command keeper_client_debug with the literal mood_icons.
 * It runs ClientMoodIconDiagnostics.showLocalReport() and passes that method's return value back
 * as the command result.
 */
package com.evteto.client;

import net.minecraft.commands.Commands;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evteto", value = Dist.CLIENT)
public final class KeeperClientCommandEvents {
	private KeeperClientCommandEvents(){
	}

	@SubscribeEvent
	public static void onRegisterClientCommands(RegisterClientCommandsEvent event){
		event.getDispatcher().register(
			Commands.m_82127_("keeper_client_debug")
				.then(Commands.m_82127_("mood_icons")
					.executes(context -> ClientMoodIconDiagnostics.showLocalReport()))
		);
	}
}
