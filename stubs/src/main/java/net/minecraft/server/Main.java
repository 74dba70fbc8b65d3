// Stand-in for Minecraft's Main, written for this project.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Dedicated server: 20 ticks a second on this thread; console lines run as commands between ticks; "stop" saves and exits. */
public class Main {
    /**
     * The tick loop runs on the calling thread. In Minecraft, Main hands the server to a separate
     * server thread, and "stop" is an ordinary command.
     */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = ModLoader.start(Dist.DEDICATED_SERVER, Path.of("run"));
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread console = new Thread(() -> {
            BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // Console closed: the server keeps running.
            }
        }, "Server console");
        console.setDaemon(true);
        console.start();
        long nextTick = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.saveAll();
                    System.exit(0);
                }
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            }
            server.tick();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }
}
