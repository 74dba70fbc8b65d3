// Stand-in for Minecraft's GameRenderer, written for this project.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera;

    public GameRenderer(Camera mainCamera) {
        this.mainCamera = mainCamera;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
