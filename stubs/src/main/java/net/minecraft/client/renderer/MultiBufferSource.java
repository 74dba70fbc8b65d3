// Stand-in for Minecraft's MultiBufferSource, written for this project.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** Keeps every buffer it hands out, in order, so a test can read what was drawn. */
    class BufferSource implements MultiBufferSource {
        public final List<VertexConsumer> buffers = new ArrayList<>();
        private final Map<RenderType, VertexConsumer> open = new HashMap<>();
        /** How many times the open buffers were flushed with endBatch. */
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return open.computeIfAbsent(renderType, type -> {
                VertexConsumer consumer = new VertexConsumer(type);
                buffers.add(consumer);
                return consumer;
            });
        }

        public void m_109911_() {
            // Drops the open buffers without drawing; the real endBatch draws them.
            open.clear();
            batchesEnded++;
        }
    }
}
