// Stand-in for Minecraft's command source: where a command runs, its permission level, and where its
// feedback and errors go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(ServerLevel level, Vec3 position, int permissionLevel, Consumer<String> output) {
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public ServerLevel getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    /**
     * The broadcast flag is ignored, whereas in Minecraft true also sends the message to other
     * operators and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { output.accept(message.get().getString()); }
    public void sendFailure(Component message) { output.accept(message.getString()); }
}
