// Stand-in for Forge's SimpleChannel, written for this project.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Each packet is encoded into a fresh buffer and decoded again, so the handler gets what went over the wire.
 * A client-bound packet reaches the local client when its player is the target; every one is kept in {@link #SENT}.
 */
public class SimpleChannel {
    public record Sent(ServerPlayer target, Object packet) {
    }

    public static final List<Sent> SENT = new ArrayList<>();
    private final Map<Class<?>, MessageBuilder<?>> messages = new HashMap<>();

    /**
     * The id and direction are ignored; messages are keyed by class alone, unlike Forge, which
     * uses the id as the discriminator and checks the direction.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M packet) {
        for (ServerPlayer player : target.players()) {
            SENT.add(new Sent(player, packet));
            M received = transfer(packet);
            if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.m_91087_() != null
                    && Minecraft.m_91087_().f_91074_.m_20148_().equals(player.m_20148_())) {
                handle(received, null);
            }
        }
    }

    /** Runs on the server as sent by the server's player that has the local player's UUID. */
    public <M> void sendToServer(M packet) {
        handle(transfer(packet), ModLoader.server().m_6846_().getPlayer(Minecraft.m_91087_().f_91074_.m_20148_()));
    }

    @SuppressWarnings("unchecked")
    private <M> MessageBuilder<M> message(M packet) {
        return (MessageBuilder<M>) messages.get(packet.getClass());
    }

    private <M> M transfer(M packet) {
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        message(packet).encoder.accept(packet, buffer);
        return message(packet).decoder.apply(buffer);
    }

    private <M> void handle(M packet, ServerPlayer sender) {
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        message(packet).handler.accept(packet, () -> context);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(Class<M> type) {
            this.type = type;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) {
            encoder = value;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) {
            decoder = value;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> value) {
            handler = value;
            return this;
        }

        public void add() {
            messages.put(type, this);
        }
    }
}
