// Stand-in for Minecraft/Forge: the vanilla items the mod and its blocks name, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Each item is registered in BuiltInRegistries.f_257033_ under its vanilla id. */
public class Items {
    /** AIR, the registry's default */
    public static final Item f_41852_ = block("air", 64);

    // Block items
    /** TORCH */
    public static final Item f_42000_ = block("torch", 64);
    /** COBBLESTONE */
    public static final Item f_42594_ = block("cobblestone", 64);
    /** STONE_BRICKS */
    public static final Item f_42018_ = block("stone_bricks", 64);
    /** OAK_LOG */
    public static final Item f_41837_ = block("oak_log", 64);
    /** OAK_PLANKS */
    public static final Item f_42647_ = block("oak_planks", 64);
    /** OAK_FENCE */
    public static final Item f_42038_ = block("oak_fence", 64);
    /** GRAVEL */
    public static final Item f_41832_ = block("gravel", 64);
    /** DIRT */
    public static final Item f_42329_ = block("dirt", 64);

    // Food and farming
    /** BREAD */
    public static final Item f_42406_ = item("bread", 64);
    /** WHEAT */
    public static final Item f_42405_ = item("wheat", 64);
    /** WHEAT_SEEDS (plants the wheat crop) */
    public static final Item f_42404_ = item("wheat_seeds", 64);
    /** APPLE */
    public static final Item f_42410_ = item("apple", 64);
    /** GOLDEN_APPLE */
    public static final Item f_42436_ = item("golden_apple", 64);
    /** ENCHANTED_GOLDEN_APPLE */
    public static final Item f_42437_ = item("enchanted_golden_apple", 64);
    /** ROTTEN_FLESH */
    public static final Item f_42583_ = item("rotten_flesh", 64);

    // Materials
    /** EMERALD */
    public static final Item f_42616_ = item("emerald", 64);
    /** DIAMOND */
    public static final Item f_42415_ = item("diamond", 64);
    /** IRON_INGOT */
    public static final Item f_42416_ = item("iron_ingot", 64);
    /** GOLD_INGOT */
    public static final Item f_42417_ = item("gold_ingot", 64);
    /** IRON_NUGGET */
    public static final Item f_42749_ = item("iron_nugget", 64);
    /** GOLD_NUGGET */
    public static final Item f_42587_ = item("gold_nugget", 64);
    /** COAL */
    public static final Item f_42413_ = item("coal", 64);
    /** REDSTONE */
    public static final Item f_42451_ = item("redstone", 64);
    /** GLOWSTONE_DUST */
    public static final Item f_42525_ = item("glowstone_dust", 64);
    /** QUARTZ */
    public static final Item f_42692_ = item("quartz", 64);
    /** NETHER_STAR */
    public static final Item f_42686_ = item("nether_star", 64);
    /** FEATHER */
    public static final Item f_42402_ = item("feather", 64);
    /** BOOK */
    public static final Item f_42517_ = item("book", 64);

    // Tools, weapons, armour
    /** STONE_PICKAXE */
    public static final Item f_42427_ = item("stone_pickaxe", 1);
    /** IRON_PICKAXE */
    public static final Item f_42385_ = item("iron_pickaxe", 1);
    /** GOLDEN_PICKAXE */
    public static final Item f_42432_ = item("golden_pickaxe", 1);
    /** BOW */
    public static final Item f_42411_ = item("bow", 1);
    /** CROSSBOW */
    public static final Item f_42717_ = item("crossbow", 1);
    /** ARROW */
    public static final Item f_42412_ = item("arrow", 64);
    /** CHAINMAIL_BOOTS */
    public static final Item f_42467_ = item("chainmail_boots", 1);

    /** VILLAGER_SPAWN_EGG */
    public static final Item f_42601_ = item("villager_spawn_egg", 64);

    static {
        // Items of the other blocks the mod places or looks at, found by the block's id.
        for (String id : List.of("chest", "trapped_chest", "barrel", "bell", "glass_pane", "oak_slab", "lectern",
                "oak_door", "dirt_path", "farmland", "stone_brick_wall", "cobblestone_wall", "grass_block", "stone",
                "composter", "blast_furnace", "smithing_table", "brewing_stand")) {
            block(id, 64);
        }
        block("white_bed", 1);
    }

    private Items() {
    }

    private static Item item(String path, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", path),
                new Item(new Item.Properties().m_41487_(maxStackSize)));
    }

    private static Item block(String path, int maxStackSize) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", path),
                new BlockItem(new Item.Properties().m_41487_(maxStackSize)));
    }
}
