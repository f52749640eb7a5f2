// Plain stand-in for Minecraft's Advancement (not the real API): only what Night Follower calls.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** An advancement: id, parent id, title, criteria names and requirements (groups of criteria; each group needs one). */
public class Advancement {
    private final ResourceLocation id;
    @Nullable private final ResourceLocation parentId;
    @Nullable private final String title;
    private final Set<String> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, @Nullable ResourceLocation parentId, @Nullable String title, Set<String> criteria, String[][] requirements) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.criteria = Set.copyOf(criteria);
        this.requirements = requirements;
    }

    /** Host: reads an advancement JSON (parent, display.title, criteria, requirements; by default every criterion is required). */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        String title = null;
        if (json.has("display") && json.getAsJsonObject("display").has("title")) {
            JsonElement t = json.getAsJsonObject("display").get("title");
            title = t.isJsonPrimitive() ? t.getAsString()
                    : t.getAsJsonObject().has("translate") ? t.getAsJsonObject().get("translate").getAsString()
                    : t.getAsJsonObject().has("text") ? t.getAsJsonObject().get("text").getAsString() : null;
        }
        Set<String> criteria = new LinkedHashSet<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : Set.of());
        String[][] req;
        // Requirements are not checked against the criteria here. Minecraft rejects a required
        // criterion it does not know, or a criterion no requirement uses, with a
        // JsonSyntaxException.
        if (json.has("requirements")) {
            JsonArray arr = json.getAsJsonArray("requirements");
            req = new String[arr.size()][];
            for (int i = 0; i < arr.size(); i++) {
                List<String> group = new ArrayList<>();
                for (JsonElement e : arr.get(i).getAsJsonArray()) group.add(e.getAsString());
                req[i] = group.toArray(new String[0]);
            }
        } else {
            req = new String[criteria.size()][];
            int i = 0;
            for (String c : criteria) req[i++] = new String[]{c};
        }
        return new Advancement(id, parent, title, criteria, req);
    }

    public ResourceLocation m_138327_() { return id; }             // getId
    public Set<String> criteriaNames() { return criteria; }
    public String[][] m_138329_() { return requirements; }         // getRequirements

    /**
     * Only the id is printed. Minecraft's SimpleAdvancement string also lists parent, display,
     * rewards, criteria and requirements.
     */
    @Override public String toString() { return "SimpleAdvancement{id=" + id + "}"; }
}
