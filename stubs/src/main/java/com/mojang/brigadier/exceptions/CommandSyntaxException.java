// Plain stand-in for Mojang Brigadier's CommandSyntaxException (not the real API): only what Night Follower calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command that cannot run: unknown, incomplete or bad input. getMessage() adds where in the input, as Brigadier. */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // No stack trace is filled in here; Brigadier fills one unless ENABLE_COMMAND_STACK_TRACES
        // is off.
        super(message.getString(), null, false, false);
        this.type = type; this.message = message; this.input = input; this.cursor = cursor;
    }

    /** Plain helper: an error with only a text. */
    public CommandSyntaxException(String message) { this(null, () -> message); }

    /** Plain helper: the same error, placed at a cursor within input. */
    public CommandSyntaxException at(String input, int cursor) { return new CommandSyntaxException(type, message, input, cursor); }

    @Override public String getMessage() {
        String ctx = getContext();
        return ctx == null ? message.getString() : message.getString() + " at position " + cursor + ": " + ctx;
    }

    /** The input up to the cursor (at most 10 chars) followed by "<--[HERE]", or null without input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, c - CONTEXT_AMOUNT), c) + "<--[HERE]";
    }
}
