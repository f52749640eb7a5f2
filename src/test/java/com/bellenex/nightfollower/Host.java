package com.bellenex.nightfollower;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Console;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/**
 * Test helper: starts the stand-in host with the mod, the way the start does, in a fresh game
 * directory (surefire gives each test class its own JVM), and runs console lines, returning what
 * they print.
 */
public final class Host {

    private static MinecraftServer server;
    private static String bootOutput;

    private Host() {
    }

    /** Boots once per JVM; config lines (toml) written first when given. */
    public static synchronized String boot(String... configLines) {
        // Only the first call boots; config lines given to later calls are ignored.
        if (server == null) {
            try {
                Path dir = Files.createTempDirectory("nf-host");
                if (configLines.length > 0) {
                    Files.createDirectories(dir.resolve("config"));
                    Files.write(dir.resolve("config/nightfollower-common.toml"), List.of(configLines));
                }
                // gameDir() reads this property back, so it works only after a boot.
                System.setProperty("host.gameDir", dir.toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // A fixed seed, so every test class gets the same world.
            bootOutput = capture(() -> server = Main.boot(NightFollowerMod.class, 12345L));
        }
        return bootOutput;
    }

    public static MinecraftServer server() {
        boot();
        return server;
    }

    public static Path gameDir() {
        return Path.of(System.getProperty("host.gameDir"));
    }

    /** Runs each console line and returns everything printed. */
    public static String run(String... lines) {
        // Boots without config if no test has booted yet.
        boot();
        return capture(() -> {
            for (String l : lines) {
                Console.run(l);
            }
        });
    }

    /** Counts the printed lines that contain the text. */
    public static long count(String out, String text) {
        // Counts matching lines, not occurrences within a line.
        return out.lines().filter(l -> l.contains(text)).count();
    }

    /** Captures standard output and the log (standard error) together. */
    private static String capture(Runnable r) {
        PrintStream old = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(buf, true, StandardCharsets.UTF_8);
        System.setOut(both);
        // One shared buffer keeps output and log lines in the order they were printed.
        System.setErr(both);
        try {
            r.run();
        } finally {
            System.setOut(old);
            System.setErr(oldErr);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        // Echoed to the real output so the text still shows in the test report.
        old.print(out);
        return out;
    }
}
