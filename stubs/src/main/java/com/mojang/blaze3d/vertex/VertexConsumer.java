// Stand-in for Mojang's VertexConsumer, written for this project.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Records every finished vertex instead of drawing it. */
public class VertexConsumer {
    /**
     * A plain class bound to one render type that keeps its vertices, unlike Minecraft's
     * VertexConsumer, which is an interface whose builders write into buffers.
     */
    public final RenderType renderType;
    public final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;

    public VertexConsumer(RenderType renderType) {
        this.renderType = renderType;
    }

    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        current = new Vertex();
        current.pos = matrix.transformPosition(new Vector3f(x, y, z));
        return this;
    }

    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        current.color = alpha << 24 | red << 16 | green << 8 | blue;
        return this;
    }

    public VertexConsumer m_7421_(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    public VertexConsumer m_86008_(int overlay) {
        current.overlay = overlay;
        return this;
    }

    public VertexConsumer m_85969_(int light) {
        current.light = light;
        return this;
    }

    public VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        current.normal = matrix.transform(new Vector3f(x, y, z));
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        current.normal = new Vector3f(x, y, z);
        return this;
    }

    public void m_5752_() {
        vertices.add(current);
    }

    public static final class Vertex {
        public Vector3f pos;
        public Vector3f normal;
        public int color;
        public float u;
        public float v;
        public int overlay;
        public int light;
    }
}
