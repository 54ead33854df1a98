package com.mivato;

import console.ConsoleServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the built plug-in into the stand-in console server, as its start command does, and plays its player. */
abstract class ConsoleFixture {
    @TempDir
    Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream console;
    ConsoleServer server;
    JavaPlugin plugin;

    /** Starts the server; a non-null recipes.json (with ' for ") is written first. Returns the log. */
    String start(String recipesJson) throws Exception {
        if (recipesJson != null) {
            writeRecipes(recipesJson);
        }
        console = System.out;
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        server = new ConsoleServer(dir.toFile());
        plugin = server.load(new File("target/classes"));
        return taken();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        return taken();
    }

    String stop() {
        server.stop();
        return taken();
    }

    Path recipesFile() {
        return dir.resolve("plugins/MivaTo/recipes.json");
    }

    String recipes() throws IOException {
        return Files.readString(recipesFile());
    }

    void writeRecipes(String json) throws IOException {
        Files.createDirectories(recipesFile().getParent());
        Files.writeString(recipesFile(), json.replace('\'', '"'));
    }

    private String taken() {
        String text = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    @AfterEach
    void restoreConsole() {
        if (console != null) {
            System.setOut(console);
        }
    }
}
