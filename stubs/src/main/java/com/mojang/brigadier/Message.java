// Plain stand-in for Mojang Brigadier's Message (not the real API): only what Night Follower calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
