// Plain stand-in for Mojang Brigadier's LiteralCommandNode (not the real API): only what Night Follower calls.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;
import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(command, requirement); this.literal = literal; }

    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }
    @Override public String toString() { return "<literal " + literal + ">"; }
}
