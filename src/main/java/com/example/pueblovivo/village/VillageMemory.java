/*
 * Holds the saved state of one village: its place and radius, six numeric stats, building counts,
 * day stamps for recent happenings, stage and unlock flags, an active event, trait,
 * specialization, biome economy, unlocked blueprints, dated history flags, chronicle lines and
 * per-player trust. fromTag rebuilds an instance from a CompoundTag, and toTag writes the fields
 * back under the same KEY_ constants, so the two must change together whenever a field is added or
 * renamed. Setters keep each value in its range: stats are non-negative, trust stays within -1000
 * to 1000, stage within 0 to 4 and threat within 0 to 3. writePos and readPos give every stored
 * position one shared x, y, z shape.
 */
package com.example.pueblovivo.village;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public final class VillageMemory {
    /**
     * Each constant names one entry in the saved tag, and both fromTag and toTag use it; renaming
     * one stops fromTag from finding values saved under the old name.
     */
    private static final String KEY_ID = "villageId";
    private static final String KEY_DIMENSION = "dimension";
    private static final String KEY_CENTER = "center";
    private static final String KEY_RADIUS = "radius";

    private static final String KEY_FOOD = "food";
    private static final String KEY_SECURITY = "security";
    private static final String KEY_PROSPERITY = "prosperity";
    private static final String KEY_FEAR = "fear";
    private static final String KEY_TRUST = "trust";
    private static final String KEY_MORALE = "morale";

    private static final String KEY_POPULATION = "population";
    private static final String KEY_GOLEM_COUNT = "golemCount";
    private static final String KEY_BED_COUNT = "bedCount";
    private static final String KEY_WORK_STATION_COUNT = "workstationCount";

    private static final String KEY_LAST_UPDATED_DAY = "lastUpdatedDay";
    private static final String KEY_LAST_STATS_DAY = "lastStatsDay";
    private static final String KEY_LAST_ATTACK_DAY = "lastAttackDay";
    private static final String KEY_LAST_HELPED_DAY = "lastHelpedDay";
    private static final String KEY_LAST_GROWTH_DAY = "lastGrowthDay";
    private static final String KEY_LAST_VISITOR_DAY = "lastVisitorDay";
    private static final String KEY_STAGE = "stage";
    private static final String KEY_ABANDONED = "abandoned";
    private static final String KEY_EMERGENCY = "emergency";
    private static final String KEY_LOCAL_PLAYER_TRUSTS = "localPlayerTrusts";
    private static final String KEY_STORAGE_POS = "storagePos";
    private static final String KEY_BASIC_PROJECTS_UNLOCKED = "basicProjectsUnlocked";
    private static final String KEY_ADVANCED_DEFENSE_UNLOCKED = "advancedDefenseUnlocked";
    private static final String KEY_POPULATION_GROWTH_UNLOCKED = "populationGrowthUnlocked";
    private static final String KEY_ACTIVE_EVENT = "activeEvent";
    private static final String KEY_ACTIVE_EVENT_START_DAY = "activeEventStartDay";
    private static final String KEY_LAST_EVENT_DAY = "lastEventDay";
    private static final String KEY_TRAIT = "trait";
    private static final String KEY_SPECIALIZATION = "specialization";
    private static final String KEY_BIOME_ECONOMY = "biomeEconomy";
    private static final String KEY_THREAT_LEVEL = "threatLevel";
    private static final String KEY_LAST_THREAT_DAY = "lastThreatDay";
    private static final String KEY_LAST_DECORATION_DAY = "lastDecorationDay";
    private static final String KEY_LAST_EMERGENCY_DAY = "lastEmergencyDay";
    private static final String KEY_BLUEPRINTS = "blueprints";
    private static final String KEY_HISTORY_FLAGS = "historyFlags";
    private static final String KEY_CHRONICLE = "chronicle";

    private final String villageId;
    private final String dimension;
    /**
     * Fixed at construction and exposed only through isPersistent. fromTag always passes true,
     * while other callers choose the value, and toTag does not write it.
     */
    private final boolean persistent;

    private BlockPos center;
    private int radius;

    private int food;
    private int security;
    private int prosperity;
    private int fear;
    private int trust;
    private int morale;

    private int population;
    private int golemCount;
    private int bedCount;
    private int workstationCount;

    /**
     * These day stamps start at 0 in the constructor, and their setters floor them at 0.
     * lastUpdatedDay instead starts at 1, and its setter floors it at 1.
     */
    private long lastUpdatedDay;
    private long lastStatsDay;
    private long lastAttackDay;
    private long lastHelpedDay;
    private long lastGrowthDay;
    private long lastVisitorDay;
    private int stage;
    private boolean abandoned;
    private boolean emergency;
    private BlockPos storagePos;
    private boolean basicProjectsUnlocked;
    private boolean advancedDefenseUnlocked;
    private boolean populationGrowthUnlocked;
    /**
     * The empty string means no event; the getter and toTag both turn a null here into "".
     */
    private String activeEvent = "";
    private long activeEventStartDay;
    private long lastEventDay;
    private VillageTrait trait;
    private VillageSpecialization specialization = VillageSpecialization.NONE;
    private VillageBiomeEconomy biomeEconomy = VillageBiomeEconomy.PLAINS;
    private int threatLevel;
    private long lastThreatDay;
    private long lastDecorationDay;
    private long lastEmergencyDay;
    /**
     * These collections are final and owned by this object; fromTag fills them in place after
     * construction.
     */
    private final Set<String> unlockedBlueprints = new HashSet<>();
    private final Map<String, Long> historyFlags = new HashMap<>();
    private final List<String> chronicleEntries = new ArrayList<>();

    /**
     * Per-player trust, clamped to the same -1000 to 1000 range as village trust and saved with
     * each UUID's string form as the key.
     */
    private final Map<UUID, Integer> localPlayerTrust = new HashMap<>();

    /**
     * Clamps its inputs the same way the setters do: radius 35 stays 35 but 3 becomes 8, a food of
     * -4 becomes 0, and trust 1500 becomes 1000. Morale always starts at 120. Counts and day
     * stamps start at 0, except lastUpdatedDay at 1. The trait is derived from villageId.
     */
    public VillageMemory(
            String villageId,
            String dimension,
            BlockPos center,
            int radius,
            int initialFood,
            int initialSecurity,
            int initialProsperity,
            int initialFear,
            int initialTrust,
            boolean persistent
    ) {
        this.villageId = villageId;
        this.dimension = dimension;
        this.center = center;
        this.radius = Math.max(8, radius);

        this.food = Math.max(0, initialFood);
        this.security = Math.max(0, initialSecurity);
        this.prosperity = Math.max(0, initialProsperity);
        this.fear = Math.max(0, initialFear);
        this.trust = clampTrust(initialTrust);
        this.morale = 120;

        this.population = 0;
        this.golemCount = 0;
        this.bedCount = 0;
        this.workstationCount = 0;

        this.lastUpdatedDay = 1;
        this.lastStatsDay = 0;
        this.lastAttackDay = 0;
        this.lastHelpedDay = 0;
        this.lastGrowthDay = 0;
        this.lastVisitorDay = 0;
        this.stage = 0;
        this.abandoned = false;
        this.emergency = false;
        this.trait = VillageTrait.fromVillageId(villageId);

        this.persistent = persistent;
    }

    /**
     * The id, place, radius and the five starting stats go through the constructor, so a loaded
     * radius of 0 comes back as 8 and a loaded trust of -2000 as -1000; persistent is always true
     * here. The dimension falls back to fallbackDimension when the check on its key fails or the
     * value read is null or blank. Everything after the constructor call is assigned straight onto
     * the fields, not through the setters, so those values are kept as read.
     */
    public static VillageMemory fromTag(CompoundTag tag, String fallbackDimension) {
        String id = tag.m_128461_(KEY_ID);
        String dimension = tag.m_128441_(KEY_DIMENSION) ? tag.m_128461_(KEY_DIMENSION) : fallbackDimension;
        if (dimension == null || dimension.isBlank()) {
            dimension = fallbackDimension;
        }

        int x = tag.m_128469_(KEY_CENTER).m_128451_("x");
        int y = tag.m_128469_(KEY_CENTER).m_128451_("y");
        int z = tag.m_128469_(KEY_CENTER).m_128451_("z");

        BlockPos center = new BlockPos(x, y, z);
        int radius = tag.m_128451_(KEY_RADIUS);

        int food = tag.m_128451_(KEY_FOOD);
        int security = tag.m_128451_(KEY_SECURITY);
        int prosperity = tag.m_128451_(KEY_PROSPERITY);
        int fear = tag.m_128451_(KEY_FEAR);
        int trust = tag.m_128451_(KEY_TRUST);

        VillageMemory memory = new VillageMemory(id, dimension, center, radius, food, security, prosperity, fear, trust, true);
        // Morale falls back to 120 and lastStatsDay to 0 when their key checks fail, matching the
        // constructor's starting values.
        memory.morale = tag.m_128441_(KEY_MORALE) ? tag.m_128451_(KEY_MORALE) : 120;
        memory.population = tag.m_128451_(KEY_POPULATION);
        memory.golemCount = tag.m_128451_(KEY_GOLEM_COUNT);
        memory.bedCount = tag.m_128451_(KEY_BED_COUNT);
        memory.workstationCount = tag.m_128451_(KEY_WORK_STATION_COUNT);
        memory.lastUpdatedDay = tag.m_128454_(KEY_LAST_UPDATED_DAY);
        memory.lastStatsDay = tag.m_128441_(KEY_LAST_STATS_DAY) ? tag.m_128454_(KEY_LAST_STATS_DAY) : 0L;
        memory.lastAttackDay = tag.m_128454_(KEY_LAST_ATTACK_DAY);
        memory.lastHelpedDay = tag.m_128454_(KEY_LAST_HELPED_DAY);
        memory.lastGrowthDay = tag.m_128454_(KEY_LAST_GROWTH_DAY);
        memory.lastVisitorDay = tag.m_128454_(KEY_LAST_VISITOR_DAY);
        memory.stage = tag.m_128451_(KEY_STAGE);
        memory.abandoned = tag.m_128471_(KEY_ABANDONED);
        memory.emergency = tag.m_128471_(KEY_EMERGENCY);
        if (tag.m_128441_(KEY_STORAGE_POS)) {
            memory.storagePos = readPos(tag.m_128469_(KEY_STORAGE_POS));
        }
        memory.basicProjectsUnlocked = tag.m_128471_(KEY_BASIC_PROJECTS_UNLOCKED);
        memory.advancedDefenseUnlocked = tag.m_128471_(KEY_ADVANCED_DEFENSE_UNLOCKED);
        memory.populationGrowthUnlocked = tag.m_128471_(KEY_POPULATION_GROWTH_UNLOCKED);
        memory.activeEvent = tag.m_128461_(KEY_ACTIVE_EVENT);
        memory.activeEventStartDay = tag.m_128454_(KEY_ACTIVE_EVENT_START_DAY);
        memory.lastEventDay = tag.m_128454_(KEY_LAST_EVENT_DAY);
        // The fallbacks here match the field defaults and the null fallbacks in the getters: a
        // trait derived from the id, NONE and PLAINS.
        memory.trait = tag.m_128441_(KEY_TRAIT)
                ? VillageTrait.byId(tag.m_128461_(KEY_TRAIT))
                : VillageTrait.fromVillageId(id);
        memory.specialization = tag.m_128441_(KEY_SPECIALIZATION)
                ? VillageSpecialization.byId(tag.m_128461_(KEY_SPECIALIZATION))
                : VillageSpecialization.NONE;
        memory.biomeEconomy = tag.m_128441_(KEY_BIOME_ECONOMY)
                ? VillageBiomeEconomy.byId(tag.m_128461_(KEY_BIOME_ECONOMY))
                : VillageBiomeEconomy.PLAINS;
        memory.threatLevel = tag.m_128451_(KEY_THREAT_LEVEL);
        memory.lastThreatDay = tag.m_128454_(KEY_LAST_THREAT_DAY);
        memory.lastDecorationDay = tag.m_128454_(KEY_LAST_DECORATION_DAY);
        memory.lastEmergencyDay = tag.m_128454_(KEY_LAST_EMERGENCY_DAY);

        // A blueprint counts as unlocked only when its stored boolean is true; toTag writes each
        // unlocked one as true, so a save and reload keeps the same set.
        CompoundTag blueprintTag = tag.m_128469_(KEY_BLUEPRINTS);
        for (String key : blueprintTag.m_128431_()) {
            if (blueprintTag.m_128471_(key)) {
                memory.unlockedBlueprints.add(key);
            }
        }
        // Each history key is copied with its stored day, and no floor is applied here.
        CompoundTag historyTag = tag.m_128469_(KEY_HISTORY_FLAGS);
        for (String key : historyTag.m_128431_()) {
            memory.historyFlags.put(key, historyTag.m_128454_(key));
        }
        memory.chronicleEntries.addAll(VillageChronicle.read(tag, KEY_CHRONICLE));

        // Keys that UUID.fromString rejects throw IllegalArgumentException and are skipped, so one
        // bad entry leaves the other players' trust loaded.
        CompoundTag trustedTag = tag.m_128469_(KEY_LOCAL_PLAYER_TRUSTS);
        for (String rawPlayer : trustedTag.m_128431_()) {
            try {
                UUID player = UUID.fromString(rawPlayer);
                memory.localPlayerTrust.put(player, trustedTag.m_128451_(rawPlayer));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return memory;
    }

    /**
     * Builds a fresh tag holding every field, defaults included. storagePos is written only when
     * set, which fromTag mirrors by reading it only when its key check passes. Trait,
     * specialization and biome economy go through their getters, so a null field is saved as its
     * fallback.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(KEY_ID, villageId);
        tag.m_128359_(KEY_DIMENSION, dimension);
        tag.m_128405_(KEY_RADIUS, radius);

        tag.m_128405_(KEY_FOOD, food);
        tag.m_128405_(KEY_SECURITY, security);
        tag.m_128405_(KEY_PROSPERITY, prosperity);
        tag.m_128405_(KEY_FEAR, fear);
        tag.m_128405_(KEY_TRUST, trust);
        tag.m_128405_(KEY_MORALE, morale);

        tag.m_128405_(KEY_POPULATION, population);
        tag.m_128405_(KEY_GOLEM_COUNT, golemCount);
        tag.m_128405_(KEY_BED_COUNT, bedCount);
        tag.m_128405_(KEY_WORK_STATION_COUNT, workstationCount);

        tag.m_128356_(KEY_LAST_UPDATED_DAY, lastUpdatedDay);
        tag.m_128356_(KEY_LAST_STATS_DAY, lastStatsDay);
        tag.m_128356_(KEY_LAST_ATTACK_DAY, lastAttackDay);
        tag.m_128356_(KEY_LAST_HELPED_DAY, lastHelpedDay);
        tag.m_128356_(KEY_LAST_GROWTH_DAY, lastGrowthDay);
        tag.m_128356_(KEY_LAST_VISITOR_DAY, lastVisitorDay);
        tag.m_128405_(KEY_STAGE, stage);
        tag.m_128379_(KEY_ABANDONED, abandoned);
        tag.m_128379_(KEY_EMERGENCY, emergency);
        if (storagePos != null) {
            tag.m_128365_(KEY_STORAGE_POS, writePos(storagePos));
        }
        tag.m_128379_(KEY_BASIC_PROJECTS_UNLOCKED, basicProjectsUnlocked);
        tag.m_128379_(KEY_ADVANCED_DEFENSE_UNLOCKED, advancedDefenseUnlocked);
        tag.m_128379_(KEY_POPULATION_GROWTH_UNLOCKED, populationGrowthUnlocked);
        // Guards against a null event, writing it as the empty string so that it reads back as no
        // event.
        tag.m_128359_(KEY_ACTIVE_EVENT, activeEvent == null ? "" : activeEvent);
        tag.m_128356_(KEY_ACTIVE_EVENT_START_DAY, activeEventStartDay);
        tag.m_128356_(KEY_LAST_EVENT_DAY, lastEventDay);
        tag.m_128359_(KEY_TRAIT, trait().id());
        tag.m_128359_(KEY_SPECIALIZATION, specialization().id());
        tag.m_128359_(KEY_BIOME_ECONOMY, biomeEconomy().id());
        tag.m_128405_(KEY_THREAT_LEVEL, threatLevel);
        tag.m_128356_(KEY_LAST_THREAT_DAY, lastThreatDay);
        tag.m_128356_(KEY_LAST_DECORATION_DAY, lastDecorationDay);
        tag.m_128356_(KEY_LAST_EMERGENCY_DAY, lastEmergencyDay);
        CompoundTag blueprintTag = new CompoundTag();
        for (String blueprint : unlockedBlueprints) {
            blueprintTag.m_128379_(blueprint, true);
        }
        tag.m_128365_(KEY_BLUEPRINTS, blueprintTag);
        CompoundTag historyTag = new CompoundTag();
        for (var entry : historyFlags.entrySet()) {
            historyTag.m_128356_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_(KEY_HISTORY_FLAGS, historyTag);
        // The chronicle list is handed to VillageChronicle.write and read back with
        // VillageChronicle.read under the same key.
        tag.m_128365_(KEY_CHRONICLE, VillageChronicle.write(chronicleEntries));

        tag.m_128365_(KEY_CENTER, writePos(center));

        CompoundTag local = new CompoundTag();
        for (var entry : localPlayerTrust.entrySet()) {
            local.m_128405_(entry.getKey().toString(), entry.getValue());
        }
        tag.m_128365_(KEY_LOCAL_PLAYER_TRUSTS, local);

        return tag;
    }

    /**
     * The id is a name-based UUID from UUID.nameUUIDFromBytes, so the same dimension, center and
     * radius always give the same id. For example "minecraft:overworld", the center values that
     * writePos stores as x 10, y 64 and z -20, and radius 32 are hashed from
     * "minecraft:overworld:10:64:-20:32". Changing the radius gives a different id.
     */
    public static String makeVillageId(String dimension, BlockPos center, int radius) {
        String raw = dimension + ":" + center.m_123341_() + ":" + center.m_123342_() + ":" + center.m_123343_() + ":" + radius;
        return UUID.nameUUIDFromBytes(raw.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String villageId() {
        return villageId;
    }

    public String dimension() {
        return dimension;
    }

    public BlockPos center() {
        return center;
    }

    public void setCenter(BlockPos center) {
        this.center = center;
    }

    public int radius() {
        return radius;
    }

    /**
     * The radius has the same floor of 8 as in the constructor: 5 becomes 8.
     */
    public void setRadius(int radius) {
        this.radius = Math.max(8, radius);
    }

    public int food() {
        return food;
    }

    public void setFood(int food) {
        this.food = Math.max(0, food);
    }

    /**
     * delta may be negative, and the result is floored at 0: food 5 with delta -12 gives 0, not
     * -7.
     */
    public void addFood(int delta) {
        this.food = Math.max(0, this.food + delta);
    }

    public int security() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = Math.max(0, security);
    }

    public void addSecurity(int delta) {
        this.security = Math.max(0, this.security + delta);
    }

    public int prosperity() {
        return prosperity;
    }

    public void setProsperity(int prosperity) {
        this.prosperity = Math.max(0, prosperity);
    }

    public void addProsperity(int delta) {
        this.prosperity = Math.max(0, this.prosperity + delta);
    }

    public int fear() {
        return fear;
    }

    public void setFear(int fear) {
        this.fear = Math.max(0, fear);
    }

    public void addFear(int delta) {
        this.fear = Math.max(0, this.fear + delta);
    }

    /**
     * A negative amount is treated as 0, so unlike addFear this can only lower fear. With fear 10,
     * an amount of -5 leaves 10 and an amount of 15 gives 0.
     */
    public void reduceFear(int amount) {
        this.fear = Math.max(0, this.fear - Math.max(0, amount));
    }

    public int trust() {
        return trust;
    }

    public void setTrust(int trust) {
        this.trust = clampTrust(trust);
    }

    /**
     * The sum is clamped: trust 950 plus 100 gives 1000, and -990 minus 50 gives -1000.
     */
    public void addTrust(int delta) {
        this.trust = clampTrust(this.trust + delta);
    }

    public int morale() {
        return morale;
    }

    public void setMorale(int morale) {
        this.morale = Math.max(0, morale);
    }

    public void addMorale(int delta) {
        this.morale = Math.max(0, this.morale + delta);
    }

    public int population() {
        return population;
    }

    public void setPopulation(int population) {
        this.population = Math.max(0, population);
    }

    public int golemCount() {
        return golemCount;
    }

    public void setGolemCount(int golemCount) {
        this.golemCount = Math.max(0, golemCount);
    }

    public int bedCount() {
        return bedCount;
    }

    public void setBedCount(int bedCount) {
        this.bedCount = Math.max(0, bedCount);
    }

    public int workstationCount() {
        return workstationCount;
    }

    public void setWorkstationCount(int workstationCount) {
        this.workstationCount = Math.max(0, workstationCount);
    }

    public long lastUpdatedDay() {
        return lastUpdatedDay;
    }

    /**
     * The floor of 1 keeps lastUpdatedDay at 1 or more, so passing 0 stores 1.
     */
    public void setLastUpdatedDay(long day) {
        this.lastUpdatedDay = Math.max(1L, day);
    }

    public long lastStatsDay() {
        return lastStatsDay;
    }

    public void setLastStatsDay(long day) {
        this.lastStatsDay = Math.max(0L, day);
    }

    public long lastAttackDay() {
        return lastAttackDay;
    }

    public void setLastAttackDay(long lastAttackDay) {
        this.lastAttackDay = Math.max(0L, lastAttackDay);
    }

    public long lastHelpedDay() {
        return lastHelpedDay;
    }

    public void setLastHelpedDay(long lastHelpedDay) {
        this.lastHelpedDay = Math.max(0L, lastHelpedDay);
    }

    public long lastGrowthDay() {
        return lastGrowthDay;
    }

    public void setLastGrowthDay(long lastGrowthDay) {
        this.lastGrowthDay = Math.max(0L, lastGrowthDay);
    }

    public long lastVisitorDay() {
        return lastVisitorDay;
    }

    public void setLastVisitorDay(long lastVisitorDay) {
        this.lastVisitorDay = Math.max(0L, lastVisitorDay);
    }

    public int stage() {
        return stage;
    }

    /**
     * Clamped into 0..4: 7 becomes 4 and -1 becomes 0.
     */
    public void setStage(int stage) {
        this.stage = Math.max(0, Math.min(4, stage));
    }

    public boolean abandoned() {
        return abandoned;
    }

    public void setAbandoned(boolean abandoned) {
        this.abandoned = abandoned;
    }

    public boolean emergency() {
        return emergency;
    }

    public void setEmergency(boolean emergency) {
        this.emergency = emergency;
    }

    public BlockPos storagePos() {
        return storagePos;
    }

    public void setStoragePos(BlockPos storagePos) {
        this.storagePos = storagePos;
    }

    public boolean basicProjectsUnlocked() {
        return basicProjectsUnlocked;
    }

    public void setBasicProjectsUnlocked(boolean basicProjectsUnlocked) {
        this.basicProjectsUnlocked = basicProjectsUnlocked;
    }

    public boolean advancedDefenseUnlocked() {
        return advancedDefenseUnlocked;
    }

    public void setAdvancedDefenseUnlocked(boolean advancedDefenseUnlocked) {
        this.advancedDefenseUnlocked = advancedDefenseUnlocked;
    }

    public boolean populationGrowthUnlocked() {
        return populationGrowthUnlocked;
    }

    public void setPopulationGrowthUnlocked(boolean populationGrowthUnlocked) {
        this.populationGrowthUnlocked = populationGrowthUnlocked;
    }

    /**
     * Never returns null; an empty string means no event is active.
     */
    public String activeEvent() {
        return activeEvent == null ? "" : activeEvent;
    }

    /**
     * A null or blank event clears the start day to 0 and leaves lastEventDay as it was. A named
     * event stamps both with the day, floored at 1: ("fair", 0) gives start 1 and last 1, and
     * ("fair", 12) gives 12 and 12.
     */
    public void setActiveEvent(String activeEvent, long day) {
        this.activeEvent = activeEvent == null ? "" : activeEvent;
        this.activeEventStartDay = this.activeEvent.isBlank() ? 0L : Math.max(1L, day);
        if (!this.activeEvent.isBlank()) {
            this.lastEventDay = Math.max(1L, day);
        }
    }

    /**
     * Unlike setActiveEvent with a blank name, this always stamps lastEventDay, floored at 1.
     */
    public void clearActiveEvent(long day) {
        this.activeEvent = "";
        this.activeEventStartDay = 0L;
        this.lastEventDay = Math.max(1L, day);
    }

    public long activeEventStartDay() {
        return activeEventStartDay;
    }

    public long lastEventDay() {
        return lastEventDay;
    }

    /**
     * Rebuilds the trait from villageId when the field is null, then keeps it, so later calls
     * return the same object.
     */
    public VillageTrait trait() {
        if (trait == null) {
            trait = VillageTrait.fromVillageId(villageId);
        }
        return trait;
    }

    /**
     * Passing null restores the trait derived from villageId instead of storing null.
     */
    public void setTrait(VillageTrait trait) {
        this.trait = trait == null ? VillageTrait.fromVillageId(villageId) : trait;
    }

    /**
     * Replaces a null specialization with NONE and stores it, so callers never see null.
     */
    public VillageSpecialization specialization() {
        if (specialization == null) {
            specialization = VillageSpecialization.NONE;
        }
        return specialization;
    }

    public void setSpecialization(VillageSpecialization specialization) {
        this.specialization = specialization == null ? VillageSpecialization.NONE : specialization;
    }

    /**
     * Replaces a null economy with PLAINS and stores it, so callers never see null.
     */
    public VillageBiomeEconomy biomeEconomy() {
        if (biomeEconomy == null) {
            biomeEconomy = VillageBiomeEconomy.PLAINS;
        }
        return biomeEconomy;
    }

    public void setBiomeEconomy(VillageBiomeEconomy biomeEconomy) {
        this.biomeEconomy = biomeEconomy == null ? VillageBiomeEconomy.PLAINS : biomeEconomy;
    }

    public int threatLevel() {
        return threatLevel;
    }

    /**
     * Clamped into 0..3: 5 becomes 3 and -2 becomes 0.
     */
    public void setThreatLevel(int threatLevel) {
        this.threatLevel = Math.max(0, Math.min(3, threatLevel));
    }

    public long lastThreatDay() {
        return lastThreatDay;
    }

    public void setLastThreatDay(long lastThreatDay) {
        this.lastThreatDay = Math.max(0L, lastThreatDay);
    }

    public long lastDecorationDay() {
        return lastDecorationDay;
    }

    public void setLastDecorationDay(long lastDecorationDay) {
        this.lastDecorationDay = Math.max(0L, lastDecorationDay);
    }

    public long lastEmergencyDay() {
        return lastEmergencyDay;
    }

    public void setLastEmergencyDay(long lastEmergencyDay) {
        this.lastEmergencyDay = Math.max(0L, lastEmergencyDay);
    }

    /**
     * Returns the internal list itself, so entries that callers add or remove are what toTag saves
     * next.
     */
    public List<String> chronicleEntries() {
        return chronicleEntries;
    }

    public boolean hasBlueprint(String blueprintId) {
        return unlockedBlueprints.contains(blueprintId);
    }

    /**
     * Returns true only when the id is non-blank and was not yet in the set; a second unlock of
     * the same id returns false and changes nothing.
     */
    public boolean unlockBlueprint(String blueprintId) {
        if (blueprintId == null || blueprintId.isBlank()) {
            return false;
        }
        return unlockedBlueprints.add(blueprintId);
    }

    /**
     * An unset key gives 0. setHistoryFlag stores at least 1, so 0 always means never set.
     */
    public long historyFlagDay(String key) {
        return historyFlags.getOrDefault(key, 0L);
    }

    /**
     * Null or blank keys are ignored. A day of 0 is stored as 1, which keeps it apart from the
     * unset value 0.
     */
    public void setHistoryFlag(String key, long day) {
        if (key == null || key.isBlank()) {
            return;
        }
        historyFlags.put(key, Math.max(1L, day));
    }

    /**
     * A player with no entry reads as 0, the same as a stored neutral value.
     */
    public int getPlayerTrust(UUID playerId) {
        return localPlayerTrust.getOrDefault(playerId, 0);
    }

    /**
     * An unseen player starts from 0, and the sum is clamped: 0 plus 1200 gives 1000.
     */
    public void addPlayerTrust(UUID playerId, int delta) {
        localPlayerTrust.put(playerId, clampTrust(localPlayerTrust.getOrDefault(playerId, 0) + delta));
    }

    public void setPlayerTrust(UUID playerId, int value) {
        localPlayerTrust.put(playerId, clampTrust(value));
    }

    /**
     * Compares the result of m_203198_ against radius squared. The cast makes the product a
     * double, so radius 32 gives 1024.0 and a large radius cannot overflow int.
     */
    public boolean isAt(BlockPos pos) {
        return center.m_203198_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) <= (double) radius * radius;
    }

    /**
     * Depends only on population, not on the abandoned flag, which is set separately through
     * setAbandoned.
     */
    public boolean isAbandonedByPopulation() {
        return population <= 0;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Shared by village trust and per-player trust, so both keep the same -1000 to 1000 range.
     */
    private int clampTrust(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    /**
     * Uses the x, y and z keys that readPos expects. It is used for both the center and
     * storagePos, and for the positions projects and contracts store.
     */
    public static CompoundTag writePos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        return tag;
    }

    /**
     * Reverses writePos by reading the x, y and z keys from the given tag.
     */
    public static BlockPos readPos(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }
}
