// Stand-in for Minecraft's CommandSourceStack, written for this project.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Who runs a command: the console (player null) or a player, with a permission level and where feedback goes.
public class CommandSourceStack {
    private final MinecraftServer server;
    public final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<Component> output;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel, Consumer<Component> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored; when it is true, the game also tells other operators.
        output.accept(message.get());
    }

    public void m_81352_(Component message) {
        output.accept(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED));
    }

    public MinecraftServer m_81377_() {
        return server;
    }
}
