// Stand-in for Minecraft/Forge: ServerAdvancementManager, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Every data/NS/advancements/PATH.json on the class path, as id NS:PATH with the JSON's criteria names. */
public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ServerAdvancementManager");
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Scans the class path once here; the real manager reloads advancements from data packs on
     * every resource reload.
     */
    public ServerAdvancementManager() {
        try {
            Enumeration<URL> roots = Thread.currentThread().getContextClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    scan(openJar(uri).getPath("/data"));
                } else {
                    scan(Path.of(uri));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read advancements", e);
        }
        LOGGER.info("Loaded {} advancements", advancements.size());
    }

    private static FileSystem openJar(URI uri) throws IOException {
        try {
            return FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri);
        }
    }

    private void scan(Path data) throws IOException {
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(data)) {
            namespaces = list.filter(Files::isDirectory).toList();
        }
        for (Path namespace : namespaces) {
            Path dir = namespace.resolve("advancements");
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir)) {
                files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
            }
            String ns = namespace.getFileName().toString().replace("/", "");
            for (Path file : files) {
                String path = dir.relativize(file).toString().replace('\\', '/');
                ResourceLocation id = new ResourceLocation(ns, path.substring(0, path.length() - ".json".length()));
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonObject criteria = json.has("criteria") ? json.getAsJsonObject("criteria") : new JsonObject();
                    // Only criterion names are kept, so the JSON's requirements are ignored and
                    // every criterion counts; a duplicate id keeps the first file found, while in
                    // the real game a later data pack overrides it.
                    advancements.putIfAbsent(id, new Advancement(id, criteria.keySet()));
                }
            }
        }
    }

    /** getAdvancement: null if unknown. */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
