// Plain stand-in for Mojang Brigadier's RootCommandNode (not the real API): only what Night Follower calls.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }
}
