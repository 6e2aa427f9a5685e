// Stand-in for Minecraft/Forge: the mod loader (FML's part), written for Pueblo Vivo's calls; not the real host.
package net.minecraftforge.fml;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final String MODS_TOML = "META-INF/mods.toml";

    private ModLoader() {
    }

    /**
     * Points FMLPaths at gameDir, clears the Forge bus, then for every class-path root (directory or
     * jar served by the class loader) holding META-INF/mods.toml: loads its classes without initialising
     * them, constructs each @Mod class with its own mod bus, and registers each
     * @Mod.EventBusSubscriber class whose sides include this one (CLIENT when client is true,
     * DEDICATED_SERVER otherwise) on the bus it names.
     */
    public static synchronized void loadMods(Path gameDir, boolean client) {
        FMLPaths.loadAbsolutePaths(gameDir);
        // Forge does not empty its global bus when mods load; this stub drops every listener left
        // from an earlier call, so only the subscribers registered below stay active.
        MinecraftForge.EVENT_BUS.unregisterAll();
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Path root : modRoots()) {
            List<Class<?>> classes = loadClasses(root);
            Map<String, IEventBus> modBuses = new LinkedHashMap<>();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    LOGGER.info("Loading mod {}", mod.value());
                    // Forge goes on to post lifecycle events such as FMLCommonSetupEvent on each
                    // mod bus; this stub posts none after construction, so listeners for them
                    // never run.
                    modBuses.put(mod.value(), FMLJavaModLoadingContext.beginMod().getModEventBus());
                    construct(mod.value(), type);
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) {
                    continue;
                }
                String modId = subscriber.modid().isEmpty() && !modBuses.isEmpty()
                        ? modBuses.keySet().iterator().next() : subscriber.modid();
                if (!modBuses.containsKey(modId)) {
                    LOGGER.warn("Skipping subscriber {}: no mod '{}' in {}", type.getName(), modId, root);
                    continue;
                }
                IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBuses.get(modId) : MinecraftForge.EVENT_BUS;
                LOGGER.debug("Registering {} on the {} bus of {}", type.getName(), subscriber.bus(), modId);
                bus.register(type);
            }
        }
    }

    private static void construct(String modId, Class<?> type) {
        try {
            type.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modId + " needs a public no-arg constructor: " + type.getName(), e);
        }
    }

    /** Every class-path root (directory or jar) whose class loader serves META-INF/mods.toml. */
    private static Set<Path> modRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            // FML reads mod ids, versions and dependencies from each mods.toml; this stub only
            // checks that the file exists, and every mod id comes from the @Mod values alone.
            Enumeration<URL> found = ModLoader.class.getClassLoader().getResources(MODS_TOML);
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                String text = url.toString();
                if (text.startsWith("jar:")) {
                    roots.add(Paths.get(URI.create(text.substring(4, text.indexOf("!/")))));
                } else {
                    roots.add(Paths.get(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list mod roots", e);
        }
        return roots;
    }

    /** The root's classes, sorted by name, loaded with initialize=false; classes that cannot link are skipped. */
    private static List<Class<?>> loadClasses(Path root) {
        List<String> names = new ArrayList<>();
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(file -> file.toString().endsWith(".class"))
                            .forEach(file -> names.add(root.relativize(file).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    jar.stream().map(JarEntry::getName).filter(name -> name.endsWith(".class")).forEach(names::add);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        names.stream()
                .filter(name -> !name.startsWith("META-INF/") && !name.endsWith("module-info.class"))
                .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                .sorted()
                .forEach(name -> {
                    try {
                        classes.add(Class.forName(name, false, loader));
                    } catch (ClassNotFoundException | LinkageError e) {
                        LOGGER.debug("Skipping class {}: {}", name, e.toString());
                    }
                });
        return classes;
    }
}
