// Stand-in for Minecraft/Forge: the loaded translations, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Reads every assets/<namespace>/lang/en_us.json on the class path, then the selected language's
 * files over it, so keys a language lacks fall back to English.
 */
public class Language {
    private static final String DEFAULT = "en_us";
    private static Language instance;

    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /** The current language; English until {@link #load} selects another. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(read(DEFAULT));
        }
        return instance;
    }

    /** Selects a language code such as "es_es": English first, then that language's files over it. */
    public static synchronized void load(String code) {
        Map<String, String> storage = read(DEFAULT);
        if (!code.equals(DEFAULT)) {
            storage.putAll(read(code));
        }
        instance = new Language(storage);
    }

    /** The translation of the key, or the key itself when no file has it. */
    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }

    /**
     * Gathers the lang file for the code from every namespace under each class-path assets root,
     * in directories and in jars, with later files overwriting earlier keys; the game instead
     * loads translations through its resource manager and resource packs.
     */
    private static Map<String, String> read(String code) {
        Map<String, String> storage = new HashMap<>();
        String fileName = code + ".json";
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path namespace : namespaces.sorted().toList()) {
                            Path file = namespace.resolve("lang").resolve(fileName);
                            if (Files.isRegularFile(file)) {
                                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    parse(reader, storage);
                                }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        List<JarEntry> entries = jar.stream()
                                .filter(e -> e.getName().matches("assets/[^/]+/lang/" + java.util.regex.Pattern.quote(fileName)))
                                .toList();
                        for (JarEntry entry : entries) {
                            try (Reader reader = new InputStreamReader(jar.getInputStream(entry), StandardCharsets.UTF_8)) {
                                parse(reader, storage);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return storage;
    }

    private static void parse(Reader reader, Map<String, String> storage) {
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            storage.put(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
