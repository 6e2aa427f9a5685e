// Stand-in for Minecraft/Forge: chat text (literal or translatable, with colour and appended parts), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * One class stands for the game's Component and MutableComponent: the style and append methods
 * change this component and return it.
 */
public class Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** The literal text, or null for a translatable component. */
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text, null, new Object[0]);
    }

    /** translatable */
    public static Component m_237115_(String key) {
        return new Component(null, key, new Object[0]);
    }

    /** translatable with arguments (Components, numbers, Strings) for %s and %N$s */
    public static Component m_237110_(String key, Object... args) {
        return new Component(null, key, args);
    }

    /** withStyle: sets the colour */
    public Component m_130940_(ChatFormatting formatting) {
        style = style.m_131157_(formatting);
        return this;
    }

    /** append */
    public Component m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append a literal */
    public Component m_130946_(String literal) {
        return m_7220_(m_237113_(literal));
    }

    /** getStyle */
    public Style m_7383_() {
        return style;
    }

    /** The plain text: own content (translated through Language, arguments filled in), then each appended part. */
    public String getString() {
        StringBuilder out = new StringBuilder(contentText());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String contentText() {
        return text != null ? text : translate(Language.getInstance().getOrDefault(key), args);
    }

    /** Fills %s and %N$s ("%%" is a percent sign); a pattern it cannot fill is shown as it is, like the game does. */
    private static String translate(String pattern, Object[] args) {
        Matcher matcher = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            // Text around the placeholders is copied even when it holds a stray '%' (as in "50%
            // off"); the game rejects such a pattern and shows it unfilled.
            out.append(pattern, end, matcher.start());
            String conversion = matcher.group(2);
            if (conversion.equals("%") && matcher.group(1) == null) {
                out.append('%');
            } else if (conversion.equals("s")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    return pattern;
                }
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            } else {
                return pattern;
            }
            end = matcher.end();
        }
        return out.append(pattern.substring(end)).toString();
    }

    @Override
    public String toString() {
        // Gives the JSON form here; the game's MutableComponent.toString gives a debug form
        // listing the contents, style and siblings instead.
        return Serializer.m_130703_(this);
    }

    /** JSON form of a component, as the game stores item names: {"text"|"translate","with","color","extra"}. */
    public static class Serializer {
        private Serializer() {
        }

        /** toJson */
        public static String m_130703_(Component component) {
            return toTree(component).toString();
        }

        /** fromJson */
        public static Component m_130701_(String json) {
            // Only a JSON object is accepted: a bare string or an array makes getAsJsonObject
            // throw IllegalStateException, while the game turns a string into a literal and an
            // array into its first element with the rest appended.
            return fromTree(JsonParser.parseString(json).getAsJsonObject());
        }

        private static JsonObject toTree(Component component) {
            JsonObject object = new JsonObject();
            if (component.text != null) {
                object.addProperty("text", component.text);
            } else {
                object.addProperty("translate", component.key);
                if (component.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : component.args) {
                        if (arg instanceof Component c) {
                            with.add(toTree(c));
                        } else if (arg instanceof Number n) {
                            with.add(n);
                        } else if (arg instanceof Boolean b) {
                            with.add(b);
                        } else {
                            with.add(String.valueOf(arg));
                        }
                    }
                    object.add("with", with);
                }
            }
            if (component.style.m_131135_() != null) {
                object.addProperty("color", component.style.m_131135_().serialize());
            }
            if (!component.siblings.isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.siblings) {
                    extra.add(toTree(sibling));
                }
                object.add("extra", extra);
            }
            return object;
        }

        private static Component fromTree(JsonObject object) {
            Component component;
            if (object.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (object.has("with")) {
                    for (JsonElement arg : object.getAsJsonArray("with")) {
                        args.add(argument(arg));
                    }
                }
                component = m_237110_(object.get("translate").getAsString(), args.toArray());
            } else {
                // An object with neither "translate" nor "text" becomes an empty literal here; the
                // game's parser throws a JsonParseException for it.
                component = m_237113_(object.has("text") ? object.get("text").getAsString() : "");
            }
            if (object.has("color")) {
                TextColor color = TextColor.parse(object.get("color").getAsString());
                if (color != null) {
                    component.style = component.style.m_131148_(color);
                }
            }
            if (object.has("extra")) {
                for (JsonElement sibling : object.getAsJsonArray("extra")) {
                    component.m_7220_(fromTree(sibling.getAsJsonObject()));
                }
            }
            return component;
        }

        private static Object argument(JsonElement arg) {
            if (arg.isJsonObject()) {
                return fromTree(arg.getAsJsonObject());
            }
            JsonPrimitive primitive = arg.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                String number = primitive.getAsString();
                return number.contains(".") || number.contains("e") || number.contains("E")
                        ? (Object) primitive.getAsDouble() : (Object) primitive.getAsLong();
            }
            return primitive.getAsString();
        }
    }
}
