// Plain stand-in for Mojang Brigadier's ArgumentType (not the real API): only what Night Follower calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one whitespace-free token of the input. */
    T parse(String token) throws CommandSyntaxException;
}
