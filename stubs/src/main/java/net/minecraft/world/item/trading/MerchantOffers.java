// Stand-in for Minecraft's MerchantOffers, written for this project.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

/** A villager's trade list; the stand-in holds no trades. */
public class MerchantOffers extends ArrayList<Object> {
}
