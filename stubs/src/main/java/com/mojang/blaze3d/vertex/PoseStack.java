// Stand-in for Mojang's PoseStack, written for this project.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f(), new Matrix3f(), 0));
    }

    public void m_85836_() {
        Pose top = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal), top.transforms));
    }

    public void m_85849_() {
        poses.removeLast();
    }

    public Pose m_85850_() {
        return poses.getLast();
    }

    public void m_85837_(double x, double y, double z) {
        Pose top = poses.getLast();
        top.pose.translate((float) x, (float) y, (float) z);
        top.transforms++;
    }

    public void m_85841_(float x, float y, float z) {
        Pose top = poses.getLast();
        top.pose.scale(x, y, z);
        // Scales the normal matrix by the plain inverses, unlike Minecraft. Minecraft leaves it
        // unchanged for a positive uniform scale and otherwise renormalises by the inverse cube
        // root; a zero factor gives infinities here.
        top.normal.scale(1 / x, 1 / y, 1 / z);
        top.transforms++;
    }

    public void m_252781_(Quaternionf rotation) {
        Pose top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
        top.transforms++;
    }

    /** Number of poses on the stack (1 when every push was popped). */
    public int depth() {
        return poses.size();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        /** Translate/scale/rotate calls that built this pose, counting those inherited from the pushed parent. */
        public int transforms;

        Pose(Matrix4f pose, Matrix3f normal, int transforms) {
            this.pose = pose;
            this.normal = normal;
            this.transforms = transforms;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
