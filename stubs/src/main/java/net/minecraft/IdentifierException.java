package net.minecraft;

/** Stand-in for Minecraft's exception for an identifier that does not parse. */
public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) {
        super(message);
    }
}
