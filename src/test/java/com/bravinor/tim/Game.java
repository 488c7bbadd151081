package com.bravinor.tim;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in game started as its users start it, with lines typed at its console and what it prints read back. */
final class Game implements AutoCloseable {
    final Path dir;
    private final Process process;
    private final Reader out;
    private final Writer in;
    /** Everything printed so far. */
    final StringBuilder all = new StringBuilder();

    Game(Path dir, String... javaOptions) throws IOException {
        this.dir = dir;
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        cmd.addAll(List.of(javaOptions));
        cmd.addAll(List.of("-cp", System.getProperty("game.classpath") + java.io.File.pathSeparator + System.getProperty("java.class.path"),
                "net.fabricmc.loader.impl.Launch", dir.toString()));
        process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        out = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
        in = new java.io.OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        readToPrompt();
    }

    /** Types a line and returns what the game printed for it. */
    String type(String line) throws IOException {
        in.write(line + "\n");
        in.flush();
        return readToPrompt();
    }

    /** Types the line up to {@code times} times until what it printed passes {@code until}; returns all it printed. */
    String repeat(String line, int times, Predicate<String> until) throws IOException {
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < times && !until.test(got.toString()); i++) got.append(type(line));
        return got.toString();
    }

    private String readToPrompt() throws IOException {
        StringBuilder got = new StringBuilder();
        while (true) {
            int c = out.read();
            if (c < 0) break;
            got.append((char) c);
            int n = got.length();
            if (n >= 2 && got.charAt(n - 2) == '>' && got.charAt(n - 1) == ' ' && (n == 2 || got.charAt(n - 3) == '\n')) {
                got.setLength(n - 2);
                break;
            }
        }
        all.append(got);
        return got.toString();
    }

    /** The position status gives for the first entity it lists under this name, such as "tim:troll_bomb", or null when there is none. */
    double[] at(String name) throws IOException {
        Matcher m = Pattern.compile("(?m)^" + Pattern.quote(name) + ": at ([-\\d.]+) ([-\\d.]+) ([-\\d.]+)").matcher(type("status"));
        return m.find() ? new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))} : null;
    }

    /** Tim's position from the status line, or null when he isn't here. */
    double[] timAt() throws IOException {
        return at("Tim");
    }

    @Override
    public void close() throws Exception {
        if (process.isAlive()) {
            try {
                type("stop");
            } catch (IOException ignored) {
                // it has gone already
            }
        }
        process.waitFor(30, TimeUnit.SECONDS);
        process.destroyForcibly();
    }
}
