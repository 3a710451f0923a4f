// Stand-in for NeoForge FML's net.neoforged.fml.common.Mod: marks the class that the loader constructs.
package net.neoforged.fml.common;

public @interface Mod {
    String value();
}
