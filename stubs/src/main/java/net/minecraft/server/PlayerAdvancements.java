// Plain stand-in for Minecraft's PlayerAdvancements (not the real API): only what Night Follower calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

/** One player's advancement progress; kept per player UUID for the whole run, so it survives logout and respawn. */
public class PlayerAdvancements {
    private static final Map<UUID, PlayerAdvancements> BY_PLAYER = new ConcurrentHashMap<>();

    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    /** Host: the progress of that player (made on first use; follows the newest ServerPlayer object). */
    public static PlayerAdvancements of(ServerPlayer player) {
        PlayerAdvancements a = BY_PLAYER.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        a.m_135979_(player);
        return a;
    }

    public void m_135979_(ServerPlayer p) { player = p; } // setPlayer

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement adv) {
        return progress.computeIfAbsent(adv, a -> {
            AdvancementProgress p = new AdvancementProgress();
            p.m_8198_(a.criteriaNames(), a.m_138329_());
            return p;
        });
    }

    /** award(advancement, criterion): grants it; the moment the advancement is done prints [advancement] <id>. */
    public boolean m_135988_(Advancement adv, String criterion) {
        AdvancementProgress p = m_135996_(adv);
        boolean wasDone = p.m_8193_();
        if (!p.m_8196_(criterion)) return false;
        // Rewards and the chat announcement are not given here, unlike Minecraft.
        if (!wasDone && p.m_8193_()) HostLog.line("advancement", adv.m_138327_().toString());
        return true;
    }

    /** Host: the advancements this player has completed. */
    public java.util.List<Advancement> completed() {
        java.util.List<Advancement> out = new java.util.ArrayList<>();
        progress.forEach((a, p) -> { if (p.m_8193_()) out.add(a); });
        return out;
    }
}
