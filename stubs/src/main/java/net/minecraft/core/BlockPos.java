// Stand-in for Minecraft's BlockPos, written for this project.
package net.minecraft.core;

import java.util.Iterator;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    public BlockPos m_122012_() {
        return m_7918_(0, 0, -1);
    }

    public BlockPos m_122019_() {
        return m_7918_(0, 0, 1);
    }

    public BlockPos m_122024_() {
        return m_7918_(-1, 0, 0);
    }

    public BlockPos m_122029_() {
        return m_7918_(1, 0, 0);
    }

    public BlockPos m_7949_() {
        return this;
    }

    /** Packs x and z in 26 bits each and y in 12 bits. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static BlockPos m_122022_(long packed) {
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /** Every position in the box, x fastest, then z, then y; hands out one moving cursor. */
    public static Iterable<BlockPos> m_121976_(int x1, int y1, int z1, int x2, int y2, int z2) {
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos(x1, y1, z1);
            private long index;
            private final long sizeX = x2 - x1 + 1, sizeZ = z2 - z1 + 1, total = sizeX * sizeZ * (y2 - y1 + 1);

            public boolean hasNext() {
                return index < total;
            }

            // Minecraft walks x fastest, then y, then z, and its next throws
            // NoSuchElementException once past the end. This stub walks z before y and keeps
            // handing out positions past the end.
            public BlockPos next() {
                cursor.x = x1 + (int) (index % sizeX);
                cursor.z = z1 + (int) (index / sizeX % sizeZ);
                cursor.y = y1 + (int) (index / sizeX / sizeZ);
                index++;
                return cursor;
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
