// Stand-in host start: loads the mod as Forge would, builds the world, logs the player in and runs the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import su.plo.voice.server.StandInVoiceServer;

/**
 * java net.minecraft.server.Main <mod class> [script file] [--seed N]: loads the mod, then reads console lines from
 * the script or standard input. Tests call boot(modClass, seed) once per JVM and then Console.run(line).
 */
public final class Main {
    /** Where vanilla entries register themselves (static init). */
    private static final String[] VANILLA = {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects"};
    /** Packages of this stand-in; the scan for @EventBusSubscriber skips them (they share the mod's class folder). */
    private static final String[] HOST_PACKAGES = {"net/minecraft/", "net/minecraftforge/", "com/mojang/", "software/bernie/", "su/plo/"};

    /** One shapeless crafting recipe: one item of each ingredient (any of its items) makes the result. */
    public record Recipe(ResourceLocation id, List<List<Item>> ingredients, Item result, int count) {}

    /** What each creative tab was given, in order. */
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE = new LinkedHashMap<>();
    public static final List<Recipe> RECIPES = new ArrayList<>();
    private static MinecraftServer booted;
    private static String modId;

    private Main() {}

    /**
     * Vanilla Minecraft's net.minecraft.server.Main reads dedicated-server options and starts a
     * dedicated server. This one reads only a mod class, an optional script path and --seed. It
     * then boots an integrated server with a logged-in player and feeds console lines to it.
     */
    public static void main(String[] args) throws Exception {
        String modClass = null, script = null;
        long seed = WorldState.DEFAULT_SEED;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seed") && i + 1 < args.length) seed = Long.parseLong(args[++i]);
            else if (modClass == null) modClass = args[i];
            else script = args[i];
        }
        if (modClass == null) {
            System.err.println("usage: net.minecraft.server.Main <mod class> [script] [--seed N]");
            System.exit(2);
        }
        // Maven's -q sets the simple logger of this JVM to error; the host logs at info, as the game does.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        boot(Class.forName(modClass), seed);
        try (Reader r = script == null ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                : Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
            Console.runAll(new BufferedReader(r));
        }
        System.out.flush();
        System.exit(0);
    }

    /** Loads the mod and starts the world with the player logged in. One mod load per JVM: later calls return the same server. */
    public static synchronized MinecraftServer boot(Class<?> modClass, long seed) {
        if (booted != null) return booted;
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass.getName() + " is not annotated with @Mod");
        modId = mod.value();
        ModList.get().add(modId);
        IEventBus modBus = FMLJavaModLoadingContext.create(modId).getModEventBus();
        try {
            var ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
        List<String> subscribers = registerSubscribers(modClass);
        for (String v : VANILLA) {
            try {
                Class.forName(v, true, Main.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.err.println("[load] no " + v);
            }
        }
        for (IForgeRegistry<?> r : ForgeRegistries.all()) modBus.post(new RegisterEvent(r));
        ModLoadingContext.get().loadConfigs();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();
        modBus.post(new EntityAttributeCreationEvent(new LinkedHashMap<>()));
        modBus.post(new SpawnPlacementRegisterEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent e = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(e);
            CREATIVE.put(tab, e.getEntries());
        }
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterGuiOverlaysEvent());

        MinecraftServer server = new MinecraftServer(seed);
        StandInVoiceServer.get();
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.INTEGRATED));
        server.setOverworld(new ServerLevel(server, new WorldState(seed)));
        loadLang();
        loadData(server);
        report(modClass, subscribers, server);
        booted = server;
        Console.login(server, "Player");
        server.runPendingTasks();
        return server;
    }

    /** Registers every class of the mod's code source annotated @Mod.EventBusSubscriber (for this mod, client side included). */
    private static List<String> registerSubscribers(Class<?> modClass) {
        List<String> names = new ArrayList<>();
        try {
            Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> s = Files.walk(root)) {
                    s.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String n = en.nextElement().getName();
                        if (n.endsWith(".class")) names.add(n);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
        names.sort(null);
        List<String> done = new ArrayList<>();
        for (String n : names) {
            if (Stream.of(HOST_PACKAGES).anyMatch(n::startsWith) || n.endsWith("module-info.class")) continue;
            Class<?> c;
            try {
                c = Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, modClass.getClassLoader());
            } catch (Throwable t) {
                continue;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(modId)) continue;
            // Forge registers a subscriber only when its dist list holds the running side. Here
            // the side is always taken as the client, as in a Forge client. So a class marked only
            // for the dedicated server is skipped, even though this host runs a server.
            if (!List.of(sub.value()).contains(Dist.CLIENT)) continue;
            sub.bus().bus().get().register(c);
            done.add(c.getSimpleName() + "@" + sub.bus());
        }
        return done;
    }

    /** The mod's lang file into Component.LANG. */
    private static void loadLang() {
        String path = "assets/" + modId + "/lang/en_us.json";
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) Component.LANG.put(e.getKey(), e.getValue().getAsString());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }

    /** Advancements and shapeless recipes from every data/<namespace>/ on the classpath. */
    private static void loadData(MinecraftServer server) {
        forEachData((path, json) -> {
            String[] parts = path.split("/", 4); // data, namespace, kind, rest
            if (parts.length < 4 || !parts[3].endsWith(".json")) return;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (parts[2].equals("advancements")) server.m_129889_().add(id, Advancement.fromJson(id, o));
            else if (parts[2].equals("recipes")) readRecipe(id, o);
        });
    }

    private static void readRecipe(ResourceLocation id, JsonObject o) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        if (!type.equals("minecraft:crafting_shapeless")) return;
        List<List<Item>> ingredients = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("ingredients")) {
            List<Item> any = new ArrayList<>();
            for (JsonElement alt : e.isJsonArray() ? e.getAsJsonArray() : List.of(e)) {
                JsonObject a = alt.getAsJsonObject();
                if (!a.has("item")) continue;
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a.get("item").getAsString()));
                if (item != null) any.add(item);
            }
            if (any.isEmpty()) {
                System.err.println("[load] recipe " + id + ": ingredient " + e + " has no known item, recipe skipped");
                return;
            }
            ingredients.add(any);
        }
        JsonObject res = o.getAsJsonObject("result");
        Item result = ForgeRegistries.ITEMS.getValue(new ResourceLocation(res.get("item").getAsString()));
        if (result == null) {
            System.err.println("[load] recipe " + id + ": unknown result " + res.get("item").getAsString());
            return;
        }
        RECIPES.add(new Recipe(id, ingredients, result, res.has("count") ? res.get("count").getAsInt() : 1));
    }

    /** Calls back with (path under the classpath root, text) for every data/ file; the first classpath root wins. */
    private static void forEachData(BiConsumer<String, String> consumer) {
        Map<String, String> files = new TreeMap<>();
        try {
            Enumeration<URL> roots = Main.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> s = Files.walk(dir)) {
                        for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator)
                            files.putIfAbsent("data/" + dir.relativize(p).toString().replace('\\', '/'), Files.readString(p, StandardCharsets.UTF_8));
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry je = en.nextElement();
                        if (je.isDirectory() || !je.getName().startsWith("data/")) continue;
                        try (InputStream in = jar.getInputStream(je)) {
                            files.putIfAbsent(je.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read data/ from the classpath", e);
        }
        files.forEach(consumer);
    }

    /** The load summary: what the mod registered and set up. */
    private static void report(Class<?> modClass, List<String> subscribers, MinecraftServer server) {
        HostLog.line("load", "mod " + modId + " (" + modClass.getName() + "), subscribers: " + String.join(", ", subscribers));
        for (IForgeRegistry<?> r : ForgeRegistries.all()) {
            List<String> ids = new ArrayList<>();
            for (ResourceLocation k : r.getKeys()) if (k.getNamespace().equals(modId)) ids.add(k.getPath());
            HostLog.line("load", r.getRegistryName().getPath() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        for (ModConfig c : ModLoadingContext.get().getConfigs())
            HostLog.line("load", "config " + c.getType() + " " + FMLPaths.GAMEDIR.get().relativize(FMLPaths.CONFIGDIR.get().resolve(c.getFileName())));
        for (SimpleChannel ch : NetworkRegistry.channels().values())
            HostLog.line("load", "channel " + ch.getName() + " (" + ch.messageNames().size() + " messages): " + String.join(", ", ch.messageNames()));
        List<String> cmds = new ArrayList<>();
        server.m_129892_().m_82094_().getRoot().getChildren().forEach(n -> cmds.add(n.getName()));
        HostLog.line("load", "commands: " + String.join(", ", cmds));
        HostLog.line("load", "advancements: " + server.m_129889_().m_136028_().size() + ", recipes: " + RECIPES.size()
                + ", lang keys: " + Component.LANG.size());
    }
}
