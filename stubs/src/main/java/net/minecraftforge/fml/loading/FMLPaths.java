// Plain stand-in for Forge's FMLPaths (not the real one): only what Night Follower calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String sub;
    FMLPaths(String sub) { this.sub = sub; }

    /** The game directory is the working directory, or the system property "host.gameDir" when set. */
    public Path get() {
        Path game = Paths.get(System.getProperty("host.gameDir", "")).toAbsolutePath();
        return sub.isEmpty() ? game : game.resolve(sub);
    }
}
