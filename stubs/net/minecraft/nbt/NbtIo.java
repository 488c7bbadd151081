// Stand-in for Minecraft's NbtIo: reads and writes a CompoundTag as a gzipped list of named longs.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /**
     * This reads the stub's own gzipped count-then-name-and-long layout, not Minecraft's NBT
     * format, and ignores the accounter's quota.
     */
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        CompoundTag tag = new CompoundTag();
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) tag.putLong(in.readUTF(), in.readLong());
        }
        return tag;
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeInt(tag.values.size());
            for (Map.Entry<String, Long> e : tag.values.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeLong(e.getValue());
            }
        }
    }
}
