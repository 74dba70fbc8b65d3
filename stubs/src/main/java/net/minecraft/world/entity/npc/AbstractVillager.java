// Stand-in for Minecraft's AbstractVillager, written for this project.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    private Player tradingPlayer;
    private MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public Player m_7962_() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { tradingPlayer = player; }
    public boolean m_35306_() { return tradingPlayer != null; }

    public MerchantOffers m_6616_() {
        // Left empty here, while the game fills new offers through updateTrades on this first
        // call.
        if (offers == null) offers = new MerchantOffers();
        return offers;
    }
}
