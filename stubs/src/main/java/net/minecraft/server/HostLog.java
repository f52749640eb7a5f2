// Plain stand-in host helper (not part of Minecraft): prints the console's tagged event lines.
package net.minecraft.server;

public final class HostLog {

    private HostLog() {
    }

    /** Prints one tagged line, e.g. line("sound", "nightfollower:nf_breath at 1 64 2"). */
    public static void line(String tag, String text) {
        System.out.println("[" + tag + "] " + text);
        System.out.flush();
    }
}
