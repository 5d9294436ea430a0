/*
 * Picks a port, runs the JVM's own java launcher on a source file from stubs/ with the given
 * arguments and the port last, copies its merged output line by line into out on a reader thread,
 * then polls the port until the process accepts connections.
 */
package ixlaza.qushuiyin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/** Starts a stand-in from stubs/ as the README does, on a free port of this machine, and keeps what it prints. */
class Stub {
    /**
     * StringBuffer, because the reader thread appends while the test thread reads.
     */
    final StringBuffer out = new StringBuffer();
    final int port;
    final Process p;

    Stub(String name, String... args) throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            // Binding port 0 yields a free port; the socket closes at once so the child process
            // can bind it.
            port = s.getLocalPort();
        }
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java"));
        cmd.addAll(Arrays.asList(args));
        cmd.add("" + port);
        p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        new Thread(() -> new BufferedReader(new InputStreamReader(p.getInputStream())).lines().forEach(l -> out.append(l).append('\n'))).start();
        // Connects every 100 ms for up to about 30 s and returns on the first success; if none
        // succeeds the constructor still returns normally.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
    }
}
