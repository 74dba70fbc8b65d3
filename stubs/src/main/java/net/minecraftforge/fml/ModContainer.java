// Stand-in for Forge's ModContainer, written for this project.
package net.minecraftforge.fml;

/** A loaded mod as its META-INF/mods.toml describes it. */
public record ModContainer(ModInfo getModInfo) {
    public record ModInfo(String modId, ArtifactVersion getVersion) {
    }

    public record ArtifactVersion(String version) {
        @Override
        public String toString() {
            return version;
        }
    }
}
