// Plain stand-in for Mojang Brigadier's CommandDispatcher (not the real API): only what Night Follower calls.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Walks the node tree one space-separated word at a time; literals first, then arguments, only nodes the source may use. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the command (a leading '/' is ignored) and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Real Brigadier does not drop a leading slash in execute; this stub does.
        String line = input.startsWith("/") ? input.substring(1) : input;
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        int pos = 0;
        while (true) {
            while (pos < line.length() && line.charAt(pos) == ' ') pos++;
            if (pos >= line.length()) break;
            int end = line.indexOf(' ', pos);
            if (end < 0) end = line.length();
            String word = line.substring(pos, end);
            CommandNode<S> next = null;
            CommandSyntaxException argError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word) && child.canUse(source)) { next = child; break; }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    try {
                        // Each argument gets exactly one space-free word. Brigadier argument types
                        // instead read from a StringReader and may span spaces or stop before one.
                        args.put(arg.getName(), arg.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        argError = e.at(line, pos);
                    }
                }
            }
            if (next == null) {
                if (argError != null) throw argError;
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error"
                        : "Incorrect argument for command").at(line, pos);
            }
            node = next;
            pos = end;
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error").at(line, line.length());
        }
        return node.getCommand().run(new CommandContext<>(source, line, args));
    }
}
