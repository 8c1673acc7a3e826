/*
 * Drives the checker end to end through real command dispatch. It boots a server with the mod and
 * its Config subscriber, checks the generated config file and reloads a changed ban list. It then
 * runs every csc scan subcommand as an operator. Replies are gathered from the player's system
 * messages, and the helpers poll status because scans finish on their own thread. The static ban
 * list is restored afterwards because other tests read the same ConfigRegister fields.
 */
package com.IxvoTia.createschematicchecker;

import static com.IxvoTia.createschematicchecker.Schematics.block;
import static com.IxvoTia.createschematicchecker.Schematics.schematic;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.IxvoTia.createschematicchecker.FancyConfig.ConfigRegister;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.StandInServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.Test;

/** Starts the stand-in server with the NeoForge layer, the checker and its Config subscriber. */
class CscServerTest {
    /**
     * A concurrent list, so replies added from the scan thread and read from the test thread do
     * not race.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerPlayer player = new ServerPlayer("Op") {
        @Override
        public void sendSystemMessage(Component message) {
            received.add(message.getString());
        }
    };
    private StandInServer server;

    /**
     * Clears earlier replies, dispatches one command at the given permission level and returns
     * every reply joined by newlines.
     */
    private String run(int permission, String command) {
        received.clear();
        server.command(new CommandSourceStack(player, "Op", permission), command);
        return String.join("\n", received);
    }

    /** Polls /csc scan status until the operation has ended. */
    private String finished() throws InterruptedException {
        String status = run(4, "csc scan status");
        // Polls at most 200 times at 50 ms, about ten seconds, while status still starts with
        // preparing or scanning, then returns the last status seen.
        for (int i = 0; i < 200 && status.matches("(preparing|scanning).*"); i++) {
            Thread.sleep(50);
            status = run(4, "csc scan status");
        }
        return status;
    }

    /** Runs an operation once the previous one's thread has ended, and waits for its result. */
    private String operate(String command) throws InterruptedException {
        while (run(4, command).equals("A scan operation is already active")) Thread.sleep(20);
        // The loop above retries every 20 ms only while the busy reply comes back; any other reply
        // means the command was taken, and its outcome is then polled.
        return finished();
    }

    @Test
    void scanCommandsAndConfiguration() throws Exception {
        Path config = Path.of("config", "createschematicchecker-common.toml");
        // Deletes the whole config folder, deepest paths first, so the server has to write the
        // default file afresh.
        if (Files.exists(config.getParent())) {
            try (Stream<Path> old = Files.walk(config.getParent())) {
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Path folder = Files.createDirectories(Path.of("schematics"));
        Files.write(folder.resolve("clean.nbt"), schematic(new String[] {"minecraft:stone"}, block(0, 0, null)));
        Files.write(folder.resolve("banned.nbt"), schematic(new String[] {"minecraft:command_block"}));
        Files.write(folder.resolve("tnt.nbt"), schematic(new String[] {"minecraft:tnt"}));
        server = new StandInServer(player, "com.welvevik.torque.layer.neoforge.Torqueapi",
                CreateSchematicChecker.class.getName(), Config.class.getName());
        // The first generated file holds the built-in defaults in the order they were defined.
        assertEquals("white_list_mod_enable = false\nwhite_list_mod = [\"minecraft\", \"create\"]\n"
                + "ban_list = [\"minecraft:command_block\", \"create:creative_*\"]\n", Files.readString(config));
        // Only ban_list is rewritten. The reloading event must refresh the static array to these
        // two ids, so tnt.nbt also needs review from here on.
        Files.writeString(config, "ban_list = [\"minecraft:command_block\", \"minecraft:tnt\"]\n");
        // Saved so the finally block can restore the shared static for later tests.
        String[] banList = ConfigRegister.ban_list;
        server.modBus(CreateSchematicChecker.MODID).post(new ModConfigEvent.Reloading());
        assertEquals(List.of("minecraft:command_block", "minecraft:tnt"), List.of(ConfigRegister.ban_list));
        try {
            commands();
        } finally {
            server.stop();
            ConfigRegister.ban_list = banList;
        }
        assertEquals("Server is not running", run(4, "csc scan start schematics"));
    }

    private void commands() throws InterruptedException {
        assertEquals("No scan operation is active", run(4, "csc scan stop"));
        // Scan start ends at the first file needing review and reports its hash with REVIEW.
        assertEquals("Started; use /csc scan status", run(4, "csc scan start schematics"));
        String started = finished();
        assertTrue(started.matches("finished: .*stoppedForReview=true.*; review=[0-9a-f]{64}:REVIEW.*"), started);

        // Scan all continues past reviews; banned.nbt and tnt.nbt both hit the ban list, so two
        // reviews are pending.
        String all = operate("/csc scan all schematics");
        assertTrue(all.matches("finished: .*stoppedForReview=false.*; pendingReview=2; .*"), all);
        Matcher review = Pattern.compile("review=([0-9a-f]{64})").matcher(all);
        assertTrue(review.find());
        // Acknowledging one hash leaves one review pending, and detail then shows that hash as
        // reviewed, with its source path, problem flag and log.
        assertTrue(operate("csc scan ack " + review.group(1)).matches("acknowledged " + review.group(1) + ".*; pendingReview=1"));
        assertTrue(operate("csc scan detail " + review.group(1)).matches("result=REVIEW reviewed=true; source=.*schematics/.*; problem=true; .*log=Banned block in palette: minecraft:.*"));

        // A hash that is not 64 lowercase hex characters gets this reply.
        assertEquals("Expected a lowercase SHA-256 hash", run(4, "csc scan ack ABC"));
        // The command accepts a file path, but the operation then fails because it is not a
        // directory.
        String notDirectory = operate("csc scan start \"schematics/clean.nbt\"");
        assertTrue(notDirectory.startsWith("failed: IOException: Input is not a directory"), notDirectory);
        // Level 2 is below the required 4, so dispatch does not find the command.
        assertTrue(run(2, "csc scan status").startsWith("Unknown or incomplete command"));
    }
}
