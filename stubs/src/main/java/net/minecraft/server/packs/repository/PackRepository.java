package net.minecraft.server.packs.repository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's pack repository: the packs its sources offer, by id. */
public class PackRepository {
    private final RepositorySource[] sources;
    private final Map<String, Pack> available = new LinkedHashMap<>();

    public PackRepository(RepositorySource... sources) {
        this.sources = sources;
    }

    public void reload() {
        available.clear();
        for (RepositorySource source : sources) source.loadPacks(pack -> available.put(pack.id(), pack));
    }

    public Collection<Pack> getAvailablePacks() {
        return available.values();
    }
}
