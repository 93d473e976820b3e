// Stand-in for the platform's kd.bos.entity.EntityMetadataCache, written from this project's call sites.
// Entity definitions are plain text files on the class path, entities/<name>.ent, one field a line:
//   table <table name>                      the entity's table (optional)
//   <field> <kind> [<arg>] [<display name>]
// kinds: text, long, int, decimal, date, bool; amount <currency field>; ref <entity>[|<entity>...]; mref <entity>
// (rows hold fbasedataid, the referenced record); entry <table or -> whose fields follow, indented.
// Every entity and entry row has an id. A field listed twice is taken once.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.KDBizException;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        return TYPES.computeIfAbsent(name, EntityMetadataCache::read);
    }

    /** The entities read so far. */
    public static Iterable<MainEntityType> getLoadedTypes() {
        return TYPES.values();
    }

    private static MainEntityType read(String name) {
        InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream("entities/" + name + ".ent");
        if (in == null) {
            throw new KDBizException("No entity definition: " + name);
        }
        MainEntityType type = new MainEntityType(name, null);
        type.addProperty(new LongProp("id", "id"));
        DynamicObjectType current = type;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                boolean indented = Character.isWhitespace(line.charAt(0));
                String[] parts = line.trim().split("\\s+", 3);
                if ("table".equals(parts[0]) && parts.length == 2) {
                    type.setTableName(parts[1]);
                    continue;
                }
                DynamicObjectType owner = indented ? current : type;
                DynamicProperty prop = owner.getProperty(parts[0]);
                if (prop == null) {
                    prop = createProperty(name, parts);
                    owner.addProperty(prop);
                }
                if (!indented) {
                    current = prop.getItemType() != null && "entry".equals(prop.getKind()) ? prop.getItemType() : type;
                }
            }
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        return type;
    }

    private static DynamicProperty createProperty(String entity, String[] parts) {
        String field = parts[0];
        String kind = parts.length > 1 ? parts[1] : "text";
        boolean hasArg = "amount".equals(kind) || "ref".equals(kind) || "mref".equals(kind) || "entry".equals(kind);
        String rest = parts.length > 2 ? parts[2] : null;
        String[] argAndDisplay = hasArg && rest != null ? rest.split("\\s+", 2) : new String[]{null, rest};
        String arg = argAndDisplay[0];
        String display = argAndDisplay.length > 1 ? argAndDisplay[1] : null;
        DynamicProperty prop;
        switch (kind) {
            case "long":
                return new LongProp(field, display);
            case "amount":
                return new AmountProp(field, arg, display);
            case "entry":
                prop = new EntryProp(field, "-".equals(arg) ? null : arg, display);
                prop.setItemType(new DynamicObjectType(field, prop.getArg()));
                prop.getItemType().addProperty(new LongProp("id", "id"));
                return prop;
            case "mref":
                prop = new DynamicProperty(field, kind, arg, display);
                prop.setItemType(new DynamicObjectType(field, null));
                prop.getItemType().addProperty(new LongProp("id", "id"));
                prop.getItemType().addProperty(new DynamicProperty("fbasedataid", "ref", arg, null));
                return prop;
            default:
                return new DynamicProperty(field, kind, arg, display);
        }
    }
}
