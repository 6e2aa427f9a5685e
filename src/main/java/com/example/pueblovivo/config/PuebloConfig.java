/*
 * Declares a Forge common config spec, built once in the static initializer, with settings grouped
 * into TOML tables for reputation, village stages, loot, contracts, stage thresholds and
 * population growth. Each setting is exposed as a public static value handle that other code
 * reads. Both init and reload call loadConfig. On its first call loadConfig creates the file
 * object; on each call it reads pueblovivo-common.toml from the config directory and binds SPEC to
 * it, so the handles hold file data only after one of them has run. parseItem turns an item id
 * string into an Item, using a fallback id.
 */
package com.example.pueblovivo.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public final class PuebloConfig {
	/**
	 * Assigned once at the end of the static block. Every value field below is a handle into this
	 * spec, and loadConfig binds it to file data.
	 */
	public static final ForgeConfigSpec SPEC;
	/**
	 * Null until the first loadConfig call creates it. After that, init and reload reuse the same
	 * object and only reload it.
	 */
	private static CommentedFileConfig activeConfig;

	// Reputacion / economia social
	public static ForgeConfigSpec.IntValue reputationGainBase;
	/**
	 * Its range is -250..0, so it holds the loss as a negative number, not a positive amount to
	 * subtract.
	 */
	public static ForgeConfigSpec.IntValue reputationLossBase;
	/**
	 * Its description makes it a factor per reputation point. At the default max_reputation of
	 * 200, the product is 0.004 * 200 = 0.8.
	 */
	public static ForgeConfigSpec.DoubleValue priceReputationMultiplier;
	/**
	 * Per its description, one value serves as both the upper and the lower bound, so the default
	 * 200 implies a span of -200..200.
	 */
	public static ForgeConfigSpec.IntValue maxReputation;

	// Sistema de aldeas
	public static ForgeConfigSpec.BooleanValue enableVillageMemory;
	public static ForgeConfigSpec.BooleanValue autoRegisterVillages;
	/**
	 * At 20 ticks per second, the default 1200 is one minute, and the allowed range 120..7200 runs
	 * from 6 seconds to 6 minutes.
	 */
	public static ForgeConfigSpec.IntValue villageScanIntervalTicks;
	/**
	 * At 20 ticks per second, the default 400 is 20 seconds.
	 */
	public static ForgeConfigSpec.IntValue villageUpdateIntervalTicks;
	public static ForgeConfigSpec.IntValue villageRadius;
	public static ForgeConfigSpec.IntValue minVillagersForVillage;
	public static ForgeConfigSpec.IntValue minBedsForVillage;
	public static ForgeConfigSpec.BooleanValue enableAbandonedVillages;
	public static ForgeConfigSpec.BooleanValue enableChestTheftSystem;
	public static ForgeConfigSpec.BooleanValue enableVillageEvents;

	// Etapas por tiempo
	public static ForgeConfigSpec.IntValue stageOneStartDay;
	/**
	 * The three start days have separate, overlapping ranges. A file with stage 1 at day 40 and
	 * stage 2 at day 30 passes validation, because nothing here enforces ascending order.
	 */
	public static ForgeConfigSpec.IntValue stageTwoStartDay;
	public static ForgeConfigSpec.IntValue stageThreeStartDay;

	// Drops de botin por etapa
	public static ForgeConfigSpec.DoubleValue monsterDropChanceStage1;
	/**
	 * Drop chances are fractions in 0..1, so the default 0.12 means a 12 percent chance.
	 */
	public static ForgeConfigSpec.DoubleValue monsterDropChanceStage2;
	public static ForgeConfigSpec.DoubleValue monsterDropChanceStage3;

	// Parametros de estabilidad/prosperidad
	public static ForgeConfigSpec.IntValue maxFood;
	/**
	 * All six stat maxima share the default 1000 and the range 100..5000.
	 */
	public static ForgeConfigSpec.IntValue maxSecurity;
	public static ForgeConfigSpec.IntValue maxProsperity;
	public static ForgeConfigSpec.IntValue maxFear;
	public static ForgeConfigSpec.IntValue maxTrust;
	public static ForgeConfigSpec.IntValue maxMorale;
	public static ForgeConfigSpec.IntValue dailyFoodDecay;
	public static ForgeConfigSpec.IntValue fearDecayPerDay;
	/**
	 * Its description applies it when food is under 50 percent. With the default max_food of 1000,
	 * that means food below 500.
	 */
	public static ForgeConfigSpec.IntValue prosperityDecayWhenHungry;
	public static ForgeConfigSpec.IntValue securityDecayAfterAttack;

	// Recompensas de contratos
	public static ForgeConfigSpec.IntValue contractBaseRewardReputation;
	public static ForgeConfigSpec.IntValue contractRewardAmountKill;
	public static ForgeConfigSpec.IntValue contractRewardAmountDelivery;
	public static ForgeConfigSpec.IntValue contractRewardAmountProtect;
	/**
	 * An integer factor from 1 to 8, so fractional multipliers cannot be set.
	 */
	public static ForgeConfigSpec.IntValue emergencyContractMultiplier;
	public static ForgeConfigSpec.IntValue reputationGainContract;
	/**
	 * Like reputation_loss_base, this is stored as a negative value in -250..0.
	 */
	public static ForgeConfigSpec.IntValue reputationLossTheft;
	public static ForgeConfigSpec.IntValue trustGainDefense;
	public static ForgeConfigSpec.IntValue trustLossVillagerDeath;
	/**
	 * Item ids are kept as plain strings such as minecraft:gold_nugget. Nothing here checks them
	 * when the file loads, and parseItem below is the place that turns such a string into an Item.
	 */
	public static ForgeConfigSpec.ConfigValue<String> contractRewardItemKill;
	public static ForgeConfigSpec.ConfigValue<String> contractRewardItemWheat;
	public static ForgeConfigSpec.ConfigValue<String> contractRewardItemIron;
	public static ForgeConfigSpec.ConfigValue<String> contractRewardItemRottedFlesh;
	public static ForgeConfigSpec.ConfigValue<String> contractRewardItemProtect;
	/**
	 * These four caps bound the work done per update cycle. Each range has a lower bound of at
	 * least 1, so none of them can be set to zero.
	 */
	public static ForgeConfigSpec.IntValue maxVillagesUpdatedPerCycle;
	public static ForgeConfigSpec.IntValue maxProjectsUpdatedPerCycle;
	public static ForgeConfigSpec.IntValue maxBlocksScannedPerVillage;
	public static ForgeConfigSpec.IntValue maxEntitiesScannedPerVillage;
	public static ForgeConfigSpec.BooleanValue enableDebugLogs;
	/**
	 * The stage 4 thresholds accept 100..2000, while the stat maxima can be raised to 5000. The
	 * defaults of 800, 800, 820 and 700 sit below the default maximum of 1000.
	 */
	public static ForgeConfigSpec.IntValue stage4FoodThreshold;
	public static ForgeConfigSpec.IntValue stage4SecurityThreshold;
	public static ForgeConfigSpec.IntValue stage4ProsperityThreshold;
	public static ForgeConfigSpec.IntValue stage4TrustThreshold;
	/**
	 * The fear thresholds are upper limits, per their descriptions, while the other stage
	 * thresholds are minimums.
	 */
	public static ForgeConfigSpec.IntValue stage3FearThreshold;
	public static ForgeConfigSpec.IntValue stage3SecurityThreshold;
	public static ForgeConfigSpec.IntValue stage2FoodThreshold;
	public static ForgeConfigSpec.IntValue stage2SecurityThreshold;
	public static ForgeConfigSpec.IntValue stage2ProsperityThreshold;
	public static ForgeConfigSpec.IntValue stage1FearThreshold;
	/**
	 * Its range starts at -1000, so the default of -100 lets a village with negative trust still
	 * reach stage 1.
	 */
	public static ForgeConfigSpec.IntValue stage1TrustThreshold;
	public static ForgeConfigSpec.IntValue contractExpireDays;
	public static ForgeConfigSpec.BooleanValue enablePopulationGrowth;
	public static ForgeConfigSpec.IntValue populationGrowthCooldownDays;
	public static ForgeConfigSpec.IntValue populationGrowthMinFood;
	public static ForgeConfigSpec.IntValue populationGrowthFoodCost;
	public static ForgeConfigSpec.IntValue populationGrowthMinSecurity;
	public static ForgeConfigSpec.IntValue populationGrowthMaxFear;
	/**
	 * Its range starts at -1000, so growth can be allowed at negative trust.
	 */
	public static ForgeConfigSpec.IntValue populationGrowthMinTrust;

	static {
		// Each push opens a TOML table named by its argument, and the matching pop closes it. Keys
		// defined in between are stored under that table, so the table structure must mirror the
		// push/pop pairs.
		ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

		builder.push("reputation");
		reputationGainBase = builder.comment("Cantidad base de reputación ganada en acciones positivas.")
				.defineInRange("reputation_gain_base", 6, 0, 250);
		reputationLossBase = builder.comment("Cantidad base de reputación perdida en acciones negativas.")
				.defineInRange("reputation_loss_base", -5, -250, 0);
		maxReputation = builder.comment("Límite máximo y mínimo absoluto de reputación por jugador.")
				.defineInRange("max_reputation", 200, 10, 1000);
		priceReputationMultiplier = builder.comment("Multiplicador por punto de reputación para cambios de precio en trades.")
				.defineInRange("price_reputation_multiplier", 0.004D, 0.0D, 0.05D);

		// No pop or push separates these village keys from the reputation keys. They are therefore
		// stored in the reputation table, for example as reputation.enable_village_memory.
		enableVillageMemory = builder.comment("Habilita el sistema de memoria de aldeas con datos persistentes.")
				.define("enable_village_memory", true);
		autoRegisterVillages = builder.comment("Registra aldeas automáticamente al acercarse. Desactivado por defecto para conservar aldeas vanilla hasta que el jugador las acepte.")
				.define("auto_register_villages", false);
		villageScanIntervalTicks = builder.comment("Intervalo base para detección de aldeas (en ticks).")
				.defineInRange("village_scan_interval_ticks", 1200, 120, 7200);
		villageUpdateIntervalTicks = builder.comment("Intervalo para actualizar estadísticas de las aldeas (en ticks).")
				.defineInRange("village_update_interval_ticks", 400, 80, 3600);
		villageRadius = builder.comment("Radio base de influencia para detección y cálculos de aldea.")
				.defineInRange("village_radius", 64, 16, 160);
		minVillagersForVillage = builder.comment("Mínimo de aldeanos para crear/actualizar un registro de aldea.")
				.defineInRange("min_villagers_for_village", 2, 1, 20);
		minBedsForVillage = builder.comment("Mínimo de camas para crear/actualizar aldea.")
				.defineInRange("min_beds_for_village", 1, 0, 20);
		enableAbandonedVillages = builder.comment("Mantiene aldeas abandonadas para posible reactivación.")
				.define("enable_abandoned_villages", true);
		enableChestTheftSystem = builder.comment("Activa consecuencias de apertura de cofres en aldea (sin bloqueo).")
				.define("enable_chest_theft_system", true);
		enableVillageEvents = builder.comment("Activa eventos semanales/eventos periódicos por aldea.")
				.define("enable_village_events", true);
		// Closes the reputation table, which by this point also holds the village settings above.
		builder.pop();

		builder.push("village_stages");
		stageOneStartDay = builder.comment("Inicio de etapa 1 (día 10 por defecto).")
				.defineInRange("stage_1_start_day", 10, 2, 100);
		stageTwoStartDay = builder.comment("Inicio de etapa 2 (día 30 por defecto).")
				.defineInRange("stage_2_start_day", 30, 3, 200);
		stageThreeStartDay = builder.comment("Inicio de etapa 3 (día 50 por defecto).")
				.defineInRange("stage_3_start_day", 50, 10, 1000);
		builder.pop();

		builder.push("loot");
		monsterDropChanceStage1 = builder.comment("Probabilidad de drop extra para etapa 1.")
				.defineInRange("monster_drop_chance_stage_1", 0.08D, 0.0D, 1.0D);
		monsterDropChanceStage2 = builder.comment("Probabilidad de drop extra para etapa 2.")
				.defineInRange("monster_drop_chance_stage_2", 0.12D, 0.0D, 1.0D);
		monsterDropChanceStage3 = builder.comment("Probabilidad de drop raro para etapa 3.")
				.defineInRange("monster_drop_chance_stage_3", 0.05D, 0.0D, 1.0D);

		// Still inside the loot table, so the stat maxima and decay values are read from keys like
		// loot.max_food.
		maxFood = builder.comment("Máximo de comida por aldea.").defineInRange("max_food", 1000, 100, 5000);
		maxSecurity = builder.comment("Máximo de seguridad por aldea.").defineInRange("max_security", 1000, 100, 5000);
		maxProsperity = builder.comment("Máximo de prosperidad por aldea.").defineInRange("max_prosperity", 1000, 100, 5000);
		maxFear = builder.comment("Máximo de miedo por aldea.").defineInRange("max_fear", 1000, 100, 5000);
		maxTrust = builder.comment("Máximo absoluto de confianza local por aldea.").defineInRange("max_trust", 1000, 100, 5000);
		maxMorale = builder.comment("Máximo de moral comunitaria por aldea.").defineInRange("max_morale", 1000, 100, 5000);
		dailyFoodDecay = builder.comment("Decaimiento diario de comida.").defineInRange("daily_food_decay", 4, 0, 100);
		fearDecayPerDay = builder.comment("Decaimiento diario del miedo.").defineInRange("fear_decay_per_day", 12, 0, 100);
		prosperityDecayWhenHungry = builder.comment("Decaimiento extra de prosperidad si comida < 50%.").defineInRange("prosperity_decay_when_hungry", 8, 0, 100);
		securityDecayAfterAttack = builder.comment("Decaimiento de seguridad tras ataques reportados.").defineInRange("security_decay_after_attack", 40, 0, 200);
		builder.pop();

		builder.push("contracts");
		contractBaseRewardReputation = builder.comment("Reputación base al completar un contrato.").defineInRange("contract_base_reward_reputation", 8, 0, 250);
		contractRewardAmountKill = builder.comment("Cantidad de recompensa del item del contrato de caza.").defineInRange("contract_reward_kill_amount", 3, 0, 64);
		contractRewardAmountDelivery = builder.comment("Cantidad de recompensa para contratos de entrega.").defineInRange("contract_reward_delivery_amount", 4, 0, 64);
		contractRewardAmountProtect = builder.comment("Cantidad de recompensa para contratos de protección.").defineInRange("contract_reward_protect_amount", 2, 0, 64);
		// Its description makes it a factor on emergency rewards. With the defaults, a kill reward
		// of 3 items doubled by 2 would give 6.
		emergencyContractMultiplier = builder.comment("Multiplicador aplicado a recompensas en contratos de emergencia.").defineInRange("emergency_contract_multiplier", 2, 1, 8);
		reputationGainContract = builder.comment("Reputación base por completar contrato.").defineInRange("reputation_gain_contract", 4, 0, 64);
		reputationLossTheft = builder.comment("Pena base de reputación por robo en aldea.").defineInRange("reputation_loss_theft", -12, -250, 0);
		trustGainDefense = builder.comment("Confianza ganada por cumplir contratos de defensa.").defineInRange("trust_gain_defense", 40, 0, 500);
		// The highest decay default in this block is this one at 120, with a range up to 1000.
		trustLossVillagerDeath = builder.comment("Confianza perdida si muere un aldeano o g o me l").defineInRange("trust_loss_villager_death", 120, 0, 1000);
		contractRewardItemKill = builder.comment("Item vanilla de recompensa por contrato de matar.").define("contract_reward_kill_item", "minecraft:gold_nugget");
		contractRewardItemWheat = builder.comment("Item vanilla de recompensa por contrato de trigo.").define("contract_reward_wheat_item", "minecraft:bread");
		contractRewardItemIron = builder.comment("Item vanilla de recompensa por contrato de hierro.").define("contract_reward_iron_item", "minecraft:iron_nugget");
		contractRewardItemRottedFlesh = builder.comment("Item vanilla de recompensa por contrato de carne podrida.").define("contract_reward_rotten_flesh_item", "minecraft:coal");
		contractRewardItemProtect = builder.comment("Item vanilla de recompensa por contrato de protección nocturna.").define("contract_reward_protect_item", "minecraft:diamond");
		maxVillagesUpdatedPerCycle = builder.comment("Límite de aldeas actualizadas por ciclo.").defineInRange("max_villages_updated_per_cycle", 8, 1, 64);
		maxProjectsUpdatedPerCycle = builder.comment("Límite de proyectos activos procesados por ciclo de construcción.").defineInRange("max_projects_updated_per_cycle", 12, 1, 128);
		maxBlocksScannedPerVillage = builder.comment("Límite de bloques escaneados por aldea por ciclo.").defineInRange("max_blocks_scanned_per_village", 3200, 200, 20000);
		maxEntitiesScannedPerVillage = builder.comment("Límite de entidades escaneadas por aldea por ciclo.").defineInRange("max_entities_scanned_per_village", 2400, 100, 5000);
		enableDebugLogs = builder.comment("Activa logs de debug de escaneo de aldeas.").define("enable_debug_logs", false);
		// Contract lifetime in days, from 1 to 30, so a contract cannot be configured to never
		// expire.
		contractExpireDays = builder.comment("Días de vida para contratos activos.").defineInRange("contract_expire_days", 3, 1, 30);
		builder.pop();

		// This table is separate from village_stages above. That table holds day-based start days,
		// while this one holds stat-based thresholds.
		builder.push("stages");
		stage4FoodThreshold = builder.comment("Comida mínima para considerar etapa 4 (ejemplar).").defineInRange("stage4_food_threshold", 800, 100, 2000);
		stage4SecurityThreshold = builder.comment("Seguridad mínima para etapa 4.").defineInRange("stage4_security_threshold", 800, 100, 2000);
		stage4ProsperityThreshold = builder.comment("Prosperidad mínima para etapa 4.").defineInRange("stage4_prosperity_threshold", 820, 100, 2000);
		stage4TrustThreshold = builder.comment("Confianza mínima para etapa 4.").defineInRange("stage4_trust_threshold", 700, 100, 2000);
		stage3FearThreshold = builder.comment("Miedo máximo para no limitar a etapa 3.").defineInRange("stage3_fear_threshold", 500, 0, 1000);
		stage3SecurityThreshold = builder.comment("Seguridad mínima para etapa 3.").defineInRange("stage3_security_threshold", 550, 0, 1000);
		stage2FoodThreshold = builder.comment("Comida mínima para etapa 2.").defineInRange("stage2_food_threshold", 500, 0, 1000);
		stage2SecurityThreshold = builder.comment("Seguridad mínima para etapa 2.").defineInRange("stage2_security_threshold", 350, 0, 1000);
		stage2ProsperityThreshold = builder.comment("Prosperidad mínima para etapa 2.").defineInRange("stage2_prosperity_threshold", 400, 0, 1000);
		stage1FearThreshold = builder.comment("Miedo máximo para etapa 1.").defineInRange("stage1_fear_threshold", 780, 0, 1000);
		// The only key in this table whose range goes below zero.
		stage1TrustThreshold = builder.comment("Confianza mínima para etapa 1.").defineInRange("stage1_trust_threshold", -100, -1000, 1000);
		builder.pop();


		builder.push("population_growth");
		enablePopulationGrowth = builder.comment("Permite crecimiento controlado de población si la aldea tiene camas, comida, seguridad y confianza.")
				.define("enable_population_growth", true);
		populationGrowthCooldownDays = builder.comment("Días mínimos entre eventos de llegada/crecimiento por aldea.")
				.defineInRange("population_growth_cooldown_days", 3, 1, 30);
		populationGrowthMinFood = builder.comment("Comida mínima para que pueda llegar una familia/aldeano migrante.")
				.defineInRange("population_growth_min_food", 260, 0, 5000);
		// Its description makes this the food consumed per successful growth. With defaults, a
		// village needs 260 food to qualify and drops by 80, to 180, after one growth.
		populationGrowthFoodCost = builder.comment("Comida consumida por cada crecimiento exitoso.")
				.defineInRange("population_growth_food_cost", 80, 0, 1000);
		populationGrowthMinSecurity = builder.comment("Seguridad mínima para crecimiento poblacional.")
				.defineInRange("population_growth_min_security", 180, 0, 5000);
		populationGrowthMaxFear = builder.comment("Miedo máximo permitido para crecimiento poblacional.")
				.defineInRange("population_growth_max_fear", 420, 0, 5000);
		populationGrowthMinTrust = builder.comment("Confianza local mínima para crecimiento poblacional.")
				.defineInRange("population_growth_min_trust", 20, -1000, 5000);
		builder.pop();

		// Fixes the spec's layout. All the field handles above are already assigned at this point,
		// so they stay valid after build.
		SPEC = builder.build();
	}

	/**
	 * All state is static; the private constructor prevents instances.
	 */
	private PuebloConfig() {}

	/**
	 * Synchronized on the class, so init and reload share one lock and never run loadConfig at the
	 * same time.
	 */
	public static synchronized void init() {
		loadConfig();
	}

	/**
	 * Does exactly what init does. Since the file object already exists by then, it only re-reads
	 * the file and rebinds the spec.
	 */
	public static synchronized void reload() {
		loadConfig();
	}

	private static void loadConfig() {
		if (activeConfig == null) {
			// The file lives in the Forge config directory under a fixed name.
			Path path = FMLPaths.CONFIGDIR.get().resolve("pueblovivo-common.toml");
			// Per night-config, sync makes writes synchronous, preserveInsertionOrder keeps keys
			// in insertion order, and autosave writes the file back when the config is modified.
			activeConfig = CommentedFileConfig.builder(path)
					.sync()
					.preserveInsertionOrder()
					.autosave()
					.build();
		}
		// Runs on every call, so on reload, edits made on disk since the last load are read in.
		activeConfig.load();
		// Binds the spec's value handles to the freshly loaded data. Without this step the handles
		// would not reflect the file.
		SPEC.setConfig(activeConfig);
	}

	/**
	 * Resolves key to an Item, using fallback when key cannot be resolved. Both arguments are id
	 * strings in the same form as the contract_reward_*_item values.
	 */
	public static Item parseItem(String key, String fallback) {
		// The fallback is checked first. If it is null after m_135820_ or fails the registry check
		// m_7804_, the method returns Items.f_42517_ right away without looking at key.
		ResourceLocation fallbackId = ResourceLocation.m_135820_(fallback);
		if (fallbackId == null || !BuiltInRegistries.f_257033_.m_7804_(fallbackId)) {
			return Items.f_42517_;
		}
		// Resolved up front, so the branch below can return it directly.
		Item fallbackItem = BuiltInRegistries.f_257033_.m_7745_(fallbackId);
		ResourceLocation requestedId = ResourceLocation.m_135820_(key);
		// Example: key "minecraft:bread" passing both checks returns that item. A key for which
		// m_135820_ gives null returns fallbackItem instead.
		if (requestedId == null || !BuiltInRegistries.f_257033_.m_7804_(requestedId)) {
			return fallbackItem;
		}
		// Reached only when both the fallback id and the requested id passed the registry check.
		return BuiltInRegistries.f_257033_.m_7745_(requestedId);
	}
}
