// Plain stand-in for Mojang Brigadier's CommandExceptionType (not the real API): only what Night Follower calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
