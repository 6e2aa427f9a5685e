package com.example.pueblovivo;

import com.example.pueblovivo.config.PuebloConfig;
import com.example.pueblovivo.network.PuebloNetwork;
import com.example.pueblovivo.registry.PuebloItems;
import com.example.pueblovivo.village.VillageMemoryManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point the loader builds. It binds the config, registers the items and the network
 * channel, and runs the village memory on every server level tick.
 */
@Mod(PuebloVivo.MODID)
@Mod.EventBusSubscriber(modid = PuebloVivo.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PuebloVivo {
    public static final String MODID = "pueblovivo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public PuebloVivo() {
        PuebloConfig.init();
        PuebloItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        PuebloNetwork.register();
        LOGGER.info("Pueblo Vivo loaded");
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // END runs once per tick after the level has moved its clocks.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            VillageMemoryManager.tick(level, level.m_46467_());
        }
    }
}
