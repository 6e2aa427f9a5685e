// Stand-in for Minecraft/Forge: reads and writes a compound tag as a binary file, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Uncompressed, laid out like the game's NBT: each value is its type id and payload; a compound is
 * (type, name, payload) entries closed by a 0; a list is its element type, its size and the payloads.
 */
public class NbtIo {
    private NbtIo() {
    }

    /** Writes the compound to the file, creating its folder if needed. */
    public static void write(CompoundTag tag, Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            out.writeByte(10);
            writePayload(tag, out);
        }
    }

    /** Reads a compound written by {@link #write}; null when the file does not exist. */
    public static CompoundTag read(Path file) throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a compound: " + file);
            }
            return (CompoundTag) readPayload((byte) 10, in);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        switch (tag.m_7060_()) {
            case 1 -> out.writeByte(((NumericTag) tag).m_8103_().byteValue());
            case 3 -> out.writeInt(((NumericTag) tag).m_8103_().intValue());
            case 4 -> out.writeLong(((NumericTag) tag).m_8103_().longValue());
            case 5 -> out.writeFloat(((NumericTag) tag).m_8103_().floatValue());
            case 8 -> out.writeUTF(tag.m_7916_());
            case 9 -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.m_7264_());
                out.writeInt(list.size());
                for (Tag element : list) {
                    writePayload(element, out);
                }
            }
            case 10 -> {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.m_128431_()) {
                    Tag child = compound.m_128423_(key);
                    out.writeByte(child.m_7060_());
                    out.writeUTF(key);
                    writePayload(child, out);
                }
                out.writeByte(0);
            }
            default -> throw new IOException("Unknown tag type " + tag.m_7060_());
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1:
                return new ByteTag(in.readByte());
            case 3:
                return new IntTag(in.readInt());
            case 4:
                return new LongTag(in.readLong());
            case 5:
                return new FloatTag(in.readFloat());
            case 8:
                return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(elementType, in));
                }
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte childType = in.readByte(); childType != 0; childType = in.readByte()) {
                    String key = in.readUTF();
                    compound.m_128365_(key, readPayload(childType, in));
                }
                return compound;
            }
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
