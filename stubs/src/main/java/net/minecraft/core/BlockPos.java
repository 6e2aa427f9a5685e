// Stand-in for Minecraft/Forge: an immutable block position, written for Pueblo Vivo's calls; not the real host.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getY */
    public int m_123342_() {
        return y;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** above */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** relative: the neighbour on that side */
    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    /** distSqr: squared distance between the two positions */
    public double m_123331_(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distManhattan */
    public int m_123333_(BlockPos other) {
        return Math.abs(x - other.x) + Math.abs(y - other.y) + Math.abs(z - other.z);
    }

    /** distToCenterSqr: squared distance from the centre of this block to a point */
    public double m_203198_(double px, double py, double pz) {
        double dx = x + 0.5 - px;
        double dy = y + 0.5 - py;
        double dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** toShortString, e.g. "1, 64, -3" */
    public String m_123344_() {
        return x + ", " + y + ", " + z;
    }

    /** immutable: positions here are always immutable */
    public BlockPos m_7949_() {
        return this;
    }

    /** betweenClosed: every position in the box spanned by the two corners, x fastest, then y, then z */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int minX = Math.min(a.x, b.x), minY = Math.min(a.y, b.y), minZ = Math.min(a.z, b.z);
        int sizeX = Math.abs(a.x - b.x) + 1, sizeY = Math.abs(a.y - b.y) + 1, sizeZ = Math.abs(a.z - b.z) + 1;
        long total = (long) sizeX * sizeY * sizeZ;
        return () -> new Iterator<>() {
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) {
                    throw new NoSuchElementException();
                }
                int dx = (int) (index % sizeX);
                int dy = (int) (index / sizeX % sizeY);
                int dz = (int) (index / sizeX / sizeY);
                index++;
                return new BlockPos(minX + dx, minY + dy, minZ + dz);
            }
        };
    }

    /** withinManhattan: every position within the half-sizes around center, nearest first by Manhattan distance */
    public static Iterable<BlockPos> m_121925_(BlockPos center, int xSize, int ySize, int zSize) {
        List<BlockPos> box = new ArrayList<>();
        m_121940_(center.m_7918_(-xSize, -ySize, -zSize), center.m_7918_(xSize, ySize, zSize)).forEach(box::add);
        box.sort(Comparator.comparingInt(pos -> pos.m_123333_(center)));
        return box;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
